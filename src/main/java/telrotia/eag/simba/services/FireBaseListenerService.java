/*
 * Receives Firebase data messages and, depending on the key_name value, stores user properties or
 * articles, updates live-stream preferences, or only relays text. Every message posts a
 * notification under id 0. When key_name is present, a local broadcast whose action is key_name
 * reports what happened. Messages without key_name get their HTML title and body turned into plain
 * text and no broadcast.
 */
package telrotia.eag.simba.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.ui.activity.Dashboard;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.util.Preferences;

public class FireBaseListenerService extends FirebaseMessagingService {

    private String tag = FireBaseListenerService.class.getName();
    /**
     * Handles incoming Firebase data messages, shows a notification and
     * broadcasts the payload locally.
     *
     * @param remoteMessage Data sent by Firebase
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Intent intent = null;
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");

        // The broadcast Intent is created only for messages with key_name, and it always carries
        // that key so receivers can tell the cases apart.
        if(remoteMessage.getData().containsKey("key_name")){

            intent = new Intent("key_name");
            intent.putExtra("key_name", remoteMessage.getData().get("key_name"));
            Gson gson = new Gson();
            String key_name = remoteMessage.getData().get("key_name");

            switch (key_name){

                case "payment_received_key":

                    // Without a success key nothing is stored, and the broadcast carries only
                    // key_name.
                    if(remoteMessage.getData().containsKey("success")){

                       gson = new GsonBuilder().create();
                        List<UserProperty> userProperties = new ArrayList<>();

                        // The user_properties value holds one JSON object, stored through
                        // UserProperty.insert, which inserts it or updates the row with the same
                        // id.
                        UserProperty userProperty = gson.fromJson(remoteMessage.getData().get("user_properties"), UserProperty.class);
                        if(userProperty != null){

                            userProperties.add(userProperty);
                        }

                        UserProperty.insert(FireBaseListenerService.this,userProperties);

                        intent.putExtra("success", true);
                        intent.putExtra("message", message);
                        intent.putExtra("title", title);

                    }

                    break;
                    case "news_key":

                        gson = new GsonBuilder().create();
                        List<Article> articleList = new ArrayList<>();
                        // The TypeToken keeps the generic List<Article> type so Gson can build
                        // Article elements instead of plain maps.
                        Type listType = new TypeToken<List<Article>>(){}.getType();
                        articleList = gson.fromJson(remoteMessage.getData().get("articles"),listType);
                        // Save them into databse
                        Article.insert(FireBaseListenerService.this,articleList);

                        intent.putExtra("success", true);
                        intent.putExtra("message", message);
                        intent.putExtra("title", title);

                        break;
                 case "livestream_key":

                     String livestream = remoteMessage.getData().get("livestream");
                     String content_free = remoteMessage.getData().get("content_free");
                     String livestream_url = remoteMessage.getData().get("livestream_url");
                     Preferences preferences = new Preferences(FireBaseListenerService.this);
                     // Boolean.valueOf gives true only for the text true in any letter case, so a
                     // missing or different value turns the flag off.
                     boolean liveStream = Boolean.valueOf(livestream);
                     boolean is_premium = Boolean.valueOf(content_free);
                     preferences.setLiveStream(liveStream);
                     preferences.setContentFree(is_premium);
                     preferences.setLiveStreamUrl(livestream_url);

                     intent.putExtra("success", true);
                     intent.putExtra("message", message);
                     intent.putExtra("title", title);

                    break;
                  // Unknown keys still broadcast the title and message, but without a success
                  // flag.
                  default:
                      intent.putExtra("message", message);
                      intent.putExtra("title", title);
                    }

            }else{

                    // Only messages without key_name have their title and body passed through
                    // fromHtml.
                    title = CommonUtils.fromHtml(title).toString();
                    message = CommonUtils.fromHtml(message).toString();

                }



        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification.
        mNotifyMgr.notify(0, buildNotification(title,message));


        if(intent !=null){
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }


    }



    /**
     * Builds a notification that opens Dashboard with the title and with the body under the extra
     * name msg.
     */
    Notification buildNotification(String title, String message) {

        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.simba)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentTitle(title).setContentText(message);





       if (Build.VERSION.SDK_INT >= 21) {
            builder.setCategory(Notification.CATEGORY_MESSAGE);
        }

        Intent intent = new Intent();
        // CLEAR_TOP together with SINGLE_TOP reuses a Dashboard already on the back stack instead
        // of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title", title);
        intent.putExtra("msg", message);
        intent.setClass(this, Dashboard .class);

        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification the same PendingIntent,
        // whose extras are replaced by those of the latest message.
        PendingIntent pi = PendingIntent.getActivity(this, 0 , intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentText(message)
                .setFullScreenIntent(pi, true);

        return builder.build();
    }
}
