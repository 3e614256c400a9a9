package telrotia.eag.simba.Controller;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkServiceFactory
{
  public static NetworkService createApiService(com.google.firebase.a.a_2 paramConfig)
  {
    String str = paramConfig.a("simba_api");
    // Goes through the shared client, which keeps whatever base URL it was first built with.
    return RetrofitClient.getClient(str.concat("api/")).create(NetworkService.class);
  }
  
  public static NetworkService createServiceFromUrl(com.google.firebase.a.a_2 paramConfig)
  {
    String str = paramConfig.a("simba_api");
    // A fresh Retrofit each call; the config value must end in a slash or Retrofit rejects it.
    return new Retrofit.Builder().baseUrl(str).addConverterFactory(GsonConverterFactory.create()).build().create(NetworkService.class);
  }
  
  public static NetworkService createYoutubeService()
  {
    return new Retrofit.Builder().baseUrl("https://www.googleapis.com/youtube/v3/").addConverterFactory(GsonConverterFactory.create()).build().create(NetworkService.class);
  }
}
