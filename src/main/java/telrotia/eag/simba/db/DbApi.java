/*
 * Serves ten SQLite tables as a ContentProvider. A static UriMatcher turns each content URI into a
 * code: odd codes name a whole table, and the following even code names one row of it by a numeric
 * last path segment. query, getType, insert, delete and update each switch on that code and run
 * the matching table operation on the database from the SimbaDbHelper instance. Each of them
 * throws IllegalArgumentException for a URI that has no code. Writes call notifyChange on a URI
 * and query cursors watch theirs, so open cursors hear of later writes.
 */
package telrotia.eag.simba.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DbApi extends ContentProvider {
    public static final Uri SEARCH_URI =
            Uri.parse("content://telrotia.eag.simba.db.DbApi/search");
    public static final Uri DETAILS_URI =
            Uri.parse("content://telrotia.eag.simba.db.DbApi/details");
    /**
     * Static and shared by all instances. The static block fills it before any method runs. match
     * returns NO_MATCH (-1) for an unregistered URI, which lands in each switch's default branch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Paths come in pairs: "articles" gives code 1 for the table and "articles/#" gives code 2
        // for one row. The # accepts only digits, so .../articles/42 matches 2 while
        // .../articles/abc matches nothing. The other nine tables repeat this odd/even pattern, up
        // to codes 19 and 20.
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "articles", 1);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "articles/#", 2);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "comments", 3);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "comments/#", 4);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "players", 5);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "players/#", 6);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "leaders", 7);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "leaders/#", 8);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "simba_live", 9);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "simba_live/#", 10);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "magazine", 11);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "magazine/#", 12);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "user_property", 13);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "user_property/#", 14);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "events", 15);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "events/#", 16);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "archives", 17);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "archives/#", 18);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "mubashara", 19);
        uriMatcher.addURI("telrotia.eag.simba.db.DbApi", "mubashara/#", 20);

    }


    @Override
    public boolean onCreate() {
        // Only makes sure the helper instance exists. An SQLiteException here becomes an Error
        // carrying the exception's text, so the provider fails to start instead of returning
        // false.
        try {
            SimbaDbHelper.getInstance(getContext());
            return true;
        } catch (SQLiteException e) {
            throw new Error(e.toString());
        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Queries need only a readable database; insert, delete and update ask for a writable one.
        SQLiteDatabase db = SimbaDbHelper.getInstance(getContext()).getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Cursor cursor;
        // Odd codes query the whole table with just the caller's selection. Even codes also add a
        // key condition built from the last path segment, and SQLiteQueryBuilder joins that
        // condition to the caller's selection with AND.
        switch (uriMatcher.match(uri)) {
            case 1:
                builder.setTables("articles");
                break;
            case 2:
                builder.setTables("articles");
                // Example: .../articles/42 adds the condition id =  42 on articles. The segment is
                // spliced into the SQL text rather than bound as an argument, and the matcher has
                // already limited it to digits.
                builder.appendWhere("id = " + " " + uri.getLastPathSegment());
                break;
            case 3:
                builder.setTables("comments");
                break;
            case 4:
                builder.setTables("comments");
                // comments rows are keyed by comment_id, and delete and update use the same column
                // for code 4.
                builder.appendWhere("comment_id = " + " " + uri.getLastPathSegment());
                break;
            case 5:
                builder.setTables("players");
                break;
            case 6:
                builder.setTables("players");
                builder.appendWhere("id = " + " " + uri.getLastPathSegment());
                break;
            case 7:
                builder.setTables("leaders");
                break;
            case 8:
                builder.setTables("leaders");
                builder.appendWhere("id = " + " " + uri.getLastPathSegment());
                break;
            case 9:
                builder.setTables("simba_live");
                break;
            case 10:
                builder.setTables("simba_live");
                builder.appendWhere("id = " + " " + uri.getLastPathSegment());
                break;
            case 11:
                builder.setTables("magazine");
                break;
            case 12:
                builder.setTables("magazine");
                // magazine rows, like user_property rows below, are keyed by _id; the other tables
                // use id or comment_id. The same column choice is repeated in delete and update.
                builder.appendWhere("_id = " + " " + uri.getLastPathSegment());
                break;
            case 13:
                builder.setTables("user_property");
                break;
            case 14:
                builder.setTables("user_property");
                builder.appendWhere("_id = " + " " + uri.getLastPathSegment());
                break;
            case 15:
                builder.setTables("events");
                break;
            case 16:
                builder.setTables("events");
                builder.appendWhere("id = " + " " + uri.getLastPathSegment());
                break;
            case 17:
                builder.setTables("archives");
                break;
            case 18:
                builder.setTables("archives");
                builder.appendWhere("id = " + " " + uri.getLastPathSegment());
                break;
            case 19:
                builder.setTables("mubashara");
                break;
            case 20:
                builder.setTables("mubashara");
                builder.appendWhere("id = " + " " + uri.getLastPathSegment());
                break;
            default:
                // Reached for NO_MATCH and for any code not listed above.
                throw new IllegalArgumentException(" UNKOWN URI :" + uri);
        }
        // No GROUP BY or HAVING is used. projection, selection, selectionArgs and sortOrder pass
        // through unchanged, and a null projection returns all columns.
        cursor = builder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registering the request URI lets a cursor opened on .../articles be notified when insert
        // announces .../articles/7, because cursor observers also watch descendant URIs.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Odd codes return a vnd.android.cursor.dir type and even codes a vnd.android.cursor.item
        // type. Each string ends with the table name, and unmatched URIs throw instead of
        // returning null.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.articles";
            case 2:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.articles";
            case 3:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.comments";
            case 4:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.comments";
            case 5:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.players";
            case 6:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.players";
            case 7:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.leaders";
            case 8:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.leaders";
            case 9:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.simba_live";
            case 10:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.simba_live";
            case 11:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.magazine";
            case 12:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.magazine";
            case 13:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.user_property";
            case 14:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.user_property";
            case 15:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.events";
            case 16:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.events";
            case 17:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.archives";
            case 18:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.archives";
            case 19:
                return "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.mubashara";
            case 20:
                return "vnd.android.cursor.item/vnd.telrotia.eag.simba.mubashara";
            default:
                throw new IllegalArgumentException(" Unkown TYPE " + uri);
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The writable database comes from the same helper instance that query reads from.
        SQLiteDatabase db = SimbaDbHelper.getInstance(getContext()).getWritableDatabase();
        long id = 0;

        // Only whole-table codes are accepted. A row URI such as .../articles/5 falls to the
        // default and throws, because the database picks the new row's id.
        switch (uriMatcher.match(uri)) {
            case 1:
                // insertOrThrow raises SQLException on failure instead of returning -1, so on this
                // path id holds the new row's id.
                id = db.insertOrThrow("articles", null, values);
                break;
            case 3:
                id = db.insertOrThrow("comments", null, values);
                break;
            case 5:
                id = db.insertOrThrow("players", null, values);
                break;
            case 7:
                id = db.insertOrThrow("leaders", null, values);
                break;
            case 9:
                id = db.insertOrThrow("simba_live", null, values);
                break;
            case 11:
                id = db.insertOrThrow("magazine", null, values);
                break;
            case 13:
                id = db.insertOrThrow("user_property", null, values);
                break;
            case 15:
                id = db.insertOrThrow("events", null, values);
                break;
            case 17:
                id = db.insertOrThrow("archives", null, values);
                break;
            case 19:
                id = db.insertOrThrow("mubashara", null, values);
                break;
            default:
                throw new IllegalArgumentException(" error invalid uri " + uri);

        }
        // Example: inserting into .../players and getting row id 12 both returns and announces
        // .../players/12. A cursor watching .../players is told through its descendant
        // observation.
        Uri newUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = SimbaDbHelper.getInstance(getContext()).getWritableDatabase();
        int rowDeleted;
        // Whole-table codes delete with the caller's selection and arguments, so a null selection
        // removes every row of that table. Row codes ignore the caller's selection and bind the
        // last segment as the only argument to the key condition.
        switch (uriMatcher.match(uri)) {
            case 1:
                rowDeleted = db.delete("articles",
                        selection,
                        selectionArgs);
                break;
            case 2:
                // Example: .../articles/42 deletes with "id = ?" and the argument "42", so at most
                // the rows with that id go.
                rowDeleted = db.delete("articles",
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 3:
                rowDeleted = db.delete("comments",
                        selection,
                        selectionArgs);
                break;
            case 4:
                // Uses comment_id, the same key column query uses for single comments.
                rowDeleted = db.delete("comments",
                        "comment_id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 5:
                rowDeleted = db.delete("players",
                        selection,
                        selectionArgs);
                break;
            case 6:
                rowDeleted = db.delete("players",
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 7:
                rowDeleted = db.delete("leaders",
                        selection,
                        selectionArgs);
                break;
            case 8:
                rowDeleted = db.delete("leaders",
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 9:
                rowDeleted = db.delete("simba_live",
                        selection,
                        selectionArgs);
                break;
            case 10:
                rowDeleted = db.delete("simba_live",
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 11:
                rowDeleted = db.delete("magazine",
                        selection,
                        selectionArgs);
                break;
            case 12:
                // Uses _id, matching the column query uses for single magazine rows.
                rowDeleted = db.delete("magazine",
                        "_id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 13:
                rowDeleted = db.delete("user_property",
                        selection,
                        selectionArgs);
                break;
            case 14:
                // Also _id, like the user_property row query.
                rowDeleted = db.delete("user_property",
                        "_id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 15:
                rowDeleted = db.delete("events",
                        selection,
                        selectionArgs);
                break;
            case 16:
                rowDeleted = db.delete("events",
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 17:
                rowDeleted = db.delete("archives",
                        selection,
                        selectionArgs);
                break;
            case 18:
                rowDeleted = db.delete("archives",
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 19:
                rowDeleted = db.delete("mubashara",
                        selection,
                        selectionArgs);
                break;
            case 20:
                rowDeleted = db.delete("mubashara",
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException(" invalid uri " + uri);
        }

        // The given URI is announced even when nothing was deleted. A NullPointerException during
        // notification is printed and swallowed, so the deleted count is still returned.
        try {
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The number of rows the database reported removed; 0 when the condition matched nothing.
        return rowDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = SimbaDbHelper.getInstance(getContext()).getWritableDatabase();
        int rowUpdated;
        // Uses the same split as delete. Whole-table codes take the caller's selection and
        // arguments, and a null selection updates every row. Row codes replace both with the key
        // condition on the last segment.
        switch (uriMatcher.match(uri)) {
            case 1:
                rowUpdated = db.update("articles", values, selection,
                        selectionArgs);
                break;
            case 2:
                rowUpdated = db.update("articles", values,
                        "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 3:
                rowUpdated = db.update("comments", values, selection,
                        selectionArgs);
                break;
            case 4:
                rowUpdated = db.update("comments", values,
                        "comment_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 5:
                rowUpdated = db.update("players", values, selection,
                        selectionArgs);
                break;
            case 6:
                rowUpdated = db.update("players", values,
                        "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 7:
                rowUpdated = db.update("leaders", values, selection,
                        selectionArgs);
                break;
            case 8:
                rowUpdated = db.update("leaders", values,
                        "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 9:
                rowUpdated = db.update("simba_live", values, selection,
                        selectionArgs);
                break;
            case 10:
                rowUpdated = db.update("simba_live", values,
                        "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 11:
                rowUpdated = db.update("magazine", values, selection,
                        selectionArgs);
                break;
            case 12:
                rowUpdated = db.update("magazine", values,
                        "_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 13:
                rowUpdated = db.update("user_property", values, selection,
                        selectionArgs);
                break;
            case 14:
                // Keyed by _id, as in the user_property row query and delete.
                rowUpdated = db.update("user_property", values,
                        "_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 15:
                rowUpdated = db.update("events", values, selection,
                        selectionArgs);
                break;
            case 16:
                rowUpdated = db.update("events", values,
                        "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 17:
                rowUpdated = db.update("archives", values, selection,
                        selectionArgs);
                break;
            case 18:
                rowUpdated = db.update("archives", values,
                        "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 19:
                rowUpdated = db.update("mubashara", values, selection,
                        selectionArgs);
                break;
            case 20:
                rowUpdated = db.update("mubashara", values,
                        "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException(" invalid uri " + uri);
        }

        // rowUpdated is not checked, so observers of the request URI are notified even when no row
        // changed. Unlike delete, a failure here is not caught.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUpdated;
    }
}
