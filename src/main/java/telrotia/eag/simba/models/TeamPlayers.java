package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapping the "team_players" list. The list stays null when the key is absent.
 */
public class TeamPlayers implements Serializable {

    @Expose
    @SerializedName("team_players")
    private List<TeamPlayer> teamPlayers = null;

    public List<TeamPlayer> getTeamPlayers() {
        return teamPlayers;
    }

}
