package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapping the "shops" list. The list stays null when the key is absent.
 */
public class Shops implements Serializable {

    @Expose
    @SerializedName("shops")
    private List<Shop> shops = null;

    public List<Shop> getShops() {
        return shops;
    }

}
