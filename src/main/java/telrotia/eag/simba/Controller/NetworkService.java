/*
 * Declares the HTTP endpoints that Retrofit turns into Call objects. Each path resolves against
 * the base URL of the Retrofit instance that created the service, and the return type picks the
 * Gson-converted model. Form-encoded POSTs send their @Field and @FieldMap entries as the body,
 * @Query values go into the URL, and authenticated calls take the Authorization header value as
 * their first argument.
 */
package telrotia.eag.simba.Controller;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import telrotia.eag.simba.models.Archives;
import telrotia.eag.simba.models.Articles;
import telrotia.eag.simba.models.Comments;
import telrotia.eag.simba.models.Events;
import telrotia.eag.simba.models.Fixtures;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.Items;
import telrotia.eag.simba.models.Magazines;
import telrotia.eag.simba.models.Shops;
import telrotia.eag.simba.models.TableLogs;
import telrotia.eag.simba.models.TeamLeaders;
import telrotia.eag.simba.models.TeamPlayers;
import telrotia.eag.simba.models.User;

public interface NetworkService
{
  /**
   * The map is sent unchanged as form entries, so the caller picks the login parameter names, and
   * the reply is converted into a User.UserDetails.
   */
  @FormUrlEncoded
  @POST("auth/login")
  Call<User.UserDetails> authenticate(@FieldMap Map<String, String> fields);
  
  @GET("magazines/{segment}")
  @Streaming
  Call<ResponseBody> downloadFile(@Path("segment") String segment);
  
  @GET("archives")
  Call<Archives> getArchives(@Header("Authorization") String authorization, @Query("archive_event") long archiveEvent, @Query("app_version") String appVersion);
  
  /**
   * Unlike the header-based calls, the token travels as a query parameter, and page together with
   * category_id selects which articles come back.
   */
  @GET("news/article")
  Call<Articles> getArticles(@Query("token") String token, @Query("category_id") long categoryId, @Query("page") long page, @Query("app_version") String appVersion);
  
  @GET("teams/coaches")
  Call<TeamLeaders> getCoaches(@Query("app_version") String appVersion);
  
  /**
   * Despite the get prefix, this is a form-encoded POST, so the post id, app version and device
   * token go in the body, not the URL.
   */
  @POST("news/comment")
  @FormUrlEncoded
  Call<Comments> getComments(@Header("Authorization") String authorization, @Field("comment_post_id") long postId, @Field("app_version") String appVersion, @Field("device_token") String deviceToken);
  
  @GET("archives/events")
  Call<Events> getEvents(@Header("Authorization") String authorization, @Query("app_version") String appVersion);
  
  @GET("teams/fixture")
  Call<Fixtures> getFixtures(@Query("app_version") String appVersion);
  
  @GET("forums/threads")
  Call<Articles> getForumThreads(@Query("category_id") long categoryId, @Query("page") long page, @Query("app_version") String appVersion);
  
  @GET("teams/leaders")
  Call<TeamLeaders> getLeaders(@Query("app_version") String appVersion);
  
  @GET("teams/standing")
  Call<TableLogs> getLog(@Query("app_version") String appVersion);
  
  /**
   * year is a String, so it is sent exactly as the caller formats it.
   */
  @GET("shopping/magazine")
  Call<Magazines> getMagazines(@Header("Authorization") String authorization, @Query("year") String year, @Query("app_version") String appVersion);
  
  @GET("teams/livestream")
  Call<GenericCallback> getMubashara(@Header("Authorization") String authorization, @Query("app_version") String appVersion);
  
  @GET("magazines")
  Call<GenericCallback> getPdf(@Header("Authorization") String authorization, @Query("id") long id);
  
  @GET("teams/players")
  Call<TeamPlayers> getPlayers(@Query("app_version") String appVersion);
  
  /**
   * Every argument here, including key, is a plain query value, and no app_version or
   * Authorization value is sent.
   */
  @GET("playlistItems")
  Call<Items> getPlaylist(@Query("part") String part, @Query("playlistId") String playlistId, @Query("key") String key, @Query("maxResults") long maxResults);
  
  @GET("teams/results")
  Call<Fixtures> getResults(@Query("app_version") String appVersion);
  
  /**
   * This is the only call that takes no arguments.
   */
  @GET("shopping/shops")
  Call<Shops> getShops();
  
  @GET("news/live")
  Call<Articles> getSimbaLive(@Query("category_id") long categoryId, @Query("page") long page, @Query("app_version") String appVersion);
  
  @POST("auth/get_properties")
  @FormUrlEncoded
  Call<GenericCallback> getUserProps(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  @POST("payment/selcom_initialize")
  @FormUrlEncoded
  Call<GenericCallback> initializeSelcomPay(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  @POST("payment/initialize")
  @FormUrlEncoded
  Call<GenericCallback> initializeTigoSecure(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  @POST("news/comment/store")
  @FormUrlEncoded
  Call<Comments> postComments(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  @POST("forums/store")
  @FormUrlEncoded
  Call<GenericCallback> postThread(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  @POST("news/comment/reaction")
  @FormUrlEncoded
  Call<GenericCallback> reactonComment(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  /**
   * The form fields carry the token data, and the reply is converted into a String.
   */
  @POST("auth/token_update")
  @FormUrlEncoded
  Call<String> update_token(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  @POST("auth/user_property")
  @FormUrlEncoded
  Call<GenericCallback> update_userprop(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
  
  /**
   * This POST has no form body; the article id travels in the query string.
   */
  @POST("news/view_count")
  Call<GenericCallback> view_count_article(@Query("id") long id);
  
  /**
   * This has the same shape as view_count_article, but for forum threads.
   */
  @POST("forums/view_count")
  Call<GenericCallback> view_count_thread(@Query("id") long id);
}
