/*
 * Imitates the push service's broadcasts to the app and checks the app's reaction. A received push
 * of type 0 makes the message tab fetch and list a new alarm and raises the badge. Opening that
 * notification starts MainActivity. A received push of type 1 shows the More tab's hint.
 */
package com.ab.userApp;

import static com.ab.userApp.MessageTabTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ab.helper.OrmHelper;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.elvinia.abuserclient.R;

import org.junit.Test;

public class PushTest extends AppTestBase {
    /** What the push service broadcasts to the app. */
    static void push(String action, int pushType) {
        // Built like the push service's broadcast: setPackage limits delivery to this app's
        // receivers. The extra carries PUSH_TYPE as a JSON string, so pushType 0 gives
        // {"PUSH_TYPE":"0"}.
        Intent intent = new Intent(action);
        intent.setPackage(App.getInstance().getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", "{\"PUSH_TYPE\":\"" + pushType + "\"}");
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        App.getInstance().sendBroadcast(intent);
        // Runs the receiver's work before the caller checks.
        step();
    }

    @Test
    public void alarmPushShowsTheNewMessageAndTappingItOpensTheTabs() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        main.changePage(0);
        settle();
        Message tab = MessageTabTest.messageTab(main);
        // Only the one seeded alarm is listed before the push.
        waitFor("messages listed", () -> list(tab).getAdapter().getCount() == 1);

        // The alarm is added on the server before the push, so the refresh the push starts finds
        // it.
        server.alarm("M1", "2", 1);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", 0);
        waitFor("pushed alarm listed", () -> list(tab).getAdapter().getCount() == 2);
        View newest = list(tab).getAdapter().getView(0, null, list(tab));
        assertEquals("我的家 客厅主机 2防区 客厅", ((TextView) newest.findViewById(R.id.list_item_message_sectorInfo)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.main_tab_1_badgeText)).getText().toString());
        assertEquals(3, OrmHelper.getInstance().queryBuilder(TbAlarmMessage.class).countOf());

        // Tapping the notification brings the logged-in user back to the main tabs.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", 0);
        // The activity is started from the application context, so its intent is taken from the
        // application's shadow.
        Intent opened = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void notificationPushShowsTheMoreTabHint() {
        MainActivity main = login(PHONE, PASSWORD);
        View hint = main.findViewById(R.id.main_tab_5_hint);
        // Clears the flag so the hint starts hidden. The push must then show it by the time push()
        // returns.
        App.getInstance().pre_setNewNotification(false);
        assertTrue(hint.getVisibility() != View.VISIBLE);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", 1);
        assertEquals(View.VISIBLE, hint.getVisibility());
    }
}
