/*
 * Downloads one URL per queued Intent into the public Downloads directory, reporting progress both
 * as a local broadcast and in a single notification. onHandleIntent sets up the notification and
 * calls startDownload, which makes the request synchronously and hands the body to saveFile.
 * saveFile streams the body to disk and calls updateProgress about once a second. The builder, the
 * manager and totalSizeMb are fields so the reporting methods reuse what onHandleIntent and the
 * read loop set up. Success ends in markComplete and any failure in markFailed.
 */
package telrotia.eag.simba.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Download;

/**
 * The download runs and the bytes are written on the service's worker thread, so onHandleIntent
 * returns once the file is complete or has failed, and downloads run one after another.
 */
public class DownloadService extends IntentService {


    /**
     * The builder uses this channel id on every version; the channel itself only has to exist from
     * Android 8 on.
     */
    private static final String CHANNEL_ID = "magazine_download";

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Whole megabytes of the body, set in the read loop and read by updateProgress for the
     * notification text.
     */
    private int totalSizeMb;

    public DownloadService() {
        super("Download Service");
    }

    /**
     * Start Intent for download
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 (targetSdk 26 and up) a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.nav_forum), NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder  = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Download")
                .setContentText(getString(R.string.downloading))
                .setAutoCancel(true);

        // Id 0 is shared with updateProgress, markComplete, markFailed and onTaskRemoved, so each
        // of those replaces or clears this same notification.
        notificationManager.notify(0, notificationBuilder.build());
        // getStringExtra gives null for a missing url extra. The url string also serves as the
        // file name under Downloads and as the filename in every broadcast.
        startDownload(intent.getStringExtra("url"));
    }

    private void startDownload(final String url) {
        // The factory is handed the shared remote config instance each time a download starts.
        NetworkService downloadService = NetworkServiceFactory.createServiceFromUrl(FirebaseRemoteConfig.getInstance());
        Call<ResponseBody> call = downloadService.downloadFile(url);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On a non-2xx response or an empty body nothing is written and the failure is
                // reported.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        saveFile(response.body(), url);
                    } catch (IOException e) {
                        e.printStackTrace();
                        markFailed(url);
                    }
                } else {
                    markFailed(url);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("file", "file path is " + t.getMessage());
                markFailed(url);
            }

        };
        try {
            // execute blocks this worker thread until the response arrives, and the callback is
            // called by hand instead of through enqueue. saveFile therefore also runs here, and an
            // IOException from the request is routed to onFailure.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }


    /**
     * Writes the file to the file system
     * @param body
     */
    private void saveFile(final ResponseBody body, final String fileName) throws IOException {
        // Single-element arrays act as mutable locals, because the anonymous Runnable below may
        // capture only effectively final variables.
        final int[] bytesRead = new int[1];
        final byte data[] = new byte[1024 * 4];
        // contentLength is -1 when the server sends no length, a case the progress formula below
        // guards against.
        final long totalBytes = body.contentLength();

        final InputStream inputStream = new BufferedInputStream(body.byteStream(), 1024 * 8);
        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(downloadDir, fileName);
        // Canonical paths are compared, so a name whose .. segments climb out of Downloads is
        // refused before any file is opened.
        if (!isInsideDirectory(downloadDir, file)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        final OutputStream outputStream = new FileOutputStream(file);
        final long[] current = {0};
        final long startTime = System.currentTimeMillis();
        // Counts elapsed seconds for the throttle; starting at 1 puts the first update after the
        // first full second.
        final int[] timeCount = {1};

        // run() is called directly, so the loop executes on the current worker thread, not on a
        // new one.
        new Runnable() {
            public void run() {

                try {
                    while ((bytesRead[0] = inputStream.read(data)) != -1) {

                        current[0] += bytesRead[0];

                        // Truncated to whole megabytes: 5,500,000 bytes / 1,048,576 ≈ 5.24 gives
                        // 5, and an unknown length of -1 gives 0.
                        totalSizeMb = (int) (totalBytes / Math.pow(1024, 2)) ;
                        // Rounded rather than truncated: 1,600,000 bytes ≈ 1.53 MB shows as 2.
                        double currentSizeMb = Math.round(current[0] / (Math.pow(1024, 2)));
                        // Percent read so far: 2,097,152 of 8,388,608 bytes gives 25. Multiplying
                        // before dividing keeps integer precision, and an unknown length reports
                        // 0.
                        int progress = totalBytes > 0 ? (int) ((current[0] * 100) / totalBytes) : 0;

                        long currentTime = System.currentTimeMillis() - startTime;

                        Download download = new Download();
                        download.setTotalFileSize(totalSizeMb);

                        // Fires once elapsed time passes the next whole-second mark, and each
                        // firing moves the mark up by one. After a stall of several seconds, the
                        // next few reads each report until the mark catches up.
                        if (currentTime > 1000 * timeCount[0]) {

                            download.setCurrentFileSize((int) currentSizeMb);
                            download.setProgress(progress);
                            updateProgress(download, fileName);
                            timeCount[0]++;
                        }


                        // Only the bytesRead[0] bytes filled by this read are written, not the
                        // whole buffer.
                        outputStream.write(data, 0, bytesRead[0]);

                    }

                    markComplete(fileName);

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    try { outputStream.close(); inputStream.close(); } catch (IOException ignored) { }
                    // No partial file is left behind.
                    file.delete();
                    markFailed(fileName);
                }
            }
        }.run();

    }

    /**
     * The trailing separator stops a sibling such as Downloads2 from passing as inside Downloads;
     * the directory itself does not pass either.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String dirPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Displays the progress bar on the notification widget
     * @param download
     * @param fileName
     */
    private void updateProgress(Download download, String fileName) {

        // Receivers get the same Download values that the notification shows.
        sendProgressBroadcast(download, fileName);

        // Build the notification with the updated progress
        notificationBuilder.setProgress(100, download.getProgress(), false);
        notificationBuilder.setContentText(getResources().getString(R.string.downloading)+ download.getCurrentFileSize()+"/"+totalSizeMb+ " MB" );
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * broadcast download progress
     * @param download
     * @param fileName
     */
    private void sendProgressBroadcast( Download download, String fileName) {
        // The action is message_progress with the extras download and filename, and
        // LocalBroadcastManager delivers it only inside this app's process.
        Intent intent = new Intent("message_progress");
        intent.putExtra("download", download);
        intent.putExtra("filename", fileName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }




    /**
     * Broadcast that the download has completed and show the completion notification
     * @param fileName
     */
    private void markComplete(String fileName) {

        Download download = new Download();
        download.setProgress(100);
        sendProgressBroadcast(download, fileName);

        // when the loop is finished, updates the notification
        notificationManager.cancel(0);
        // A progress of (0, 0) removes the bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.download_complete));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Broadcasts progress -1, which tells receivers the download failed, and says so in the
     * notification.
     */
    private void markFailed(String fileName) {
        Download download = new Download();
        download.setProgress(-1);
        sendProgressBroadcast(download, fileName);

        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.text_operation_failed));
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears the shared notification when the user removes the app's task.
        notificationManager.cancel(0);
    }
}
