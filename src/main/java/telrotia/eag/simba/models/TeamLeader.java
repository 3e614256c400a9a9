/*
 * Holds one leader record that Gson maps to and from JSON and that is stored in, and read back
 * from, the "leaders" table through a content provider at BASEURI. insert writes a list row by
 * row, and for each leader the private exists check queries by id, then updates the matching row
 * or inserts a new one. getLeader reads rows back filtered by type and rebuilds objects field by
 * field from the same column names insert writes. getCount and getId report the row count and the
 * id of the last returned row. Each static method gets its ContentResolver from the Context it is
 * given, so no state is shared between calls.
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

public class TeamLeader implements Serializable {

    private static final long serialVersionUID = 4743211878159433459L;
    /**
     * Key for the upsert. insert and exists match rows with the clause "id = <value>", so two
     * leaders in one list with the same id end up as one row holding the later leader's values.
     */
    @Expose
    @SerializedName(value = "id")
    private Long id;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "status")
    private String status;
    @Expose
    @SerializedName(value = "dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName(value = "experties")
    private String experties;
    @Expose
    @SerializedName(value = "image")
    private String image;
    /**
     * The JSON key and the table column are both created_at, while the Java field is createdAt;
     * updatedAt follows the same pattern.
     */
    @Expose
    @SerializedName(value = "created_at")
    private String createdAt;
    @Expose
    @SerializedName(value = "updated_at")
    private String updatedAt;
    @Expose
    @SerializedName(value = "teamId")
    private Long teamId;
    /**
     * Category number that getLeader filters on, stored in the column "type".
     */
    @Expose
    @SerializedName(value = "type")
    private Long type;

    public static final String TABLENAME = "leaders";
    /**
     * Content URI that every query, insert and update in this class targets: the provider
     * authority followed by TABLENAME as the last path segment.
     */
    public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi/" + TABLENAME);
    /**
     * MIME types in the content-provider convention: the dir form describes a set of rows, the
     * item form a single row.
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
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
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
     * @return The experties
     */
    public String getExperties() {
        return experties;
    }

    /**
     * @param experties The experties
     */
    public void setExperties(String experties) {
        this.experties = experties;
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
     * @return The type
     */
    public Long getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(Long type) {
        this.type = type;
    }

    /**
     * @param context application context
     * @param rows    list of leaders
     * @return always false.
     */
    public static boolean insert(Context context, List<TeamLeader> rows) {
        getCount(context);
        ContentResolver contentResolver = context.getContentResolver();
        // One ContentValues is reused for every leader. Each pass puts the same ten keys again, so
        // no value from the previous leader carries into the next write. A null getter result is
        // stored as a null column value.
        ContentValues contentValues = new ContentValues();
        for (TeamLeader defaultLeader : rows) {
            contentValues.put("id", defaultLeader.getId());
            contentValues.put("experties", defaultLeader.getExperties());
            contentValues.put("name", defaultLeader.getName());
            contentValues.put("dateOfBirth", defaultLeader.getDateOfBirth());
            contentValues.put("image", defaultLeader.getImage());
            contentValues.put("status", defaultLeader.getStatus());
            contentValues.put("teamId", defaultLeader.getTeamId());
            contentValues.put("type", defaultLeader.getType());
            contentValues.put("created_at", defaultLeader.getCreatedAt());
            contentValues.put("updated_at", defaultLeader.getUpdatedAt());

            // exists takes a primitive long, so each leader needs a non-null id or unboxing throws
            // NullPointerException. For example, a leader with id 12 that is already stored is
            // updated with the clause "id = 12"; if it is not stored, it is inserted.
            if (exists(context, defaultLeader.getId())) {
                String whereClause = "id = " + defaultLeader.getId();
                contentResolver.update(BASEURI, contentValues, whereClause, null);
            } else {
                contentResolver.insert(BASEURI, contentValues);
            }
        }
        return false;
    }

    /**
     * Checks whether any row has the given id by moving to the first row of the filtered query; a
     * null cursor counts as no match. The finally block closes the cursor after the return value
     * has been computed, on both the true and false paths.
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
     * @return Number of leaders on database
     */

    public static int getCount(Context context) {
        // Counts rows by fetching every row and column and reading the cursor size; the cursor is
        // closed before the count reaches the caller.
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
     * Reads only the id column with no sort order, so which row is last depends on the provider's
     * default order. With no rows or a null cursor the result is 0. getColumnIndexOrThrow throws
     * if the result lacks an id column.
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
     * Returns leaders whose "type" column equals type, ordered by id ascending; e.g. type 2 gives the
     * clause "type =2". With no match or a null cursor the list is empty, never null.
     */
    public static List<TeamLeader> getLeader(Context context, long type) {
        ContentResolver contentResolver = context.getContentResolver();

        String whereClause = "type =" + type;
        Cursor cursor = contentResolver.query(BASEURI, null, //Columns
                whereClause,
                null, //Where args.
                "id " + "ASC");
        List<TeamLeader> leaders = new ArrayList<TeamLeader>(0);

        try {
            // moveToFirst is false for an empty result, which skips the do-while entirely;
            // otherwise the body runs once per row until moveToNext returns false.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TeamLeader row = new TeamLeader();
                    // Column names here mirror the keys that insert writes, so a stored leader
                    // comes back with the same fields. getColumnIndex gives -1 for an absent
                    // column instead of throwing as getColumnIndexOrThrow does in getId.
                    row.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    row.setName(cursor.getString(cursor.getColumnIndex("name")));
                    row.setDateOfBirth(cursor.getString(cursor.getColumnIndex("dateOfBirth")));
                    row.setExperties(cursor.getString(cursor.getColumnIndex("experties")));
                    row.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    row.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    // teamId and type are read with getLong and then boxed, so the rebuilt leader
                    // always holds non-null Longs for them.
                    row.setTeamId(cursor.getLong(cursor.getColumnIndex("teamId")));
                    row.setType(cursor.getLong(cursor.getColumnIndex("type")));
                    row.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                    row.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
                    leaders.add(row);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return leaders;
    }
}
