/*
 * Maps one user-property record between three forms: a Gson-mapped JSON object, a Serializable
 * bean, and a row reached through a ContentResolver at BASEURI. The static helpers each get the
 * resolver from the given Context, build raw where clauses by string concatenation, and copy
 * columns into a fresh bean field by field. insert upserts by id with the help of exists, and
 * update rewrites only the usage quota. The two getProperty overloads each pick one row by type,
 * and is_subscribed builds on the subscriber lookup and a premium preference to decide access.
 */
package telrotia.eag.simba.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.util.Preferences;

/**
 * Every field is a boxed number or a String, so a bean parsed from JSON may lack any of them. The
 * ten fields match the ten table columns by their serialized names.
 */
public class UserProperty implements Serializable{

    /**
     * Fixed so that serialized instances stay readable while the class keeps this value; changing
     * it makes earlier serialized beans fail to deserialize.
     */
    private static final long serialVersionUID = -839884284595010637L;

    /**
     * Row key in the table; insert, exists and update all match rows with an "id = <value>" where
     * clause built from it.
     */
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("user_id")
    private Long userId;
    @Expose
    @SerializedName("property_id")
    private Long propertyId;
    /**
     * The getProperty overloads filter on this text, with the values magazine and subscriber.
     */
    @Expose
    @SerializedName("property_type")
    private String propertyType;
    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * The one column that update(context, id, usage_quota) rewrites on its own.
     */
    @Expose
    @SerializedName("usage_quota")
    private Long usageQuota;
    /**
     * Kept as text. is_subscribed parses it with CommonUtils.parseDate, and a value that fails to
     * parse counts as not subscribed.
     */
    @Expose
    @SerializedName("expires")
    private String expires;
    @Expose
    @SerializedName("quota")
    private Long quota;

    /**
     * Also appended to both MIME type strings below.
     */
    public static final String TABLENAME = "user_property";
    public static final String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba" + "." + TABLENAME;
    public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.telrotia.eag.simba" + "." + TABLENAME;
    /**
     * Every query, insert, update and delete in this class goes through this URI, so the provider
     * registered under that authority decides which table is used.
     */
    public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi/user_property");

    /**
     *
     * @return
     * The id
     */
    public Long getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     *
     * @param createdAt
     * The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }



    /**
     *
     * @return
     * The userId
     */
    public Long getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     * The user_id
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     *
     * @return
     * The propertyId
     */
    public Long getPropertyId() {
        return propertyId;
    }

    /**
     *
     * @param propertyId
     * The property_id
     */
    public void setPropertyId(Long propertyId) {
        this.propertyId = propertyId;
    }

    /**
     *
     * @return
     * The propertyType
     */
    public String getPropertyType() {
        return propertyType;
    }

    /**
     *
     * @param propertyType
     * The property_type
     */
    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    /**
     *
     * @return
     * The deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     *
     * @param deviceId
     * The device_id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     *
     * @return
     * The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     *
     * @param updatedAt
     * The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     *
     * @return
     * The usageQuota
     */
    public Long getUsageQuota() {
        return usageQuota;
    }

    /**
     *
     * @param usageQuota
     * The usage_quota
     */
    public void setUsageQuota(Long usageQuota) {
        this.usageQuota = usageQuota;
    }

    /**
     *
     * @return
     * The expires
     */
    public String getExpires() {
        return expires;
    }

    /**
     *
     * @param expires
     * The expires
     */
    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     *
     * @return
     * The quota
     */
    public Long getQuota() {
        return quota;
    }

    /**
     *
     * @param quota
     * The quota
     */
    public void setQuota(Long quota) {
        this.quota = quota;
    }

    /**
     * Upserts each bean in list order: an existing row with the same id is overwritten in place,
     * and otherwise a new row is inserted. An empty list writes nothing.
     */
    public static boolean insert(Context context, List<UserProperty> resultList) {

        ContentResolver resolver = context.getContentResolver();
        // One ContentValues is reused for all items. This works only because each pass puts all
        // ten keys, so no value from the previous item survives; adding a column means adding its
        // put here too.
        ContentValues contentValues = new ContentValues();
        for (UserProperty item : resultList) {

            contentValues.put("id", item.getId());
            contentValues.put("user_id", item.getUserId());
            contentValues.put("property_id", item.getPropertyId());
            contentValues.put("property_type", item.getPropertyType());
            contentValues.put("device_id", item.getDeviceId());
            contentValues.put("usage_quota", item.getUsageQuota());
            contentValues.put("expires", item.getExpires());
            contentValues.put("quota", item.getQuota());
            contentValues.put("created_at", item.getCreatedAt());
            contentValues.put("updated_at", item.getUpdatedAt());

            // insert row
            if(!exists(context,item.getId())) {
                // Reached when no row has this id; the existence check costs one query per item
                // before the write.
                resolver.insert(BASEURI, contentValues);

            }else {

                // The id is spliced in as decimal digits, so 42 gives "id = 42" and the update
                // touches only that row.
                String where = "id = " + item.getId();

                resolver.update(BASEURI, contentValues,where,null);

            }

        }
        return false;
    }

    /**
     * Queries for rows with the given id and reports whether at least one came back. A null cursor
     * counts as absent, and the finally block closes the cursor on both return paths.
     */
    private static boolean exists(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();

        String where = "id = " + id;

        Cursor cursor = resolver.query(BASEURI, null, where, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    /**
     * Counts the rows by querying every column of every row and reading the cursor's size.
     */
    public static int getCount(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BASEURI,null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the id of the last row in the provider's default order. It returns 0 when the table
     * is empty or the query gives no cursor, and only the id column is requested.
     */
    public static long getId(Context context) {


        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BASEURI, new String[]{"id"}
                , null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    return cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return 0;
    }

    /**
     * The null selection matches every row, so all stored properties are deleted; true is returned
     * however many rows were removed.
     */
    public static boolean unRegister(Context context) {
        ContentResolver resolver = context.getContentResolver();

        resolver.delete(BASEURI, null, null);

        return true;

    }
    /**
     * Reads all rows with the highest id first and builds one bean per row. The list is empty, not
     * null, when there are no rows or no cursor.
     */
    public static List<UserProperty> getUserProperty(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BASEURI, null, null, null, "id"+" DESC");

        List<UserProperty> properties = new ArrayList<>(0);
        try {
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {


                        UserProperty bean = new UserProperty();

                        // These column names must match the keys used in insert. The same mapping
                        // is repeated in both getProperty overloads, so a schema change touches
                        // all three readers.
                        bean.setId(cursor.getLong( cursor.getColumnIndex("id")));
                        bean.setUserId(cursor.getLong( cursor.getColumnIndex("user_id")));
                        bean.setPropertyId(cursor.getLong( cursor.getColumnIndex("property_id")));
                        bean.setPropertyType( cursor.getString( cursor.getColumnIndex("property_type")));
                        bean.setUsageQuota( cursor.getLong( cursor.getColumnIndex("usage_quota")));
                        bean.setQuota( cursor.getLong( cursor.getColumnIndex("quota")));
                        bean.setExpires( cursor.getString( cursor.getColumnIndex("expires")));

                        bean.setDeviceId( cursor.getString( cursor.getColumnIndex("device_id")));
                        bean.setCreatedAt( cursor.getString( cursor.getColumnIndex("created_at")));
                        bean.setUpdatedAt( cursor.getString( cursor.getColumnIndex("updated_at")));

                        // adding to result list
                        properties.add(bean);

                    } while (cursor.moveToNext());

                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }



        return properties;
    }

    /**
     * Finds the magazine row for a property id. The type literal is quoted by sqlEscapeString and
     * the numeric id goes in as digits. Only the first match in the provider's order is read, and
     * null means there was no match.
     */
    public static UserProperty getProperty(Context context , long id) {

        String where = "property_id = "+id+ " AND property_type = "+ DatabaseUtils.sqlEscapeString("magazine");

        UserProperty bean = null;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BASEURI, null, where,
                null, null);
        try {
            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    bean = new UserProperty();
                    bean.setId(cursor.getLong( cursor.getColumnIndex("id")));
                    bean.setUserId(cursor.getLong( cursor.getColumnIndex("user_id")));
                    bean.setPropertyId(cursor.getLong( cursor.getColumnIndex("property_id")));
                    bean.setPropertyType( cursor.getString( cursor.getColumnIndex("property_type")));

                    bean.setDeviceId( cursor.getString( cursor.getColumnIndex("device_id")));
                    bean.setUsageQuota( cursor.getLong( cursor.getColumnIndex("usage_quota")));
                    bean.setQuota( cursor.getLong( cursor.getColumnIndex("quota")));
                    bean.setExpires( cursor.getString( cursor.getColumnIndex("expires")));
                    bean.setCreatedAt( cursor.getString( cursor.getColumnIndex("created_at")));
                    bean.setUpdatedAt( cursor.getString( cursor.getColumnIndex("updated_at")));


                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }



        return bean;
    }

    /**
     * Returns the subscriber row with the highest id, which the DESC sort puts first, or null when
     * there is none.
     */
    public static UserProperty getProperty(Context context) {

        String where = "property_type = "+ DatabaseUtils.sqlEscapeString("subscriber");

        Log.e("where",where);
        UserProperty bean = null;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BASEURI, null, where,
                null, "id DESC");
        try {
            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    bean = new UserProperty();
                    bean.setId(cursor.getLong( cursor.getColumnIndex("id")));
                    bean.setUserId(cursor.getLong( cursor.getColumnIndex("user_id")));
                    bean.setPropertyId(cursor.getLong( cursor.getColumnIndex("property_id")));
                    bean.setPropertyType( cursor.getString( cursor.getColumnIndex("property_type")));
                    bean.setDeviceId( cursor.getString( cursor.getColumnIndex("device_id")));
                    bean.setUsageQuota( cursor.getLong( cursor.getColumnIndex("usage_quota")));
                    bean.setQuota( cursor.getLong( cursor.getColumnIndex("quota")));
                    bean.setExpires( cursor.getString( cursor.getColumnIndex("expires")));
                    bean.setCreatedAt( cursor.getString( cursor.getColumnIndex("created_at")));
                    bean.setUpdatedAt( cursor.getString( cursor.getColumnIndex("updated_at")));

                    Log.e("id"," id "+bean.getId()+" properyid "+bean.getPropertyId() + " expires "+bean.getExpires());

                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return bean;
    }

    /**
     * Decides access in three steps. With no subscriber row the result is false even for premium
     * users. Otherwise a premium preference gives true without looking at expiry. Failing both,
     * the expiry date must lie after today.
     */
    public static boolean is_subscribed(Context context) {


        UserProperty property = getProperty(context);

        if(property == null){

            return false;
        }

        Preferences preferences = new Preferences(context);
        if(preferences.isPremium()){

            return true;
        }

        Date date_expiry;
        Date date_n;
        boolean is_subscribed = false;


        try {

            date_expiry = CommonUtils.parseDate(property.getExpires());
            // Today is formatted as a yyyy-MM-dd string and passed through the same parser as the
            // expiry value, so both dates reach the comparison in the same form.
            date_n = CommonUtils.parseDate(CommonUtils.formatCurrentDate("yyyy-MM-dd"));
            // before is strict: when expiry and today parse to the same instant, the result stays
            // false. A ParseException on either date also leaves it false.
            if(date_n.before(date_expiry)){

                is_subscribed = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return is_subscribed;


    }

    /**
     * Writes only usage_quota on the row with the given id. Other columns keep their values, and
     * an id with no row changes nothing.
     */
    public static boolean update(Context context, long id, long usage_quota) {

        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
            contentValues.put("usage_quota", usage_quota);


        String where = "id = " + id;
        resolver.update(BASEURI, contentValues,where,null);
        return false;

    }
}
