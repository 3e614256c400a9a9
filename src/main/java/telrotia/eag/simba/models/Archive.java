/*
 * Maps archive records between Gson-parsed JSON and rows reached through a content provider at
 * BASEURI. getArchives (active rows of one event, highest id first), getArchive (one row by id)
 * and getCount read rows back. insert writes a list, using the private exists query to pick insert
 * or update per item, and unRegister clears every row. Each provider query closes its cursor in a
 * finally block. columnExist alone reads an SQLiteDatabase directly, for schema checks.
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

public class Archive implements Serializable {
	/**
	 * Each SerializedName equals the matching table column name, which is why the static methods
	 * below can use the same strings as column keys.
	 */
	@SerializedName("id")
	@Expose
	private Long id;
	@SerializedName("created_at")
	@Expose
	private String createdAt;
	@SerializedName("archive_path")
	@Expose
	private String archivePath;
	@SerializedName("downloaded_times")
	@Expose
	private Long downloadedTimes;
	@SerializedName("archive_event")
	@Expose
	private Long archiveEvent;
	@SerializedName("archive_description")
	@Expose
	private String archiveDescription;
	@SerializedName("archive_name")
	@Expose
	private String archiveName;
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("updated_at")
	@Expose
	private String updatedAt;
	@SerializedName("is_free")
	@Expose
	private boolean isFree;

	public static final  String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.example.app.archives";
	public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.example.app.archives";
	
	/**
	 * Fixed serialization id; changing it makes previously serialized Archive objects unreadable.
	 */
	private static final long serialVersionUID = -5868725219372491297L;
	public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi/archives");
	
	public static final String TABLENAME = "archives";
	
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

	public String getArchivePath() {
		return archivePath;
	}

	public void setArchivePath(String archivePath) {
		this.archivePath = archivePath;
	}

	public Long getDownloadedTimes() {
		return downloadedTimes;
	}

	public void setDownloadedTimes(Long downloadedTimes) {
		this.downloadedTimes = downloadedTimes;
	}

	public Long getArchiveEvent() {
		return archiveEvent;
	}

	public void setArchiveEvent(Long archiveEvent) {
		this.archiveEvent = archiveEvent;
	}

	public String getArchiveName() {
		return this.archiveName;
	}

	public void setArchiveName(String name) {
		this.archiveName = name;
	}

	public String getArchiveDescription() {
		return archiveDescription;
	}

	public void setArchiveDescription(String archiveDescription) {
		this.archiveDescription = archiveDescription;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public boolean getIsFree() {
		return isFree;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}
	
	/**
	 * Reads column names from a one-row SELECT on the archives table, so it works even on an empty
	 * table, since the cursor still carries the names; getColumnIndex gives -1 for an absent name,
	 * making the result false. The table must exist, or rawQuery throws.
	 */
	public static boolean columnExist(SQLiteDatabase db, String column){
		boolean exists = false;
	     Cursor cursor = db.rawQuery(" SELECT * FROM "+Archive.TABLENAME + " LIMIT 1", null);
	     try{
	      int index = cursor.getColumnIndex(column);
	      System.out.println(" index is " + index);
	      if(index != -1){
	    	  exists = true;
	      }
	      else{
	    	  exists = false;
	      }
	    }
	    finally {
	    	if(cursor != null) cursor.close();
	    }
	    return exists;
	}
	
	public static List<Archive> getArchives(Context context, long eventId){
		List<Archive> list = new ArrayList<Archive>(0);
		ContentResolver cr = context.getContentResolver();
		// eventId is a long, so it is concatenated unquoted; the status literal goes through
		// sqlEscapeString, which wraps it in SQL quotes. Rows with any other status are left out.
		String where = "archive_event = "+ eventId + " AND status ="+DatabaseUtils.sqlEscapeString("active");
		// Ordering by id DESC puts the highest id first: stored ids 3, 7 and 5 come back as 7, 5,
		// 3. A null cursor or no match yields an empty list, never null.
		Cursor c = cr.query(Archive.BASEURI, null, where , null, "id DESC");
		try {
			if(c != null){
				if(c.moveToFirst()){
					do{
						Archive item = new Archive();
						item.setId(c.getLong(c.getColumnIndex("id")));
						item.setArchivePath(c.getString(c.getColumnIndex("archive_path")));
						item.setArchiveEvent(c.getLong(c.getColumnIndex("archive_event")));
						item.setArchiveDescription(c.getString(c.getColumnIndex("archive_description")));
						item.setDownloadedTimes(c.getLong(c.getColumnIndex("downloaded_times")));
						item.setArchiveName(c.getString(c.getColumnIndex("archive_name")));
						item.setStatus(c.getString(c.getColumnIndex("status")));
						// insert stores the flag as 1 or 0, so only 1 reads as free.
						item.setIsFree(c.getInt(c.getColumnIndex("is_free")) == 1);
						item.setCreatedAt(c.getString(c.getColumnIndex("created_at")));
						item.setUpdatedAt(c.getString(c.getColumnIndex("updated_at")));
						list.add(item);
					}while(c.moveToNext());
					
				}
			}
		} finally {
			if(c != null) c.close();
		}
		
		return list;
	}
	
	/**
	 * Returns null when no row has this id; only the first matching row is read.
	 */
	public static Archive getArchive(Context context, long id){
		Archive item = null;
		ContentResolver cr = context.getContentResolver();
		String where = "id = "+ id;
		Cursor c = cr.query(Archive.BASEURI, null, where, null, null);
		try {
			if(c != null){
				if(c.moveToFirst()){
						item = new Archive();
						item.setId(c.getLong(c.getColumnIndex("id")));
						item.setArchivePath(c.getString(c.getColumnIndex("archive_path")));
						item.setArchiveEvent(c.getLong(c.getColumnIndex("archive_event")));
						item.setArchiveDescription(c.getString(c.getColumnIndex("archive_description")));
						item.setDownloadedTimes(c.getLong(c.getColumnIndex("downloaded_times")));
						item.setArchiveName(c.getString(c.getColumnIndex("archive_name")));
						item.setStatus(c.getString(c.getColumnIndex("status")));
						item.setIsFree(c.getInt(c.getColumnIndex("is_free")) == 1);
						item.setCreatedAt(c.getString(c.getColumnIndex("created_at")));
						item.setUpdatedAt(c.getString(c.getColumnIndex("updated_at")));
	
						Log.e("archive", "path is " + item.getArchivePath());					
				}
			}
		} finally {
			if(c != null) c.close();
		}
		
		return item;
	}
	
	// Id of the last row, or 0 when there is none.
	public static long getId(Context context) {
        // No sort order is given, so last means last in the provider's default order, not
        // necessarily the highest id. Only the id column is requested.
        Cursor cursor = context.getContentResolver().query(BASEURI,
                        new String[]{"id"}, null, null, null);

        if (cursor != null) {
                try {
                        if (cursor.moveToLast()) {
                                return cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                        }
                } finally {
                        cursor.close();
                }
        }
        return 0L;
	}
	
	/**
	 * Used by insert to choose between insert and update, costing one extra provider query per
	 * item.
	 */
	private static boolean exists(Context context, long archiveId){
		boolean exists = false;
		ContentResolver cr = context.getContentResolver();
		String where = "id = "+ archiveId;
		Cursor c = cr.query(BASEURI, null, where, null, null);
		try {
			if(c != null){
				if(c.moveToFirst()){
					exists = true;
				}
			}
		} finally {
			if(c != null) c.close();
		}
		return exists;
	}
	
	
	/**
	 * Deletes every row behind BASEURI, since no selection is given, and returns true whatever the
	 * provider deleted.
	 */
	public static boolean unRegister(Context context){
		ContentResolver cr = context.getContentResolver();		
		cr.delete(BASEURI, null, null);
			
		return true;
	}
	
	/**
	 * Changes only archive_path on the row with this id; an id with no row updates nothing. The
	 * result is false in every case.
	 */
	public static boolean update(Context context, String archivePath, long archiveId){
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("archive_path", archivePath);
		String where = "id = "+ archiveId; 
		cr.update(BASEURI, values, where, null);
		
		return false;
	}

	public static boolean insert(Context context, List<Archive> archives){
		ContentResolver cr = context.getContentResolver();
		// One ContentValues serves every item; each pass puts all ten keys again, so nothing from
		// the previous item leaks into the next row.
		ContentValues values = new ContentValues();
		
		for(Archive item:archives){
			values.put("id", item.getId());
			values.put("archive_path", item.getArchivePath());
			values.put("downloaded_times", item.getDownloadedTimes());
			values.put("archive_event", item.getArchiveEvent());
			values.put("archive_description", item.getArchiveDescription());
			values.put("archive_name", item.getArchiveName());
			values.put("status", item.getStatus());	
			values.put("is_free", item.getIsFree());
			values.put("created_at", item.getCreatedAt());
			values.put("updated_at", item.getUpdatedAt());	
			
			// A stored id is overwritten in full, so re-inserting a fetched list refreshes rows
			// instead of failing on the UNIQUE id column. Example: ids 4 and 9 with 4 already
			// stored give one update and one insert.
			if(!Archive.exists(context, item.getId())){
				cr.insert(BASEURI, values);
			}
			else{
				String where = "id = "+ item.getId(); 
				cr.update(BASEURI, values, where, null);
			}
		}
		
		return false;
	}
	
	/**
	 * Counts an event's rows whatever their status, unlike getArchives: an event with two active
	 * archives and one of another status gives 3 here but two list entries there.
	 */
	public static int getCount(Context context, long archiveEvent){
		int count = 0;
	     String where = "archive_event = "+ archiveEvent;
	     Cursor c = context.getContentResolver().query(BASEURI, null, where, null, null);
		try {
			// moveToFirst fails on an empty cursor, which leaves count at 0.
			if(c != null && c.moveToFirst()){
				count =  c.getCount();
			}
		} finally {
			if(c != null) c.close();
		}
		return count;
	}
}
