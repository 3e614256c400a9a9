/*
 * Holds one video entry that Gson fills from JSON and that is stored in the mubashara table behind
 * its content URI. insert upserts each list item by asking exists whether its id already has a
 * row, then inserting or updating with a where clause on id. getMubashara reads back a single row.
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
import java.util.List;

public class Mubashara implements Serializable{

	
	public static final String TABLENAME = "mubashara";
	
	/**
	 * All resolver calls here use this URI, the provider authority plus the table name.
	 */
	public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi" + "/" + Mubashara.TABLENAME);
	
	/**
	 * The dir type describes a set of rows and the item type a single row.
	 */
	public static final String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.example.app." + Mubashara.TABLENAME;
	
	public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.example.app." + Mubashara.TABLENAME;
	
	@SerializedName("id")
	@Expose
	private Long id;
	
	@SerializedName("created_at")
	@Expose
	private String createdAt;
	
	@SerializedName("videourl")
	@Expose
	private String videourl;
	
	@SerializedName("videoid")
	@Expose
	private String videoid;
	
	/**
	 * Boxed, so it stays null when the JSON has no status key; cursor reads always give a number.
	 */
	@SerializedName("status")
	@Expose
	private Integer status;
	
	@SerializedName("title")
	@Expose
	private String title;
	
	@SerializedName("updated_at")
	@Expose
	private String updatedAt;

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

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * With no selection and no sort order, this takes the first row in the provider's default
	 * order, and returns null when the table is empty.
	 */
	public static Mubashara getMubashara(Context context) {
		ContentResolver resolver = context.getContentResolver();
		
		Cursor cursor = resolver.query(BASEURI, null, null, null, null);

		Mubashara item = null;

		try {
			if (cursor != null && cursor.moveToFirst()) {
              item = new Mubashara();
					              
					item.setId(cursor.getLong(cursor
							.getColumnIndex("id")));
					item.setVideoid(cursor.getString(cursor
							.getColumnIndex("videoid")));
					item.setVideourl(cursor.getString(cursor
							.getColumnIndex("videourl")));
					item.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					// created_at and updated_at are not read here, so both stay null on the
					// returned object.
					item.setStatus(cursor.getInt(cursor
							.getColumnIndex("status")));	
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return item;
	}
	
	/**
	 * Upserts keyed by id; every item needs a non-null id, because exists takes a primitive long
	 * and unboxing a null Long throws.
	 */
	public static boolean insert(Context context, List<Mubashara> lists) {
		ContentResolver resolver = context.getContentResolver();
		// Reused across the loop; all seven keys are put again on each pass, so nothing carries
		// over from the previous item.
		ContentValues values = new ContentValues();
		for (Mubashara mubashara : lists) {
			values.put("id", mubashara.getId());
			values.put("title", mubashara.getTitle());
			values.put("videoid", mubashara.getVideoid());
			values.put("videourl", mubashara.getVideourl());
			values.put("status", mubashara.getStatus());
			values.put("created_at", mubashara.getCreatedAt());
			values.put("updated_at", mubashara.getUpdatedAt());

			if (!Mubashara.exists(context, mubashara.getId())) {
				resolver.insert(BASEURI, values);
			} else {
				String where = "id" + " = " + mubashara.getId();
				resolver.update(BASEURI, values, where, null);
			}
		}
		return false;
	}
	
	/**
	 * True when a row with this id exists, for example the selection "id = 7" for id 7.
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
	
}
