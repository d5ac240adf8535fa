package com.dratavel.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dratavel.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * FireBase Messaging Service
 * onMessageReceived
 * Notification Will be created here
 */
public class FireBaseMessagingService extends FirebaseMessagingService {

    public static LayerDrawable mContext;
    /**
     * Each message with data sets all of these again; one without an image has no bitmap.
     */
    String body, title, click_action;
    Bitmap bitmap;
    /**
     * screenType is always "Detail" and newsImg is never assigned here, so the intent always
     * carries a null image extra.
     */
    String screenType = "Detail", newsId, newsTitle, newsImg;

    NotificationManager notificationManager;


    /**
     * Calling this method
     * When remote message received,
     * This message will be coming to us.
     * This message will be created in here and
     * after this notification will be created.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //Checking the data size
        if (remoteMessage.getData().size() > 0) {

            //Getting a News Id
            newsId = remoteMessage.getData().get("newsid");

            //Getting news image
            String image = remoteMessage.getData().get("image");

            //Getting News title
            if (remoteMessage.getData().get("message") != null) {
                // "message" wins over "body"; if neither is present the body is empty.
                body = remoteMessage.getData().get("message");
            } else if (remoteMessage.getData().get("body") != null) {
                body = remoteMessage.getData().get("body");
            } else {
                body = "";
            }


            if (remoteMessage.getData().get("title") != null) {
                title = remoteMessage.getData().get("title");
            } else {
                title = "News Channel";
            }

            //Setting image url
            if (image != null) {
                // This is a blocking network fetch on the message callback thread; on failure it
                // yields null and the notification shows no big picture.
                bitmap = getBitmapFromUrl(image);
            } else {
                bitmap = null;
            }

            click_action = remoteMessage.getData().get("click_action");

            // A message without data has no news to show, so it posts nothing.
            sendNotification(body, bitmap, click_action, title);
        }

    }

    /**
     * Called if the token is refreshed at some moment or is being generated for the first time.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, Bitmap myBitmap, String clickAction, String title) {
        // Must be assigned before setupChannels, which skips channel creation when this field is
        // null.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
        try {
            // Plays the bundled alert sound directly, in addition to whatever sound the channel
            // itself uses.
            String path = "android.resource://" + getPackageName() + "/" + R.raw.alert;
            Uri notification = Uri.parse(path);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            ringtone.play();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Passing through intent
        Intent intent = new Intent(clickAction);
        intent.putExtra("screen", screenType);
        intent.putExtra("newsid", newsId);
        intent.putExtra("img", newsImg);
        intent.putExtra("title", messageBody);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Random generator = new Random();
        // A random id in 0 to 59999 keeps notifications from replacing each other, though two can
        // collide and overwrite.
        int notificationId = generator.nextInt(60000);

        //Creating a pending intent, its request code the notification's id so each keeps its own
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        //Setting notification sound
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ic_notify_icon)
                .setContentTitle(title)
                .setContentText(Html.fromHtml(messageBody))
                .setColor(Color.parseColor("#d00101"))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .setSummaryText(Html.fromHtml(messageBody))
                        .bigPicture(myBitmap))
                .setContentIntent(contentIntent);

        //Getting a notification alert
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Setting the notification channel
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        // Creating a channel with an existing id keeps the user's settings, so this is repeated on
        // each notification without harm.
        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        // Low importance means the channel itself makes no sound, which is why the alert tone is
        // played by hand above.
        adminChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    /**
     * Also stores the result in the bitmap field.
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
