/*
 * Holds one server reply parsed by Gson: a success flag, error text and code, a reference, file
 * and secure strings, two lists and the live-stream flags. Each field is bound to its JSON key by
 * @SerializedName. There is no logic; callers read whichever fields the reply carried, and object
 * fields whose keys are absent stay null.
 */
package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GenericCallback implements Serializable {
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("error_message")
    private String error_message;

    @SerializedName("file")
    private String file;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Expose
    @SerializedName("tigosecure")
    private String secure;

    public String getError_message() {
        return error_message;
    }

    public String getFile() {
        return file;
    }

    public String getSecure() {
        return secure;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    @Expose
    @SerializedName("reference")

    private String reference;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A primitive long, so a reply without error_code leaves it at 0 rather than null, and a code
     * of 0 cannot be told apart from a missing one.
     */
    @Expose
    @SerializedName("error_code")
    private long errorCode;

    public void setFile(String file) {
        this.file = file;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    /**
     * Both lists start null and stay null unless the reply contains their key, so callers must
     * check before iterating. The key livestream here and live_stream below are distinct: one
     * fills a list, the other a Boolean.
     */
    @Expose
    @SerializedName("user_properties")
    private List<UserProperty> userProperties = null;
    @Expose
    @SerializedName("livestream")
    private List<Mubashara> mubasharaList = null;

    public List<UserProperty> getUserProperties() {
        return userProperties;
    }

    public void setUserProperties(List<UserProperty> userProperties) {
        this.userProperties = userProperties;
    }

    public List<Mubashara> getMubasharaList() {
        return mubasharaList;
    }

    public void setMubasharaList(List<Mubashara> mubasharaList) {
        this.mubasharaList = mubasharaList;
    }


    @Expose
    @SerializedName("content_free")
    private Boolean contentFree;


    public Boolean getContentFree() {
        return contentFree;
    }

    public void setContentFree(Boolean contentFree) {
        this.contentFree = contentFree;
    }

    @Expose
    @SerializedName("live_stream")
    private Boolean liveStream;
    @Expose
    @SerializedName("live_stream_url")
    private String liveStreamUrl;


    public Boolean getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(Boolean liveStream) {
        this.liveStream = liveStream;
    }

    public String getLiveStreamUrl() {
        return liveStreamUrl;
    }

    public void setLiveStreamUrl(String liveStreamUrl) {
        this.liveStreamUrl = liveStreamUrl;
    }
}
