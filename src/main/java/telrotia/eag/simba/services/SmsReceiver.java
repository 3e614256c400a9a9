/*
 * Picks one-time codes out of incoming SMS from one sender, whose address comes from the remote
 * config key simba_sender_id, and hands the digits to PaymentActivity.
 */
package telrotia.eag.simba.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import telrotia.eag.simba.ui.activity.PaymentActivity;

public class SmsReceiver extends BroadcastReceiver {

    private final static String TAG = SmsReceiver.class.getSimpleName();

   FirebaseRemoteConfig remoteConfig;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

       try{

              remoteConfig = FirebaseRemoteConfig.getInstance();
              String sender_id = remoteConfig.getString("simba_sender_id");
           SmsMessage[] msgs;
           String msg_from = "";
           if (bundle != null) {
               //---retrieve the SMS message received---
               try {
                   // Without a pdus extra this is null and the next line throws, which the catch
                   // below logs.
                   Object[] pdus = (Object[]) bundle.get("pdus");


                   msgs = new SmsMessage[pdus.length];
                   for (int i = 0; i < msgs.length; i++) {
                       msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                       // Each PDU is checked on its own, so a message split into parts triggers
                       // one delivery per part from that sender.
                       msg_from = msgs[i].getDisplayOriginatingAddress();
                       String body = msgs[i].getDisplayMessageBody();

                       if (msg_from.equals(sender_id)) {
                           // Every non-digit is dropped, so "Code: 48 21" becomes "4821".
                           String digits = body.replaceAll("[^0-9]", "");
                           PaymentActivity.deliverOtp(trimText(digits));
                       }

                   }


               } catch (Exception e) {
                   Log.e(TAG, "Exception: " + e.getMessage());
               }
           }
       }catch(NullPointerException ex){

           ex.printStackTrace();
       }

    }


    private String trimText(String digits) {

        return digits.trim();
    }
}
