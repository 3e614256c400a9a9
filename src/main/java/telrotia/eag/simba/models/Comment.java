package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment of an article, mapped from the same snake_case keys the comments table uses, plus
 * the level flags that give its reply depth.
 */
public class Comment implements Serializable {

    @Expose
    @SerializedName("comment_id")
    private Long commentId;
    @Expose
    @SerializedName("comment_post_id")
    private Long commentPostId;
    @Expose
    @SerializedName("comment_author")
    private String commentAuthor;
    @Expose
    @SerializedName("comment_content")
    private String commentContent;
    @Expose
    @SerializedName("picture")
    private String picture;
    /**
     * Kept as text ("true" or "false"); the reply code reads it with Boolean.parseBoolean.
     */
    @Expose
    @SerializedName("has_parent")
    private String hasParent;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Primitive, so a missing key reads as 0 votes instead of failing on unboxing.
     */
    @Expose
    @SerializedName("comment_votes")
    private long commentVotes;
    /**
     * Depth flags: 1 marks the comment's level, a missing key leaves 0.
     */
    @Expose
    @SerializedName("level1")
    private int level1;
    @Expose
    @SerializedName("level2")
    private int level2;
    @Expose
    @SerializedName("level3")
    private int level3;

    public Long getCommentId() {
        return commentId;
    }

    public Long getCommentPostId() {
        return commentPostId;
    }

    public String getCommentAuthor() {
        return commentAuthor;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getPicture() {
        return picture;
    }

    public String getHasParent() {
        return hasParent;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getCommentVotes() {
        return commentVotes;
    }

    public int getLevel1() {
        return level1;
    }

    public int getLevel2() {
        return level2;
    }

    public int getLevel3() {
        return level3;
    }

}
