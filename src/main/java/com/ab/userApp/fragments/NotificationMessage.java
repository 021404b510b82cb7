/*
 * Shows the user's notification messages in a pull-to-refresh list, newest first. It fetches older
 * pages when the list is scrolled to its footer or the footer is tapped, and newer ones on
 * pull-down. Each fetch sends a send-time boundary taken from the list's ends: the last item for
 * older pages, the first for newer. Both fetches share the mGettingData flag, so only one request
 * runs at a time. Responses are appended to mMessages and the whole list is re-sorted. Tapping a
 * message opens its read page in a web view and clears its unread mark locally.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Message;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.restfulServices.MessageService;
import com.ab.util.DateUtil;
import com.ab.util.InflaterUtil;
import com.elvinia.abuserclient.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;

public class NotificationMessage extends DefaultTitleBarFragment implements AbsListView.OnScrollListener , AdapterView.OnItemClickListener{

    PtrClassicFrameLayout mPullToRefresh;
    ListView mListView;
    BaseAdapter mListAdapter;
    TextView mTvLoadMore;



    ArrayList<Rsp_Message> mMessages = new ArrayList<>();


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("通知");

        View rootView = inflater.inflate(R.layout.fragment_notification_message, null);
        mPullToRefresh = rootView.findViewById(R.id.fragment_notification_message_ptr);
        mListView = rootView.findViewById(R.id.fragment_notification_message_list);
        initList();
        initPullToRefresh();
        return rootView;
    }


    void initList(){
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMessages.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Rsp_Message m = mMessages.get(position);
                if (convertView == null) {
                    convertView = InflaterUtil.getInflater().inflate(R.layout.list_item_notification, null);
                }
                ((TextView)convertView.findViewById(R.id.list_item_notification_title)).setText(m.getTitle());
                ((TextView)convertView.findViewById(R.id.list_item_notification_content)).setText(m.getContent());
                ((TextView)convertView.findViewById(R.id.list_item_notification_time)).setText(DateUtil.format(m.getSendTime(),"yyyy-MM-dd HH:mm:ss"));
                // Unread messages show the dot. Any other status hides it with INVISIBLE, which
                // keeps its space in the row layout.
                View notReadIcon = convertView.findViewById(R.id.list_item_notification_notReadIcon);
                if (UserApiDefinition.EnumMessageStatus.valueOf(m.getStatus()) == UserApiDefinition.EnumMessageStatus.NOT_READ) {
                    notReadIcon.setVisibility(View.VISIBLE);
                }else {
                    notReadIcon.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
        };




        // The footer is added before setAdapter, which ListView requires on older Android
        // versions. Its position always equals mMessages.size().
        View footer = InflaterUtil.getInflater().inflate(com.ab.hiksdk.R.layout.default_list_item_load_more, null);
        mTvLoadMore = footer.findViewById(com.ab.hiksdk.R.id.default_list_item_load_more_tv);
        mListView.addFooterView(footer);


        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    void pullToRefresh(){
        mPullToRefresh.autoRefresh();
    }
    void loadMore(){
        // The oldest loaded send time is the "before" boundary. An empty list sends 0.
        int lastDateTime=0;
        if (mMessages.size() > 0)
        {
            lastDateTime = mMessages.get(mMessages.size() - 1).getSendTime();
        }

        callGetMore(lastDateTime);
    }

    void initPullToRefresh(){
        mPullToRefresh.setLastUpdateTimeRelateObject(this);
        mPullToRefresh.setPtrHandler(new PtrHandler() {
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    int lastDateTime = 0;
                    // The newest loaded send time bounds the pull-down fetch. An empty list sends
                    // 0.
                    if (mMessages.size() > 0)
                        lastDateTime = mMessages.get(0).getSendTime();

                    callGetLatest(lastDateTime);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Refuses the pull while a request runs. callGetLatest would return early, and the
                // header would never get its refreshComplete.
                if (mGettingData)
                    return false;

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Set when a request starts and cleared in the callback's onResponse. It guards both fetch
     * methods and the pull gesture.
     */
    boolean mGettingData =false;

    void callGetLatest(final int dateTime){
        if(mGettingData) return;
        mGettingData =true;

        callRest(MessageService.class, new RestCallBack<MessageService, ArrayList<Rsp_Message>>() {
            @Override
            public void onSuccess(ArrayList<Rsp_Message> rsp_messages) {
                addOrUpdateMessage(rsp_messages);
            }


            @Override
            public Call<ArrayList<Rsp_Message>> createCall(MessageService restService) {
                return restService.getLatestList(dateTime);
            }

            @Override
            public void onResponse(boolean isSuccess) {
                super.onResponse(isSuccess);
                // Ends the pull-down animation for this request.
                mPullToRefresh.refreshComplete();
                mGettingData=false;
            }
        });
    }

    void callGetMore(final int beforeDateTime){
        if(mGettingData) return;

        // The footer's current label is saved so onResponse can restore it after the loading text.
        final String moreStr = mTvLoadMore.getText().toString();
        mTvLoadMore.setText("正在加载...");

        mGettingData =true;

        callRest(MessageService.class, new RestCallBack<MessageService, ArrayList<Rsp_Message>>() {
            @Override
            public void onSuccess(ArrayList<Rsp_Message> rsp_messages) {
                addOrUpdateMessage(rsp_messages);
            }


            @Override
            public Call<ArrayList<Rsp_Message>> createCall(MessageService restService) {
                return restService.getMoreList(beforeDateTime);
            }

            @Override
            public void onResponse(boolean isSuccess) {
                super.onResponse(isSuccess);
                mGettingData=false;
                mTvLoadMore.setText(moreStr);
            }
        });
    }

    void addOrUpdateMessage(ArrayList<Rsp_Message> messages){
        // Messages are appended as they arrive, with no check for duplicates, and then the whole
        // list is sorted again.
        mMessages.addAll(messages);

        Collections.sort(mMessages, new Comparator<Rsp_Message>() {
            @Override
            public int compare(Rsp_Message lhs, Rsp_Message rhs) {
                // Descending by send time, so send times 100, 300, 200 sort as 300, 200, 100.
                return rhs.getSendTime() - lhs.getSendTime();
            }
        });

        mListAdapter.notifyDataSetChanged();
    }


    /**
     * The last visible position, which includes the footer, as reported by the latest onScroll.
     */
    int mLastVisibleIndex=0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // (count - 1) + 1 is the footer's position: with 10 messages, rows 0–9 are messages and
        // the footer is 10. Loading starts only when scrolling stops with the footer as the last
        // visible row.
        int lastIndex = (mListAdapter.getCount() - 1) + 1;
        if (scrollState == SCROLL_STATE_IDLE && mLastVisibleIndex == lastIndex) {
            //表示滑到列表的底部了
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This position is the footer row, so a tap there loads older messages.
        if (position == mMessages.size())
        {
            //加载更多
            loadMore();
        } else
        {
            //打开信息
            Rsp_Message message = mMessages.get(position);
            // Builds the read-page URL from the base request URL and the message's personal id.
            String url = App.getInstance().getRequestUrl()+ "message/read";
            url+= "?msgStatusId="+ message.getPersonalMsgId();
            NotificationWebViewFragment.load(url, getContext());
            View notReadIcon = view.findViewById(R.id.list_item_notification_notReadIcon);
            // Marks the message read in memory and hides this row's dot at once, without waiting
            // for a reload.
            if(UserApiDefinition.EnumMessageStatus.valueOf(message.getStatus()) == UserApiDefinition.EnumMessageStatus.NOT_READ) {
                message.setStatus(UserApiDefinition.EnumPersonalAlarmMessageStatus.READED.getValue());
                notReadIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Clearing first makes loadMore send 0, so the list is fetched afresh each time the
        // fragment becomes visible.
        mMessages.clear();
        mListAdapter.notifyDataSetChanged();

        loadMore();
    }
}
