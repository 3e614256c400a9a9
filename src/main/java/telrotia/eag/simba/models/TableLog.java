/*
 * Holds one team's standing, with its name, short name, image and game, goal and point counts, as
 * Gson reads it from JSON. Each field is bound to its JSON key by SerializedName, and Expose only
 * matters when Gson is set to skip fields that lack it. TableLogs carries a list of these objects.
 */
package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableLog implements Serializable {

    /**
     * Kept fixed so Java serialization still accepts instances written before a compatible class
     * change.
     */
    private final static long serialVersionUID = -7493577957441644359L;

    @SerializedName("teamId")
    @Expose
    private Long teamId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("shortName")
    @Expose
    private String shortName;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * The counts are boxed Longs, so a key missing from the JSON leaves the field null rather than
     * 0, and callers unboxing them must check for null first.
     */
    @SerializedName("playedGames")
    @Expose
    private Long playedGames;

    @SerializedName("wonGames")
    @Expose
    private Long wonGames;

    @SerializedName("drawGames")
    @Expose
    private Long drawGames;

    @SerializedName("lostGames")
    @Expose
    private Long lostGames;

    @SerializedName("points")
    @Expose
    private Long points;

    @SerializedName("goalsAgainst")
    @Expose
    private Long goalsAgainst;

    @SerializedName("goals")
    @Expose
    private Long goals;

    /**
     * Held as a Long; this class neither converts nor checks its value.
     */
    @SerializedName("seasonDate")
    @Expose
    private Long seasonDate;

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getPlayedGames() {
        return playedGames;
    }

    public void setPlayedGames(Long playedGames) {
        this.playedGames = playedGames;
    }

    public Long getWonGames() {
        return wonGames;
    }

    public void setWonGames(Long wonGames) {
        this.wonGames = wonGames;
    }

    public Long getDrawGames() {
        return drawGames;
    }

    public void setDrawGames(Long drawGames) {
        this.drawGames = drawGames;
    }

    public Long getLostGames() {
        return lostGames;
    }

    public void setLostGames(Long lostGames) {
        this.lostGames = lostGames;
    }

    public Long getPoints() {
        return points;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public Long getGoalsAgainst() {
        return goalsAgainst;
    }

    public void setGoalsAgainst(Long goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public Long getGoals() {
        return goals;
    }

    public void setGoals(Long goals) {
        this.goals = goals;
    }

    public Long getSeasonDate() {
        return seasonDate;
    }

    public void setSeasonDate(Long seasonDate) {
        this.seasonDate = seasonDate;
    }
	
}
