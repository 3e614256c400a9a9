/*
 * A plain Gson model: each field is filled from the JSON key named in its @SerializedName and read
 * back through a getter with no conversion, so date, time and the team images stay exactly the
 * text the server sent. There are no setters, so values change only through parsing.
 */
package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One match of the fixtures or results list, mapped from camelCase JSON keys like TableLog. The
 * goals stay null for a match not yet played.
 */
public class Fixture implements Serializable {

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("homeTeamName")
    @Expose
    private String homeTeamName;

    @SerializedName("awayTeamName")
    @Expose
    private String awayTeamName;

    @SerializedName("homeTeamImage")
    @Expose
    private String homeTeamImage;

    @SerializedName("awayTeamImage")
    @Expose
    private String awayTeamImage;

    /**
     * Boxed Long, unlike the primitive errorCode in Comments, so an absent or null score stays
     * null instead of reading as 0.
     */
    @SerializedName("goalsHomeTeam")
    @Expose
    private Long goalsHomeTeam;

    @SerializedName("goalsAwayTeam")
    @Expose
    private Long goalsAwayTeam;

    @SerializedName("venue")
    @Expose
    private String venue;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public String getHomeTeamImage() {
        return homeTeamImage;
    }

    public String getAwayTeamImage() {
        return awayTeamImage;
    }

    /**
     * May return null; unboxing it into a long without a check throws NullPointerException.
     */
    public Long getGoalsHomeTeam() {
        return goalsHomeTeam;
    }

    public Long getGoalsAwayTeam() {
        return goalsAwayTeam;
    }

    public String getVenue() {
        return venue;
    }

}
