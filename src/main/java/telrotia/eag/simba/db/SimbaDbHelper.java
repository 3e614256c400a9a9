/*
 * Creates and migrates the app's local SQLite database, one file holding articles, comments,
 * players, leaders, live videos, magazines, user properties, events, archives and mubashara rows.
 * getInstance hands out one process-wide helper. SQLiteOpenHelper calls onCreate on a fresh file
 * and onUpgrade when the stored version is below the one passed to the constructor. onUpgrade
 * first adds columns that later schemas introduced to existing tables, then reruns onCreate so
 * that any table still absent gets created.
 */
package telrotia.eag.simba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.models.Magazine;

public class SimbaDbHelper extends SQLiteOpenHelper {
	/**
	 * Lazily created shared helper; every getInstance call after the first returns this same
	 * object and so the same open database.
	 */
	private static SimbaDbHelper instance = null;
 	
	/** Returns the shared helper instance. */
	public static SimbaDbHelper getInstance(Context context){
		if(instance == null){
			// Keeping the application context instead of the caller's means this long-lived
			// instance never keeps an Activity or other short-lived context reachable.
			instance = new SimbaDbHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private SimbaDbHelper(Context context) {
		// The file's stored version is compared with 6: a lower one triggers onUpgrade, a new file
		// triggers onCreate, so raising this number is what runs a migration.
		super(context, "simbasc.db", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	    // Every statement uses CREATE TABLE IF NOT EXISTS, so onUpgrade can rerun this method on a
	    // database whose tables partly exist without failing. SQLite does not enforce the VARCHAR
	    // lengths; they only give the columns text affinity.
	    String comments_query = "CREATE TABLE IF NOT EXISTS " +
	    		"comments (comment_id INTEGER PRIMARY KEY AUTOINCREMENT , comment_post_id INT(11) , " +
	    		"comment_author VARCHAR(200) , comment_parent INTEGER(11) DEFAULT 0, " +
	    		"comment_content " +
	    		"text , comment_approved text , picture text , " +
	    		"comment_type VARCHAR(200) , comment_status VARCHAR(100) , comment_author_email VARCHAR(50) , " +
	    		"comment_author_ip VARCHAR(50) , has_parent VARCHAR(50) , user_id INTEGER(11) , created_at VARCHAR(50) , " +
	    		"updated_at VARCHAR(50) , comment_votes INTEGER DEFAULT 0 )";
	    
	    String articles_query = "CREATE TABLE IF NOT EXISTS articles " +
	    		"(id INTEGER PRIMARY KEY AUTOINCREMENT , category_id INT(11) , " +
	    		"title VARCHAR(200) , comment_count INTEGER(11) DEFAULT 0, " +
	    		"content text , post_excerpt text , image text , " +
	    		"status VARCHAR(50) , comment_status VARCHAR(100) , date VARCHAR(50) , " +
	    		"featured VARCHAR(50) , post_date VARCHAR(50) , post_modified VARCHAR(50) , " +
	    		"post_type VARCHAR(50) , slug text , post_author VARCHAR(50) , " +
	    		"post_author_image text , created_at VARCHAR(50) , updated_at VARCHAR(50) , " +
	    		"deleted_at VARCHAR(50) , post_sticky VARCHAR(50)  DEFAULT false , " +
	    		"allow_comments VARCHAR(50)  DEFAULT false , is_viewable VARCHAR(50)  DEFAULT false , " +
	    		"views_count INTEGER DEFAULT 0 )";
	    String players_query = "CREATE TABLE IF NOT EXISTS " +
	    		"players (id INTEGER PRIMARY KEY AUTOINCREMENT , jerseyNumber INT(11) , " +
	    		"name VARCHAR(200) , dateOfBirth VARCHAR(45), " +
	    		"nationality VARCHAR(45), image text , position VARCHAR(200) , " +
	    		"marketValue VARCHAR(50) , contractUntil VARCHAR(50) , " +
	    		"teamId INTEGER(11) , created_at VARCHAR(50) , updated_at VARCHAR(50) )";
	    String leaders_query = "CREATE TABLE IF NOT EXISTS " +
	    		"leaders (id INTEGER PRIMARY KEY AUTOINCREMENT , name VARCHAR(200) , dateOfBirth VARCHAR(45), " +
	    		"status VARCHAR(100), image text , experties VARCHAR(200) , teamId INTEGER(11) , " +
	    		"type INTEGER(3) , created_at VARCHAR(50) , updated_at VARCHAR(50) )";
	    String simbalive_query = "CREATE TABLE IF NOT EXISTS " +
	    		"simba_live (id INTEGER PRIMARY KEY AUTOINCREMENT , videoId text , channelId text , " +
	    		"title text , publishedAt VARCHAR(50) )";
	    // The local key is the autoincrementing _id, while the UNIQUE id column holds the record's
	    // own id, so a second row with the same id fails with a constraint error.
	    String magazine_query = "CREATE TABLE IF NOT EXISTS " +
	    		"magazine (_id INTEGER PRIMARY KEY AUTOINCREMENT , id LONG(11) UNIQUE , " +
	    		"issue_year VARCHAR(5) , magazine_path TEXT, downloaded_times LONG(11), " +
	    		"pages LONG(11), magazine_cover text , " +
	    		"issue_month VARCHAR(15) , magazine_status VARCHAR(15) , is_free VARCHAR(10) NOT NULL DEFAULT false, created_at VARCHAR(50) , " +
	    		"updated_at VARCHAR(50) )";
          String user_property_query = "CREATE TABLE IF NOT EXISTS " +
	    		"user_property (_id INTEGER PRIMARY KEY AUTOINCREMENT , id LONG(11) UNIQUE , " +
	    		"user_id LONG(11) , " + "property_id LONG(11), property_type Text, " + "device_id varchar(20), usage_quota LONG , " +
	    		"expires VARCHAR(20) , quota LONG , created_at VARCHAR(50) , " +
	    		"updated_at VARCHAR(50) )";
          // Events and archives declare no INTEGER PRIMARY KEY, so rows are keyed by SQLite's
          // implicit rowid, and uniqueness comes only from the UNIQUE id column, which the LONG
          // type name gives numeric affinity.
          String events_query = "CREATE TABLE IF NOT EXISTS " +
	    		"events (id LONG(11) UNIQUE , event_name VARCHAR(100) , event_description TEXT, " +
	    		"event_month VARCHAR(15) , event_year VARCHAR(15) , event_status VARCHAR(15) , created_at VARCHAR(50) , " +
	    		"updated_at VARCHAR(50) )";
          String archive_query = "CREATE TABLE IF NOT EXISTS " +
	    		"archives (id LONG(11) UNIQUE , archive_path TEXT, downloaded_times LONG(11), archive_event LONG(11), " +
	    		"archive_description text , archive_name VARCHAR(45) , status VARCHAR(15) , is_free VARCHAR(10) NOT NULL DEFAULT false, created_at VARCHAR(50) , " +
	    		"updated_at VARCHAR(50) )";
          String mubasharaquery = "CREATE TABLE IF NOT EXISTS " +
	    		"mubashara (id INTEGER PRIMARY KEY AUTOINCREMENT , videoid text , " +
	    		"videourl text , title text , status INTEGER default 0 ,created_at VARCHAR(50) , " +
	    		"updated_at VARCHAR(50) )";
	    // The tables declare no foreign keys, so the order of these statements does not matter.
	    db.execSQL(articles_query);
	    db.execSQL(comments_query);
	    db.execSQL(players_query);
	    db.execSQL(leaders_query);
	    db.execSQL(simbalive_query);
	    db.execSQL(magazine_query);
	    db.execSQL(user_property_query);
	    db.execSQL(events_query);
	    db.execSQL(archive_query);
	    db.execSQL(mubasharaquery);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Add columns missing from older schemas, then create any tables that do not exist yet
		if(!Magazine.columnExist(db, "is_free")){
			db.execSQL(" ALTER TABLE magazine ADD COLUMN is_free VARCHAR(10) DEFAULT false ");
		}
		if(!Article.columnExist(db, "post_sticky")){
			db.execSQL(" ALTER TABLE articles ADD COLUMN post_sticky VARCHAR(10) DEFAULT false ");
		}
		if(!Article.columnExist(db, "is_viewable")){
			db.execSQL(" ALTER TABLE articles ADD COLUMN is_viewable VARCHAR(10) DEFAULT false ");
		}
		if(!Article.columnExist(db, "allow_comments")){
			db.execSQL(" ALTER TABLE articles ADD COLUMN allow_comments VARCHAR(10) DEFAULT false ");
		} 
	    
	    Log.e("LOG_TAG", "upgrading database from version " + oldVersion + "to version "
	             + newVersion + "all data will be dropped");
	  
	    // Tables missing from the stored schema are created here, and tables that already exist
	    // keep their rows.
	    onCreate(db);
	}

}
