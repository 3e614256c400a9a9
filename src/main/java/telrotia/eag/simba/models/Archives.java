package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapping the "archives" list. The list stays null when the key is absent.
 */
public class Archives implements Serializable {

    @Expose
    @SerializedName("archives")
    private List<Archive> archives = null;

    public List<Archive> getArchives() {
        return archives;
    }

}
