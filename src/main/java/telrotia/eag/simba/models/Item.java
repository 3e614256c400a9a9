/*
 * Item carries one video entry parsed from JSON and stores it flat as a row of the simba_live
 * table through the ContentResolver at BASEURI. In the JSON, title, channel and publish time sit
 * in a nested snippet, and the video id sits one level deeper in resourceId. insert flattens each
 * entry into four columns and upserts it: it first resolves the local row id from the videoId with
 * getId, then checks that id with exists. getItem reverses the mapping, rebuilding the nested
 * snippet and resourceId for each row. The local id column is never filled from JSON; it is only
 * read back to find an existing row.
 */
package telrotia.eag.simba.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Item implements Serializable {


    private static final long serialVersionUID = -684802624008867315L;

    public static final String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.simba_live";
    public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.telrotia.eag.simba.simba_live";
    public static final String TABLENAME = "simba_live";

    public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi/" + TABLENAME);

    @Expose
    @SerializedName("snippet")
    private Snippet snippet;

    /**
     *
     * @return
     * The snippet
     */
    public Snippet getSnippet() {
        return snippet;
    }

    /**
     *
     * @param snippet
     * The snippet
     */
    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }


    /**
     * An inner, non-static class, so each instance needs an enclosing Item; getItem creates one
     * with the Item it was called on as that enclosing instance.
     */
    public class ResourceId implements Serializable
    {

        private static final long serialVersionUID = -3037444926246760015L;
        @Expose
        @SerializedName("videoId")
        private String videoId;

        /**
         *
         * @return
         * The videoId
         */
        public String getVideoId() {
            return videoId;
        }

        /**
         *
         * @param videoId
         * The videoId
         */
        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

    }
    /**
     * Also an inner class; insert stores three of its fields plus the videoId of its resourceId.
     */
    public class Snippet implements Serializable
    {

        private static final long serialVersionUID = 6617895830045092271L;
        @Expose
        @SerializedName("publishedAt")
        private String publishedAt;
        @Expose
        @SerializedName("channelId")
        private String channelId;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("resourceId")
        private ResourceId resourceId;

        /**
         *
         * @return
         * The publishedAt
         */
        public String getPublishedAt() {
            return publishedAt;
        }

        /**
         *
         * @param publishedAt
         * The publishedAt
         */
        public void setPublishedAt(String publishedAt) {
            this.publishedAt = publishedAt;
        }

        /**
         *
         * @return
         * The channelId
         */
        public String getChannelId() {
            return channelId;
        }

        /**
         *
         * @param channelId
         * The channelId
         */
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        /**
         *
         * @return
         * The title
         */
        public String getTitle() {
            return title;
        }

        /**
         *
         * @param title
         * The title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         *
         * @return
         * The resourceId
         */

        public ResourceId getResourceId() {
            return resourceId;
        }

        /**
         *
         * @param resourceId
         * The resourceId
         */

        public void setResourceId(ResourceId resourceId) {
            this.resourceId = resourceId;
        }

    }

    /**
     * True when some row's id equals itemID; insert uses it after getId has turned a videoId into
     * an id.
     */
    private static boolean exists(Context context, long itemID) {

        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(Item.BASEURI, null, ITEM_ID + " = " + itemID, null, null);
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Returns the number of rows in simba_live, read from a query with no selection; the cursor is
     * closed afterwards.
     */
    public static int getCount(Context context) {
        final ContentResolver resolver = context.getContentResolver();

        final Cursor cursor = resolver.query(BASEURI, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public static boolean insert(final Context context, List<Item> list) {

        getCount(context);


        final ContentResolver contentResolver = context.getContentResolver();
        // One ContentValues is reused for every entry, and all four keys are overwritten on each
        // pass. The id column is never put, so the values name only the four video columns.
        final ContentValues values = new ContentValues();

        for (final Item item : list) {

            // Both snippet and its resourceId are dereferenced, so each entry needs them non-null.
            // Otherwise a NullPointerException ends the loop, and the entries written before it
            // stay written.
            final Snippet snippet = item.getSnippet();
            final ResourceId resourceId = snippet.getResourceId();
            values.put(Item.VIDEO_ID, resourceId.getVideoId());
            values.put(Item.TITLE, snippet.getTitle());
            values.put(Item.CHANNEL_ID, snippet.getChannelId());
            values.put(Item.PUBLISHED_AT, snippet.getPublishedAt());


            // If the videoId is not yet stored, getId returns 0, and exists(context, 0) is false
            // unless some row has id 0, so a new row is inserted. If the videoId already sits in
            // the row with id 7, that row is updated with the selection "id = 7".
            final long itemID = Item.getId(context, resourceId.getVideoId());

            if (!exists(context, itemID)) {

                contentResolver.insert(BASEURI, values);
            } else {

                final String itemSelectClause = ITEM_ID + " = " + itemID;
                contentResolver.update(BASEURI, values, itemSelectClause, null);

            }
        }


        return false;
    }

    /**
     * Returns the local id of the first row whose videoId matches, or 0 when none does.
     * sqlEscapeString quotes the videoId, so abc becomes 'abc' in the selection.
     */
    public static long getId(final Context context, final String videoID) {

        final ContentResolver resolver = context.getContentResolver();
        final String itemSelectClause = VIDEO_ID + " = " + DatabaseUtils.sqlEscapeString(videoID);

        final Cursor cursor = resolver.query(Item.BASEURI, new String[]{ITEM_ID}, itemSelectClause, null, null);
        long itemID = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                itemID = cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return itemID;
    }

    /**
     * An instance method, so it needs an Item to be called on. It rebuilds every stored entry in
     * descending publishedAt order, giving each a fresh Snippet and ResourceId. An empty table or
     * a null cursor yields an empty list.
     */
    public List<Item> getItem(final Context context) {

        final Cursor cursor = context.getContentResolver().query(BASEURI, null, null, null, PUBLISHED_AT + " DESC");
        final List<Item> mItems = new ArrayList<Item>(0);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    final Item mItem =new Item();
                  final ResourceId resourceId = new ResourceId();
                   final Snippet mSnippet =new Snippet();

                    mSnippet.setTitle(cursor.getString(cursor.getColumnIndex(Item.TITLE)));
                    mSnippet.setChannelId(cursor.getString(cursor.getColumnIndex(Item.CHANNEL_ID)));
                    mSnippet.setPublishedAt(cursor.getString(cursor.getColumnIndex(Item.PUBLISHED_AT)));
                    resourceId.setVideoId(cursor.getString(cursor.getColumnIndex(Item.VIDEO_ID)));
                   mSnippet.setResourceId(resourceId);
                    mItem.setSnippet(mSnippet);


                    mItems.add(mItem);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mItems;

    }
    /**
     * Column names for simba_live, each equal to the JSON key of the matching field, such as
     * videoId. ITEM_ID is private and is used only by exists, getId and the update selection in
     * this class.
     */
    private static final String ITEM_ID="id";
    public static final String VIDEO_ID = "videoId";
    private static final String TITLE = "title";
    private static final String CHANNEL_ID = "channelId";
    private static final String PUBLISHED_AT = "publishedAt";


}
