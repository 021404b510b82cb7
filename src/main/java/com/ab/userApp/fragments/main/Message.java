/*
 * Shows the signed-in user's alarm messages as a filterable, swipeable list on a main tab, and
 * supplies the generic message-tab base class with its local query, Retrofit calls, entity
 * conversion and layout ids. Local messages come from the ORM table for the current user, newest
 * first, and server beans are converted into the same table entity. The onFilterMessages hook
 * narrows any list to the current type filter. The filter is picked in a popup under the title
 * bar, saved to preferences, and re-applied from mMessageList into mMessageListShow. Taps send a
 * message to a detail screen chosen by its type, and ReadAlarmMessageEvent marks a matching unread
 * message as read.
 */
package com.ab.userApp.fragments.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.base.BaseActivity;
import com.ab.fragment.DefaultMessageTabFragment;
import com.ab.helper.LoginHelper;
import com.ab.helper.OrmHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.jsonEntity.Rsp_AlarmMessage;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.userApp.App;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.UserData;
import com.ab.userApp.event.ReadAlarmMessageEvent;
import com.ab.userApp.fragments.message.MessageDetail;
import com.ab.userApp.fragments.message.MessageDetailError;
import com.ab.userApp.fragments.message.MessageDetailOther;
import com.ab.userApp.fragments.message.MessageDetailPersonal;
import com.ab.userApp.fragments.message.MessageDetailSet;
import com.ab.userApp.fragments.message.MessageHistory;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.util.DimensionUtil;
import com.ab.util.InflaterUtil;
import com.ab.view.autoListView.AutoListAdapter;
import com.ab.view.autoListView.AutoListView;
import com.ab.view.autoListView.OnItemClickListener;
import com.ab.view.titleBar.DefaultTitleBar;
import com.elvinia.abuserclient.R;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 消息列表界面
 */
public class Message extends DefaultMessageTabFragment<TbAlarmMessage, AlarmMessageService, ArrayList<Rsp_AlarmMessage>> {

    /**
     * 消息筛选类型
     */
    public enum EnumFilterType {
        /**
         * Each constant pairs the int written to preferences with the label shown in the popup
         * rows and the title bar; the int equals the constant's position in mMessageTypes.
         */
        ALL(0, "全部"),
        ALARM(1, "报警"),
        ERROR(2, "故障"),
        SET(3, "布撤防"),
        OTHER(4, "其他");

        private int value;
        private String desc;

        EnumFilterType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Reverses getValue for stored ints; any value outside 0 to 4 matches no case and returns
         * null.
         */
        public static EnumFilterType valueOf(int value) {
            EnumFilterType fromValue = null;
            switch (value) {
                case 0:
                    fromValue = ALL;
                    break;
                case 1:
                    fromValue = ALARM;
                    break;
                case 2:
                    fromValue = ERROR;
                    break;
                case 3:
                    fromValue = SET;
                    break;
                case 4:
                    fromValue = OTHER;
                    break;
            }
            return fromValue;
        }
    }

    /**
     * Popup rows are drawn from this array by position, and the constructor indexes it with the
     * stored preference int, so position i must hold the constant whose value is i.
     */
    static final EnumFilterType[] mMessageTypes = {
            EnumFilterType.ALL,
            EnumFilterType.ALARM,
            EnumFilterType.ERROR,
            EnumFilterType.SET,
            EnumFilterType.OTHER
    };

    AutoListAdapter mFilterListAdapter;

    PopupWindow mFilterPopupWindow;

    /**
     * The ALARM initialiser is replaced in the constructor by the stored type.
     */
    EnumFilterType mCurrentMessageTypeFilter = EnumFilterType.ALARM;

    TextView mFilterText;

    View mFilterBtn;
    View.OnClickListener mFilterBtnClickListener;

    public Message() {
        super(
                R.id.main_tab_1,
                "消息"
        );

        // 获取第一次打开消息界面默认显示的类型
        mCurrentMessageTypeFilter = mMessageTypes[PreferenceHelper.getInstance().getLatestMessageType()];
        // A stored ALL is replaced by ALARM, so the screen never opens on ALL: stored 2 opens on
        // ERROR, but stored 0 opens on ALARM.
        if (mCurrentMessageTypeFilter == EnumFilterType.ALL) {
            mCurrentMessageTypeFilter = EnumFilterType.ALARM;
        }
    }

    @Override
    protected void onClickMessage(TbAlarmMessage message) {
        dispatchMessageDetail(message, getContext());
    }

    /**
     * Normal, emergency and fire-control alarms share MessageDetail, and personal messages use
     * MessageDetailPersonal; both receive the personal message id and its status turned into a
     * string. Error and set messages pass the whole entity to their own screens, and every other
     * type goes to MessageDetailOther. Static, so any BaseActivity can reuse the routing.
     */
    public static void dispatchMessageDetail(TbAlarmMessage message, BaseActivity aActivity) {
        if (UserApiDefinition.EnumAlarmMessageType.valueOf(message.getMsgType()) == UserApiDefinition.EnumAlarmMessageType.NORMAL
                || UserApiDefinition.EnumAlarmMessageType.valueOf(message.getMsgType()) == UserApiDefinition.EnumAlarmMessageType.EMERGENCY
                || UserApiDefinition.EnumAlarmMessageType.valueOf(message.getMsgType()) == UserApiDefinition.EnumAlarmMessageType.FIRE_CONTROL
                ) {
            // 如果是一般报警或者紧急报警或者消防消息，那么需要产生详情界面
            aActivity.startFragmentActivity(MessageDetail.class,
                    message.getPersonalMsgId(),
                    String.valueOf(message.getPersonalMsgStatus()));
        } else if (UserApiDefinition.EnumAlarmMessageType.valueOf(message.getMsgType()) == UserApiDefinition.EnumAlarmMessageType.PERSONAL) {
            aActivity.startFragmentActivity(MessageDetailPersonal.class,
                    message.getPersonalMsgId(),
                    String.valueOf(message.getPersonalMsgStatus()));
        } else if (UserApiDefinition.EnumAlarmMessageType.valueOf(message.getMsgType()) == UserApiDefinition.EnumAlarmMessageType.ERROR) {
            aActivity.startFragmentActivity(MessageDetailError.class, message);
        } else if (UserApiDefinition.EnumAlarmMessageType.valueOf(message.getMsgType()) == UserApiDefinition.EnumAlarmMessageType.SET) {
            aActivity.startFragmentActivity(MessageDetailSet.class, message);
        } else {
            aActivity.startFragmentActivity(MessageDetailOther.class, message);
        }
    }

    @Override
    protected void onClickMessageHistory() {
        getContext().startFragmentActivity(MessageHistory.class);
    }

    @Override
    protected void onFillListItemValue(TbAlarmMessage message, View root) {
        // The main list always asks for the unread marker; setListItemValue's flag lets a caller
        // hide it.
        setListItemValue(message, root, true);
    }

    @Override
    protected void onClickPopupBtn() {
        // Only closes the filter popup, and only if it is showing.
        dismissMessageFilterWindow();
    }

    @Override
    protected List<TbAlarmMessage> onGetLocalMessage() {
        // Null, not an empty list, is returned when nobody is logged in and when the query fails.
        if (!LoginHelper.isLogin()) {
            return null;
        }
        // 得到有效账号
        String account = UserData.getInstance().getUserId();

        QueryBuilder queryBuilder = OrmHelper.getInstance().queryBuilder(TbAlarmMessage.class);
        try {
            // 按更新时间逆序获取
            queryBuilder.orderBy("lastUpdateTime", false);
            // 只取当前账号的消息
            return queryBuilder.where().eq("userId", account).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Class<TbAlarmMessage> onGetRealMessageClass() {
        return TbAlarmMessage.class;
    }

    @Override
    protected Class<AlarmMessageService> onGetRealServiceClass() {
        return AlarmMessageService.class;
    }

    @Override
    protected Call<ArrayList<Rsp_AlarmMessage>> onGetLatestMessage(AlarmMessageService service, int latestMessageTime) {
        return service.getLatestList(latestMessageTime);
    }

    @Override
    protected Call<Rsp_SuccessMessage> onCallMarkAsRead(AlarmMessageService service, TbAlarmMessage messageEntity) {
        return service.markAsRead(messageEntity.getPersonalMsgId());
    }

    @Override
    protected Call<Rsp_SuccessMessage> onCallMarkAsReadBatch(AlarmMessageService service, String personalMessageIdGroup) {
        // The grouped id string is passed through unchanged.
        return service.markAsReadBatch(personalMessageIdGroup);
    }

    @Override
    protected List<TbAlarmMessage> onDoneGetLatestMessage(ArrayList<Rsp_AlarmMessage> rspBeans) {
        ArrayList<TbAlarmMessage> tempList = new ArrayList<>();
        for (Rsp_AlarmMessage bean : rspBeans) {
            tempList.add(TbAlarmMessage.fromRspMsg(bean));
        }
        return tempList;
    }

    @Override
    protected void onCreateMessageView(View root) {
        // 获取YS7的token
        App.onGetTokenYS7("");

        // 初始化弹出式菜单
        initPopUpWindow(root);
    }

    @Override
    protected String onGetUserIdentifier() {
        if (!LoginHelper.isLogin()) {
            return null;
        }
        return UserData.getInstance().getUserId();
    }

    /**
     * Builds the popup once; later calls return at once, so the width and height from the first
     * call are kept.
     */
    protected void initFilterPopUpWindow(int width, int height) {
        if (mFilterPopupWindow != null) {
            return;
        }

        View popView = InflaterUtil.inflate(getContext(), R.layout.popup_message_filter);

        // 点击背景关闭弹窗
        final View contentBackground = popView.findViewById(R.id.popup_message_filter_background);
        // Taps on the dimmed area outside the list close the popup without changing the filter.
        contentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilterPopupWindow.dismiss();
            }
        });

        final AutoListView filterListView = popView.findViewById(R.id.popup_message_filter_listView);
        // The 50dp minimum height is converted to pixels for this device.
        filterListView.setMinHeight(DimensionUtil.dipToPix(getContext(), 50));
        mFilterListAdapter = new AutoListAdapter() {
            @Override
            public int getCount() {
                return mMessageTypes.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns the position, not the enum; getView and the click listener look up
                // mMessageTypes by index instead.
                return position;
            }

            @Override
            public long getItemId(int id) {
                return id;
            }

            @Override
            public View getView(int i, View view, ViewGroup parent) {
                // Reuses a recycled row view when one is given, and inflates only otherwise.
                view = view != null ? view : InflaterUtil.inflate(getContext(), R.layout.list_item_popup_message_filter);
                EnumFilterType messageType = mMessageTypes[i];
                String type = messageType.getDesc();
                TextView tv = view.findViewById(R.id.list_item_popup_message_filter_tv);
                tv.setText(type);

                // Marks the active filter's row; notifyDataSetChanged after a change redraws the
                // rows so the mark moves.
                view.setSelected(mCurrentMessageTypeFilter == messageType);
                return view;
            }
        };
        filterListView.setAdapter(mFilterListAdapter);
        filterListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                EnumFilterType curFilter = mMessageTypes[i];
                // Picking the filter that is already active skips the refresh and only closes the
                // popup.
                if (curFilter != mCurrentMessageTypeFilter) {
                    mCurrentMessageTypeFilter = curFilter;

                    // 记录最新的消息类型
                    PreferenceHelper.getInstance().setLatestMessageType(mCurrentMessageTypeFilter.value);

                    if (mFilterListAdapter != null) {
                        mFilterListAdapter.notifyDataSetChanged();
                    }

                    // 重新刷新显示列表
                    mMessageListShow.clear();
                    mMessageListShow.addAll(
                            filterMessage(mMessageList)
                    );
                    mSwipeAdapter.notifyDataSetChanged();

                    refreshFilterText();
                }
                mFilterPopupWindow.dismiss();
            }
        });

        // Sized by the caller as the full app width and the height below the title bar.
        mFilterPopupWindow = new PopupWindow(popView, width, height);
        mFilterPopupWindow.setAnimationStyle(R.style.animation_style_area_popup);
    }

    @Override
    protected List<TbAlarmMessage> onFilterMessages(List<TbAlarmMessage> srcList) {
        return filterMessage(srcList);
    }

    /**
     * ALL returns the same list instance, not a copy. ALARM keeps only NORMAL and EMERGENCY, so
     * fire-control and personal messages show only under ALL. Example: with SET active, messages
     * of types NORMAL, SET and ERROR yield just the SET one, and their order is kept.
     */
    protected List<TbAlarmMessage> filterMessage(List<TbAlarmMessage> srcList) {
        if (mCurrentMessageTypeFilter == EnumFilterType.ALL) {
            return srcList;
        }

        final List<TbAlarmMessage> resultList = new ArrayList<>();
        for (TbAlarmMessage itemMessage : srcList) {
            int msgType = itemMessage.getMsgType();

            boolean shouldAppend = false;
            switch (mCurrentMessageTypeFilter) {
                case ALL:
                    shouldAppend = true;
                    break;
                case ALARM:
                    if (msgType == UserApiDefinition.EnumAlarmMessageType.NORMAL.getValue()
                            || msgType == UserApiDefinition.EnumAlarmMessageType.EMERGENCY.getValue()) {
                        shouldAppend = true;
                    }
                    break;
                case ERROR:
                    if (msgType == UserApiDefinition.EnumAlarmMessageType.ERROR.getValue()) {
                        shouldAppend = true;
                    }
                    break;
                case SET:
                    if (msgType == UserApiDefinition.EnumAlarmMessageType.SET.getValue()) {
                        shouldAppend = true;
                    }
                    break;
                case OTHER:
                    if (msgType == UserApiDefinition.EnumAlarmMessageType.OTHER.getValue()) {
                        shouldAppend = true;
                    }
                    break;
            }

            if (shouldAppend) {
                resultList.add(itemMessage);
            }
        }
        return resultList;
    }

    /**
     * The null check is needed because the popup is only built the first time it is opened.
     */
    protected void dismissMessageFilterWindow() {
        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
            mFilterPopupWindow.dismiss();
        }
    }

    /**
     * Toggles the popup: closes it if showing, otherwise builds it on first use and drops it below
     * the title bar. For example, a 1920px app with a 150px title bar gives a 1770px-high popup.
     */
    protected void popUpOrDismissMessageFilterWindow(View aTitleBar) {
        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
            mFilterPopupWindow.dismiss();
        } else {
            int X = App.getInstance().getAppWidth();
            int Y = App.getInstance().getAppHeight();

            // 在标题栏下方弹出筛选窗口
            initFilterPopUpWindow(X, Y - aTitleBar.getHeight());
            mFilterPopupWindow.showAsDropDown(aTitleBar);
        }
    }

    @Override
    public void onInitTitleBar(final DefaultTitleBar aTitleBar) {
        super.onInitTitleBar(aTitleBar);
        // In multi-delete mode the filter button is not put on the title bar.
        if (!mMultiDeleteMode) {
            // 如果不是多删除模式
            if (mFilterBtn == null) {
                mFilterBtn = InflaterUtil.inflate(getContext(), R.layout.title_bar_left_message_filter);
                mFilterText = mFilterBtn.findViewById(R.id.title_bar_left_message_filter_tv);

                mFilterBtnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 先关闭其他弹窗
                        dismissWindow();
                        popUpOrDismissMessageFilterWindow(aTitleBar);
                    }
                };
            }

            aTitleBar.setCustomizedLeftView(mFilterBtn);
            aTitleBar.setLeftOnClickListener(mFilterBtnClickListener);
            // Updates the label, since the filter may already have been set from preferences or
            // the popup.
            refreshFilterText();
        }
    }

    /**
     * mFilterText stays null until the title bar has been set up, so calls made before that do
     * nothing.
     */
    void refreshFilterText() {
        if (mFilterText != null) {
            mFilterText.setText(mCurrentMessageTypeFilter.getDesc());
        }
    }

    @Subscribe
    public void onEventMainThread(ReadAlarmMessageEvent event) {
        // Searches the full mMessageList rather than the filtered list, so a message hidden by the
        // filter can still be marked read.
        String personalMsgId = event.getPersonalMessageId();
        TbAlarmMessage targetMessage = null;

        // 只看第一条编号相同的消息
        for (TbAlarmMessage bean : mMessageList) {
            // Only the first entry with the id counts: the loop stops there even when that entry
            // is already read, so later duplicates are never checked.
            if (bean.getPersonalMsgId().equals(personalMsgId)) {
                if (bean.getPersonalMsgStatus() == UserApiDefinition.EnumPersonalAlarmMessageStatus.NOT_READ.getValue()) {
                    targetMessage = bean;
                }
                break;
            }
        }

        if (targetMessage != null) {
            // 标记为已读
            readMessage(targetMessage);
        }
    }

    /**
     * Returns the id of the first unfinished test message in list order, or null when none is
     * found or a refresh is under way. A refresh is started in every case, so the result comes
     * from the list as it was before the refresh.
     */
    public String getTestMessageId() {
        String testMessageId = null;

        // 仅在未刷新时查找
        if (!mRefreshMessage) {
            for (TbAlarmMessage tbAlarmMessage : mMessageList) {
                if (tbAlarmMessage.isFinished()) {
                    continue;
                }

                if (tbAlarmMessage.isTest()) {
                    testMessageId = tbAlarmMessage.getPersonalMsgId();
                    break;
                }
            }
        }

        // 触发刷新
        pullToRefreshLatestMessage();
        return testMessageId;
    }

    /**
     * Fills one message row. The status, type and unread views are shown, hidden or reset on every
     * call, because rows are reused.
     */
    public static void setListItemValue(TbAlarmMessage message, View root, boolean showUnread) {
        TextView titleTV = root.findViewById(R.id.list_item_message_title);
        TextView sectorInfoTV = root.findViewById(R.id.list_item_message_sectorInfo);
        ImageView status = root.findViewById(R.id.list_item_message_status);

        UserApiDefinition.EnumAlarmMessageType msgType = UserApiDefinition.EnumAlarmMessageType.valueOf(message.getMsgType());
        if (msgType == UserApiDefinition.EnumAlarmMessageType.NORMAL
                || msgType == UserApiDefinition.EnumAlarmMessageType.ERROR
                || msgType == UserApiDefinition.EnumAlarmMessageType.EMERGENCY
                || msgType == UserApiDefinition.EnumAlarmMessageType.PERSONAL
                || msgType == UserApiDefinition.EnumAlarmMessageType.FIRE_CONTROL) {
            // 这些类型的消息显示处理状态图标
            status.setVisibility(View.VISIBLE);
            // Error messages take their icon from the fault table, and the other listed types from
            // the general table; both are indexed by msgStatus, so it must stay within each
            // table's length.
            if (msgType == UserApiDefinition.EnumAlarmMessageType.ERROR) {
                status.setImageResource(ResDefinition.FAULT_MESSAGE_STATUS_ICON[message.getMsgStatus()]);
            } else {
                status.setImageResource(ResDefinition.MESSAGE_STATUS_ICON[message.getMsgStatus()]);
            }
        } else {
            status.setVisibility(View.INVISIBLE);
        }
        ImageView icon = root.findViewById(R.id.list_item_message_icon);
        // Set messages choose the arm or disarm icon by whether the detail text contains "布防"; all
        // other types index MESSAGE_TYPE_ICON by the raw type value.
        if(message.getMsgType() == UserApiDefinition.EnumAlarmMessageType.SET.getValue()){
            if (message.getMsgTypeDetail().contains("布防")) {
                icon.setImageResource(com.ab.R.drawable.message_type_3_alarming);
            } else {
                icon.setImageResource(com.ab.R.drawable.message_type_3_disalarming);
            }
        }else{
            icon.setImageResource(ResDefinition.MESSAGE_TYPE_ICON[message.getMsgType()]);
        }

        UserApiDefinition.EnumPersonalAlarmMessageStatus personalMessageStatus = UserApiDefinition.EnumPersonalAlarmMessageStatus.valueOf(message.getPersonalMsgStatus());
        View icoNotRead = root.findViewById(R.id.list_item_message_icoNotRead);
        // With showUnread false the marker is hidden whatever the message's read status.
        if (showUnread) {
            if (personalMessageStatus == UserApiDefinition.EnumPersonalAlarmMessageStatus.NOT_READ) {
                // 本地消息未读,显示标签
                icoNotRead.setVisibility(View.VISIBLE);
            } else {
                icoNotRead.setVisibility(View.GONE);
            }
        } else {
            icoNotRead.setVisibility(View.GONE);
        }

        TextView dateTimeTV = root.findViewById(R.id.list_item_message_dateTime);
        sectorInfoTV.setText(message.getDetail());
        // Set, error and other messages are titled with their detail text, the rest with the type
        // description; test messages get a "[测试]" prefix, so a test with the description "X" shows
        // "[测试]X".
        String msgDesc = (message.getMsgType() == UserApiDefinition.EnumAlarmMessageType.SET.getValue()
                || message.getMsgType() == UserApiDefinition.EnumAlarmMessageType.ERROR.getValue()
                || message.getMsgType() == UserApiDefinition.EnumAlarmMessageType.OTHER.getValue()) ?
                message.getMsgTypeDetail() : message.getMsgTypeDesc();
        titleTV.setText((message.isTest() ? "[测试]" : "") + msgDesc);
        dateTimeTV.setText(message.getDateStr());
    }

    /**
     * These resource ids tell the base class which layout and views to use for the list, its rows,
     * swipe buttons, mask and pull-to-refresh container.
     */
    @Override
    protected int onGetLayoutResId() {
        return R.layout.fragment_main_message;
    }

    @Override
    protected int onGetListItemCheckboxId() {
        return R.id.list_item_message_cb;
    }

    @Override
    protected int onGetListItemSwipeLayoutId() {
        return R.id.list_item_message_swipeContainer;
    }

    @Override
    protected int onGetListItemSwipeDeleteId() {
        return R.id.list_item_message_btnDelete;
    }

    @Override
    protected int onGetListItemBottomLayerId() {
        return R.id.list_item_message_bottomLayer;
    }

    @Override
    protected int onGetListItemSwipeMarkAsReadId() {
        return R.id.list_item_message_btnMarkAsRead;
    }

    @Override
    protected int onGetMaskId() {
        return R.id.fragment_main_message_mask;
    }

    @Override
    protected int onGetListViewId() {
        return R.id.fragment_main_message_listView;
    }

    @Override
    protected int onGetPullToRefreshId() {
        return R.id.fragment_main_message_ptr;
    }

    @Override
    protected int onGetListItemLayoutResId() {
        return R.layout.list_item_message_swipe;
    }
}
