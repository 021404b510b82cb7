/*
 * Shows a browsable list of control units, regions and cameras in a ListView, with a pull-down
 * refresh header and a load-more footer. Clicks, scrolls and touch gestures go to CameraListCtrl,
 * either directly for page, previous and root navigation or on a worker thread for fetches. A
 * worker stores its result in mNewDataList and posts a message code to a Handler on the main
 * thread. That Handler copies the data into mDataList, the adapter's backing list, and then
 * re-derives the button states, the footer text and the waiting dialog from the controller's
 * state. A touch state machine in dispatchTouchEvent moves the header's top padding and starts a
 * refresh when the user releases past the threshold.
 */
package com.velvimex.cameralist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.R;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.demo.VMSNetSDKDemoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下拉刷新展示摄像机资源数据
 *
 */
public class CameraListView extends Activity {

	private final String TAG = "VMSNetSDK";

	private ImageButton mReturnBtn = null; // 返回上一级组件
	private ImageButton mPrevBtn = null;// 上一页
	private ImageButton mNextBtn = null;// 下一页
	private ImageButton mRootBtn = null;// 重新加载
	
	/* 下拉刷新 start */
	private LinearLayout mRefreshLayout = null;
	private TextView mRefreshTipsTV;// 提示刷新的TextView
	private TextView mRefreshLastUpdatedTV;// 上次更新时间的TextView
	private ImageView mRefrshArrow = null;// 刷新的箭头
	private ProgressBar mRefreshPB = null;// 刷新的ProgressBar
	private RotateAnimation animation; // 向上转的动画
	private RotateAnimation reverseAnimation;// 向下转的动画
	private boolean mIsRecored = false; // 是否已记录起始Y坐标
	/**
	 * The header starts hidden, so the first pull has to begin in DONE; each value of mState
	 * selects one branch in changeHeaderViewByState.
	 */
	private int mState = DONE;
	private int mRefreshLayoutWidth; // RefreshLayout宽度
	private int mRefreshLayoutHeight; // RefreshLayout高度
	private static final int RELEASE_TO_REFRESH = 0; // 松开即可刷新状态
	private static final int PULL_TO_REFRESH = 1; // 下拉过程状态
	private static final int REFRESHING = 2; // 正在刷新过程状态
	private static final int DONE = 3; // 完成过程状态
	private static final int LOADING = 4; // 加载过程状态
	/**
	 * For example, with a 60 px header a drag of 90 px gives a top padding of -60 + 90 / 3 = -30.
	 * A drag of at least 180 px is needed to reach RELEASE_TO_REFRESH.
	 */
	private static final int RATIO = 3;// 下拉时的影响因子，实际Padding=(移动距离/RATIO+初始Padding)
	private boolean mIsBack = false; // 是否已返回
	/**
	 * This is the Y where the current pull started, not the previous move event; every deltaY is
	 * measured from it.
	 */
	private int mLastY;// 记录上一次的Y坐标数据
	/* 下拉刷新 end */
	
	/* 加载更多 start */
	private LinearLayout mLoadMoreLayout = null;
	private TextView mLoadMoreText = null;
	private ProgressBar mLoadingPD = null;
	/* 加载更多 end */
	
	private ListView mCameraListView = null;
	private ProgressDialog mWaitingDialog = null;
	
	/* List */
	private CameraListViewAdapter mCameraListViewAdapter = null;
	/* 默认展示的数据 */
	private List<CameraListItemData> mDataList = null;
	/* 加载更多和下拉刷新的数据 */
	List<CameraListItemData> mNewDataList = null; 
	
	/* 正在播放的摄像机ID */
	private List<String> mPlayingIdList = null;
	
	/**
	 * The three scroll fields below are filled by onScroll and read by onScrollStateChanged
	 * (load-more trigger) and dispatchTouchEvent (pull allowed only when row 0, the header, is the
	 * first visible row).
	 */
	private int mItemCount;// 总共item的个数
	private int mLastItem = 0;// 最后一个item的index;
	private int mFirstItem = 0;// 第一个item的index;
	
	/* Camera List Control 控制器，主要检索数据 */
	private CameraListCtrl mCameraListCtrl = null;

	/* Handler */
	private Handler mHandler = null;
	/* 请求资源列表的步骤 */
	protected static final int MSG_START_LOAD_DATA = 999;
	/**
	 * The Handler posts these codes after a worker or a click handler has set mNewDataList or
	 * mDataList. The same post-switch block runs for every code.
	 */
	protected static final int MSG_FIRST_LOAD_DATA_RECV = 1000;
	protected static final int MSG_CTRL_UNIT_DATA_RECV = 1001;
	protected static final int MSG_REGION_DATA_RECV = 1002;
	protected static final int MSG_ROOT_DATA_RECV = 1003;
	protected static final int MSG_PREV_DATA_RECV = 1004;
	protected static final int MSG_NEXT_DATA_RECV = 1005;
	protected static final int MSG_LOAD_MORE_DATA_RECV = 1006;
	protected static final int MSG_REFRESH_DATA_RECV = 1007;
	protected static final int MSG_LOAD_MORE_FINISH = 1010;	
	
	
	/* 网络请求参数 */
	private String mServAddr = null;// 管理服务器地址
	private String mSessionID = null; // sessionid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_list_view);	
	
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();  
	    /* 正在播放的摄像机id */
	    mPlayingIdList = bundle.getStringArrayList("playing_camera_id");
	    /* 服务器地址和会话ID */
	    mServAddr = bundle.getString("serv_addr");
	    mSessionID = bundle.getString("session_id");
		
		/* 初始化 */
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Pending messages are dropped so that no queued result touches views or the adapter after
		// the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		showWaitingDialog(false);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
    }		
	
	@Override
	protected void onResume() {
		super.onResume();
		// The navigation buttons stay disabled until a data message arrives, because only the
		// Handler enables them again from the controller's state.
		mPrevBtn.setEnabled(false);
		mNextBtn.setEnabled(false);
		mRootBtn.setEnabled(false);
		// The controller comes from getInstace(), so the data it already holds is shown again
		// without a network call; otherwise the list is loaded from control unit 0 on a worker
		// thread.
		if (mCameraListCtrl.hasData()) {
			mNewDataList = mCameraListCtrl.getCurData();
			if (mNewDataList != null) {
				sendMessage(MSG_FIRST_LOAD_DATA_RECV);
			}
		} else {
			new Thread(new Runnable() {
				public void run() {
					mNewDataList = mCameraListCtrl.handleCtrlUnitItemClick(0);
					if (mNewDataList != null) {
						sendMessage(MSG_FIRST_LOAD_DATA_RECV);
					}
				}
			}).start();
		}
	}
	
	/* 返回上一级组件 */
	protected void handleReturnBtnClick() {
		// The SDK session is ended before the demo activity is started; this activity is not
		// finished here.
		VMSNetSDK.getInstance().logout(this.mServAddr, this.mSessionID, "");
		Intent intent = new Intent(CameraListView.this, VMSNetSDKDemoActivity.class);
	    startActivity(intent);
	}
	
	/* 上一页 */
	protected void handlePrevBtnClick() {
		// On null only the previous button is disabled and the list stays as it is. Otherwise the
		// list is replaced here, on the main thread, and the posted message only refreshes the
		// buttons and the adapter.
		List<CameraListItemData> prevData = mCameraListCtrl.getPrevData();
		if (null == prevData) {
			mPrevBtn.setEnabled(false);
			return;
		}
		mPrevBtn.setEnabled(false);
		mNextBtn.setEnabled(false);
		mRootBtn.setEnabled(false);
		replaceData(prevData);
		sendMessage(MSG_PREV_DATA_RECV);
	}
	
	/* 下一页 */
	protected void hanldeNextBtnClick() {
		List<CameraListItemData> nextData = mCameraListCtrl.getNextData();
		if (null == nextData) {
			mNextBtn.setEnabled(false);
			return;
		}
		mPrevBtn.setEnabled(false);
		mNextBtn.setEnabled(false);
		mRootBtn.setEnabled(false);
		replaceData(nextData);
		sendMessage(MSG_NEXT_DATA_RECV);
	}
	
	/* 重新加载 */
	protected void handleRootBtnClick() {
		// Unlike previous and next, a null root result leaves the button states unchanged.
		List<CameraListItemData> rootData = mCameraListCtrl.getRootData();
		if (null == rootData) {
			return;
		}
		mPrevBtn.setEnabled(false);
		mNextBtn.setEnabled(false);
		mRootBtn.setEnabled(false);
		replaceData(rootData);
		sendMessage(MSG_ROOT_DATA_RECV);
	}
	
	/* 处理点击Item事件 */
	protected void handleListItemClick(int position, long id) {
		// The row id, not the position, is the index into mDataList. Negative ids, which ListView
		// reports for header and footer rows, and ids past the end are rejected.
		if (id < 0 || id >= mDataList.size()) {
			return;
		}
		
		CameraListItemData itemData = mDataList.get((int)id);
		if (itemData == null) {
			return;
		}
		
		// dataType 1 opens a control unit and 2 opens a region, both on a worker thread; 3 goes to
		// the camera handler, and any other type is ignored.
		if (itemData.dataType == 1) {
			handleCtrlUnitItemClick(itemData.id);
		} else if (itemData.dataType == 2) { /* 区域 */
			handleRegionItemClick(itemData.id);
		} else if (itemData.dataType == 3) {
			/* 摄像机点击事件处理 */
			handleCameraItemClick(itemData.id, itemData.text);
		}
	};
	
	/* 处理列表滚动 */
	protected void handleListItemScroll() {
		// 加载正在加载更多
		if (!this.mCameraListCtrl.isAllDataLoadFinish()) {
			if (this.mLoadingPD != null) {
				this.mLoadingPD.setVisibility(View.VISIBLE);
			}
			if (this.mLoadMoreText != null) {
				this.mLoadMoreText.setText(getResources().getString(R.string.loading));
			}
			
			// The footer is switched to its loading look before the fetch starts; the Handler sets
			// its final text when the result arrives.
			this.handleLoadMore();
		} else {
			if (this.mLoadingPD != null) {
				this.mLoadingPD.setVisibility(View.GONE);
			}
			if (this.mLoadMoreText != null) {
				this.mLoadMoreText.setText(getResources().getString(R.string.load_more_finished));
			}
		}
	}

	/**
	 * Order matters here: the Handler and mDataList must exist before the adapter is built, and
	 * addHeaderView and addFooterView are both called before setAdapter.
	 */
	private void init() {
		/* 创建Handler */
		mHandler = createHandler();
		/* 创建数据源 */
		mDataList = new ArrayList<CameraListItemData>();
		/* 初始化Camera List Control */
		mCameraListCtrl = CameraListCtrl.getInstace();
		// The controller is initialised with the server address and session read in onCreate, so
		// init must run after those extras are stored.
		mCameraListCtrl.init(mServAddr, mSessionID);
		
		/* 返回 */
		mReturnBtn = findViewById(R.id.return_btn);
		/* 上一页 */ 
		mPrevBtn = findViewById(R.id.prev_btn);
		/* 下一页 */
		mNextBtn = findViewById(R.id.next_btn);
		/* 当前根 */
		mRootBtn = findViewById(R.id.root_btn);
		/* 摄像机列表 */
		mCameraListView = findViewById(R.id.camera_list);

		/* 返回按钮事件 */
		mReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
	            handleReturnBtnClick();
            }
		});
		
		/* 上一页 */
		mPrevBtn.setEnabled(false);
		mPrevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
	           handlePrevBtnClick();
            }
		});		
		
		/* 下一页 */
		mNextBtn.setEnabled(false);
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
	           hanldeNextBtnClick();
            }
		});
		
		/* 重新初始化  */
		mRootBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
	           handleRootBtnClick();
            }
		});	
		
		/* 添加下拉刷新 */
		addRefreshToListView();
		
		/* 添加加载更多 */
		addLoadToListView();

		

		/* 建立数据源与Adapter的映射 */
		mCameraListViewAdapter = new CameraListViewAdapter(this, mDataList, mPlayingIdList);
		// The adapter keeps a reference to mDataList, so replaceData and addNewData change its
		// rows in place and notifyDataSetChanged redraws them.
		mCameraListView.setAdapter(mCameraListViewAdapter);

		/* 给列表Item绑定监听器 */
		mCameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleListItemClick(position, id);
			}
		});

		mCameraListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 当列表滚动时调用
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The count includes the header and footer rows. For example, first=5 and
				// visible=8 give 13; with a total of 13 the footer is on screen.
				mLastItem = (firstVisibleItem + visibleItemCount);
				mFirstItem = firstVisibleItem;
				mItemCount = totalItemCount;
			}

			/**
			 * 在滚动状态改变时被调用
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more runs only once scrolling has stopped with the last row visible, not on
				// every scroll callback.
				if (mLastItem == mItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					handleListItemScroll();
				}
			}
		});
	}
	
	/**
	 * The Handler is built with no Looper argument, so it binds to the thread that calls init,
	 * which is the main thread from onCreate; all view updates therefore run there.
	 */
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_START_LOAD_DATA:
					replaceData(null);
					break;
				case MSG_FIRST_LOAD_DATA_RECV:
					replaceData(mNewDataList);
					break;
				case MSG_CTRL_UNIT_DATA_RECV:
					replaceData(mNewDataList);
					break;
				case MSG_REGION_DATA_RECV:
					replaceData(mNewDataList);
					break;					
				// For these three codes the data was already swapped in by the click handler, so
				// only the shared updates after the switch run.
				case MSG_ROOT_DATA_RECV:
				case MSG_PREV_DATA_RECV:
				case MSG_NEXT_DATA_RECV:
					break;
				case MSG_LOAD_MORE_DATA_RECV:
					addNewData(mNewDataList);
					break;
				// mState returns to DONE here, and only here after a refresh, so the header hides
				// again even when the result is null or empty and the current rows are kept.
				case MSG_REFRESH_DATA_RECV:// 下拉刷新数据
					mState = DONE;
					if (mNewDataList != null && mNewDataList.size() > 0) {
						replaceData(mNewDataList);
					}
					changeHeaderViewByState();
					break;
				case MSG_LOAD_MORE_FINISH:
					break;
				default:
					break;
				}

				// The enabled state of each navigation button is re-derived from the controller
				// after every message, which undoes the blanket disabling done by the click
				// handlers and onResume.
				if (mCameraListCtrl.hasNextData()) {
					mNextBtn.setEnabled(true);
				} else {
					mNextBtn.setEnabled(false);
				}

				if (mCameraListCtrl.hasPrevData()) {
					mPrevBtn.setEnabled(true);
				} else {
					mPrevBtn.setEnabled(false);
				}

				if (mCameraListCtrl.hasRootData()) {
					mRootBtn.setEnabled(true);
				} else {
					mRootBtn.setEnabled(false);
				}
				
				/* 刷新 */
				mCameraListViewAdapter.notifyDataSetChanged(); 
				/* 检查是否已全部加载 */
				if (!mCameraListCtrl.isAllDataLoadFinish()) {
					if (mLoadingPD != null) {
						mLoadingPD.setVisibility(View.VISIBLE);
					}
					
					if (mLoadMoreText != null) {
						mLoadMoreText.setText(getResources().getString(R.string.loading));
					}
				} else {
					if (mLoadingPD != null) {
						mLoadingPD.setVisibility(View.GONE);
					}
					
					if (mCameraListCtrl.hasCurData()) {
						if (mLoadMoreText != null) {
							mLoadMoreText.setText(getResources().getString(R.string.load_more_finished));
						}					
					} else {
						if (mLoadMoreText != null) {
							mLoadMoreText.setText(getResources().getString(R.string.load_more_no_data));
						}
					}
				}
				
				/* 关闭等待对话框 */
				showWaitingDialog(false);
			}
		};
	}
	
	/**
	 * The footer is inflated without a parent and attached as a ListView footer. Its text and
	 * spinner are driven by handleListItemScroll and the Handler.
	 */
	private void addLoadToListView() {
		/* 加载更多 */
		mLoadMoreLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.camera_list_load_more, null);
		mLoadingPD = mLoadMoreLayout.findViewById(R.id.load_more_pb);
		mLoadMoreText = mLoadMoreLayout.findViewById(R.id.load_more_text);
		mCameraListView.addFooterView(mLoadMoreLayout);
		mLoadMoreLayout.setVisibility(View.VISIBLE); // 使其生效
	}
	
	/**
	 * The header is measured before it is laid out so that its height is known, and it is hidden
	 * by a negative top padding equal to that height.
	 */
	private void addRefreshToListView() {
		/* 下拉刷新 */
		mRefreshLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.camera_list_refresh_header, null);
		mRefrshArrow = mRefreshLayout.findViewById(R.id.refresh_arrow);
		mRefreshPB = mRefreshLayout.findViewById(R.id.refresh_pb);
		mRefreshTipsTV = mRefreshLayout.findViewById(R.id.refresh_tips);
		mRefreshLastUpdatedTV = mRefreshLayout.findViewById(R.id.refresh_last_updated);
		
		// The header has no size yet because it has not been laid out, so measureView forces a
		// measure pass to obtain the height the pull math uses.
		measureView(mRefreshLayout);
		mRefreshLayoutWidth = mRefreshLayout.getMeasuredWidth();
		mRefreshLayoutHeight = mRefreshLayout.getMeasuredHeight();
		// For example, a 60 px header gets a top padding of -60 and sits fully above the list;
		// changeHeaderViewByState restores this value in DONE.
		mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight, 0, 0);
		mRefreshLayout.invalidate();
	
		Log.v("size", "width:" + mRefreshLayoutWidth + " height:" + mRefreshLayoutHeight);
	
		mCameraListView.addHeaderView(mRefreshLayout);
		
		/* 初始化动画 */
		/* 从0旋转到-180度 */
		animation = new RotateAnimation(0.0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// A linear 250 ms turn from 0 to -180 degrees points the arrow up when the pull passes the
		// release threshold.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		// fillAfter keeps the arrow at its end angle after the animation; changeHeaderViewByState
		// clears the animation before starting the next one.
		animation.setFillAfter(true);
		
		/* 从180度旋转到0度 */	
		reverseAnimation = new RotateAnimation(180f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// A linear 200 ms turn from 180 back to 0 degrees is played when the user pushes back from
		// release to pull (mIsBack).
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}
	/**
	 * The list is emptied and redrawn at once, and previous and next are disabled before the child
	 * level is fetched. The dialog stays up until a message reaches the Handler.
	 */
	private void handleCtrlUnitItemClick(String strParentId) {
		replaceData(null);
		mCameraListViewAdapter.notifyDataSetChanged();
		mPrevBtn.setEnabled(false);
		mNextBtn.setEnabled(false);

		/* 展示等待信息 */
		showWaitingDialog(true);
		// The id is copied into a final local so the anonymous Runnable can capture it.
		final String id = strParentId;
		new Thread(new Runnable() {
			public void run() {
				// The string id is parsed as an int on the worker thread; the result is handed
				// over through mNewDataList before the message is posted.
				mNewDataList = mCameraListCtrl.handleCtrlUnitItemClick(Integer.parseInt(id));
				if (mNewDataList != null) {
					sendMessage(MSG_CTRL_UNIT_DATA_RECV);
				}
			}
		}).start();
	}
	
	private void handleCameraItemClick(String id, String text) {
		
	}
	
	/**
	 * This follows the same steps as handleCtrlUnitItemClick but calls the controller's region
	 * lookup and posts MSG_REGION_DATA_RECV.
	 */
	private void handleRegionItemClick(String strParentId) {
		replaceData(null);
		mCameraListViewAdapter.notifyDataSetChanged();
		mPrevBtn.setEnabled(false);
		mNextBtn.setEnabled(false);

		/* 展示等待信息 */
		showWaitingDialog(true);
		final String id = strParentId;
		new Thread(new Runnable() {
			public void run() {
				mNewDataList = mCameraListCtrl.handleRegionItemClick(Integer.parseInt(id));
				if (mNewDataList != null) {
					sendMessage(MSG_REGION_DATA_RECV);
				}
			}
		}).start();
	}
	
	/**
	 * A non-empty page is appended through MSG_LOAD_MORE_DATA_RECV. A null or empty result posts
	 * MSG_LOAD_MORE_FINISH, which changes no rows but still updates the buttons and footer and
	 * dismisses the dialog.
	 */
	private void handleLoadMore() {
		showWaitingDialog(true);
		new Thread(new Runnable() {
			public void run() {
				mNewDataList = mCameraListCtrl.handelLoadMore();
				if (mNewDataList != null) {
					if (mNewDataList.size() > 0) {
						sendMessage(MSG_LOAD_MORE_DATA_RECV);
					} else {
						sendMessage(MSG_LOAD_MORE_FINISH);
					}
				} else {
					sendMessage(MSG_LOAD_MORE_FINISH);
				}
			}
		}).start();
	}
	
	/**
	 * This is called from ACTION_UP once mState is REFRESHING. The timestamp is set on the main
	 * thread before the worker starts.
	 */
	private void handleRefresh() {
		showWaitingDialog(true);
		// 更新时间
		mRefreshLastUpdatedTV.setText("最近更新:" + new Date().toLocaleString());
		new Thread(new Runnable() {
	
			public void run() {
				// The fetch runs first and the 3 second pause follows, so the header stays in its
				// refreshing look for at least that long even when the fetch is fast.
				mNewDataList = mCameraListCtrl.handleRefresh();
	
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	
				// Every result posts MSG_REFRESH_DATA_RECV, which is the only message that sets
				// mState back to DONE. A null or empty result keeps the current rows.
				sendMessage(MSG_REFRESH_DATA_RECV);
			}
	
		}).start();
	}
	
	/**
	 * 更新数据(替换数据)
	 */
	private void replaceData(List<CameraListItemData> newData) {
		// This locks on the activity, the same lock addNewData uses. A null or empty newData
		// leaves mDataList empty, which is how the click handlers clear the list.
		synchronized (this) { /* 注意多线程的问题 */
			if (mDataList != null) {
				mDataList.clear();
				if (newData != null && newData.size() > 0) {
					mDataList.addAll(newData);
				}
			}
		}
	}

	/**
	 * 更新数据(增加数据，加载更多)
	 */
	private void addNewData(List<CameraListItemData> newData) {
		// Rows are appended after the existing ones for load-more; null or empty input changes
		// nothing.
		synchronized (this) { /* 注意多线程的问题 */
			if (mDataList != null && newData != null && newData.size() > 0) {
				mDataList.addAll(newData);
			}
		}
	}
	

	/**
	 * 展示等待信息
	 */
	private void showWaitingDialog(boolean doShow) {
		// One ProgressDialog is created on first use and reused; show and dismiss may be called
		// any number of times.
		if (doShow) {
			if (mWaitingDialog == null) {
				mWaitingDialog = new ProgressDialog(this);
				mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mWaitingDialog.setMessage(getResources().getString(R.string.loading));
				mWaitingDialog.setIndeterminate(false);
			}
			mWaitingDialog.show();
		} else {
			if (mWaitingDialog != null) {
				mWaitingDialog.dismiss();
			}
		}
	}

	/**
	 * 发送消息
	 */
	private void sendMessage(int msgID) {
		// The message is queued to mHandler, so it is handled on the main thread whichever thread
		// calls this.
		Message msg = new Message();
		msg.what = msgID;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 通知父布局，占用的宽，高
	 * 
	 * @param view
	 */
	private void measureView(View view) {
		// A freshly inflated header with no parent may have no LayoutParams, so a fill-width,
		// wrap-height default is used for measuring.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// This derives the width spec from a zero, unspecified parent spec and the child's width
		// setting.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		// A positive fixed height is measured exactly; otherwise the height is unspecified so the
		// view reports its natural content height.
		if (tempHeight > 0) {
			height = View.MeasureSpec.makeMeasureSpec(tempHeight, View.MeasureSpec.EXACTLY);
		} else {
			height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * 根据当前状态，调整上方Header
	 */
	private void changeHeaderViewByState() {
		// The state is set before each call; REFRESHING and DONE also move the header by its
		// padding, while the pull states leave padding to dispatchTouchEvent.
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mRefreshPB.setVisibility(View.GONE);
			mRefreshTipsTV.setVisibility(View.VISIBLE);
			mRefreshLastUpdatedTV.setVisibility(View.VISIBLE);
			mRefrshArrow.setVisibility(View.VISIBLE);
			// 需要清除动画，否则箭头的方向会不对
			mRefrshArrow.clearAnimation();
			// With the rotation cleared first, the arrow always turns from 0 and ends pointing up.
			mRefrshArrow.startAnimation(animation);

			mRefreshTipsTV.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			mRefreshPB.setVisibility(View.GONE);
			mRefreshTipsTV.setVisibility(View.VISIBLE);
			mRefreshLastUpdatedTV.setVisibility(View.VISIBLE);
			mRefrshArrow.clearAnimation();
			mRefrshArrow.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (mIsBack) {
				mIsBack = false;
				// 需要清除动画，否则箭头的方向会不对
				mRefrshArrow.clearAnimation();
				// The reverse turn runs only when coming back from RELEASE_TO_REFRESH, because
				// only that path set mIsBack.
				mRefrshArrow.startAnimation(reverseAnimation);
				mRefreshTipsTV.setText("下拉刷新");
			} else {
				mRefreshTipsTV.setText("下拉刷新");
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			mRefreshLayout.setPadding(0, 0, 0, 0);
			mRefreshPB.setVisibility(View.VISIBLE);
			mRefrshArrow.clearAnimation();
			mRefrshArrow.setVisibility(View.GONE);
			mRefreshTipsTV.setText("正在刷新...");
			mRefreshLastUpdatedTV.setVisibility(View.VISIBLE);
			break;
		case DONE:
			// Restoring the negative height hides the header again above the first row.
			mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight, 0, 0);
			mRefreshPB.setVisibility(View.GONE);
			mRefreshPB.clearAnimation();
			mRefreshTipsTV.setText("下拉刷新");
			mRefreshLastUpdatedTV.setVisibility(View.VISIBLE);
			Log.v(TAG, "当前状态，done");
			break;
		}
	}
	
	/**
	 * 在onDispatchTouchEvent()中跟踪用户的滑动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches are tracked here before the ListView sees them, and the event is always passed
		// on at the end, so normal scrolling and clicks still work.
		int curY = (int)event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 判断当前是否为第一个Item
			if (mFirstItem == 0 && !mIsRecored) {
				// The start point is recorded only when the header row is the first visible row,
				// so a pull can begin only at the top of the list.
				mIsRecored = true;
				mLastY = curY;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing in PULL_TO_REFRESH hides the header without loading. Releasing in
			// RELEASE_TO_REFRESH starts handleRefresh, and the Handler later sets DONE.
			if (mState != REFRESHING && mState != LOADING) {
				if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					changeHeaderViewByState();
				}
				if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					changeHeaderViewByState();
					handleRefresh();
				}
			}
			// These are reset on every release so the next gesture records a new start Y.
			mIsRecored = false;
			mIsBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches its top during a move, the start point is taken from here and
			// deltaY starts again from 0.
			if (mFirstItem == 0 && !mIsRecored) {
				mIsRecored = true;
				mLastY = curY;
			}
			// A positive deltaY is a downward drag.
			int deltaY = curY - mLastY;
			
			// No pull logic runs during a refresh or when no start point was recorded.
			if (mState == REFRESHING || mState == LOADING || !mIsRecored) {
				break;
			}
			
			// The three state checks run in sequence on the same event, so a change made by one
			// branch is seen by the next.
			if (mState == RELEASE_TO_REFRESH) {
				mCameraListView.setSelection(0);
				
				// 往上推了推
				if ((deltaY / RATIO < mRefreshLayoutHeight) && (deltaY > 0)) {
					mState = PULL_TO_REFRESH;
					changeHeaderViewByState();
				}
				// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
				else if ((curY - mLastY) <= 0) {
					mState = DONE;
					changeHeaderViewByState();
				}
			} 
			
			if (mState == PULL_TO_REFRESH) {
				mCameraListView.setSelection(0);
				// 下拉到可以进入RELEASE_TO_REFRESH的状态
				if (deltaY / RATIO >= mRefreshLayoutHeight) {
					// Crossing the threshold sets mIsBack so that a later return to
					// PULL_TO_REFRESH plays the reverse arrow turn.
					mState = RELEASE_TO_REFRESH;
					mIsBack = true;
					changeHeaderViewByState();
				}
				// 上推到顶了
				else if (deltaY <= 0) {
					mState = DONE;
					changeHeaderViewByState();
				}
			}
			
			// DONE状态下
			if (mState == DONE) {
				if (deltaY > 0) {
					mState = PULL_TO_REFRESH;
					changeHeaderViewByState();
				}
			}
			
			// 更新headView的size
			if (mState == PULL_TO_REFRESH) {
				// The header follows the finger at one third speed: a 60 px header with deltaY 90
				// gets padding -30.
				mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight + deltaY / RATIO, 0, 0);
			}
			
			// 松开刷新状态下更新headView的size
			if (mState == RELEASE_TO_REFRESH) {
				// Past the threshold the padding becomes positive, e.g. deltaY 210 with a 60 px
				// header gives 10.
				mRefreshLayout.setPadding(0, deltaY / RATIO - mRefreshLayoutHeight, 0, 0);
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * This builds ten control-unit rows (dataType 1) with ids "0" to "9".
	 */
	private List<CameraListItemData> getControlUnitTestData() {
		List<CameraListItemData> list = new ArrayList<CameraListItemData>();
		for (int i = 0; i < 10; i++) {
			CameraListItemData data = new CameraListItemData();
			data.id = "" + i;
			data.text = "控制中心" + i;
			data.dataType = 1;
			list.add(data);
		}
		return list;
	}	
	
	/**
	 * This builds ten region rows (dataType 2) with ids "0" to "9".
	 */
	private List<CameraListItemData> getRegionTestData() {
		List<CameraListItemData> list = new ArrayList<CameraListItemData>();
		for (int i = 0; i < 10; i++) {
			CameraListItemData data = new CameraListItemData();
			data.id = "" + i;
			data.text = "区域" + i;
			data.dataType = 2;
			list.add(data);
		}
		return list;
	}
	
	/**
	 * This builds ten camera rows (dataType 3) with ids "0" to "9".
	 */
	private List<CameraListItemData> getCameraTestData() {
		List<CameraListItemData> list = new ArrayList<CameraListItemData>();
		for (int i = 0; i < 10; i++) {
			CameraListItemData data = new CameraListItemData();
			data.id = "" + i;
			data.text = "监控点" + i;
			data.dataType = 3;
			list.add(data);
		}
		return list;
	}
}
