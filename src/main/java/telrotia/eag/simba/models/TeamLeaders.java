package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapping the "team_leaders" list. The list stays null when the key is absent.
 */
public class TeamLeaders implements Serializable {

    @Expose
    @SerializedName("team_leaders")
    private List<TeamLeader> teamLeaders = null;

    public List<TeamLeader> getTeamLeaders() {
        return teamLeaders;
    }

}
