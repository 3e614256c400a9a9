package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapping the "magazines" list. The list stays null when the key is absent.
 */
public class Magazines implements Serializable {

    @Expose
    @SerializedName("magazines")
    private List<Magazine> magazines = null;

    public List<Magazine> getMagazines() {
        return magazines;
    }

}
