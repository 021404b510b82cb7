/*
 * Opens each kind of message detail from the message tab and checks what it shows and what its
 * buttons change on the test server. The cases are a security alarm (picture, police request,
 * status history, region phone), a finished alarm that gets rated, a fault that is ignored, and
 * arm, other and personal messages produced by server calls and a simulated push. The static
 * helpers search view trees by exact text or by type and read dialogs. openMessage chooses the
 * filter row, waits for a matching title and taps it, then returns the detail activity that opens.
 * Server state is read back through api(...).
 */
package com.ab.userApp;

import static com.ab.userApp.MessageTabTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.PictureViewer;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.fragments.message.MessageDetail;
import com.ab.userApp.fragments.message.MessageDetailError;
import com.ab.userApp.fragments.message.MessageDetailOther;
import com.ab.userApp.fragments.message.MessageDetailPersonal;
import com.ab.userApp.fragments.message.MessageDetailSet;
import com.ab.userApp.fragments.message.MessageStatusHistory;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.IntStream;

public class MessageDetailTest extends AppTestBase {
    /** The fragment of this class that a fragment activity shows, once it is there. */
    static <T extends Fragment> T fragment(BaseFragmentActivity activity, Class<T> type) {
        // The one-element array lets the lambda hand its result out, since a lambda cannot assign
        // a local variable.
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            // reduce((a, b) -> b) keeps the last matching fragment in getFragments() order. The
            // wait also requires that fragment to have a view, so callers can read its widgets at
            // once.
            found[0] = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(type::isInstance).reduce((a, b) -> b).orElse(null);
            return found[0] != null && ((Fragment) found[0]).getView() != null;
        });
        return type.cast(found[0]);
    }

    /** The view in this tree that shows exactly this text. */
    static View withText(View root, String text) {
        // Depth first in child order. The text must be equal, not merely contained, and the root
        // itself is checked before its children. Returns null if nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static ImageView image(View root) {
        if (root instanceof ImageView) {
            return (ImageView) root;
        }
        // The loop condition itself checks for a ViewGroup, so a leaf that is not an ImageView
        // ends the search at once with null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ImageView v = image(((ViewGroup) root).getChildAt(i));
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // The id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean dialogShows(String text) {
        // Only the latest dialog is examined, so a dialog shown earlier and still open is not
        // found.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
    }

    static void clickInDialog(String text) {
        waitFor("dialog with " + text, () -> dialogShows(text));
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick());
        // step() lets the click's effects run before the caller checks toasts or status.
        step();
    }

    JsonNode serverMessage(int index) throws Exception {
        // With cursor 0 the server's latest messages are returned. The index follows the order the
        // server gives them in.
        return api("alarmMessage/listLatest?timeCursor=0", null).get(index);
    }

    /**
     * Opens the message tab with the given filter row (0 all, 1 alarms) and taps the first message whose title holds
     * the given text, once listed (the stored messages show first; the server's newer ones follow).
     */
    BaseFragmentActivity openMessage(MainActivity main, int filterRow, String title) {
        main.changePage(0);
        settle();
        Message tab = MessageTabTest.messageTab(main);
        waitFor("messages listed", () -> list(tab).getAdapter().getCount() > 0);
        // Row 1 is not tapped, because the code treats it as the filter the tab already has. For
        // any other row the title's left part opens the popup, and that row is chosen from its
        // list.
        if (filterRow != 1) {
            main.getTitleBar().getLeftViewContainer().performClick();
            ViewGroup types = org.robolectric.Shadows.shadowOf(App.getInstance()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.popup_message_filter_listView);
            types.getChildAt(filterRow).performClick();
            step();
        }
        int[] position = new int[1];
        waitFor(title + " listed", () -> {
            List<String> titles = MessageTabTest.titles(tab);
            // The first title containing the text gives the row. -1 keeps the wait going until the
            // message has been listed.
            position[0] = IntStream.range(0, titles.size()).filter(i -> titles.get(i).contains(title)).findFirst().orElse(-1);
            return position[0] >= 0;
        });
        ListView list = list(tab);
        // The row view comes from the adapter for that position, and both the position and the id
        // passed are the same index.
        list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0], position[0]);
        return next(main, BaseFragmentActivity.class);
    }

    @Test
    public void alarmDetailRequestsPoliceShowsHistoryAndPhone() throws Exception {
        BaseFragmentActivity activity = openMessage(login(PHONE, PASSWORD), 1, "一般报警");
        MessageDetail detail = fragment(activity, MessageDetail.class);
        View v = detail.getView();
        // The detail is filled asynchronously. Waiting for the status text "未处理" means every other
        // field is loaded too.
        waitFor("detail loaded", () -> text(v, R.id.fragment_message_detail_status).equals("未处理"));
        assertTrue(text(v, R.id.fragment_message_detail_sectorInfo).contains("1防区 大门"));
        // The picture the sector's camera took: the banner shows it, a tap opens it in the viewer, not deletable there.
        View banner = v.findViewById(R.id.fragment_message_detail_pics);
        assertEquals(View.VISIBLE, banner.getVisibility());
        waitFor("picture shown", () -> image(banner) != null);
        assertTrue(image(banner).performClick());
        PictureViewer viewer = fragment(activity, PictureViewer.class);
        assertEquals(1, ((ViewPager) viewer.getView().findViewById(R.id.fragment_picture_viewer_viewPager)).getAdapter().getCount());
        // In this viewer the picture can only be seen: the delete button is not shown.
        assertFalse(viewer.getView().findViewById(R.id.fragment_picture_viewer_btnDelete).isShown());
        activity.onBackPressed();
        step();
        // Opening it read it on the server.
        assertEquals(1, serverMessage(1).path("personalMsgStatus").asInt());

        // Request the police: the cost dialog, then the new status.
        assertTrue(v.findViewById(R.id.fragment_message_detail_btnRequestForPolice).performClick());
        // The police request first shows a confirmation dialog, and only its "确定" sends the
        // request.
        clickInDialog("确定");
        waitFor("status changed", () -> text(v, R.id.fragment_message_detail_status).equals("请求出警"));
        assertEquals("请求出警", toast());
        // After the request, the button is disabled and the server's msgStatus for the alarm is 1.
        assertFalse(v.findViewById(R.id.fragment_message_detail_btnRequestForPolice).isEnabled());
        assertEquals(1, serverMessage(0).path("msgStatus").asInt());

        // The status history: the request, then the alarm's creation.
        assertTrue(v.findViewById(R.id.fragment_message_detail_status_btn).performClick());
        MessageStatusHistory history = fragment(activity, MessageStatusHistory.class);
        ListView records = history.getView().findViewById(R.id.fragment_message_status_change_history_listView);
        // Two records are expected, the newest first: the police request, then the creation of the
        // alarm.
        waitFor("records", () -> records.getAdapter().getCount() == 2);
        assertEquals("请求出警", text(records.getAdapter().getView(0, null, records), R.id.list_item_message_status_status));
        assertEquals("报警生成", text(records.getAdapter().getView(1, null, records), R.id.list_item_message_status_status));
        activity.onBackPressed();
        step();

        // The phone number of the area's region.
        assertTrue(v.findViewById(R.id.fragment_message_detail_btnConcat).performClick());
        // The region phone 020-110 is offered in a dialog that asks whether to call it.
        waitFor("phone dialog", () -> dialogShows("是否拨打电话:020-110"));
    }

    @Test
    public void executedAlarmIsRated() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // The police centre finishes the alarm; the detail reads the new status from the server.
        String id = serverMessage(1).path("personalMsgId").asText();
        // Status 3 is set on the server before the message is opened, so the detail has to read it
        // from the server to show "出警完成".
        api("alarmMessage/changeStatus", "personalMsgId=" + id + "&status=3");
        BaseFragmentActivity activity = openMessage(main, 0, "一般报警");
        MessageDetail detail = fragment(activity, MessageDetail.class);
        View v = detail.getView();
        waitFor("detail loaded", () -> text(v, R.id.fragment_message_detail_status).equals("出警完成"));
        assertTrue(v.findViewById(R.id.fragment_message_detail_btnRating).isEnabled());
        assertTrue(v.findViewById(R.id.fragment_message_detail_btnRating).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup stars = dialog.findViewById(R.id.dialog_message_rating_star_container);
        // Child 3 is the fourth star. The server then stores rating 8 for it, as asserted below.
        stars.getChildAt(3).performClick();
        ((TextView) dialog.findViewById(R.id.dialog_message_rating_etOpinions)).setText("很快");
        dialog.findViewById(R.id.dialog_message_rating_btnConfirm).performClick();
        waitFor("rated", () -> "评分成功".equals(toast()));
        // A rated alarm can no longer be rated, so the button is disabled.
        assertFalse(v.findViewById(R.id.fragment_message_detail_btnRating).isEnabled());
        JsonNode rated = api("alarmMessage/getDetail?personalMsgId=" + id, null).path("messageDetail");
        assertEquals(8, rated.path("rating").asInt());
        assertEquals("很快", rated.path("opinions").asText());
    }

    @Test
    public void faultIsIgnoredFromItsDetail() throws Exception {
        // All messages, newest first: the fault.
        BaseFragmentActivity activity = openMessage(login(PHONE, PASSWORD), 0, "故障");
        MessageDetailError detail = fragment(activity, MessageDetailError.class);
        View v = detail.getView();
        assertEquals("故障", text(v, R.id.fragment_message_detail_error_tvDetail));
        waitFor("region phone", () -> text(v, R.id.regionTelephone).equals("020-110"));
        // The check calls serverMessage, which throws a checked exception. It is wrapped in a
        // RuntimeException because the condition cannot throw one.
        waitFor("read on the server", () -> {
            try {
                return serverMessage(0).path("personalMsgStatus").asInt() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Marking the fault as a false alarm needs confirmation. It then sets the status to "忽略",
        // disables the request button, and leaves msgStatus 4 on the server.
        assertTrue(v.findViewById(R.id.fragment_message_detail_error_btnMistakeAlarm).performClick());
        clickInDialog("确定");
        waitFor("ignored", () -> "操作成功".equals(toast()));
        assertEquals("忽略", text(v, R.id.fragment_message_detail_error_status));
        assertFalse(v.findViewById(R.id.fragment_message_detail_error_btnRequest).isEnabled());
        assertEquals(4, serverMessage(0).path("msgStatus").asInt());
    }

    @Test
    public void setOtherAndPersonalMessagesOpenTheirForms() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        main.changePage(0);
        settle();
        // The machine is armed (at its keypad or by another user): a set message, pushed.
        api("machine/control", "machineId=M1&control=1&controlPassword=1234");
        PushTest.push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", 0);
        BaseFragmentActivity activity = openMessage(main, 0, "布");
        MessageDetailSet set = fragment(activity, MessageDetailSet.class);
        View v = set.getView();
        assertTrue(text(v, R.id.fragment_message_detail_set_tvDetail).startsWith("布防"));
        assertEquals("我的家 客厅主机", text(v, R.id.fragment_message_detail_set_tvLocation));
        // For an armed machine the form offers disarming and hides the mute button. Both are
        // checked together once the machine has loaded.
        waitFor("machine loaded", () -> v.findViewById(R.id.fragment_message_detail_set_btn_disalarming).getVisibility() == View.VISIBLE
                && v.findViewById(R.id.fragment_message_detail_set_btn_mute).getVisibility() == View.GONE);
        // The detail activity is finished so that the next openMessage starts again from the main
        // activity.
        activity.finish();

        // A message of another kind from the machine: the plain form, with the region's phone.
        server.alarm("M1", null, 0);
        PushTest.push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", 0);
        MessageDetailOther other = fragment(openMessage(main, 0, "其他"), MessageDetailOther.class);
        View o = other.getView();
        assertEquals("我的家 客厅主机", text(o, R.id.fragment_message_detail_other_tvLocation));
        waitFor("region phone", () -> text(o, R.id.regionTelephone).equals("020-110"));
        other.getActivity().finish();

        // The user's own alarm (sent from the float window): the personal form.
        api("alarmMessage/personalAlarm", "latitude=23.1&longitude=113.3");
        PushTest.push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", 0);
        MessageDetailPersonal personal = fragment(openMessage(main, 0, "个人报警"), MessageDetailPersonal.class);
        View p = personal.getView();
        waitFor("personal detail", () -> text(p, R.id.fragment_message_detail_personal_tvStatus).equals("未处理"));
        assertEquals("个人报警", text(p, R.id.fragment_message_detail_personal_tvType));
        assertTrue(p.findViewById(R.id.fragment_message_detail_personal_btnUpdate).isEnabled());
    }
}
