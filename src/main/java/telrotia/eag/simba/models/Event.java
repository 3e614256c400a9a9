/*
 * Event mirrors one event record from JSON, bound through the Gson field annotations, and one row
 * of the events table. It reads and writes that table through the ContentResolver at BASEURI;
 * columnExist alone queries an SQLiteDatabase handed to it. Each reader runs a query, copies every
 * column into a fresh Event through the setters, and closes the cursor in a finally block, so an
 * exception while copying still releases it. insert writes a list back as an upsert keyed on id,
 * asking the private exists check before it chooses between insert and update. The column-name
 * constants at the end are shared by every query.
 */
package telrotia.eag.simba.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Event implements Serializable {


    /**
     * Pins the serial version, so Java-serialized Event instances stay readable while this value
     * is unchanged.
     */
    private static final long serialVersionUID = -7155354643830449083L;

    /**
     * MIME type for a cursor over several event rows; SPECIFIC_CONTENT_TYPE below is the
     * single-row counterpart.
     */
    public static final String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.events";
    public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.telrotia.eag.simba.events";

    public static final String TABLENAME = "events";
    public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi/" + TABLENAME);
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("event_name")
    private String eventName;
    @Expose
    @SerializedName("event_description")
    private String eventDescription;
    @Expose
    @SerializedName("event_month")
    private String eventMonth;
    @Expose
    @SerializedName("event_year")
    private String eventYear;
    @Expose
    @SerializedName("event_status")
    private String eventStatus;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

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
     * @return The eventName
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * @param eventName The event_name
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * @return The eventDescription
     */
    public String getEventDescription() {
        return eventDescription;
    }

    /**
     * @param eventDescription The event_description
     */
    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    /**
     * @return The eventMonth
     */
    public String getEventMonth() {
        return eventMonth;
    }

    /**
     * @param eventMonth The event_month
     */
    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
    }

    /**
     * @return The eventYear
     */
    public String getEventYear() {
        return eventYear;
    }

    /**
     * @param eventYear The event_year
     */
    public void setEventYear(String eventYear) {
        this.eventYear = eventYear;
    }

    /**
     * @return The eventStatus
     */
    public String getEventStatus() {
        return eventStatus;
    }

    /**
     * @param eventStatus The event_status
     */
    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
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
  * Tells whether the events table has a column named colName. It runs a one-row select and asks
  * the cursor for that column's index, which is -1 when no such column exists. The column names
  * come from the statement itself, so the answer holds even when the table is empty. The finally
  * block closes the cursor on both return paths.
  */
 public static boolean columnExist(SQLiteDatabase dbw, String colName){

     Cursor cursor = dbw.rawQuery(" SELECT * FROM " + TABLENAME + " LIMIT 1"
              ,null);
      try {
          int colIndex = cursor.getColumnIndex(colName);
          System.out.println(" index is "+colIndex);
                  if(colIndex !=-1){
                      return true;
                  }else{
                      return false;
                  }
      }
      finally {
             if (cursor != null) {
                 cursor.close();
             }
      }
 }
    /**
     * Loads every row into a new list, ordered by event_name descending, so "Zeta" comes before
     * "Alpha". An empty table or a null cursor yields an empty list, never null.
     */
    public static List<Event> getEvent(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final String whereClause = Event.EVENT_STATUS + " =" + DatabaseUtils.sqlEscapeString("active");
        // Using the finally block ensures that the Cursor
        // will be closed, even if the method throws an exception
        Log.e("where", "where is " + whereClause);
        final Cursor cursor = resolver.query(Event.BASEURI, null, null, null, Event.EVENT_NAME + " DESC");
        final List<Event> mEvents = new ArrayList<>(0);
        try {
            // moveToFirst is false on an empty cursor, so the do-while body runs only when at
            // least one row exists; moveToNext then walks the remaining rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    final Event mEvent = new Event();
                    mEvent.setId(cursor.getLong(cursor.getColumnIndex(Event.EVENT_ITEM_ID)));
                    mEvent.setEventName(cursor.getString(cursor.getColumnIndex(Event.EVENT_NAME)));
                    mEvent.setEventDescription(cursor.getString(cursor.getColumnIndex(Event.EVENT_DESCRIPTION)));
                    mEvent.setEventMonth(cursor.getString(cursor.getColumnIndex(Event.EVENT_MONTH)));
                    mEvent.setEventYear(cursor.getString(cursor.getColumnIndex(Event.EVENT_YEAR)));
                    mEvent.setEventStatus(cursor.getString(cursor.getColumnIndex(Event.EVENT_STATUS)));
                    mEvent.setCreatedAt(cursor.getString(cursor.getColumnIndex(Event.EVENT_CREATED_AT)));
                    mEvent.setUpdatedAt(cursor.getString(cursor.getColumnIndex(Event.EVENT_UPDATED_AT)));
                    mEvents.add(mEvent);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mEvents;

    }

    /**
     * Returns the event whose id column equals itemID, or null when no row matches. The long is
     * concatenated straight into the selection, so itemID 42 gives "id = 42". Only the first
     * matching row is read.
     */
    public static Event getEvent(Context context, long itemID) {

        final ContentResolver resolver = context.getContentResolver();
        final String itemSelectClause = Event.EVENT_ITEM_ID + " = " + itemID;
        final Cursor cursor = resolver.query(Event.BASEURI, null, itemSelectClause, null, null);
        Event item = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                item = new Event();
                item.setId(cursor.getLong(cursor.getColumnIndex(Event.EVENT_ITEM_ID)));
                item.setEventName(cursor.getString(cursor.getColumnIndex(Event.EVENT_NAME)));
                item.setEventDescription(cursor.getString(cursor.getColumnIndex(Event.EVENT_DESCRIPTION)));
                item.setEventMonth(cursor.getString(cursor.getColumnIndex(Event.EVENT_MONTH)));
                item.setEventYear(cursor.getString(cursor.getColumnIndex(Event.EVENT_YEAR)));
                item.setEventStatus(cursor.getString(cursor.getColumnIndex(Event.EVENT_STATUS)));
                item.setCreatedAt(cursor.getString(cursor.getColumnIndex(Event.EVENT_CREATED_AT)));
                item.setUpdatedAt(cursor.getString(cursor.getColumnIndex(Event.EVENT_UPDATED_AT)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Same lookup, but matching on event_name. sqlEscapeString wraps the name in single quotes and
     * doubles any inner quote, so O'Neil becomes 'O''Neil'. Returns null when nothing matches; if
     * names repeat, only the first row is read.
     */
    public static Event getEventByName(Context context, String name) {

        final ContentResolver resolver = context.getContentResolver();
        final String itemSelectClause = Event.EVENT_NAME + " = " + DatabaseUtils.sqlEscapeString(name);
        final Cursor cursor = resolver.query(Event.BASEURI, null, itemSelectClause, null, null);
        Event item = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                item = new Event();
                item.setId(cursor.getLong(cursor.getColumnIndex(Event.EVENT_ITEM_ID)));
                item.setEventName(cursor.getString(cursor.getColumnIndex(Event.EVENT_NAME)));
                item.setEventDescription(cursor.getString(cursor.getColumnIndex(Event.EVENT_DESCRIPTION)));
                item.setEventMonth(cursor.getString(cursor.getColumnIndex(Event.EVENT_MONTH)));
                item.setEventYear(cursor.getString(cursor.getColumnIndex(Event.EVENT_YEAR)));
                item.setEventStatus(cursor.getString(cursor.getColumnIndex(Event.EVENT_STATUS)));
                item.setCreatedAt(cursor.getString(cursor.getColumnIndex(Event.EVENT_CREATED_AT)));
                item.setUpdatedAt(cursor.getString(cursor.getColumnIndex(Event.EVENT_UPDATED_AT)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Returns the first event_year in descending column order, or null when the table is empty or
     * the query gives no cursor.
     */
    public static String getMaxYear(Context context) {
        // LIMIT 1 rides in on the sortOrder argument, so the cursor holds at most one row and
        // moveToLast lands on that same row.
        Cursor maxYearCursor = context.getContentResolver().query(BASEURI, new String[]{EVENT_YEAR},
                null,
                null, EVENT_YEAR + " DESC LIMIT 1");
        try {
            if (maxYearCursor != null && maxYearCursor.moveToLast()) {
                return maxYearCursor.getString(maxYearCursor.getColumnIndex(EVENT_YEAR));
            }
        } finally {
            if (maxYearCursor != null) {
                maxYearCursor.close();
            }
        }
        return null;
    }

    /**
     * Collects the years found in the table, greatest first, so rows for 2018 and 2019 come back
     * as 2019 then 2018. The DISTINCT keyword travels inside the projection string rather than as
     * a separate argument.
     */
    public static ArrayList<String> getYears(Context context) {

        ContentResolver resolver = context.getContentResolver();
        ArrayList<String> items = new ArrayList<>();
        Cursor cursor = resolver.query(BASEURI, new String[]{" DISTINCT " + EVENT_YEAR + " "}, null, null,
                EVENT_YEAR + " DESC");

        try {
            // The cursor starts before the first row; moveToNext visits each row and turns false
            // past the last, so an empty cursor adds nothing.
            while (cursor != null && cursor.moveToNext()) {
                items.add(cursor.getString(cursor.getColumnIndex(EVENT_YEAR)));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;

    }

    /**
     * Returns the names of the events whose event_year equals the given year, ordered by
     * event_month ascending. A non-null year is escaped into a quoted literal, so 2019 becomes
     * '2019'.
     */
    public static ArrayList<String> getEventNames(Context context, String eventYear) {
        ContentResolver resolver = context.getContentResolver();
        final String whereClause = EVENT_YEAR + " = "
                + (eventYear == null ? "null" : DatabaseUtils.sqlEscapeString(eventYear));
        ArrayList<String> events = new ArrayList<>();
        Cursor eventCursor = resolver.query(BASEURI, new String[]{EVENT_NAME + " "}, whereClause, null,
                EVENT_MONTH + " ASC");
        try {
            while (eventCursor != null && eventCursor.moveToNext()) {
                events.add(eventCursor.getString(eventCursor.getColumnIndex(EVENT_NAME)));
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return events;
    }

    /**
     * Returns the id on whichever row this unsorted query delivers last, or 0 when there are no
     * rows or no cursor. getColumnIndexOrThrow throws IllegalArgumentException rather than
     * returning -1 if the id column is absent.
     */
    public static long getId(Context context) {
        Cursor currentEventIdCursor = context.getContentResolver().query(BASEURI, new String[]{EVENT_ITEM_ID}, null,
                null, null);
        try {
            if (currentEventIdCursor != null && currentEventIdCursor.moveToLast()) {
                return currentEventIdCursor.getLong(currentEventIdCursor.getColumnIndexOrThrow(EVENT_ITEM_ID));
            }
        } finally {
            if (currentEventIdCursor != null) {
                currentEventIdCursor.close();
            }
        }
        return 0;
    }

    /**
     * True when at least one row carries the given id; insert relies on it to choose between
     * inserting and updating.
     */
    private static boolean exists(Context context, long itemID) {

        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(Event.BASEURI, null, EVENT_ITEM_ID + " = " + itemID, null, null);
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every row of the events table, since the selection is null, and returns true
     * whatever the number of rows removed.
     */
    public static boolean unRegister(Context context) {
        context.getContentResolver().delete(BASEURI, null, null);
        return true;
    }

    /**
     * Upserts each event keyed on id: one query per item through exists decides between insert and
     * an update limited to that id. A single ContentValues is reused for all items, but every key
     * is put again on each pass, so no value carries over from the previous event.
     */
    public static boolean insert(final Context context, List<Event> list) {

        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues values = new ContentValues();


        for (final Event item : list) {

            values.put(EVENT_ITEM_ID, item.getId());
            values.put(EVENT_NAME, item.getEventName());
            values.put(EVENT_DESCRIPTION, item.getEventDescription());
            values.put(EVENT_MONTH, item.getEventMonth());
            values.put(EVENT_YEAR, item.getEventYear());
            values.put(EVENT_STATUS, item.getEventStatus());
            values.put(EVENT_CREATED_AT, item.getCreatedAt());
            values.put(EVENT_UPDATED_AT, item.getUpdatedAt());

            // Unboxing getId() throws NullPointerException when an event has no id, so every
            // listed event must carry one.
            final long itemID = item.getId();

            if (!exists(context, itemID)) {
                contentResolver.insert(BASEURI, values);
            } else {
                // The values passed to the update still contain the id column, set to the same id
                // the selection matches.
                final String itemSelectClause = EVENT_ITEM_ID + " = " + itemID;
                contentResolver.update(BASEURI, values, itemSelectClause, null);
            }
        }


        return false;
    }

    /**
     * Column names for the events table, each equal to the JSON key on the matching field.
     * EVENT_ITEM_ID is the column that the lookups, the exists check and the upsert all select on.
     */
    public static final String EVENT_ITEM_ID = "id";

    public static final String EVENT_CREATED_AT = "created_at";
    public static final String EVENT_NAME = "event_name";
    public static final String EVENT_DESCRIPTION = "event_description";
    public static final String EVENT_MONTH = "event_month";
    public static final String EVENT_YEAR = "event_year";
    public static final String EVENT_STATUS = "event_status";
    public static final String EVENT_UPDATED_AT = "updated_at";
}
