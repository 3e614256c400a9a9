/*
 * Keeps one lazily built Retrofit for the process, so later getClient calls return it and ignore
 * their baseUrl argument.
 */
package telrotia.eag.simba.Controller;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient
{
  private static Retrofit retrofit = null;
  
  public static Retrofit getClient(String baseUrl)
  {
    if (retrofit == null) {
      retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
    }
    return retrofit;
  }
}
