/*
 * Holds one magazine issue both as a Gson-mapped JSON record and as a row of the magazine table
 * behind the content URI, with static helpers that move records between memory and that provider.
 * insert upserts a list by asking exists whether each id already has a row, then inserting or
 * updating, while update rewrites only one row's path. getMagazines and getMagazine rebuild
 * objects column by column from cursors, and getCount, getId and unRegister act on the whole
 * table. columnExist queries an SQLiteDatabase directly instead of going through the resolver.
 * Every cursor opened here is closed in a finally block.
 */
package telrotia.eag.simba.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Magazine implements Serializable {

	/**
	 * Kept fixed so Java serialization still reads instances written before a compatible change to
	 * the class; a different value makes those stored instances fail to load.
	 */
	private static final long serialVersionUID = 2463224182882680823L;

	public static final String TABLENAME = "magazine";

	/**
	 * Every resolver call in this class uses this single URI, the provider authority plus the
	 * table name; single rows are chosen by where clauses, not by appending an id to the path.
	 */
	public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi" + "/"
			+ Magazine.TABLENAME);

	/**
	 * Android cursor MIME form: the dir type describes a set of rows and the item type one row.
	 */
	public static final String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.example.app."
			+ Magazine.TABLENAME;

	public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.example.app."
			+ Magazine.TABLENAME;

	/**
	 * SerializedName binds each field to its JSON key; Expose only has an effect when the Gson
	 * instance is built to skip fields that lack it.
	 */
	@SerializedName("id")
	@Expose
	private Long id;

	@SerializedName("created_at")
	@Expose
	private String createdAt;

	@SerializedName("magazine_path")
	@Expose
	private String magazinePath;

	@SerializedName("downloaded_times")
	@Expose
	private Long downloadedTimes;
	
	@SerializedName("magazine_cover")
	@Expose
	private String magazineCover;
	
	@SerializedName("issue_month")
	@Expose
	private String issueMonth;
	
	@SerializedName("issue_year")
	@Expose
	private String issueYear;
	
	@SerializedName("magazine_status")
	@Expose
	private String magazineStatus;
	
	@SerializedName("updated_at")
	@Expose
	private String updatedAt;
	
	@SerializedName("pages")
	 @Expose
	 private Long pages;
    
	 /**
	  * Primitive, so it becomes false when the JSON has no is_free key, while the boxed fields
	  * stay null.
	  */
	 @SerializedName("is_free")
	 @Expose
	 private boolean isFree;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getMagazinePath() {
		return magazinePath;
	}

	public void setMagazinePath(String magazinePath) {
		this.magazinePath = magazinePath;
	}
	

	public Long getDownloadedTimes() {
		return downloadedTimes;
	}

	public void setDownloadedTimes(Long downloadedTimes) {
		this.downloadedTimes = downloadedTimes;
	}

	public String getMagazineCover() {
		return magazineCover;
	}

	public void setMagazineCover(String magazineCover) {
		this.magazineCover = magazineCover;
	}

	public String getIssueMonth() {
		return issueMonth;
	}

	public void setIssueMonth(String issueMonth) {
		this.issueMonth = issueMonth;
	}

	public String getIssueYear() {
		return issueYear;
	}

	public void setIssueYear(String issueYear) {
		this.issueYear = issueYear;
	}

	public String getMagazineStatus() {
		return magazineStatus;
	}

	public void setMagazineStatus(String magazineStatus) {
		this.magazineStatus = magazineStatus;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}


	public Long getPages() {
		return pages;
	}

	public void setPages(Long pages) {
		this.pages = pages;
	}

	public boolean getIsFree() {
		return isFree;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * Upserts each magazine keyed by id, so passing the same list twice leaves one row per id.
	 * Every item needs a non-null id, because exists takes a primitive long and unboxing a null
	 * Long throws NullPointerException.
	 */
	public static boolean insert(Context context,
			List<Magazine> magazines) {
		ContentResolver resolver = context.getContentResolver();
		// One ContentValues is reused for the whole loop; every key is put again on each pass, so
		// no value from an earlier magazine carries over.
		ContentValues values = new ContentValues();
		for (Magazine magazine : magazines) {
			values.put("id", magazine.getId());
			values.put("issue_year", magazine.getIssueYear());
			values.put("magazine_path", magazine.getMagazinePath());
			values.put("downloaded_times", magazine.getDownloadedTimes());
			values.put("magazine_cover", magazine.getMagazineCover());
			values.put("issue_month", magazine.getIssueMonth());
			values.put("magazine_status", magazine.getMagazineStatus());
			values.put("pages", magazine.getPages());
			values.put("is_free", magazine.getIsFree());
			values.put("created_at", magazine.getCreatedAt());
			values.put("updated_at", magazine.getUpdatedAt());

			// Costs one query plus one write per item, with no transaction around the loop.
			if (!Magazine.exists(context, magazine.getId())) {
				resolver.insert(BASEURI, values);
			} else {
				// For id 42 this builds the selection "id = 42", which matches at most the
				// existing row for that issue.
				String where = "id" + " = " + magazine.getId();
				resolver.update(BASEURI, values, where, null);
			}
		}
		return false;
	}

	/**
	 * Deletes every row, because a null selection matches all of them.
	 */
	public static boolean unRegister(Context context) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(BASEURI, null, null);
		return true;
	}

	/**
	 * Changes only the magazine_path column and leaves the others untouched; if no row has this
	 * id, nothing changes.
	 */
	public static boolean update(Context context, String magazine_path, long id) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("magazine_path", magazine_path);

		String where = "id" + " = " + id;
		resolver.update(BASEURI, values, where, null);
		return false;
	}

	/**
	 * True when the query yields at least one row; moveToFirst returns false on an empty cursor.
	 */
	private static boolean exists(Context context, long id) {
		ContentResolver resolver = context.getContentResolver();
		String where = "id" + " = " + id;
		Cursor cursor = resolver.query(BASEURI, null, where, null, null);
		boolean exist = false;
		try {
			exist = (cursor != null && cursor.moveToFirst());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}

	/**
	 * Counts all rows whatever their status, unlike getMagazines, which returns only active ones.
	 */
	public static int getCount(Context context) {

		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(BASEURI, null, null, null, null);

		try {

			return cursor.getCount();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// Id of the last stored row, or 0 when there is none.
	public static long getId(Context context) {
		ContentResolver resolver = context.getContentResolver();
		long id = 0;
		// Only the id column is fetched, and no sort order is given, so the last row is whatever
		// comes last in the provider's default order.
		Cursor cursor = resolver.query(BASEURI, new String[] { "id" }, null,
				null, null);
		try {
			if (cursor != null && cursor.moveToLast()) {
				int idIndex = cursor.getColumnIndexOrThrow("id");
				id = cursor.getLong(idIndex);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	public static List<Magazine> getMagazines(
			Context context) {
		ContentResolver resolver = context.getContentResolver();
		// sqlEscapeString wraps the value in single quotes, giving the selection "magazine_status
		// ='active'".
		String where = "magazine_status"
				+ " =" + DatabaseUtils.sqlEscapeString("active");
        // Higher ids come first in the returned list.
        String orderBy = "id" + " DESC";
        
		Cursor cursor = resolver.query(BASEURI, null, where, null, orderBy);

		// Stays empty when the cursor is null or has no rows.
		List<Magazine> items = new ArrayList<Magazine>(0);

		try {
			// moveToFirst positions on the first row before the do block reads it, so the do-while
			// never skips that row.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Magazine item = new Magazine();
					              
					item.setId(cursor.getLong(cursor
							.getColumnIndex("id")));
					item.setIssueYear(cursor.getString(cursor
							.getColumnIndex("issue_year")));
					item.setMagazinePath(cursor.getString(cursor
							.getColumnIndex("magazine_path")));
					item.setIssueMonth(cursor.getString(cursor
							.getColumnIndex("issue_month")));
					item.setMagazineCover(cursor.getString(cursor
							.getColumnIndex("magazine_cover")));
					item.setDownloadedTimes(cursor.getLong(cursor
							.getColumnIndex("downloaded_times")));
					item.setMagazineStatus(cursor.getString(cursor
							.getColumnIndex("magazine_status")));
					item.setPages(cursor.getLong(cursor
							.getColumnIndex("pages")));
					// insert stores the flag as 1 or 0, so only 1 reads as free.
					item.setIsFree(cursor.getInt(cursor
							.getColumnIndex("is_free")) == 1);
					item.setCreatedAt(cursor.getString(cursor
							.getColumnIndex("created_at")));
					item.setUpdatedAt(cursor.getString(cursor
							.getColumnIndex("updated_at")));
					items.add(item);
					
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}
	
	/**
	 * Returns null when no row has this id; there is no status filter, so an inactive issue is
	 * still returned.
	 */
	public static Magazine getMagazine(Context context, long id) {
		ContentResolver resolver = context.getContentResolver();
		String where = "id" + " = " + id;
		Cursor cursor = resolver.query(BASEURI, null, where, null, null);

		Magazine item = null;

		try {
			if (cursor != null && cursor.moveToFirst()) {
              item = new Magazine();
					              
					item.setId(cursor.getLong(cursor
							.getColumnIndex("id")));
					item.setIssueYear(cursor.getString(cursor
							.getColumnIndex("issue_year")));
					item.setMagazinePath(cursor.getString(cursor
							.getColumnIndex("magazine_path")));
					item.setIssueMonth(cursor.getString(cursor
							.getColumnIndex("issue_month")));
					item.setMagazineCover(cursor.getString(cursor
							.getColumnIndex("magazine_cover")));
					item.setDownloadedTimes(cursor.getLong(cursor
							.getColumnIndex("downloaded_times")));
					item.setMagazineStatus(cursor.getString(cursor
							.getColumnIndex("magazine_status")));
					item.setPages(cursor.getLong(cursor
							.getColumnIndex("pages")));
					item.setIsFree(cursor.getInt(cursor
							.getColumnIndex("is_free")) == 1);
					item.setCreatedAt(cursor.getString(cursor
							.getColumnIndex("created_at")));
					item.setUpdatedAt(cursor.getString(cursor
							.getColumnIndex("updated_at")));
					
				
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return item;
	}
	
	/**
	 * Reports whether the magazine table has the named column, judged from the column set of a
	 * real query.
	 */
	public static boolean columnExist(SQLiteDatabase sqlDB, String columnName) {
        boolean exist = false;
        try {
            // LIMIT 1 keeps the read small; the cursor still carries the table's column names when
            // the table is empty.
            Cursor cur = sqlDB.rawQuery(" SELECT * FROM " + TABLENAME + " LIMIT 1", null);
            try {
                int index = cur.getColumnIndex(columnName);
                System.out.println(" index is " + index);
                // getColumnIndex returns -1 for a name the cursor does not have.
                exist = (index != -1);
            }finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return exist;
    }

}
