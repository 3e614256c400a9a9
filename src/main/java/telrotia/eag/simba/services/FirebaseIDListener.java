/*
 * Keeps the server's copy of this device's Firebase token current. A refresh stores the new token,
 * marks it pending and posts it together with the device id. The pending mark is cleared only when
 * the server's reply body contains success.
 */
package telrotia.eag.simba.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.util.Preferences;

public class FirebaseIDListener extends FirebaseInstanceIdService {

    private String tag = FirebaseIDListener.class.getSimpleName();

    /**
     * @see com.google.firebase.iid.FirebaseInstanceIdService#onTokenRefresh()
     */
    @Override
    public void onTokenRefresh() {

        final Preferences preferences = new Preferences(this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e(tag, "ID IS REFRESHING");
        try {
            Log.i(tag, "Registration Token refreshed useid " + preferences.getUserId());
            preferences.setDeviceToken(refreshedToken);

            // Set before sending, so a failed or unanswered request leaves the token marked
            // pending.
            preferences.setTokenPending(true);
            sendTokenToServer();
        } catch (Exception e) {
            Log.d(tag, "Failed to complete token refresh", e);
        }
    }



    private void sendTokenToServer(){

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final Preferences preferences = new Preferences(this);
        NetworkService service = NetworkServiceFactory.createApiService(remoteConfig);

        HashMap<String , String> fields = new HashMap<>();
        fields.put("device_id", CommonUtils.getDeviceId());
        fields.put("device_token",preferences.getDeviceToken());

        String token = "Bearer "+preferences.getAccessToken();
        // The access token goes in a Bearer header, and the fields carry the device id and the
        // stored token.
        Call<String> call = service.update_token(token, fields);

        // enqueue runs the request asynchronously, so onTokenRefresh returns before the reply
        // arrives.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("response","response is "+response);

                if(response.isSuccessful()){
                    String body = response.body();

                    // A 2xx reply without success in its body leaves the pending flag set, as do a
                    // non-2xx code and a network failure.
                    if(body.contains("success")){

                        preferences.setTokenPending(false);
                    }

                }else {

                    Log.e("status", "code is "+response.code());

               }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

}
