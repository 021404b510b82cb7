/*
 * Abstract base for a tab fragment that lists messages from a local cache and a server, with
 * pull-to-refresh, swipe-out row actions, a popup menu and a multi-select delete mode. createView
 * wires the adapter, the pull handler and the cached list, then registers for EventBus change
 * events. Each refresh goes from the pull handler to getLatestMessage, and its results flow into
 * addMessageToList. mMessageList holds every message sorted newest first, and mMessageListShow is
 * the filtered copy the adapter renders, rebuilt on each add. Subclasses supply layout ids, REST
 * calls, parsing and local loading through abstract hooks; local read or delete state changes only
 * after the matching server call succeeds.
 */
package com.ab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ab.R;
import com.ab.UserApiDefinition;
import com.ab.event.MessageChangeEvent;
import com.ab.helper.OrmHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.orm.entity.BaseMessage;
import com.ab.orm.entity.TbLastMessageTime;
import com.ab.rest.RestCallBack;
import com.ab.util.AppIcoBadgeUtil;
import com.ab.util.InflaterUtil;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.ab.view.titleBar.DefaultTitleBar;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.j256.ormlite.stmt.QueryBuilder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 包含PullToRefresh和PopupWindow的通用消息列表Fragment
 */
public abstract class DefaultMessageTabFragment<MessageType extends BaseMessage, ServiceType, GetLatestMessageCallBackType>
        extends DefaultTabFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SwipeLayout.SwipeListener {
    static final String LOG_TAG = DefaultMessageTabFragment.class.getSimpleName();

    /**
     * Static reference to the most recently constructed instance. The constructor sets it and
     * onDestroy clears it, so getInstance returns null before any construction and after
     * destruction.
     */
    static DefaultMessageTabFragment instance = null;

    public static DefaultMessageTabFragment getInstance() {
        return instance;
    }

    /**
     * Each construction replaces the shared instance, so only the latest fragment is reachable
     * through getInstance.
     */
    public DefaultMessageTabFragment(int radioBtnResId, String tabName) {
        super(radioBtnResId, tabName);
        instance = this;
    }

    /**
     * 批量删除模式
     */
    protected boolean mMultiDeleteMode = false;
    /**
     * ListView显示/滑动删除的adapter
     */
    protected BaseSwipeAdapter mSwipeAdapter = null;
    /**
     * 下拉刷新
     */
    protected PtrClassicFrameLayout mPullToRefresh;
    /**
     * 手指是否正在操作
     */
    protected boolean mManualSwiping = false;
    /**
     * 消息类型的class
     */
    protected Class<MessageType> mRealMessageClass;
    /**
     * 网络api的类型
     */
    protected Class<ServiceType> mRealServiceClass;
    /**
     * ListView显示item的listview
     */
    protected ListView mListView = null;
    /**
     * 是否正在获取消息的标记
     */
    protected boolean mGettingData = false;
    /**
     * When true, the next onVisibleResume starts a pull-to-refresh. It starts true so the first
     * visible resume fetches, and refreshMessage sets it again when a change arrives while the tab
     * is hidden.
     */
    protected boolean mRefreshMessage = true;
    /**
     * 所有消息列表
     */
    protected ArrayList<MessageType> mMessageList = new ArrayList<MessageType>();
    /**
     * ListView显示的消息
     */
    protected ArrayList<MessageType> mMessageListShow = new ArrayList<MessageType>();
    /**
     * 列表中最后一条消息的时间
     */
    protected int mLatestMessageTime = 0;
    /**
     * 本界面是否正在显示中
     */
    protected boolean mIsShowing = false;


    /**
     * 读取最后一条消息的服务器时间
     *
     * @return 服务器时间
     */
    protected int onReadLastMessageTime() {
        //读uid
        String uid = onGetUserIdentifier();
        // Without a user identifier there is no record to look up, so 0 is returned, the same as
        // when no record is stored.
        if (uid == null) {
            return 0;
        }

        //判断是否存在
        TbLastMessageTime model = null;
        // Queries TbLastMessageTime rows whose identifier column equals the user id; only the
        // first match is used.
        QueryBuilder builder = OrmHelper.getInstance().queryBuilder(TbLastMessageTime.class);
        try {
            List<TbLastMessageTime> list = builder.where().eq("identifier", uid).query();
            if (list.size() > 0) {
                model = list.get(0);
            }
        } catch (SQLException e) {
            // A query failure is only printed and then handled like a missing record, giving 0.
            e.printStackTrace();
        }

        if (model != null) {
            return model.getLastMessageTime();
        } else {
            return 0;
        }
    }

    /**
     * 保存最后一条消息的服务器时间
     *
     * @param lastMessageTime
     */
    protected void onSaveLastMessageTime(int lastMessageTime) {
        //读uid
        String uid = onGetUserIdentifier();
        // Without a user identifier nothing is stored.
        if (uid == null) {
            return;
        }

        // A fresh record is built rather than loading the stored one; createOrUpdate decides
        // whether this inserts or replaces.
        TbLastMessageTime model = new TbLastMessageTime();
        model.setIdentifier(uid);
        model.setLastMessageTime(lastMessageTime);

        OrmHelper.getInstance().createOrUpdate(TbLastMessageTime.class, model);
    }

    /**
     * Any posted MessageChangeEvent triggers refreshMessage, which fetches at once if the tab is
     * showing or defers until the next visible resume. Registration happens in createView and
     * unregistration in onDestroy.
     */
    @Subscribe
    public void onEventMainThread(MessageChangeEvent e) {
        //消息变化刷新
        refreshMessage();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the subclass supplies the layout and the ids of the pull
        // container and list inside it.
        View view = inflater.inflate(onGetLayoutResId(), null);
        mPullToRefresh = view.findViewById(onGetPullToRefreshId());
        mListView = view.findViewById(onGetListViewId());

        // Both Class objects are captured here because the ORM and REST calls in later steps take
        // them as arguments.
        mRealMessageClass = onGetRealMessageClass();
        mRealServiceClass = onGetRealServiceClass();

        // Order matters: the adapter must exist before initLocalMessageList, because
        // addMessageToList calls notifyDataSetChanged on it, and the pull handler's checks call
        // isSwipeOut on it.
        initSwipeListView();
        initPullToRefresh();
        initLocalMessageList();
        // The subclass hook receives the root only after the list, the pull handler and the cached
        // messages are in place.
        onCreateMessageView(view);

        //注册消息改变事件
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * 初始化消息列表
     */
    protected void initLocalMessageList() {
        Log.d(LOG_TAG, "getting message from local");

        //从本地取得最后更新消息的时间
        mLatestMessageTime = PreferenceHelper.getInstance().getLatestMessageTime(onGetUserIdentifier());

        //读本地缓存
        List<MessageType> messageList = onGetLocalMessage();
        //本地没有消息时，清0，重新取服务器端的消息
        if (messageList == null || messageList.isEmpty()) {
            // With an empty cache the cursor is reset so the next fetch passes 0 and the server
            // list is requested from the start.
            mLatestMessageTime = 0;
        }

        // Each cached message also raises mLatestMessageTime through updateLatestMessageTime, so
        // the cursor is at least the newest cached update time.
        ArrayList<MessageType> cacheMessageList = new ArrayList<>();
        int localLength = 0;
        if (messageList != null && messageList.size() > 0) {
            localLength = messageList.size();
            for (MessageType message : messageList) {
                updateLatestMessageTime(message.getLastUpdateTime());
                cacheMessageList.add(message);
            }
        }

        // The cached messages are then added with notifyNew false, so they are neither written
        // back to the database nor passed to onReceiveNewMessage.
        Log.i(LOG_TAG, "local message list count :%d", localLength);

        //添加到列表，不重复通知
        addMessageToList(cacheMessageList, false);
    }

    /**
     * 初始化下拉刷新
     */
    protected void initPullToRefresh() {
        // Ties the refresh header's last-update label to this fragment.
        mPullToRefresh.setLastUpdateTimeRelateObject(this);
        mPullToRefresh.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Any swiped-out row is closed first; refreshComplete is called from
                // getLatestMessage's onResponse when the request ends.
                autoCloseSwipe();
                getLatestMessage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Pulling is refused while a fetch is in flight, while a finger is swiping a row,
                // or while a row is swiped out. Because isSwipeOut also closes open rows, a pull
                // over an open row closes it instead of refreshing.
                if (mGettingData) {
                    return false;
                }
                if (!mManualSwiping && !isSwipeOut()) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 设置多选模式
     *
     * @param multiDeleteMode
     */
    protected void switchMultiDelete(boolean multiDeleteMode) {
        // Asking for the current mode does nothing; otherwise the flag is flipped, so the flip
        // always equals the requested value.
        if (mMultiDeleteMode == multiDeleteMode) {
            return;
        }
        mMultiDeleteMode = !mMultiDeleteMode;

        //退出多选模式，将所选的信息都设为未选中
        if (!mMultiDeleteMode) {
            // Leaving the mode clears every selection, so the next entry starts with nothing
            // checked.
            for (MessageType m : mMessageList) {
                m.setSelected(false);
            }
        }
        //进入多选模式，自动关闭其他费拖动窗口
        else {
            // Entering the mode closes any swiped-out row, since rows cannot swipe while
            // checkboxes show.
            autoCloseSwipe();
        }

        // Rows are re-bound to show or hide checkboxes, and the title bar is rebuilt for the new
        // mode.
        mSwipeAdapter.notifyDataSetChanged();
        onInitTitleBar(getDefaultTabActivity().getTitleBar());
    }

    @Override
    public void onInitTitleBar(DefaultTitleBar titleBar) {
        // Normal mode shows only the popup button on the right; multi-delete mode shows cancel on
        // the left and the select-all/confirm view on the right. Each view and listener is
        // inflated once on first need and reused on later calls.
        View left = null;
        View.OnClickListener leftListener = null;
        View right = null;
        View.OnClickListener rightListener = null;

        if (!mMultiDeleteMode) {
            //更多
            if (mPopUpBtn == null) {
                // A click runs the subclass hook and then toggles the popup, which needs
                // mPopupWindow already built by initPopUpWindow.
                mPopUpBtn = InflaterUtil.inflate(getContext(), R.layout.title_bar_right_add);
                mPopUpBtnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickPopupBtn();
                        popUpOrDismissWindow();
                    }
                };
            }
            right = mPopUpBtn;
            rightListener = mPopUpBtnClickListener;
        } else {
            //多选模式时
            if (mMultiDeleteCancel == null) {
                //取消删除
                mMultiDeleteCancel = InflaterUtil.inflate(getContext(), R.layout.title_bar_left_cancel);
                mMultiDeleteCancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel leaves multi-delete mode, clearing selections and rebuilding the
                        // title bar.
                        switchMultiDelete(false);
                    }
                };
            }
            if (mMultiDeleteConfirm == null) {
                //开始删除
                mMultiDeleteConfirm = InflaterUtil.inflate(getContext(), R.layout.title_bar_right_confirm_select_all);
                // The confirm view holds two buttons with their own listeners, so no right-side
                // listener is passed to the title bar in this mode.
                View mulitiDeleteConfirmAll = mMultiDeleteConfirm.findViewById(R.id.title_bar_right_confirm_select_all_selectAll);
                View mutliDeleteConfirmOk = mMultiDeleteConfirm.findViewById(R.id.title_bar_right_confirm_select_all_confirm);

                //点击全选
                View.OnClickListener multiDeleteConfirmAllListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Select-all marks only finished messages; unfinished ones stay
                        // unselected. The adapter is notified only if at least one selection
                        // changed.
                        boolean updateList = false;
                        for (MessageType message : mMessageList) {
                            if (!message.isSelected() && message.isFinished()) {
                                message.setSelected(true);
                                updateList = true;
                            }
                        }
                        if (updateList) {
                            mSwipeAdapter.notifyDataSetChanged();
                        }
                    }
                };

                //点击删除
                mutliDeleteConfirmOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Collects selected finished messages from the full list, plus the ids of
                        // the unread ones among them.
                        final List<MessageType> deleteMessageList = new ArrayList<>();
                        List<String> unreadMessageIds = new ArrayList<>();
                        for (MessageType message : mMessageList) {
                            if (message.isSelected() && message.isFinished()) {
                                deleteMessageList.add(message);
                                if (!message.isReaded()) {
                                    unreadMessageIds.add(message.getPersonalMsgId());
                                }
                            }
                        }

                        // Removes the batch from both lists and the database, then leaves the
                        // mode, which also re-renders the list, and recounts the badge.
                        Runnable doDelete = new Runnable() {
                            @Override
                            public void run() {
                                for (BaseMessage message : deleteMessageList) {
                                    mMessageList.remove(message);
                                    mMessageListShow.remove(message);
                                }
                                deleteMessageFromDb(deleteMessageList);
                                switchMultiDelete(false);
                                updateMessageBadge();
                            }
                        };
                        //有没读的，先设置为已读
                        if (unreadMessageIds.size() > 0) {
                            // Unread messages are first marked read on the server; doDelete runs
                            // only from that request's success callback, so on failure nothing is
                            // deleted and the mode stays on.
                            markAsReadBatch(unreadMessageIds, doDelete);
                        } else {
                            doDelete.run();
                        }
                    }
                });

                mulitiDeleteConfirmAll.setOnClickListener(multiDeleteConfirmAllListener);
            }

            // The right listener stays null here, since the buttons inside this view carry their
            // own.
            right = mMultiDeleteConfirm;

            left = mMultiDeleteCancel;
            leftListener = mMultiDeleteCancelClickListener;
        }

        titleBar.setCustomizedRightView(right);
        titleBar.setRightOnClickListener(rightListener);

        titleBar.setCustomizedLeftView(left);
        titleBar.setLeftOnClickListener(leftListener);
    }

    /**
     * Popup menu state; these stay null until initPopUpWindow runs.
     */
    protected View mPopUpMask;
    protected PopupWindow mPopupWindow;
    protected View mPopUpWindowBtnMarkAsRead;
    protected View mPopUpWindowBtnDelete;
    protected View mPopUpWindowBtnHistory;
    protected View mPopUpBtn;
    protected View.OnClickListener mPopUpBtnClickListener;

    protected View.OnClickListener mMultiDeleteCancelClickListener;
    protected View mMultiDeleteCancel;
    protected View mMultiDeleteConfirm;
    protected View.OnClickListener mMultiDeleteConfirmClickListener;

    /**
     * Builds the popup once; later calls return at once. popUpOrDismissWindow, onClickPopUpBtn and
     * onVisiblePause all use mPopupWindow, so this must run before them.
     */
    protected void initPopUpWindow(View parent) {
        if (mPopupWindow != null) {
            return;
        }
        // The mask starts hidden, is shown while the popup is open, and dismisses the popup when
        // tapped; the dismiss listener below hides it again.
        mPopUpMask = parent.findViewById(onGetMaskId());
        mPopUpMask.setVisibility(View.GONE);
        mPopUpMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        // One listener serves all three popup buttons; onClickPopUpBtn tells them apart by view
        // identity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPopUpBtn(v);
            }
        };

        final View contentView = InflaterUtil.inflate(getContext(), R.layout.default_popup_message_operation);
        mPopUpWindowBtnMarkAsRead = contentView.findViewById(R.id.default_popup_message_operation_markAsRead);
        mPopUpWindowBtnMarkAsRead.setOnClickListener(listener);
        mPopUpWindowBtnDelete = contentView.findViewById(R.id.default_popup_message_operation_delete);
        mPopUpWindowBtnDelete.setOnClickListener(listener);
        mPopUpWindowBtnHistory = contentView.findViewById(R.id.default_popup_message_operation_history);
        mPopUpWindowBtnHistory.setOnClickListener(listener);

        // The popup sizes itself to its content and uses the message popup animation style.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.default_animation_style_message_popup);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopUpMask.setVisibility(View.GONE);
            }
        });
    }

    protected void dismissWindow() {
        // Safe to call before the popup exists or while it is hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    protected abstract void onClickPopupBtn();

    protected void popUpOrDismissWindow() {
        // Shown as a drop-down anchored to mPopUpBtn, so the title bar must have been built first.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(mPopUpBtn);
            mPopUpMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击Popup窗口的按钮
     *
     * @param view
     * @return 是否成功处理该事件，true表示成功
     */
    public boolean onClickPopUpBtn(View view) {
        // Matches by reference to the popup buttons; the popup is dismissed only when one of them
        // matched, and the return value reports that.
        boolean stateChanged = true;
        if (view == mPopUpWindowBtnHistory) {
            onClickMessageHistory();
        } else if (view == mPopUpWindowBtnDelete) {
            switchMultiDelete(true);
        } else if (view == mPopUpWindowBtnMarkAsRead) {
            markAsReadBatch();
        } else {
            stateChanged = false;
        }
        if (stateChanged) {
            mPopupWindow.dismiss();
        }
        return stateChanged;
    }

    /**
     * 将所有未读消息标记为已读
     */
    protected void markAsReadBatch() {
        // Gathers every unread message in the full list, not only the shown subset. With none
        // unread, the overload below returns without a request and the callback never runs.
        final List<MessageType> messageList = new ArrayList<>();
        List<String> messageIds = new ArrayList<>();
        for (MessageType m : mMessageList) {
            if (!m.isReaded()) {
                messageIds.add(m.getPersonalMsgId());
                messageList.add(m);
            }
        }
        markAsReadBatch(messageIds, new Runnable() {
            @Override
            public void run() {
                readMessage(messageList);
            }
        });
    }

    /**
     * 设置已读
     *
     * @param messageIds
     * @param callBack
     */
    protected void markAsReadBatch(List<String> messageIds, final Runnable callBack) {
        // An empty or null id list sends no request, so the callback is never called.
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        //拼接成字符串
        StringBuilder builder = new StringBuilder();
        // Ids are joined with a leading comma and the first comma is then dropped: for ids a and b
        // the builder holds ",a,b" and the result is "a,b".
        for (String keyId : messageIds) {
            builder.append(",");
            builder.append(keyId);
        }
        final String personalMsgStr = builder.toString().replaceFirst(",", "");

        // The callback runs only from onSuccess, so local state changes only after the server
        // accepts the batch.
        callRest(mRealServiceClass, new RestCallBack<ServiceType, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                if (callBack != null) {
                    callBack.run();
                }
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(ServiceType service) {
                return onCallMarkAsReadBatch(service, personalMsgStr);
            }
        });
    }

    /**
     * Receives the comma-joined id string built by markAsReadBatch.
     */
    protected abstract Call<Rsp_SuccessMessage> onCallMarkAsReadBatch(ServiceType service, String personalMsgId);

    /**
     * 点击过滤历史按钮
     */
    protected abstract void onClickMessageHistory();


    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        mIsShowing = true;

        if (mRefreshMessage) {
            // A refresh flagged while hidden, or the first showing, is started now.
            pullToRefreshLatestMessage();
        }
    }

    @Override
    public void onVisiblePause() {
        super.onVisiblePause();
        mIsShowing = false;

        // An open popup is closed when the tab stops showing.
        if (mPopupWindow.isShowing()) {
            popUpOrDismissWindow();
        }
    }

    public void refreshMessage() {
        // Fetches immediately only while visible; otherwise it only sets the flag so
        // onVisibleResume fetches later.
        if (mIsShowing) {
            pullToRefreshLatestMessage();
        } else {
            mRefreshMessage = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change closes a swiped-out row.
        autoCloseSwipe();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.d(LOG_TAG, "on item click..");
        // A tap while a row is swiped out only closes it and is not treated as a message click.
        if (autoCloseSwipe()) {
            return;
        }

        // The position indexes mMessageListShow, the filtered list the adapter renders, not the
        // full list.
        MessageType message = mMessageListShow.get(position);
        if (mMultiDeleteMode) {
            multiDeleteClick(message);
        } else {
            onClickMessage(message);
        }
    }

    /**
     * 点Item
     */
    protected abstract void onClickMessage(MessageType message);

    /**
     * Toggles one message's selection in multi-delete mode; unfinished messages cannot be
     * selected, but a selected one can always be cleared.
     */
    protected void multiDeleteClick(MessageType message) {
        boolean refresh = false;
        //选中
        if (!message.isSelected()) {
            if (!message.isFinished()) {
                // An unfinished message shows a fixed toast and stays unselected.
                ToastUtil.toastMsg("\u4e0d\u80fd\u5220\u9664\u672a\u5b8c\u6210\u7684\u6d88\u606f");
            } else {
                message.setSelected(true);
                refresh = true;
            }
        }
        //取消
        else {
            message.setSelected(false);
            refresh = true;
        }
        if (refresh) {
            mSwipeAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {

        // Set when a row starts opening; checkCanDoRefresh reads it to block pulling until
        // onHandRelease clears it.
        mManualSwiping = true;

    }

    /**
     * 手指放开，结束手动滑动
     */
    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float arg1, float arg2) {
        // Cleared when the finger lifts, so pulling is allowed again unless a row is still swiped
        // out.
        mManualSwiping = false;
    }

    /**
     * 初始化ListView和滑动删除
     */
    protected void initSwipeListView() {
        // Row views come from the subclass layouts; generateView builds the swipe structure once
        // per view and fillValues re-binds data on every reuse.
        mSwipeAdapter = new BaseSwipeAdapter() {
            @Override
            public int getSwipeLayoutResourceId(int position) {
                return onGetListItemSwipeLayoutId();
            }

            @Override
            public View generateView(final int position, ViewGroup parent) {

                View v = InflaterUtil.inflate(getContext(), onGetListItemLayoutResId());
                final SwipeLayout swipeView = v
                        .findViewById(onGetListItemSwipeLayoutId());
                // Tapping an open row closes it. The show mode is set twice and the second call,
                // PullOut, is the one that stays; the bottom layer is dragged out from the right
                // edge.
                swipeView.setClickToClose(true);
                final View bottomView = swipeView
                        .findViewById(onGetListItemBottomLayerId());
                swipeView.setShowMode(SwipeLayout.ShowMode.LayDown);
                swipeView.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeView.addDrag(SwipeLayout.DragEdge.Right, bottomView);
                // The fragment receives the swipe callbacks that track manual swiping.
                swipeView.addSwipeListener(DefaultMessageTabFragment.this);
                return v;
            }

            @Override
            public void fillValues(final int position, final View convertView) {
                // Listeners are set anew on every bind, so each click handler captures the message
                // and position currently bound to this reused view.
                final MessageType msg = mMessageListShow.get(position);

                //需要子类填充内容
                onFillListItemValue(msg, convertView);

                //有多选时，设置Item不可拖动，按钮不显示，并且显示选中框
                final SwipeLayout swipeView = convertView
                        .findViewById(onGetListItemSwipeLayoutId());
                CheckBox itemCheckBox = convertView.findViewById(onGetListItemCheckboxId());
                // In multi-delete mode swiping is disabled and the checkbox mirrors the selected
                // flag; otherwise the checkbox is hidden.
                if (mMultiDeleteMode) {
                    swipeView.setSwipeEnabled(false);
                    itemCheckBox.setVisibility(View.VISIBLE);
                    if (msg.isSelected()) {
                        itemCheckBox.setChecked(true);
                    } else {
                        itemCheckBox.setChecked(false);
                    }
                } else {
                    swipeView.setSwipeEnabled(true);
                    itemCheckBox.setVisibility(View.GONE);
                }


                View markAsReadView = convertView.findViewById(onGetListItemSwipeMarkAsReadId());
                //消息表示为已读
                if (msg.isReaded()) {
                    markAsReadView.setVisibility(View.GONE);
                } else {
                    markAsReadView.setVisibility(View.VISIBLE);
                    markAsReadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(LOG_TAG, "mark message %d", position);
                            markAsRead(msg);
                        }
                    });
                }

                convertView.findViewById(onGetListItemSwipeDeleteId())
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unfinished messages cannot be deleted; a fixed toast is shown
                                // and nothing else happens.
                                if (!msg.isFinished()) {
                                    ToastUtil.toastMsg("\u4e0d\u80fd\u5220\u9664\u672a\u5b8c\u6210\u7684\u6d88\u606f");
                                    return;
                                }
                                Log.d(LOG_TAG, "remove view %d", position);
                                autoCloseSwipe();
                                //需要删除的消息时未读消息，先设置为已读
                                if (msg.getPersonalMsgStatus() == UserApiDefinition.EnumPersonalAlarmMessageStatus.NOT_READ.getValue()) {
                                    autoMarkAsReadAndDeleteMessage(convertView, msg);
                                } else {
                                    deleteMessage(convertView, msg);
                                }
                            }
                        });
            }

            @Override
            public int getCount() {
                // The row count follows the filtered list.
                return mMessageListShow.size();
            }

            @Override
            public Object getItem(int position) {
                // Items are not served through the adapter; callers read mMessageListShow directly
                // by position.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        // Single mode lets at most one row be open, which is what isSwipeOut's single-entry check
        // relies on.
        mSwipeAdapter.setMode(Attributes.Mode.Single);

        mListView.setAdapter(mSwipeAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    /**
     * 标记消息为已读状态
     *
     * @param msg
     */
    protected void markAsRead(final MessageType msg) {
        //已经是读了状态了
        if (UserApiDefinition.EnumPersonalAlarmMessageStatus.valueOf(msg.getPersonalMsgStatus()) == UserApiDefinition.EnumPersonalAlarmMessageStatus.READED) {
            return;
        }
        callRest(mRealServiceClass, new RestCallBack<ServiceType, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                // Local read state is updated only after the server call succeeds.
                readMessage(msg);
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(ServiceType service) {
                return onCallMarkAsRead(service, msg);
            }

            // After either outcome the row's swipe is closed.
            @Override
            public void onResponse(boolean success) {
                super.onResponse(success);
                autoCloseSwipe();
            }
        });
    }

    protected abstract Call<Rsp_SuccessMessage> onCallMarkAsRead(ServiceType service, MessageType message);

    /**
     * 先标记成已读，再删除
     *
     * @param container
     * @param msg
     */
    protected void autoMarkAsReadAndDeleteMessage(final View container, final MessageType msg) {
        // The delete runs only after the server accepts the read mark; if that call fails the
        // message stays in the list and the database.
        callRest(mRealServiceClass, new RestCallBack<ServiceType, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                readMessage(msg);
                deleteMessage(container, msg);
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(ServiceType service) {
                return onCallMarkAsRead(service, msg);
            }
        });
    }

    /**
     * 收起手指滑出的消息
     *
     * @return 是否处于滑出状态, 当处于滑出状态时，返回true
     */
    protected boolean autoCloseSwipe() {
        // isSwipeOut already closes open rows, so the result mainly reports whether one was open.
        if (isSwipeOut()) {
            mSwipeAdapter.closeAllItems();
            return true;
        }
        return false;
    }

    /**
     * 列表是否有滑出的item，有则收起
     *
     * @return
     */
    protected boolean isSwipeOut() {
        // In Single mode the open-items list holds one entry, with -1 meaning no row is open; in
        // other modes any entry counts as open.
        List<Integer> openItems = mSwipeAdapter.getOpenItems();
        boolean isPullOut;
        //list滑出,不让下拉刷新
        if (mSwipeAdapter.getMode() == Attributes.Mode.Single) {
            isPullOut = openItems.size() == 1 && openItems.get(0) != -1;
        } else {
            isPullOut = openItems.size() > 0;
        }
        if (isPullOut) {
            mSwipeAdapter.closeAllItems();
            return true;
        }
        return false;
    }

    protected void deleteMessage(final View container, final MessageType msg) {

        // Collapses the row's height over 300 ms: for a 120 px row at interpolated time 0.5 the
        // height is 120 - 60 = 60.
        final int originHeight = container.getMeasuredHeight();

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the original height is restored, because the row view is reused by
                // the adapter for other messages after the list changes.
                if (interpolatedTime == 1) {
                    container.getLayoutParams().height = originHeight;
                    container.requestLayout();
                } else {
                    container.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    container.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The message leaves the database and both lists only when the animation ends,
                // then the list and badge are refreshed.
                deleteMessageFromDb(msg);

                mMessageList.remove(msg);
                mMessageListShow.remove(msg);
                mSwipeAdapter.notifyDataSetChanged();

                updateMessageBadge();
            }
        });
        a.setDuration(300);
        container.startAnimation(a);
    }

    protected void deleteMessageFromDb(MessageType message) {
        // Deletes by personal message id, the same key used for read marks.
        OrmHelper.getInstance().deleteById(mRealMessageClass, message.getPersonalMsgId());
    }

    protected void deleteMessageFromDb(Collection<MessageType> messageList) {
        // Batch form, deleting the given entities in one call.
        OrmHelper.getInstance().delete(mRealMessageClass, messageList);
    }

    protected abstract int onGetListViewId();

    protected abstract int onGetListItemLayoutResId();

    /**
     * 获取layoutId
     */
    protected abstract int onGetLayoutResId();

    protected abstract int onGetPullToRefreshId();

    /**
     * 获取Mask的Id
     */
    protected abstract int onGetMaskId();

    /**
     * 创建消息列表的View
     */
    protected abstract void onCreateMessageView(View view);

    /**
     * 填充消息显示的值
     */
    protected abstract void onFillListItemValue(MessageType m, View container);

    /**
     * 获取SwipeLayoutId
     */
    protected abstract int onGetListItemSwipeLayoutId();

    protected abstract int onGetListItemSwipeMarkAsReadId();

    protected abstract int onGetListItemSwipeDeleteId();

    protected abstract int onGetListItemBottomLayerId();

    /**
     * 获取checkbox按钮的Id
     */
    protected abstract int onGetListItemCheckboxId();

    /**
     * 服务器获取消息方法的回调
     */
    protected abstract Call<GetLatestMessageCallBackType> onGetLatestMessage(ServiceType service, int latestMessageTime);

    /**
     * 服务器回调转 消息列表
     */
    protected abstract List<MessageType> onDoneGetLatestMessage(GetLatestMessageCallBackType type);

    /**
     * 获取本地的消息列表
     *
     * @return
     */
    protected abstract List<MessageType> onGetLocalMessage();

    protected abstract Class<MessageType> onGetRealMessageClass();

    protected abstract Class<ServiceType> onGetRealServiceClass();

    /**
     * 获取用户的唯一标识符
     */
    protected abstract String onGetUserIdentifier();

    /**
     * 遍历消息，可以在此进行过滤
     *
     * @param messageList
     * @return
     */
    protected List<MessageType> onFilterMessages(List<MessageType> messageList) {
        return messageList;
    }

    /**
     * Remaining swipe and scroll callbacks need no handling; only start-open and hand-release
     * matter.
     */
    @Override
    public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {
    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * 更新最后一条消息时间，保存在本地
     *
     * @param lastMessageTime
     */
    protected void updateLatestMessageTime(int lastMessageTime) {
        //如果这个比目前保存的最后一条消息时间还要新的话，就更新
        if (lastMessageTime > mLatestMessageTime) {
            // The cursor only moves forward and is saved per user on every increase: with 100
            // stored, 90 is ignored and 150 replaces it.
            mLatestMessageTime = lastMessageTime;
            PreferenceHelper.getInstance().setLatestMessageTime(onGetUserIdentifier(), mLatestMessageTime);
            Log.i(LOG_TAG, "update latest message time %d", mLatestMessageTime);
        }
    }

    /**
     * 加入到消息列表，并作为新消息通知
     *
     * @param messageList
     */
    protected void addMessageToList(List<MessageType> messageList) {
        // Server results go through here, so they are saved to the database and reported as new.
        addMessageToList(messageList, true);
    }

    /**
     * 加入到消息列表
     *
     * @param messageList
     * @param notifyNew   是否是新消息
     */
    protected void addMessageToList(List<MessageType> messageList, boolean notifyNew) {
        // Messages already present, judged by equals, are replaced by the incoming instance; only
        // absent ones count as new, and only when notifyNew is set.
        List<MessageType> newMessageList = new ArrayList<MessageType>();
        boolean makeUpdate = false;
        for (MessageType m : messageList) {
            if (mMessageList.contains(m)) {
                Log.e(LOG_TAG, "same msg : {%s} {%s}", m.getMsgId(), m.getPersonalMsgId());
                mMessageList.remove(m);
            } else if (notifyNew) {
                newMessageList.add(m);
            }

            mMessageList.add(m);
            makeUpdate = true;
        }

        //新消息插入数据库
        if (notifyNew && messageList.size() > 0) {
            // The whole input list is written, duplicates included, so updated copies also reach
            // the database.
            OrmHelper.getInstance().createOrUpdate(mRealMessageClass, messageList);
        }

        if (makeUpdate) {
            //时间排序
            Collections.sort(mMessageList, new Comparator<MessageType>() {
                @Override
                public int compare(MessageType lhs, MessageType rhs) {
                    // Sorts by update time, newest first: times 100 and 200 give 200 - 100 = 100
                    // for the pair, putting 200 ahead.
                    return rhs.getLastUpdateTime() - lhs.getLastUpdateTime();
                }
            });

            if (mMessageList.size() > 0) {
                // After sorting, the first element holds the newest time, which advances the
                // cursor.
                updateLatestMessageTime(mMessageList.get(0).getLastUpdateTime());
            }
        }
        // The shown list is rebuilt and the badge recounted even when nothing was added.
        mMessageListShow.clear();
        mMessageListShow.addAll(onFilterMessages(mMessageList));
        mSwipeAdapter.notifyDataSetChanged();

        //更新未读消息数
        updateMessageBadge();

        //接到了新信息，通知子类处理
        if (newMessageList.size() > 0) {
            // The subclass hears only about messages that were not already listed.
            onReceiveNewMessage(newMessageList);
        }
    }

    /**
     * 接到新消息
     *
     * @param newMessageList
     */
    protected void onReceiveNewMessage(List<MessageType> newMessageList) {
    }

    /**
     * 获取最近消息
     */
    protected void getLatestMessage() {
        // Only one fetch runs at a time; the flag is cleared in onResponse after success or
        // failure.
        if (mGettingData) {
            return;
        }
        mGettingData = true;
        Log.d(LOG_TAG, "getLatestMessage");

        callRest(mRealServiceClass, new RestCallBack<ServiceType, GetLatestMessageCallBackType>() {
            @Override
            public void onSuccess(GetLatestMessageCallBackType response) {
                // The parsed list is merged, saved and reported as new through addMessageToList.
                addMessageToList(onDoneGetLatestMessage(response));
            }

            @Override
            public Call<GetLatestMessageCallBackType> createCall(ServiceType service) {
                return onGetLatestMessage(service, mLatestMessageTime);
            }

            @Override
            public void onResponse(boolean success) {
                super.onResponse(success);
                mGettingData = false;
                // Stops the pull header whether or not the fetch succeeded.
                mPullToRefresh.refreshComplete();
            }
        });
    }

    /**
     * 刷新消息列表
     */
    protected void pullToRefreshLatestMessage() {
        // While a fetch is running the flag is left as it is, so a deferred refresh stays pending
        // for the next resume.
        if (mGettingData) {
            return;
        }

        mListView.smoothScrollToPosition(0);
        // autoRefresh drives the pull handler, whose onRefreshBegin starts getLatestMessage.
        mPullToRefresh.autoRefresh();
        mRefreshMessage = false;
    }

    /**
     * 更新消息数量
     */
    protected void updateMessageBadge() {
        // Counts unread messages in the full list, not just the filtered subset.
        int messageCount = 0;
        for (MessageType message : mMessageList) {
            if (!message.isReaded()) {
                ++messageCount;
            }
        }
        updateMessageBadge(messageCount);
    }

    protected void updateMessageBadge(int count) {
        // Without an attached tab activity there is nowhere to show the count, so nothing is
        // updated.
        if (getDefaultTabActivity() == null) {
            return;
        }
        // The same count goes to the launcher icon badge and to the tab activity's badge.
        AppIcoBadgeUtil.setBadgeCount(getDefaultTabActivity(), count);
        getDefaultTabActivity().setMessageBadgeCount(count);
    }

    /**
     * 传递一个消息为已读状态,不需要自己保存到数据库
     *
     * @param message
     */
    protected void readMessage(MessageType message) {
        // Sets status to READED, persists the message, re-renders rows and recounts the badge, so
        // callers need not save it.
        message.setPersonalMsgStatus(UserApiDefinition.EnumPersonalAlarmMessageStatus.READED.getValue());
        OrmHelper.getInstance().createOrUpdate(mRealMessageClass, message);
        Log.d(LOG_TAG, "save or update message %s", message.getPersonalMsgId());
        mSwipeAdapter.notifyDataSetChanged();
        updateMessageBadge();
    }

    /**
     * 标记一组为已读，不需要自己保存到数据库
     *
     * @param messageList
     */
    protected void readMessage(List<MessageType> messageList) {
        for (MessageType message : messageList) {
            message.setPersonalMsgStatus(UserApiDefinition.EnumPersonalAlarmMessageStatus.READED.getValue());
            Log.d(LOG_TAG, "save or update message %s", message.getPersonalMsgId());
        }
        // The whole batch is saved in one call after all statuses are changed.
        OrmHelper.getInstance().createOrUpdate(mRealMessageClass, messageList);
        mSwipeAdapter.notifyDataSetChanged();
        updateMessageBadge();
    }

    public List<MessageType> getUnFinishMessages() {
        // Returns a new list of unfinished messages drawn from the full list, not the filtered
        // one.
        List<MessageType> unFinishList = new ArrayList<MessageType>();
        for (MessageType message : mMessageList) {
            if (!message.isFinished()) {
                unFinishList.add(message);
            }
        }
        return unFinishList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the shared reference and undoes the EventBus registration made in createView.
        instance = null;
        //反注册消息改变事件
        EventBus.getDefault().unregister(this);
    }

}
