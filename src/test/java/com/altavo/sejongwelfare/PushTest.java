/*
 * Drives the push-notification setting screen and the Firebase messaging service under
 * Robolectric, with setUp calling startProcess before every test. The setting tests reach
 * PushNotificationSettingActivity from the home screen's nav item, save a choice and check the
 * push_yn value in the /restApi/push request and the toast that follows. receivePush hands a
 * message to MyFirebaseMessagingService, checks the one notification it posts and returns the
 * intent held by that notification's content PendingIntent. The last two tests launch that intent
 * in NotificationActivity, once with no screen open and once after the home screen is open.
 */
package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push setting and a push message. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        startProcess();
    }

    /**
     * Opens the home screen and clicks its push setting entry, so every setting test starts on the
     * screen that entry leads to.
     */
    private PushNotificationSettingActivity openSetting() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.nav_push_notice_setting).performClick();
        return follow(main, PushNotificationSettingActivity.class);
    }

    @Test
    public void settingPostsYesOrNoAndShowsTheAnswer() throws Exception {
        PushNotificationSettingActivity setting = openSetting();
        // The test checks no radio before this first save, so the Y posted here comes from the
        // screen's starting selection.
        setting.findViewById(R.id.xml_btn_push_notification_save).performClick();
        waitForRequests();
        assertEquals("Y", lastRequest("/restApi/push").params.get("push_yn"));
        assertEquals("알림 수신으로 설정되었습니다.", lastToast());

        ((RadioGroup) setting.findViewById(R.id.xml_radiogroup_select)).check(R.id.xml_radio2_push_notification_prohibit);
        // After the prohibit radio is checked, the same save button must post N and show the
        // refusal-of-notifications toast instead of the receive toast.
        setting.findViewById(R.id.xml_btn_push_notification_save).performClick();
        waitForRequests();
        assertEquals("N", lastRequest("/restApi/push").params.get("push_yn"));
        assertEquals("알림 수신 거부로 설정되었습니다.", lastToast());
    }

    @Test
    public void settingWithNothingCheckedShowsThePortalsRefusal() throws Exception {
        PushNotificationSettingActivity setting = openSetting();
        ((RadioGroup) setting.findViewById(R.id.xml_radiogroup_select)).clearCheck();
        setting.findViewById(R.id.xml_btn_push_notification_save).performClick();
        waitForRequests();
        // With the group cleared, the request still goes out but carries an empty push_yn, and the
        // toast shows the portal's refusal text rather than either success message.
        assertEquals("", lastRequest("/restApi/push").params.get("push_yn"));
        assertEquals("push_yn 값은 Y 또는 N 이어야 합니다.", lastToast());
    }

    /**
     * The message carries only data entries (title, message, url) and no notification payload, so
     * the service's own code must build and post the notification.
     */
    private static Intent receivePush() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm.googleapis.com")
                .addData("title", "새 소식").addData("message", "복지 프로그램이 열렸습니다.")
                .addData("url", "http://portal.example/board.es?mid=a10301000000&bid=0002").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, so a message that posts twice or not at all fails
        // here.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("새 소식", notification.extras.getString(Notification.EXTRA_TITLE));
        // The PendingIntent's saved intent is what a tap would send, so the tests launch it
        // directly instead of tapping.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageNotifiesAndItsTapStartsTheApp() {
        Intent tap = receivePush();
        // With no screen running, the tap opens NotificationActivity, which must start
        // IntroActivity with the message url passed on as linkurl and then finish itself.
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        NotificationActivity opened = launch(NotificationActivity.class, tap);
        Intent start = shadowOf(opened).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("http://portal.example/board.es?mid=a10301000000&bid=0002", start.getStringExtra("linkurl"));
        assertTrue(opened.isFinishing());
    }

    @Test
    public void tapWhileTheAppRunsStartsNothing() throws Exception {
        // With the home screen already open, the same tap must start nothing, yet
        // NotificationActivity must still finish.
        openHome();
        NotificationActivity opened = launch(NotificationActivity.class, receivePush());
        assertNull(shadowOf(opened).getNextStartedActivity());
        assertTrue(opened.isFinishing());
    }
}
