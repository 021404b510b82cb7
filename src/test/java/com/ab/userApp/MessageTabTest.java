package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.helper.OrmHelper;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MessageTabTest extends AppTestBase {
    static Message messageTab(MainActivity main) {
        return (Message) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Message).findFirst().get();
    }

    static ListView list(Message tab) {
        return tab.getView().findViewById(R.id.fragment_main_message_listView);
    }

    /** The row the list shows at this position, built as the list builds it. */
    static View row(Message tab, int position) {
        ListView list = list(tab);
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> titles(Message tab) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list(tab).getAdapter().getCount(); i++) {
            r.add(((TextView) row(tab, i).findViewById(R.id.list_item_message_title)).getText().toString());
        }
        return r;
    }

    static String badge(MainActivity main) {
        TextView badge = main.findViewById(R.id.main_tab_1_badgeText);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The user's alarm messages as the server holds them, newest first (read through its own API). */
    JsonNode serverMessages() {
        return api("alarmMessage/listLatest?timeCursor=0", null);
    }

    /** Opens the message tab after login and waits for the server's messages. */
    Message openTab(MainActivity main) {
        main.changePage(0);
        settle();
        Message tab = messageTab(main);
        waitFor("messages listed", () -> list(tab).getAdapter().getCount() > 0);
        return tab;
    }

    @Test
    public void listsRefreshesAndMarksMessagesRead() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        Message tab = openTab(main);
        // Starts on the alarm filter: the seeded alarm, not the fault; both unread on the badge.
        TextView filter = main.findViewById(R.id.title_bar_left_message_filter_tv);
        assertEquals("报警", filter.getText().toString());
        assertEquals(List.of("一般报警"), titles(tab));
        assertEquals("2", badge(main));

        // The filter popup: "全部" shows both, newest (the fault) first.
        main.getTitleBar().getLeftViewContainer().performClick();
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        ViewGroup types = popup.getContentView().findViewById(R.id.popup_message_filter_listView);
        types.getChildAt(0).performClick();
        step();
        assertEquals("全部", filter.getText().toString());
        assertEquals(2, list(tab).getAdapter().getCount());
        assertTrue(titles(tab).get(0), titles(tab).get(0).contains("故障"));

        // A new alarm on the server; the user pulls the list down.
        server.alarm("M1", "2", 1);
        PtrFrameLayout ptr = tab.getView().findViewById(R.id.fragment_main_message_ptr);
        ptr.autoRefresh();
        waitFor("new message", () -> list(tab).getAdapter().getCount() == 3);
        assertTrue(((TextView) row(tab, 0).findViewById(R.id.list_item_message_sectorInfo)).getText().toString().contains("2防区 客厅"));
        assertEquals("3", badge(main));
        assertEquals(3, OrmHelper.getInstance().queryBuilder(TbAlarmMessage.class).countOf());

        // Swipe out the newest row and mark it read.
        View newest = row(tab, 0);
        View markRead = newest.findViewById(R.id.list_item_message_btnMarkAsRead);
        assertEquals(View.VISIBLE, markRead.getVisibility());
        markRead.performClick();
        waitFor("marked read", () -> badge(main).equals("2"));
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.list_item_message_icoNotRead).getVisibility());
        assertEquals(1, serverMessages().get(0).path("personalMsgStatus").asInt());

        // An unfinished message can't be deleted by swipe.
        row(tab, 0).findViewById(R.id.list_item_message_btnDelete).performClick();
        assertEquals("不能删除未完成的消息", toast());

        // The "+" menu: mark all read.
        main.getTitleBar().getRightViewContainer().performClick();
        popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(com.ab.R.id.default_popup_message_operation_markAsRead).performClick();
        waitFor("all read", () -> badge(main).isEmpty());
        for (JsonNode m : serverMessages()) {
            assertEquals(1, m.path("personalMsgStatus").asInt());
        }
    }

    @Test
    public void aDeletedMessageStaysDeletedAfterAPull() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        Message tab = openTab(main);
        // The alarm, ignored as a false alarm elsewhere, shows as finished after a pull.
        List<TbAlarmMessage> shown = MoreTabTest.field(tab, "mMessageListShow");
        api("alarmMessage/changeStatus", "personalMsgId=" + shown.get(0).getPersonalMsgId() + "&status=4");
        PtrFrameLayout ptr = tab.getView().findViewById(R.id.fragment_main_message_ptr);
        ptr.autoRefresh();
        waitFor("finished", () -> MoreTabTest.<List<TbAlarmMessage>>field(tab, "mMessageListShow").stream().anyMatch(TbAlarmMessage::isFinished));

        // The "+" menu: delete, select all, confirm.
        main.getTitleBar().getRightViewContainer().performClick();
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(com.ab.R.id.default_popup_message_operation_delete).performClick();
        click(main, R.id.title_bar_right_confirm_select_all_selectAll);
        click(main, R.id.title_bar_right_confirm_select_all_confirm);
        waitFor("deleted", () -> list(tab).getAdapter().getCount() == 0);
        assertEquals(1, OrmHelper.getInstance().queryBuilder(TbAlarmMessage.class).countOf());

        // A pull does not bring it back.
        ptr.autoRefresh();
        waitFor("pulled", () -> !ptr.isRefreshing());
        assertEquals(0, list(tab).getAdapter().getCount());
        assertEquals(1, OrmHelper.getInstance().queryBuilder(TbAlarmMessage.class).countOf());
    }
}
