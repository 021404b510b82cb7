/*
 * Checks that the message history screen, opened from the message tab's right title menu, narrows
 * its list through the filter form, first by type and then by an end date two days back. shown()
 * reads the sector-info text of each data row, and row() climbs from a form label to the view that
 * takes the tap. The filter fragment is opened again for each change, and its right title button
 * applies the choice to the history.
 */
package com.ab.userApp;

import static com.ab.userApp.MessageDetailTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.fragments.message.MessageFilter;
import com.ab.userApp.fragments.message.MessageHistory;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageFilterTest extends AppTestBase {
    /** The places (sector info) of the message rows the history shows. */
    static List<String> shown(MessageHistory history) {
        ListView list = history.getView().findViewById(R.id.fragment_message_history_list);
        // Header and footer rows are kept out by reading the wrapped adapter, and rows without a
        // sector-info view are skipped. Only message rows are counted.
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView info = adapter.getView(i, null, list).findViewById(R.id.list_item_message_sectorInfo);
            if (info != null) {
                r.add(info.getText().toString());
            }
        }
        return r;
    }

    /** The form row holding this view (the part that takes the tap). */
    static View row(View v) {
        // Climbs through the parents until it reaches a view that has a click listener. A label
        // that has one itself is returned unchanged.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void historyIsFilteredByTypeAndDate() {
        MainActivity main = login(PHONE, PASSWORD);
        main.changePage(0);
        settle();
        Message tab = MessageTabTest.messageTab(main);
        waitFor("messages listed", () -> MessageTabTest.list(tab).getAdapter().getCount() > 0);
        // "+" menu -> history.
        main.getTitleBar().getRightViewContainer().performClick();
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(com.ab.R.id.default_popup_message_operation_history).performClick();
        BaseFragmentActivity activity = next(main, BaseFragmentActivity.class);
        MessageHistory history = fragment(activity, MessageHistory.class);
        waitFor("both messages", () -> shown(history).size() == 2);

        // The filter: type "故障".
        history.getTitleBar().getRightViewContainer().performClick();
        MessageFilter filter = fragment(activity, MessageFilter.class);
        View v = filter.getView();
        row(v.findViewById(R.id.fragment_message_filter_tvType)).performClick();
        // Item 2 of the type dialog is "故障", as the label check below confirms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        step();
        assertEquals("故障", ((TextView) v.findViewById(R.id.fragment_message_filter_tvType)).getText().toString());
        filter.getTitleBar().getRightViewContainer().performClick();
        waitFor("only the fault", () -> shown(history).size() == 1);
        // Only the fault row is left, with its sector info "3防区 阳台".
        assertEquals("我的家 客厅主机 3防区 阳台", shown(history).get(0));

        // Up to the day before yesterday: the fault of the last hour is filtered out, at any time of day.
        history.getTitleBar().getRightViewContainer().performClick();
        MessageFilter again = fragment(activity, MessageFilter.class);
        View v2 = again.getView();
        row(v2.findViewById(R.id.fragment_message_filter_tvEnd)).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two days back from now. Calendar months and DatePicker months both start at 0, so
        // get(MONTH) can be passed straight to updateDate.
        Calendar dayBefore = Calendar.getInstance();
        dayBefore.add(Calendar.DAY_OF_MONTH, -2);
        ((DatePicker) shadowOf(picker).getView()).updateDate(dayBefore.get(Calendar.YEAR), dayBefore.get(Calendar.MONTH),
                dayBefore.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step();
        // %tF formats the calendar as year-month-day, the form the end label is expected to show.
        assertEquals(String.format("%tF", dayBefore), ((TextView) v2.findViewById(R.id.fragment_message_filter_tvEnd)).getText().toString());
        again.getTitleBar().getRightViewContainer().performClick();
        settle();
        // An end day two days back excludes today and yesterday, so a message from the last hour
        // is filtered out whatever the time of day.
        waitFor("nothing up to the day before yesterday", () -> shown(history).isEmpty());
    }
}
