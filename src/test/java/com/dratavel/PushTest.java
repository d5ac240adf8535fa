/*
 * Calls the app's messaging service directly with data-only RemoteMessages and inspects the
 * notifications recorded by Robolectric's NotificationManager shadow. The main test follows a
 * notification's content intent through package resolution into MainActivity, then on to
 * DetailPageActivity and its list of later posts. Two helpers are shared: news builds a message
 * map that has no text, and posted returns every notification posted so far.
 */
package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.services.FireBaseMessagingService;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 29: a push message delivered to the app's messaging service becomes a notification whose
 * tap opens the detail page of the news it names, with the posts before it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    @Test
    public void aMessageBecomesANotificationWhoseTapOpensThatNews() {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Breaking news");
        data.put("message", "New harbour bridge opens to traffic");
        data.put("newsid", "1210");
        data.put("click_action", "com.dratavel.OPEN_NEWS");
        // setupService creates the service and runs its onCreate before any message is delivered.
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        // The message carries only the data map; title, message, newsid and click_action are the
        // keys checked below.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The channel must also be registered on the manager; otherwise getNotificationChannel
        // returns null and the next line throws.
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(notification.getChannelId(), manager.getNotificationChannel(notification.getChannelId()).getId());
        assertEquals("Breaking news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New harbour bridge opens to traffic",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A second message before the tap: its notification opens its own news
        data.put("newsid", "1206");
        service.onMessageReceived(new RemoteMessage(data));
        // Picked by identity, not by list position, so the second notification is told apart from
        // the first whatever order they are listed in.
        Notification second = shadowOf(manager).getAllNotifications().stream().filter(n -> n != notification).findFirst().get();
        assertEquals("1206", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("newsid"));

        // The tap: the system resolves the message's click_action to the launcher
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // resolveActivity matches the intent's action against the manifest, so the click_action
        // must be declared on MainActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        // With the class set explicitly, Robolectric can build MainActivity from the same intent
        // and keep its newsid extra.
        tap.setClassName(app, target.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();

        // MainActivity forwards the tap straight to the detail page with the first message's id,
        // 1210.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1210", detail.getStringExtra("newsid"));
        DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class, detail).setup().get();
        TextView title = page.findViewById(R.id.detailTitle);
        waitFor("post 1210", () -> title.getText().toString().equals("World: New harbour bridge opens to traffic"));
        // then the latest post before it
        RecyclerView next = page.findViewById(R.id.nextLst);
        // Row 0 of the next list is expected to be the newest post before 1210.
        waitFor("the next post", () -> next.findViewHolderForAdapterPosition(0) != null
                && ((TextView) next.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleSub)).getText()
                .toString().equals("Articles: Film festival announces its line-up"));
    }

    /**
     * Every notification posted so far during the test.
     */
    private static List<Notification> posted() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The map has no message key, so the notification has a title but no text.
     */
    private static Map<String, String> news(String newsId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Breaking news");
        data.put("newsid", newsId);
        data.put("click_action", "com.dratavel.OPEN_NEWS");
        return data;
    }

    @Test
    public void aMessageWithoutTextStillBecomesItsNotification() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(news("1210")));

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Breaking news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("1210", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("newsid"));
    }

    @Test
    public void aMessageWithoutDataPostsNothing() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        // An empty map has no title and no newsid, and nothing may be posted.
        service.onMessageReceived(new RemoteMessage(new HashMap<>()));

        assertEquals(0, posted().size());
    }

    @Test
    public void aMessageWithoutAnImageShowsNoEarlierMessagesPicture() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        Map<String, String> withImage = news("1210");
        withImage.put("message", "New harbour bridge opens to traffic");
        withImage.put("image", "https://www.newschannel.example/img/5001.png");
        service.onMessageReceived(new RemoteMessage(withImage));
        Map<String, String> withoutImage = news("1206");
        withoutImage.put("message", "Another story");
        service.onMessageReceived(new RemoteMessage(withoutImage));

        // Both messages post, each as its own notification.
        assertEquals(2, posted().size());
        for (Notification notification : posted()) {
            String newsId = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("newsid");
            // Only 1210's notification may carry a picture; the later one without an image must
            // not show the earlier picture.
            assertEquals("the picture of " + newsId, "1210".equals(newsId),
                    notification.extras.get(Notification.EXTRA_PICTURE) != null);
        }
    }
}
