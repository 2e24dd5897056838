/*
 * Turns incoming push messages that carry a data payload into system notifications that open
 * NotificationActivity with the payload's url. On API 26 and up, a notification channel is created
 * and the framework builder is used; older devices use NotificationCompat. Both paths raise the
 * shared Global.notificationCount, set it as the notification number and broadcast it as a
 * launcher badge count. The newer path gives each notification an id from the current second, so
 * separate pushes can stack, while the older path always uses Global.NOTIFY_ID, so each new push
 * replaces the last one.
 */
package com.altavo.sejongwelfare;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altavo.sejongwelfare.util.Global;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every data pair is logged before any decision is made.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            Log.d("DemoApp", " FCM PUSH. key [ " + key + " ] = val [ " + val + " ] ");

        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only messages with a data payload produce a notification. A missing title, message or
        // url key is passed on as null.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The SDK level decides between the channel-based path and the compat path.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                Log.d("DemoApp", "android 8.0(오레오) 이상 대응 .. ");
                generateNotificationApi26over(getApplicationContext(), remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("url"));
            } else {
                Log.d("DemoApp", "오레오 이하 .. ");
                generateNotification(getApplicationContext(), remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("url"));
            }
        }
    }

    /*
     * Android 8.0+ requires a notification channel; the channel is created here before the push is shown.
     */
    @TargetApi(26)
    private void generateNotificationApi26over(Context context, String title, String message, String linkurl) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same string serves as the channel id, name and description, and setChannelId below
        // must match it for the notification to use this channel.
        String CHANNEL_ID = "Photograme";
        int mNotificationManagerType = NotificationManager.IMPORTANCE_HIGH;
        // Seconds since the epoch, used as both the notification id and the pending intent's
        // request code; two pushes in the same second share an id, and the later one replaces the
        // earlier one.
        int NOTIFY_ID = (int) (System.currentTimeMillis() / 1000);

        NotificationChannel mChannel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_ID,
                mNotificationManagerType);

        mChannel.setDescription(CHANNEL_ID);
        mChannel.enableVibration(true); //알림 수신 시, 단말기의 진동 여부를 설정합니다. 진동 기능이 없는 단말기라면 이 설정을 무시합니다.
        mChannel.setVibrationPattern(new long[]{0, 2000}); // 진동 패턴 설정
        mChannel.setShowBadge(true); // 앱 아이콘에 배지를 표시할 것인가를 설정합니다.
        mChannel.canShowBadge();

        mNotificationManager.createNotificationChannel(mChannel);

        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, NotificationActivity.class);
        notificationIntent.putExtra("push", "Y");
        notificationIntent.putExtra("linkurl", linkurl);
        // NEW_TASK is required to start an activity from a service context. SINGLE_TOP with
        // CLEAR_TOP reuses an existing NotificationActivity instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The distinct request code keeps a separate pending intent, with its own linkurl extra,
        // for each notification. FLAG_CANCEL_CURRENT replaces any matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder mNotification = null;


        mNotification = new Notification.Builder(context);

        mNotification.setChannelId(CHANNEL_ID);
        mNotification.setWhen(System.currentTimeMillis());
        mNotification.setColor(Color.parseColor("#FFBB00"));

        mNotification.setSmallIcon(R.mipmap.ic_launcher);

        mNotification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        mNotification.setContentTitle(title);
        mNotification.setContentText(message);
        mNotification.setStyle(new Notification.BigTextStyle().bigText(title));
        // Only the last setStyle takes effect, so the expanded view shows message, not title.
        mNotification.setStyle(new Notification.BigTextStyle().bigText(message));

        mNotification.setContentIntent(pendingIntent);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mNotification.setSound(defaultSoundUri);
        mNotification.setVibrate(new long[]{0, 2000}); // 처음꺼는 진동시작하는시간 크게하면 그시간은 살짝진동이 밀림

        // Global.notificationCount is shared with generateNotification and rises by one per push
        // shown; the same value is set as the number and sent in the badge broadcast.
        Global.notificationCount++;
        mNotification.setNumber(Global.notificationCount);
        mNotification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Notification noti = mNotification.build();
        // Auto-cancel removes the notification once the user taps it.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        notifyManager.notify(NOTIFY_ID, noti);

        // 배지 설정
        try {
            // The badge update is a broadcast intent naming the package and its IntroActivity. Any
            // exception is caught, so the notification already posted is unaffected.
            Intent intent_badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent_badge.putExtra("badge_count_package_name", context.getPackageName());
            intent_badge.putExtra("badge_count_class_name", context.getPackageName() + ".IntroActivity");
            intent_badge.putExtra("badge_count", Global.notificationCount);
            context.sendBroadcast(intent_badge);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * The following method shows a Notification using 'NotificationCompat' lib
     *  ** Only appear for Android 7.1 and below (Android API 25-)
     */
    private static void generateNotification(Context context, String title, String message, String linkurl) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        Intent notificationIntent = new Intent(context, NotificationActivity.class);
        notificationIntent.putExtra("push", "Y");
        notificationIntent.putExtra("linkurl", linkurl);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every push on this path shares one pending
        // intent, whose linkurl extra is overwritten by the newest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(title));
        // This second style replaces the first, so the expanded text is message.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setWhen(System.currentTimeMillis());

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setSound(defaultSoundUri);
        mBuilder.setVibrate(new long[]{0, 2000}); // 처음꺼는 진동시작하는시간 크게하면 그시간은 살짝진동이 밀림

        Global.notificationCount++;
        mBuilder.setNumber(Global.notificationCount);

        mBuilder.setContentIntent(pendingIntent);
        Notification noti = mBuilder.build();

        // The id is always Global.NOTIFY_ID, so each push on this path replaces the previous
        // notification rather than adding another.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        // Sets an ID for the notification, so it can be updated
        int notifyID = Global.NOTIFY_ID;

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        mNotifyMgr.notify(notifyID, noti);


        // 배지 설정
        try {
            // Same badge broadcast as the API 26 path, carrying the updated shared count.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", context.getPackageName() + ".IntroActivity");
            intent.putExtra("badge_count", Global.notificationCount);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
