/*
 * Builds NetworkService instances whose base URLs come from Firebase Remote Config string values.
 */
package telrotia.eag.simba.Controller;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkServiceFactory
{
  public static NetworkService createApiService(FirebaseRemoteConfig remoteConfig)
  {
    String baseUrl = remoteConfig.getString("simba_api");
    // The simba_api value plus api/ becomes the base, and Retrofit requires it to end in a slash.
    // RetrofitClient caches its first instance, so this URL only takes effect on the first
    // getClient call.
    return RetrofitClient.getClient(baseUrl.concat("api/")).create(NetworkService.class);
  }
  
  public static NetworkService createServiceFromUrl(FirebaseRemoteConfig remoteConfig)
  {
    String baseUrl = remoteConfig.getString("simba_api");
    // This uses the simba_api value without the api/ suffix and builds a new, uncached Retrofit on
    // each call.
    return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(NetworkService.class);
  }
  
  public static NetworkService createYoutubeService()
  {
    // The youtube_api value is read from the default Remote Config instance rather than from a
    // passed-in one.
    String baseUrl = FirebaseRemoteConfig.getInstance().getString("youtube_api");
    return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(NetworkService.class);
  }
}
