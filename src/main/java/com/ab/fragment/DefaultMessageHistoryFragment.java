/*
 * Shows a paged message history in a ListView, grouped by date, with a tap-to-load footer.
 * Subclasses supply the layouts, the REST service, how each call is built, how results are
 * converted and how rows are bound. createView inflates the layout, adds the footer, builds the
 * adapter in initListView and fetches the first page through loadMore. Each request carries the
 * last update time of the last message shown, or 0 when the list is empty. The converted page is
 * sorted newest first and appended by addMessageToList, which inserts a date row whenever the day
 * changes. mMessages holds both kinds of row in display order and backs the adapter, and
 * mIsGettingData stops loadMore while a request is pending.
 */
package com.ab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.R;
import com.ab.jsonEntity.Rsp_BaseMessage;
import com.ab.orm.entity.BaseMessage;
import com.ab.rest.RestCallBack;
import com.ab.util.DateUtil;
import com.ab.util.InflaterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;

/**
 * 消息列表样式的fragment
 * 
 *         使用方式：- 添加adapter - 点击事件
 * 
 *         子类需要实现的部分(其它都可以通過重寫自定義)
 * 
 * @param <MessageType> 消息类型
 */
public abstract class DefaultMessageHistoryFragment<MessageType extends BaseMessage, LoadMoreServiceType, LoadMoreReturnType extends Rsp_BaseMessage>
		extends DefaultTitleBarFragment implements OnItemClickListener,
		OnScrollListener {
	/**
	 * 列表
	 */
	protected ListView mListView;
	/**
	 * 加载更多按钮
	 */
	protected TextView mTvLoadMore;
	/**
	 * listAdapter
	 */
	protected BaseAdapter mListAdapter;
	/**
	 * 消息容器,包含日期分组和普通消息
	 */
	protected ArrayList<MessageContainer> mMessages = new ArrayList<MessageContainer>();
	/**
	 * 最后一个可见的index
	 */
	protected int mLastVisibleIndex = 0;
	/**
	 * 获取消息列表的服务的class
	 */
	Class<LoadMoreServiceType> mServiceLass;
	/**
	 * 是否正在获取数据，防止重复读取列表
	 */
	boolean mIsGettingData = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setTitle(onGetTitle());
		View rtv = inflater.inflate(onGetLayoutId(), null);

		mListView = rtv.findViewById(onGetListViewId());
		// 加载更多按钮
		View loadMore = inflater.inflate(
				R.layout.default_list_item_load_more, null);
		mTvLoadMore = loadMore
				.findViewById(R.id.default_list_item_load_more_tv);
		// The footer sits right after the last data row, at position mMessages.size(), which
		// onItemClick and onScrollStateChanged rely on to tell it apart from message rows.
		mListView.addFooterView(loadMore);

		// Read before loadMore runs, because loadMore hands it to callRest for the very first
		// page.
		mServiceLass = onGetServiceClass();

		// 初始化ListView
		initListView();
		// 读取第一页
		loadMore();
		return rtv;
	}

	/**
	 * 初始化消息列表
	 */
	public void initListView() {
		// The adapter reads mMessages directly. Two view types keep date views and message views
		// from being recycled into each other, so getView can reuse convertView knowing its layout
		// already matches.
		mListAdapter = new BaseAdapter() {
			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Type 0 is a date row and 1 a message row; both must stay below getViewTypeCount.
				MessageContainer msgContainer = mMessages.get(position);
				if (msgContainer.isDateGroup)
					return 0;
				else
					return 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MessageContainer msgContainer = mMessages.get(position);
				boolean isDateGroup = msgContainer.isDateGroup();
				// A recycled convertView always has the layout of this row's type, so a new view
				// is inflated only when none is passed in.
				if (convertView == null) {
					convertView = InflaterUtil.inflate(
							DefaultMessageHistoryFragment.this.getContext(),
							isDateGroup ? onGetDateGroupItemLayoutId()
									: onGetMessageItemLayoutId());
				}
				if (isDateGroup) {
					String dateStr = msgContainer.getDateStr();
					onSetDateGroupValue(convertView, dateStr);
				} else {
					MessageType message = msgContainer.getMessage();
					onSetMessageItemValue(convertView, message);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				// getItem returns null, so click handling looks rows up in mMessages by position
				// instead.
				return null;
			}

			@Override
			public int getCount() {
				return mMessages.size();
			}
		};
		// 绑定adapter
		mListView.setAdapter(mListAdapter);
		// 绑定点击事件
		mListView.setOnItemClickListener(this);
		// 滚动事件
		mListView.setOnScrollListener(this);
	}

	/**
	 * 清空并填入新的message
	 */
	public void clearAndLoadMore() {
		mMessages.clear();
		mListAdapter.notifyDataSetChanged();
		loadMore();
	}

	/**
	 * 加载更多数据
	 */
	public void loadMore() {
		// A call made while a request is pending returns at once; onResponse clears the flag.
		if (mIsGettingData) {
			return;
		} else {
			mIsGettingData = true;
		}
		// The footer text is saved so onResponse can restore whatever it showed before the loading
		// text.
		final String originalTvText = mTvLoadMore.getText().toString();
		mTvLoadMore.setText("正在加载");
		callRest(mServiceLass,
				new RestCallBack<LoadMoreServiceType, ArrayList<LoadMoreReturnType>>() {
					@Override
					public Call<ArrayList<LoadMoreReturnType>> createCall(
							LoadMoreServiceType service) {
						MessageType lastMegType = getLastMessage();
						// With no message row yet, onCreateCall receives 0 for the first page.
						int lastUpdateTime = (lastMegType != null)?lastMegType.getLastUpdateTime():0;
						return onCreateCall(service, lastUpdateTime);
					}

					// The last group title is read before appending. If a page's first message
					// falls on the same day as the list's tail, it joins that group instead of
					// adding a second date row.
					@Override
					public void onSuccess(
							ArrayList<LoadMoreReturnType> restMessageList) {
						// -- 处理返回结果
						String lastGroupTitle = getLastGroupTitle();
						// 取得返回值里面的message
						ArrayList<MessageType> messageList = onConvertMessageList(restMessageList);
						// 加载更多数据
						addMessageToList(lastGroupTitle, messageList);
					}

					@Override
					public void onResponse(boolean success) {
						// Receives the success flag. It restores the footer text and clears the
						// busy flag so the next loadMore can start.
						super.onResponse(success);
						mTvLoadMore.setText(originalTvText);
						mIsGettingData = false;
					}

				});
	}

	/**
	 * 添加消息到列表
	 * 
	 * @param lastGroupTitle
	 *            列表中最后一个日期分组的标题
	 * @param messageList
	 *            要添加的消息
	 */
	public void addMessageToList(String lastGroupTitle,
			ArrayList<MessageType> messageList) {
		// 按更新时间倒序排序
		Collections.sort(messageList, new Comparator<MessageType>() {
			@Override
			public int compare(MessageType lhs, MessageType rhs) {
				// Subtracting gives descending order: with rhs 200 and lhs 100 the result is 100,
				// so the newer message sorts first.
				return rhs.getLastUpdateTime() - lhs.getLastUpdateTime();
			}
		});
		int size = messageList.size();
		for (int i = 0; i < size; i++) {
			MessageType message = messageList.get(i);
			// 按照日期分组
			String dateStr = DateUtil.format(message.getLastUpdateTime(),
					"yyyy-MM-dd");
			// A null title (empty list) or a different day opens a new date row. Later messages on
			// the same day reuse it, because lastGroupTitle is updated here.
			if (lastGroupTitle == null || !lastGroupTitle.equals(dateStr)) {
				// 日期分组
				MessageContainer dateMsgContainer = new MessageContainer();
				dateMsgContainer.setDateGroup(true);
				dateMsgContainer.setDateStr(dateStr);
				mMessages.add(dateMsgContainer);
				lastGroupTitle = dateStr;
			}
			// 消息
			MessageContainer msgContainer = new MessageContainer();
			msgContainer.setDateGroup(false);
			msgContainer.setMessage(message);
			mMessages.add(msgContainer);
		}
		// 刷新列表
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * 获得最后一个消息组的标题，即日期
	 * 
	 * @return
	 */
	public String getLastGroupTitle() {
		String groupTitle = null;
		// Scans from the end, so it returns the date group the next page would join, or null when
		// the list is empty.
		for (int i = mMessages.size() - 1; i >= 0; i--) {
			MessageContainer msgContainer = mMessages.get(i);
			if (msgContainer.isDateGroup()) {
				groupTitle = msgContainer.getDateStr();
				break;
			}
		}
		return groupTitle;
	}

	/**
	 * 获得最后一个消息
	 * 
	 * @return
	 */
	public MessageType getLastMessage() {
		MessageType message = null;
		// Scans from the end past date rows and returns null when there is no message row, which
		// makes loadMore send time stamp 0.
		for (int i = mMessages.size() - 1; i >= 0; i--) {
			MessageContainer msgContainer = mMessages.get(i);
			if (!msgContainer.isDateGroup()) {
				message = msgContainer.getMessage();
				break;
			}
		}
		return message;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the footer loads the next page; tapping a date row does nothing.
		if (position == mMessages.size()) {
			loadMore();
		} else {
			MessageContainer msgContainer = mMessages.get(position);
			if (!msgContainer.isDateGroup()) {
				MessageType message = msgContainer.getMessage();
				onClickMessageItem(message);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the footer as the last visible row. With 10
		// rows, getCount is 10, the footer is index 10, and mLastVisibleIndex must be 10.
		int itemsLastIndex = mListAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的mTvLoadMore项了
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mLastVisibleIndex == lastIndex) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 with 6 visible rows gives 10.
		mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 获得此fragment的title
	 * 
	 * @return
	 */
	protected abstract String onGetTitle();

	/**
	 * 获得此fragment的layout id
	 * 
	 * @return
	 */
	protected abstract int onGetLayoutId();

	/**
	 * 获得listView的id
	 * 
	 * @return
	 */
	protected abstract int onGetListViewId();

	/**
	 * 获得消息item的layoutId
	 * 
	 * @return
	 */
	protected abstract int onGetMessageItemLayoutId();

	/**
	 * 获得日期分割线的layoutId
	 * 
	 * @return
	 */
	protected abstract int onGetDateGroupItemLayoutId();

	/**
	 * 获得获取消息列表的服务的class
	 * 
	 * @return 回传消息列表服务的接口
	 */
	protected abstract Class<LoadMoreServiceType> onGetServiceClass();

	/**
	 * 拼写Call
	 * 
	 * @param service
	 *            具体的消息服务
	 * @param lastUpdateTimeStamp
	 *            此消息的lastUpdate时间戳
	 * @return 生成的Call类
	 */
	protected abstract Call<ArrayList<LoadMoreReturnType>> onCreateCall(
			LoadMoreServiceType service, int lastUpdateTimeStamp);

	/**
	 * 将从Call中接收到的restMessageList进行转化
	 * 
	 * @param restMessageList
	 *            返回的消息列表
	 * @return 转化后的消息列表
	 */
	protected abstract ArrayList<MessageType> onConvertMessageList(
			ArrayList<LoadMoreReturnType> restMessageList);

	/**
	 * 设置普通消息的view的值
	 * 
	 * @param view
	 * @param message
	 */
	protected abstract void onSetMessageItemValue(View view,
			MessageType message);

	/**
	 * 设置日期分组的value
	 * 
	 * @param view
	 * @param dateStr
	 */
	protected abstract void onSetDateGroupValue(View view, String dateStr);

	/**
	 * 当点击一个消息的时候的处理
	 * 
	 * @param message
	 *            点击的消息
	 */
	protected abstract void onClickMessageItem(MessageType message);

	/**
	 * 消息容器，方便分为DateGroup和MessageItem
	 * 
	 * 
	 */
	class MessageContainer {
		/** 是否是dateArray */
		private boolean isDateGroup;
		/** 如果是，dateStr 是日期 */
		private String dateStr;
		/** 普通message */
		private MessageType message;

		public boolean isDateGroup() {
			return isDateGroup;
		}

		public void setDateGroup(boolean isDateGroup) {
			this.isDateGroup = isDateGroup;
		}

		public String getDateStr() {
			return dateStr;
		}

		public void setDateStr(String dateStr) {
			this.dateStr = dateStr;
		}

		public MessageType getMessage() {
			return message;
		}

		public void setMessage(MessageType message) {
			this.message = message;
		}

	}
}
