package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of loading and of posting comments. Posting reads only success; loading reads the
 * list, or the error message and code when the list is absent.
 */
public class Comments implements Serializable {

    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("comments")
    private List<Comment> comments = null;
    @Expose
    @SerializedName("error_message")
    private String errorMessage;
    /**
     * Primitive, like GenericCallback's, so a missing key reads as 0.
     */
    @Expose
    @SerializedName("error_code")
    private long errorCode;

    public Boolean getSuccess() {
        return success;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getErrorCode() {
        return errorCode;
    }

}
