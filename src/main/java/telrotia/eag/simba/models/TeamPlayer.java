/*
 * Holds one player record that Gson maps to and from JSON and that is kept in the "players" table
 * behind a content provider at BASEURI. insert walks a list and, for each player, asks the private
 * exists method whether a row with that id is present, then updates that row or inserts a new one.
 * getPlayers returns the whole table as objects sorted by id, read from the same column names
 * insert writes. getCount and getId report the row count and the id of the last returned row. Each
 * static method gets its ContentResolver from the Context argument, so calls share no state.
 */
package telrotia.eag.simba.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamPlayer implements Serializable {

    private static final long serialVersionUID = 519223286100126730L;
    /**
     * Key for the upsert. insert and exists look rows up with "id = <value>", so repeated ids in
     * one list collapse into a single row that keeps the last player's values.
     */
    @Expose
    @SerializedName(value = "id")
    private Long id;
    @Expose
    @SerializedName(value = "jerseyNumber")
    private Long jerseyNumber;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName(value = "nationality")
    private String nationality;
    @Expose
    @SerializedName(value = "image")
    private String image;
    @Expose
    @SerializedName(value = "position")
    private String position;
    /**
     * Stored in the column marketValue; getPlayers reads it back with getLong, so a rebuilt player
     * always carries a non-null value here.
     */
    @Expose
    @SerializedName(value = "marketValue")
    private Long marketValue;
    @Expose
    @SerializedName(value = "contractUntil")
    private String contractUntil;
    /**
     * The JSON key and the table column are created_at, while the field is createdAt; updatedAt
     * works the same way.
     */
    @Expose
    @SerializedName(value = "created_at")
    private String createdAt;
    @Expose
    @SerializedName(value = "updated_at")
    private String updatedAt;
    /**
     * Saved and read back but never used as a filter: getPlayers returns players of every team.
     */
    @Expose
    @SerializedName(value = "teamId")
    private Long teamId;

    public static final String TABLENAME = "players";
    /**
     * Content URI for all player queries, inserts and updates: the provider authority followed by
     * TABLENAME as the last path segment.
     */
    public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi/" + TABLENAME);
    /**
     * MIME types in the content-provider convention, the dir form for a set of rows and the item
     * form for one row.
     */
    public static final String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba."
            + TABLENAME;
    public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.telrotia.eag.simba."
            + TABLENAME;

    /**
     * @return The id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The position
     */
    public String getPosition() {
        return position;
    }

    /**
     * @param position The position
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @return The dateOfBirth
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * @param dateOfBirth The dateOfBirth
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * @return The nationality
     */
    public String getNationality() {
        return nationality;
    }

    /**
     * @param nationality The nationality
     */
    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /**
     * @return The contractUntil
     */
    public String getContractUntil() {
        return contractUntil;
    }

    /**
     * @param contractUntil The contractUntil
     */
    public void setContractUntil(String contractUntil) {
        this.contractUntil = contractUntil;
    }

    /**
     * @return The jerseyNumber
     */
    public Long getJerseyNumber() {
        return jerseyNumber;
    }

    /**
     * @param jerseyNumber The jerseyNumber
     */
    public void setJerseyNumber(Long jerseyNumber) {
        this.jerseyNumber = jerseyNumber;
    }

    /**
     * @return The marketValue
     */
    public Long getMarketValue() {
        return marketValue;
    }

    /**
     * @param marketValue The marketValue
     */
    public void setMarketValue(Long marketValue) {
        this.marketValue = marketValue;
    }

    /**
     * @return The image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * @param updatedAt The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * @return The teamId
     */
    public Long getTeamId() {
        return teamId;
    }

    /**
     * @param teamId The teamId
     */
    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }


    /**
     * @param context application context.
     * @param rows    list of players
     * @return always false.
     */
    public static boolean insert(Context context, List<TeamPlayer> rows) {
        getCount(context);
        ContentResolver contentResolver = context.getContentResolver();
        // A single ContentValues serves every player. Each pass rewrites all twelve keys, so
        // values never leak from one player into the next, and null getter results are written as
        // null columns.
        ContentValues contentValues = new ContentValues();
        for (TeamPlayer defaultPlayer : rows) {
            contentValues.put("id", defaultPlayer.getId());
            contentValues.put("jerseyNumber", defaultPlayer.getJerseyNumber());
            contentValues.put("name", defaultPlayer.getName());
            contentValues.put("dateOfBirth", defaultPlayer.getDateOfBirth());
            contentValues.put("nationality", defaultPlayer.getNationality());
            contentValues.put("image", defaultPlayer.getImage());
            contentValues.put("position", defaultPlayer.getPosition());
            contentValues.put("marketValue", defaultPlayer.getMarketValue());
            contentValues.put("contractUntil", defaultPlayer.getContractUntil());
            contentValues.put("teamId", defaultPlayer.getTeamId());
            contentValues.put("created_at", defaultPlayer.getCreatedAt());
            contentValues.put("updated_at", defaultPlayer.getUpdatedAt());

            // The id is unboxed into exists's long parameter, so a player with a null id throws
            // NullPointerException here. If id 40 is already stored, the row is updated with "id =
            // 40"; otherwise a new row is inserted.
            if (exists(context, defaultPlayer.getId())) {
                String whereClause = "id = " + defaultPlayer.getId();
                contentResolver.update(BASEURI, contentValues, whereClause, null);
            } else {
                contentResolver.insert(BASEURI, contentValues);
            }
        }
        return false;
    }

    /**
     * Checks for a row with the given id by moving to the first row of the filtered query; a null
     * cursor means no match. The cursor is closed in finally on both outcomes, after the result
     * has been computed.
     */
    private static boolean exists(Context context, long id) {
        ContentResolver contentResolver = context.getContentResolver();
        String whereClause = "id = " + id;
        Cursor cursor = contentResolver.query(BASEURI, null, whereClause, null, null);

        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * @param context application context
     * @return Number of players on database
     */

    public static int getCount(Context context) {
        // Counts rows by querying all rows and columns and taking the cursor size; the cursor is
        // closed before the count is returned.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(BASEURI, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries only the id column without a sort order and returns the id of the last row in the
     * provider's default order. An empty table or a null cursor gives 0, and a result without an
     * id column makes getColumnIndexOrThrow throw.
     */
    public static long getId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(BASEURI, new String[]{"id"}, null, null, null);
        try {
            if (cursor != null && cursor.moveToLast()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns every stored player sorted by id ascending. For example, stored ids 9, 3 and 5 come
     * back as 3, 5, 9. A null cursor or an empty table yields an empty list, not null.
     */
    public static List<TeamPlayer> getPlayers(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(BASEURI, null, //Columns
                null,
                null, //Where args.
                "id " + "ASC");
        List<TeamPlayer> players = new ArrayList<TeamPlayer>(0);

        try {
            // An empty result makes moveToFirst false and skips the loop; otherwise the body runs
            // once per row until moveToNext returns false.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TeamPlayer row = new TeamPlayer();
                    // Column names mirror the keys that insert writes, so each field written there
                    // is restored here. getColumnIndex returns -1 for an absent column rather than
                    // throwing.
                    row.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    // jerseyNumber, marketValue and teamId come from getLong and are boxed, so
                    // none of them is null in the rebuilt player.
                    row.setJerseyNumber(cursor.getLong(cursor.getColumnIndex("jerseyNumber")));
                    row.setName(cursor.getString(cursor.getColumnIndex("name")));
                    row.setDateOfBirth(cursor.getString(cursor.getColumnIndex("dateOfBirth")));
                    row.setNationality(cursor.getString(cursor.getColumnIndex("nationality")));
                    row.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    row.setPosition(cursor.getString(cursor.getColumnIndex("position")));
                    row.setMarketValue(cursor.getLong(cursor.getColumnIndex("marketValue")));
                    row.setContractUntil(cursor.getString(cursor.getColumnIndex("contractUntil")));
                    row.setTeamId(cursor.getLong(cursor.getColumnIndex("teamId")));
                    row.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                    row.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
                    players.add(row);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return players;
    }

}
