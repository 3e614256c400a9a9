package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level API response: a success flag, the article list, and app-wide settings that arrive
 * alongside it.
 */
public class Articles implements Serializable {
	private static final long serialVersionUID = 91885377944964935L;

	@Expose
	@SerializedName("success")
	private Boolean success;
	/**
	 * Stays null when the response has no articles key. Article.insert iterates its list, so a
	 * null here must not be passed there.
	 */
	@Expose
	@SerializedName("articles")
	private List<Article> articles = null;
	@Expose
	@SerializedName("app_version")
	private String appVersion;
	/**
	 * Wrapper Booleans, unlike the primitives in Article, stay null when the key is absent, so
	 * unboxing them needs a null check first.
	 */
	@Expose
	@SerializedName("content_free")
	private Boolean contentFree;
	@Expose
	@SerializedName("live_stream")
	private Boolean liveStream;
	@Expose
	@SerializedName("live_stream_url")
	private String liveStreamUrl;

	/**
	 * Gson builds the object through this no-arg constructor, so field initializers run before the
	 * JSON values are applied.
	 */
	public Articles() {
	}

	/**
	 *
	 * @return
	 * The success
	 */
	public Boolean getSuccess() {
		return success;
	}

	/**
	 *
	 * @param success
	 * The success
	 */
	public void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 *
	 * @return
	 * The articles
	 */
	public List<Article> getArticles() {
		return articles;
	}

	/**
	 *
	 * @param articles
	 * The articles
	 */
	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}

	/**
	 *
	 * @return
	 * The appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 *
	 * @param appVersion
	 * The app_version
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 *
	 * @return
	 * The contentFree
	 */
	public Boolean getContentFree() {
		return contentFree;
	}

	/**
	 *
	 * @param contentFree
	 * The content_free
	 */
	public void setContentFree(Boolean contentFree) {
		this.contentFree = contentFree;
	}

	/**
	 * @return The liveStream
	 */
	public Boolean getLiveStream() {
		return liveStream;
	}

	/**
	 * @param liveStream The live_stream
	 */
	public void setLiveStream(Boolean liveStream) {
		this.liveStream = liveStream;
	}

	/**
	 * @return The liveStreamUrl
	 */
	public String getLiveStreamUrl() {
		return liveStreamUrl;
	}

	/**
	 * @param liveStreamUrl The live_stream_url
	 */
	public void setLiveStreamUrl(String liveStreamUrl) {
		this.liveStreamUrl = liveStreamUrl;
	}


}
