/*
 * Maps one article between server JSON, through Gson field names, and rows of a content-provider
 * table, and reads articles back by category. Writes go through insert, which upserts each article
 * by id with the help of exists. Reads go through getArticles, which first calls getSticky for the
 * newest sticky row and then appends the category's non-sticky rows. The three boolean flags are
 * stored as the text "true" or "false", and the category queries match those exact strings, so
 * writer and readers must keep that form. The remaining static helpers work on the same table;
 * columnExist alone takes a raw SQLiteDatabase instead of going through the provider URI.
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

/**
 * Serializable, so whole articles can be passed as serialized extras; any change to the field set
 * should be weighed against the fixed serialVersionUID below.
 */
public class Article implements Serializable {
    private static final long serialVersionUID = 8416002513253081895L;
    /**
     * Used both to build BASEURI and, in columnExist, as the table name in raw SQL, so the
     * provider path and the SQLite table are assumed to share this name.
     */
    public static final String TABLENAME = "articles";

    /**
     * Every provider call in this class targets this single directory URI; single rows are picked
     * by a selection string rather than by appending an id to the URI.
     */
    public static final Uri BASEURI = Uri.parse("content://telrotia.eag.simba.db.DbApi/" + TABLENAME);
    /**
     * MIME types for the directory and single-item forms of the URI; nothing in this class reads
     * them.
     */
    public static final String GENERAL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.telrotia.eag.simba.articles";
    public static final String SPECIFIC_CONTENT_TYPE = "vnd.android.cursor.item/vnd.telrotia.eag.simba.articles";
    /**
     * SerializedName gives the JSON key, and the same snake_case names are reused as column names
     * in insert and the cursor readers. Expose only has an effect when the Gson instance is built
     * to skip unexposed fields.
     */
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("category_id")
    private Long categoryId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("slug")
    private String slug;
    @Expose
    @SerializedName("comment_count")
    private Long commentCount;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("post_excerpt")
    private String postExcerpt;
    @Expose
    @SerializedName("featured")
    private Long featured;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("comment_status")
    private String commentStatus;
    /**
     * The three primitive booleans default to false when the JSON omits them. In the table they
     * are kept as text, not as integers.
     */
    @Expose
    @SerializedName("allow_comments")
    private boolean allowComments;
    @Expose
    @SerializedName("is_viewable")
    private boolean isViewable;
    @Expose
    @SerializedName("post_author")
    private String postAuthor;
    @Expose
    @SerializedName("post_author_image")
    private String postAuthorImage;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("post_date")
    private String postDate;
    @Expose
    @SerializedName("post_modified")
    private String postModified;
    @Expose
    @SerializedName("post_type")
    private String postType;
    @Expose
    @SerializedName("views_count")
    private Long viewsCount;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("deleted_at")
    private String deletedAt;
    @Expose
    @SerializedName("post_sticky")
    private boolean postSticky;


    public boolean isViewable() {
        return isViewable;
    }

    public void setViewable(boolean b) {
        this.isViewable = b;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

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

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The slug
     */
    public String getSlug() {
        return slug;
    }

    /**
     * @param slug The slug
     */
    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return The postExcerpt
     */
    public String getPostExcerpt() {
        return postExcerpt;
    }

    /**
     * @param postExcerpt The post_excerpt
     */
    public void setPostExcerpt(String postExcerpt) {
        this.postExcerpt = postExcerpt;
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
     * @return The commentStatus
     */
    public String getCommentStatus() {
        return commentStatus;
    }

    /**
     * @param commentStatus The comment_status
     */
    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return The commentCount
     */
    public Long getCommentCount() {
        return commentCount;
    }

    /**
     * @param commentCount The comment_count
     */
    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * @return The featured
     */
    public Long getFeatured() {
        return featured;
    }

    /**
     * @param featured The featured
     */
    public void setFeatured(Long featured) {
        this.featured = featured;
    }

    /**
     * @return The postDate
     */
    public String getPostDate() {
        return postDate;
    }

    /**
     * @param postDate The post_date
     */
    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    /**
     * @return The postModified
     */
    public String getPostModified() {
        return postModified;
    }

    /**
     * @param postModified The post_modified
     */
    public void setPostModified(String postModified) {
        this.postModified = postModified;
    }

    /**
     * @return The postType
     */
    public String getPostType() {
        return postType;
    }

    /**
     * @param postType The post_type
     */
    public void setPostType(String postType) {
        this.postType = postType;
    }

    /**
     * @return The postAuthor
     */
    public String getPostAuthor() {
        return postAuthor;
    }

    /**
     * @param postAuthor The post_author
     */
    public void setPostAuthor(String postAuthor) {
        this.postAuthor = postAuthor;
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
     * @return The deletedAt
     */
    public String getDeletedAt() {
        return deletedAt;
    }

    /**
     * @param deletedAt The deleted_at
     */
    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * @return The viewsCount
     */
    public Long getViewsCount() {
        return viewsCount;
    }

    /**
     * @param viewsCount The views_count
     */
    public void setViewsCount(Long viewsCount) {
        this.viewsCount = viewsCount;
    }

    public String getPostAuthorImage() {
        return postAuthorImage;
    }

    public void setPostAuthorImage(String postAuthorImage) {
        this.postAuthorImage = postAuthorImage;
    }

    public boolean isPostSticky() {
        return postSticky;
    }

    public void setPostSticky(boolean postSticky) {
        this.postSticky = postSticky;
    }

    /**
     * Upserts each article by id. For every article it runs exists, which costs one provider
     * query, and then either inserts the row or updates it with the selection "id = <id>". Each id
     * must be non-null, because exists takes a primitive long and unboxing a null Long throws. An
     * empty list makes no writes. The method returns false whether or not anything was written, so
     * the return value says nothing about success.
     */
    public static boolean insert(Context context, List<Article> articles) {
        getCount(context);
        ContentResolver resolver = context.getContentResolver();
        // One ContentValues is shared by all iterations. This works only because every key is put
        // again on each pass, which overwrites the previous article's values. A key put for one
        // article and skipped for another would carry stale data into the next row.
        ContentValues values = new ContentValues();
        for (Article article : articles) {
            // Null wrapper values such as a missing commentCount are stored as SQL NULL.
            values.put("id", article.getId());
            values.put("category_id", article.getCategoryId());
            values.put("title", article.getTitle());
            values.put("comment_count", article.getCommentCount());
            values.put("content", article.getContent());
            values.put("post_excerpt", article.getPostExcerpt());
            values.put("image", article.getImage());
            values.put("status", article.getStatus());
            values.put("comment_status", article.getCommentStatus());
            values.put("date", article.getDate());
            values.put("featured", article.getFeatured());
            values.put("post_date", article.getPostDate());
            values.put("post_modified", article.getPostModified());
            values.put("post_type", article.getPostType());
            values.put("slug", article.getSlug());
            values.put("post_author", article.getPostAuthor());
            values.put("post_author_image", article.getPostAuthorImage());
            values.put("created_at", article.getCreatedAt());
            values.put("updated_at", article.getUpdatedAt());
            values.put("deleted_at", article.getDeletedAt());
            values.put("views_count", article.getViewsCount());
            // String.valueOf produces exactly "true" or "false". getArticles and getSticky select
            // on those literals, so changing this encoding would drop rows from both queries.
            values.put("post_sticky", String.valueOf(article.isPostSticky()));
            values.put("is_viewable", String.valueOf(article.isViewable()));
            values.put("allow_comments", String.valueOf(article.isAllowComments()));

            // Decides between insert and update by querying first. For example, with id 42 already
            // stored, exists returns true and the row is updated in place rather than duplicated.
            if (!exists(context, article.getId())) {
                resolver.insert(BASEURI, values);
            } else {
                // The id is concatenated straight into the selection, which works because it is a
                // number. The values still include "id", so the update rewrites it with the same
                // value.
                String selection = "id = " + article.getId();
                resolver.update(BASEURI, values, selection, null);
            }
        }
        return false;
    }

    /**
     * Returns true when at least one row has this id. The cursor is closed in the finally block
     * and then nulled, so the later null check never closes it a second time.
     */
    private static boolean exists(Context context, long articleId) {
        boolean answer = false;
        ContentResolver resolver = context.getContentResolver();
        String selection = "id = " + articleId;
        // A null projection asks for all columns, although only the presence of a first row is
        // used.
        Cursor cursor = resolver.query(BASEURI, null, selection, null, null);
        if (cursor != null) {
            try {
                // moveToFirst is false for an empty result, so answer stays false when no row
                // matches.
                if (cursor.moveToFirst()) {
                    answer = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return answer;
    }

    /**
     * Deletes every row, because both the selection and its arguments are null. It always returns
     * true, whatever the provider reports as the deleted count.
     */
    public static boolean unRegister(Context context) {
        context.getContentResolver().delete(BASEURI, null, null);
        return true;
    }

    /**
     * Counts the table's rows by fetching all of them and reading the cursor size. The finally
     * block closes the cursor even when the count is returned from inside the try.
     */
    public static int getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(BASEURI, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the id of the last row in whatever order the provider gives when no sort order is
     * passed. It returns 0 when the table is empty or the cursor is null.
     */
    public static long getId(Context context) {
        long id = 0;
        Cursor cursor = context.getContentResolver().query(BASEURI, new String[]{"id"}, null, null, null);
        try {
            // moveToLast on an empty cursor returns false, which leaves id at its initial 0.
            if (cursor != null && cursor.moveToLast()) {
                // getColumnIndexOrThrow fails loudly if the projection lost the "id" column,
                // instead of reading index -1.
                int idCol = cursor.getColumnIndexOrThrow("id");
                id = cursor.getLong(idCol);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }


    /**
     * Builds the category's display list. At most one sticky article comes first, from getSticky,
     * followed by all non-sticky articles newest first. For category 5 with a sticky row A and
     * plain rows B (created later) and C, the result is [A, B, C]. The created_at ordering
     * compares stored strings, so it is chronological only if the timestamps sort as text. The
     * list is empty when nothing matches.
     */
    public static List<Article> getArticles(Context context, long catId) {
        List<Article> articles;
        ContentResolver resolver = context.getContentResolver();
        // sqlEscapeString wraps the literal in single quotes, giving post_sticky = 'false'. This
        // matches the text that insert writes.
        String selection = "category_id = " + catId + " AND post_sticky = " + DatabaseUtils.sqlEscapeString("false");
        Cursor cursor = resolver.query(BASEURI, null, selection, null, "created_at DESC");
        // The sticky list is fetched before the main cursor is read and becomes the list that the
        // loop appends to, which is how the sticky row ends up in front.
        articles = getSticky(context, catId);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Article article = new Article();
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    article.setId(id);
                    long categoryId = cursor.getLong(cursor.getColumnIndex("category_id"));
                    article.setCategoryId(categoryId);
                    long comment_count = cursor.getLong(cursor.getColumnIndex("comment_count"));
                    article.setCommentCount(comment_count);
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    article.setTitle(title);
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    article.setContent(content);
                    String post_excerpt = cursor.getString(cursor.getColumnIndex("post_excerpt"));
                    article.setPostExcerpt(post_excerpt);
                    String image = cursor.getString(cursor.getColumnIndex("image"));
                    article.setImage(image);
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    article.setStatus(status);
                    String comment_status = cursor.getString(cursor.getColumnIndex("comment_status"));
                    article.setCommentStatus(comment_status);
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    article.setDate(date);
                    long featured = cursor.getLong(cursor.getColumnIndex("featured"));
                    article.setFeatured(featured);
                    String post_date = cursor.getString(cursor.getColumnIndex("post_date"));
                    article.setPostDate(post_date);
                    String post_modified = cursor.getString(cursor.getColumnIndex("post_modified"));
                    article.setPostModified(post_modified);
                    String post_type = cursor.getString(cursor.getColumnIndex("post_type"));
                    article.setPostType(post_type);
                    String slug = cursor.getString(cursor.getColumnIndex("slug"));
                    article.setSlug(slug);
                    String post_author = cursor.getString(cursor.getColumnIndex("post_author"));
                    article.setPostAuthor(post_author);
                    String post_author_image = cursor.getString(cursor.getColumnIndex("post_author_image"));
                    article.setPostAuthorImage(post_author_image);
                    String created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    article.setCreatedAt(created_at);
                    String updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                    article.setUpdatedAt(updated_at);
                    String deleted_at = cursor.getString(cursor.getColumnIndex("deleted_at"));
                    article.setDeletedAt(deleted_at);
                    long viewsCount = cursor.getLong(cursor.getColumnIndex("views_count"));
                    article.setViewsCount(viewsCount);


                    // Boolean.valueOf(String) is true only for "true", ignoring case. A null or
                    // any other stored text becomes false.
                    String post_sticky = cursor.getString(cursor.getColumnIndex("post_sticky"));
                    article.setPostSticky(Boolean.valueOf(post_sticky));

                    String allow_comments = cursor.getString(cursor.getColumnIndex("allow_comments"));
                    article.setAllowComments(Boolean.valueOf(allow_comments));

                    String is_viewable = cursor.getString(cursor.getColumnIndex("is_viewable"));
                    article.setViewable(Boolean.valueOf(is_viewable));
                    // Rows are appended in cursor order, so they follow the created_at DESC sort
                    // after any sticky entry.
                    articles.add(article);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return articles;
    }

    /**
     * Returns a list holding at most one article: the newest row in the category whose post_sticky
     * text is 'true'. It returns an empty list when there is none. getArticles uses this as the
     * head of its result.
     */
    public static List<Article> getSticky(Context context, long catId) {
        List<Article> articles;
        ContentResolver resolver = context.getContentResolver();
        String selection = "category_id = " + catId + " AND post_sticky = " + DatabaseUtils.sqlEscapeString("true");
        // LIMIT 1 is passed inside the sort-order argument. It works because the sort order is
        // placed at the end of the generated SQL, and it is what caps the result at one row.
        Cursor cursor = resolver.query(BASEURI, null, selection, null, "created_at DESC LIMIT 1");
        // Created with capacity 0 but still growable. getArticles appends more articles to this
        // same list.
        articles = new ArrayList<>(0);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Article article = new Article();
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    article.setId(id);
                    long categoryId = cursor.getLong(cursor.getColumnIndex("category_id"));
                    article.setCategoryId(categoryId);
                    long comment_count = cursor.getLong(cursor.getColumnIndex("comment_count"));
                    article.setCommentCount(comment_count);
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    article.setTitle(title);
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    article.setContent(content);
                    String post_excerpt = cursor.getString(cursor.getColumnIndex("post_excerpt"));
                    article.setPostExcerpt(post_excerpt);
                    String image = cursor.getString(cursor.getColumnIndex("image"));
                    article.setImage(image);
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    article.setStatus(status);
                    String comment_status = cursor.getString(cursor.getColumnIndex("comment_status"));
                    article.setCommentStatus(comment_status);
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    article.setDate(date);
                    long featured = cursor.getLong(cursor.getColumnIndex("featured"));
                    article.setFeatured(featured);
                    String post_date = cursor.getString(cursor.getColumnIndex("post_date"));
                    article.setPostDate(post_date);
                    String post_modified = cursor.getString(cursor.getColumnIndex("post_modified"));
                    article.setPostModified(post_modified);
                    String post_type = cursor.getString(cursor.getColumnIndex("post_type"));
                    article.setPostType(post_type);
                    String slug = cursor.getString(cursor.getColumnIndex("slug"));
                    article.setSlug(slug);
                    String post_author = cursor.getString(cursor.getColumnIndex("post_author"));
                    article.setPostAuthor(post_author);
                    String post_author_image = cursor.getString(cursor.getColumnIndex("post_author_image"));
                    article.setPostAuthorImage(post_author_image);
                    String created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    article.setCreatedAt(created_at);
                    String updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                    article.setUpdatedAt(updated_at);
                    String deleted_at = cursor.getString(cursor.getColumnIndex("deleted_at"));
                    article.setDeletedAt(deleted_at);
                    long viewsCount = cursor.getLong(cursor.getColumnIndex("views_count"));
                    article.setViewsCount(viewsCount);

                    String post_sticky = cursor.getString(cursor.getColumnIndex("post_sticky"));
                    article.setPostSticky(Boolean.valueOf(post_sticky));

                    String allow_comments = cursor.getString(cursor.getColumnIndex("allow_comments"));
                    article.setAllowComments(Boolean.valueOf(allow_comments));

                    String is_viewable = cursor.getString(cursor.getColumnIndex("is_viewable"));
                    article.setViewable(Boolean.valueOf(is_viewable));
                    articles.add(article);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return articles;
    }


    /**
     * Checks whether the articles table has a column by reading the column names of a one-row
     * query. It works even on an empty table, because the cursor still carries its column names.
     * It opens the cursor on the given database directly, not through the provider.
     */
    public static boolean columnExist(SQLiteDatabase db, String columnName) {
        Cursor dbCursor = db.rawQuery(" SELECT * FROM " + TABLENAME + " LIMIT 1", null);
        try {
            int columnIndex = dbCursor.getColumnIndex(columnName);
            System.out.println(" index is " + columnIndex);
            // getColumnIndex returns -1 for an unknown name, so any other index means the column
            // exists.
            return columnIndex != -1;
        } finally {
            if (dbCursor != null)
                dbCursor.close();
        }
    }
}
