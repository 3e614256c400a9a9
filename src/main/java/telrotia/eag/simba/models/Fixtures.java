package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of both the fixtures and the results requests. The callers unbox success without a
 * null check, so the server must always send it.
 */
public class Fixtures implements Serializable {

    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("fixtures")
    private List<Fixture> fixtures = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<Fixture> getFixtures() {
        return fixtures;
    }

}
