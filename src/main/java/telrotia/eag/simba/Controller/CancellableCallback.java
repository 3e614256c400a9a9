/*
 * Wraps a Retrofit callback so that results arriving after cancel are dropped instead of reaching
 * the wrapped callback.
 */
package telrotia.eag.simba.Controller;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancellableCallback<T>
  implements Callback<T>
{
  private boolean canceled = false;
  private Callback<T> delegate;
  
  public CancellableCallback(Callback<T> delegate)
  {
    this.delegate = delegate;
  }
  
  public void cancel()
  {
    // Both guards below check only this flag, so once cancel has run the cleared delegate is never
    // called.
    this.canceled = true;
    this.delegate = null;
    Log.e("callbakc", "callbck is cancelled ");
  }
  
  @Override
  public void onFailure(Call<T> call, Throwable t)
  {
    if (!this.canceled) {
      this.delegate.onFailure(call, t);
    }
  }
  
  @Override
  public void onResponse(Call<T> call, Response<T> response)
  {
    if (!this.canceled) {
      this.delegate.onResponse(call, response);
    }
  }
}
