/*
 * Shows the cameras of the selected area as a list with expandable rows and opens live, playback,
 * picture and device-setting screens for each camera. A pull-to-refresh reloads the area list,
 * fetches the area's machines, flattens their cameras into CameraListItem rows, then fetches EZ
 * device info in the background and matches it to rows by serial to update online status.
 * mCameraList is the shared model: the adapter renders it, item clicks toggle its expand flags,
 * and each successful refresh rebuilds it. Selecting an area, or becoming visible with an area
 * chosen and an empty list, starts a delayed auto-refresh.
 */
package com.ab.userApp.fragments.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.helper.RestHelper;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.activity.EZDeviceSettingActivityEx;
import com.ab.userApp.fragments.MyPicture;
import com.ab.userApp.fragments.hiksdk.UserLiveFragment;
import com.ab.userApp.fragments.hiksdk.UserLivePviaFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackPviaFragment;
import com.ab.userApp.jsonParam.LiveFragmentParam;
import com.ab.userApp.jsonParam.PlaybackFragmentParam;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.util.InflaterUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.EZPlayBackListActivityEx;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class Video extends DefaultPopUpChooseAreaTabFragment {
	/**
	 * Tag for the error logged when an item click throws.
	 */
	private final String TAG = Video.class.getSimpleName();

	/**
	 * Builds a dialog that cannot be dismissed by cancelling; its only button has a listener that
	 * does nothing itself.
	 */
	public static class ErrorPopTopFragmentBuilder extends
			DefaultDialog.Builder {
		public ErrorPopTopFragmentBuilder(Activity mContext, String message) {
			// The two-argument form uses a fixed default title.
			this(mContext, "提示", message);
		}

		public ErrorPopTopFragmentBuilder(Activity mContext, String title,
				String message) {
			super(mContext);
			this.setTitle(title);
			this.setMessage(message);
			this.setCancelAble(false);
			this.setButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
	}

	public Video() {
		// Registers this fragment with the base class under its tab id and tab title.
		super(R.id.main_tab_2, "视频");
	}

	ListView mCameraListView;
	BaseAdapter mCameraListAdapter;
	PtrClassicFrameLayout mPullToRefresh;
	/**
	 * Backing data for the adapter; expand flags live here rather than in views so they survive
	 * row recycling.
	 */
	ArrayList<CameraListItem> mCameraList = new ArrayList<>();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_video, null);
		// Both views must be found before the two init methods run, because those methods
		// dereference these fields.
		mCameraListView = v
				.findViewById(R.id.fragment_main_video_list);
		mPullToRefresh = v
				.findViewById(R.id.fragment_main_video_ptr);
		initCameraListView();
		initPullToRefresh();

		return v;
	}

	void initCameraListView() {
		mCameraListAdapter = new BaseAdapter() {
			// Holds every row view this adapter inflates, in creation order; getItem indexes into
			// it by position.
			List<View> convertViewList;

			@Override
			public int getCount() {
				return mCameraList.size();
			}

			@Override
			public Object getItem(int position) {
				return convertViewList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Only new rows are inflated and recorded; a recycled convertView is rebound as
				// is.
				if (convertView == null) {
					convertView = InflaterUtil.inflate(getContext(),
							R.layout.list_item_video);
					if (convertViewList == null) {
						convertViewList = new ArrayList<View>();
					}
					convertViewList.add(convertView);
				}
				// Every field and listener is rewritten on each bind, because a recycled row still
				// carries the previous item's text, state and click handlers.
				final CameraListItem cameraItem = mCameraList.get(position);
				final Rsp_Camera camera = cameraItem.getCamera();

				((TextView) convertView
						.findViewById(R.id.list_item_video_cameraName))
						.setText(camera.getName());

				((TextView) convertView
						.findViewById(R.id.list_item_video_machineName))
						.setText(cameraItem.getMachine().getName());

				((ImageView) convertView
						.findViewById(R.id.list_item_video_cameraIcon))
						.setImageResource(ResDefinition.CAMERA_ICON_BIG[camera
								.getType()]);

				((ImageView) convertView
						.findViewById(R.id.list_item_video_status))
						.setImageResource(camera.isOnline() ? R.drawable.video_online
								: R.drawable.video_offline);

				final View optionBar = convertView
						.findViewById(R.id.list_item_video_option_bar);
				// Visibility follows the model's expand flag so a recycled row does not keep
				// another item's open bar.
				optionBar.setVisibility(cameraItem.isExpand() ? View.VISIBLE
						: View.GONE);
				optionBar.findViewById(R.id.list_item_video_btnPreview)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LiveFragmentParam param = new LiveFragmentParam();
								param.setAreaId(mSelectedAreaId);
								param.setAutoPlayCameraId(camera.getId());
								param.setCameraBrand(camera.getCameraBrand());
								// Brand 0 and brand 2 open fragment activities with the same
								// LiveFragmentParam; brand 1 launches an activity with device
								// info; any other brand does nothing here.
								switch (camera.getCameraBrand()) {
								case 0:
									mContext.startFragmentActivity(
											UserLiveFragment.class, param);
									break;
								case 1:
									/* 开启萤石直播 */
									Intent intent = new Intent(getActivity(),
											EZRealPlayActivity.class);
									// EZ device info arrives asynchronously after a refresh, so it
									// may still be missing or have no cameras; the user is told to
									// refresh instead.
									if (cameraItem.getEzDeviceInfo() == null
											|| cameraItem.getEzDeviceInfo()
													.getCameraInfoList() == null
											|| cameraItem.getEzDeviceInfo()
													.getCameraInfoList()
													.isEmpty()) {
										ToastUtil.toastMsg("获取设备信息失败！刷新后重试");
										return;
									}
									// Only the first camera in the device's camera list is passed.
									intent.putExtra(
											"com.videogo.EXTRA_CAMERA_INFO",
											(Parcelable) cameraItem
													.getEzDeviceInfo()
													.getCameraInfoList()
													.get(0));

									intent.putExtra(
											"com.videogo.EXTRA_DEVICE_INFO",
											cameraItem.getEzDeviceInfo());
									mContext.startActivity(intent);
									break;
								case 2:
									mContext.startFragmentActivity(
											UserLivePviaFragment.class, param);
									break;
								}
							}
						});
				optionBar.findViewById(R.id.list_item_video_btnPlayback)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Unlike preview, an unrecognised brand here shows a toast.
								switch (camera.getCameraBrand()) {
								case 0:
									PlaybackFragmentParam param = new PlaybackFragmentParam();
									param.setFirstCameraId(camera.getId());
									mContext.startFragmentActivity(
											UserPlaybackFragment.class, param);
									break;
								case 1:
									/* 开启萤石回放 */
									Intent intent = new Intent(getActivity(),
											EZPlayBackListActivityEx.class);
									if (cameraItem.getEzDeviceInfo() == null
											|| cameraItem.getEzDeviceInfo()
													.getCameraInfoList() == null
											|| cameraItem.getEzDeviceInfo()
													.getCameraInfoList()
													.isEmpty()) {
										ToastUtil.toastMsg("获取设备信息失败！刷新后重试");
										return;
									}
									intent.putExtra(
											"com.videogo.EXTRA_CAMERA_INFO",
											(Parcelable) cameraItem
													.getEzDeviceInfo()
													.getCameraInfoList()
													.get(0));

									intent.putExtra(
											"com.videogo.EXTRA_DEVICE_INFO",
											cameraItem.getEzDeviceInfo());
									// The current time is passed as the query date so the playback
									// list opens on the present day.
									intent.putExtra(
											"queryDate",
											DateTimeUtil.getNow());
									mContext.startActivity(intent);
									break;
								case 2:
									// Reuses the variable declared in case 0, which is in scope
									// across the switch, with a fresh object.
									param = new PlaybackFragmentParam();
									param.setFirstCameraId(camera.getId());
									mContext.startFragmentActivity(
											UserPlaybackPviaFragment.class,
											param);
									break;
								default:
									ToastUtil.toastMsg("获取设备类型失败！");
									break;
								}
							}
						});
				View btnCapture = optionBar
						.findViewById(R.id.list_item_video_btnCapture);
				btnCapture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startFragmentActivity(MyPicture.class);
					}
				});

				// Looked up from the whole row, not from the option bar.
				View btnDeviceSetting = convertView
						.findViewById(R.id.list_item_device_setting);
				// Only brand 1 gets a settings button, and its click does nothing until device
				// info has been attached.
				if (camera.getCameraBrand() == 1) {
					btnDeviceSetting.setVisibility(View.VISIBLE);
					btnDeviceSetting.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (cameraItem.getEzDeviceInfo() != null) {
								Intent i = new Intent(getActivity(),
										EZDeviceSettingActivityEx.class);
								Bundle b = new Bundle();
								b.putParcelable("com.videogo.EXTRA_DEVICE_INFO",
										cameraItem.getEzDeviceInfo());
								// The device info travels inside a nested Bundle stored under the
								// key "Bundle".
								i.putExtra("Bundle", b);

								mContext.startActivity(i);
							}
						}
					});
				} else {
					btnDeviceSetting.setVisibility(View.GONE);
					btnCapture.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
		};
		mCameraListView.setAdapter(mCameraListAdapter);
		mCameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					CameraListItem item = mCameraList.get(position);
					// If the adapter reports a different count than the model, a refresh is
					// scheduled instead of toggling.
					if (mCameraList.size() != mCameraListView.getAdapter().getCount()) {
						refreshCameraList();
						return;
					}
					View optionBar = null;
					// Works as an accordion: every other item is collapsed and the clicked one
					// toggled. Only rows on screen are updated directly; with first visible
					// position 3, item 5 maps to child 2. Off-screen rows pick up their flags at
					// the next getView.
					for (int i = 0; i < mCameraList.size(); i++) {
						CameraListItem itemInLoop = mCameraList.get(i);
						if (itemInLoop != item) {
							itemInLoop.setExpand(false);
							optionBar = (i >= mCameraListView.getFirstVisiblePosition() && i <= mCameraListView
									.getLastVisiblePosition()) ? mCameraListView.getChildAt(i - mCameraListView.getFirstVisiblePosition())
									.findViewById(R.id.list_item_video_option_bar)
									: null;
						} else {
							item.setExpand(!item.isExpand());
							optionBar = view
									.findViewById(R.id.list_item_video_option_bar);
						}
						if (optionBar != null) {
							optionBar
									.setVisibility(itemInLoop.isExpand() ? View.VISIBLE
											: View.GONE);
						}
					}
				} catch (Exception e) {
					// Any failure while toggling is logged and swallowed, leaving the list as it
					// was.
					Log.e(TAG, "onItemClick: ", e);
				}
			}
		});

	}

	/**
	 * One list row: a camera with its owning machine, the machine's index code as serial, and the
	 * EZ device info matched to that serial.
	 */
	static class CameraListItem {
		String sn;
		Rsp_Camera camera;
		boolean isExpand = false;
		Rsp_Machine machine;
		EZDeviceInfo ezDeviceInfo;

		public String getVerifyCode() {
			// Requires the machine to be set before it is called.
			return machine.getValidateCode();
		}

		public EZDeviceInfo getEzDeviceInfo() {
			return ezDeviceInfo;
		}

		public void setEzDeviceInfo(EZDeviceInfo ezDeviceInfo) {
			this.ezDeviceInfo = ezDeviceInfo;
		}

		public String getSn() {
			return sn;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

		public Rsp_Camera getCamera() {
			return camera;
		}

		public void setCamera(Rsp_Camera camera) {
			this.camera = camera;
		}

		public boolean isExpand() {
			return isExpand;
		}

		public void setExpand(boolean isExpand) {
			this.isExpand = isExpand;
		}

		public Rsp_Machine getMachine() {
			return machine;
		}

		public void setMachine(Rsp_Machine machine) {
			this.machine = machine;
		}
	}

	void initPullToRefresh() {
		// Ties the header's last-update time to this fragment.
		mPullToRefresh.setLastUpdateTimeRelateObject(this);
		mPullToRefresh.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The area list is reloaded first; mSelectedAreaId is read only when the callback
				// runs.
				callGetAreaList(new Runnable() {
					@Override
					public void run() {
						// With no area selected there is nothing to load, so the list is emptied
						// and the header released at once instead of spinning.
						if (mSelectedAreaId != null) {
							// The token request for the area is made before the machine list call.
							App.onGetTokenYS7(mSelectedAreaId);
							callRest(
									AreaService.class,
									new RestCallBack<AreaService, ArrayList<Rsp_Machine>>() {
										@Override
										public void onResponse(boolean isSuccess) {
											super.onResponse(isSuccess);
											// Completing here, whatever isSuccess is, releases the
											// pull header whether or not the call succeeds.
											mPullToRefresh.refreshComplete();
										}

										@Override
										public void onSuccess(
												ArrayList<Rsp_Machine> result) {
											// Flattens machines into rows: a machine with two
											// cameras and one with one camera give three collapsed
											// rows, each carrying its machine's index code.
											mCameraList.clear();
											for (Rsp_Machine machine : result) {
												for (Rsp_Camera camera : machine
														.getCameras()) {
													CameraListItem item = new CameraListItem();
													item.setCamera(camera);
													item.setExpand(false);
													item.setMachine(machine);
													item.setSn(machine
															.getIndexCode());
													mCameraList.add(item);
												}
											}
											// Runs in the background. For each row, the first
											// device whose serial equals the row's serial is
											// attached, marks the camera online only when its
											// status is 1, and registers the machine's verify code
											// for that serial. Rows with no match keep the online
											// flag from the server.
											new EZUtils.GetEZDeviceInfoListTask(
													getActivity(),
													new EZUtils.GetEZDeviceInfoListTask.IGetEZDeviceInfoListCallback() {
														@Override
														public void onCallback(
																List<EZDeviceInfo> ezDeviceInfoList) {
															for (CameraListItem i : mCameraList) {
																for (EZDeviceInfo info : ezDeviceInfoList) {
																	// equals is called on the row's serial, so a machine
																	// with a null index code would throw here.
																	if (i.getSn()
																			.equals(info.getDeviceSerial())) {
																		i.setEzDeviceInfo(info);
																		i.getCamera()
																				.setOnline(
																						info.getStatus() == 1);
																		DataManager
																				.getInstance()
																				.setDeviceSerialVerifyCode(
																						i.getSn(),
																						i.getVerifyCode());
																		break;
																	}
																}
															}
															mCameraListAdapter
																	.notifyDataSetChanged();
														}
													})
													.execute();
											// Shows the rows right away; the device-info callback
											// notifies again once matches are applied.
											mCameraListAdapter
													.notifyDataSetChanged();
											// An empty result hides the list but keeps its space
											// in the layout.
											if (mCameraList.isEmpty()) {
												mCameraListView
														.setVisibility(View.INVISIBLE);
											} else {
												mCameraListView
														.setVisibility(View.VISIBLE);
											}
										}

										@Override
										public Call<ArrayList<Rsp_Machine>> createCall(
												AreaService service) {
											// Asks for the machine list of the area that is
											// selected when the call is created.
											return service
													.getVideoMachineList(mSelectedAreaId);
										}
									});
						} else {
							mCameraList.clear();
							mCameraListAdapter.notifyDataSetChanged();
							mCameraListView.setVisibility(View.INVISIBLE);
							mPullToRefresh.refreshComplete();
						}
					}
				});
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Allows a pull only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
	}

	/**
	 * Refreshes by posting autoRefresh 100 ms later, which triggers the header and goes through
	 * onRefreshBegin like a manual pull.
	 */
	void refreshCameraList() {
		mPullToRefresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefresh.autoRefresh();
			}
		}, 100);
	}

	@Override
	public void onVisibleResume() {
		super.onVisibleResume();
		// Loads only when an area is chosen and nothing has been loaded yet, so returning to the
		// tab keeps the current list.
		if (mSelectedAreaId != null && mCameraList.isEmpty()) {
			refreshCameraList();
		}
	}

	@Override
	protected void onAreaSelected(Rsp_Area CurrentArea) {
		// A newly chosen area always reloads the list.
		refreshCameraList();
	}

	/**
	 * Wraps the delegate in a new RestHelper callback that forwards call creation, success,
	 * failure and network errors to it unchanged, then runs the call with this fragment's context.
	 */
	public <ServiceType, CallBackType> void callRestful(
			Class<ServiceType> serviceType,
			final RestHelper.CallBack<ServiceType, CallBackType> callDelegate) {
		RestHelper.CallBack<ServiceType, CallBackType> callBack = new RestHelper.CallBack<ServiceType, CallBackType>() {
			@Override
			public Call<CallBackType> createCall(ServiceType service) {
				return callDelegate.createCall(service);
			}

			@Override
			public void success(CallBackType Data) {
				callDelegate.success(Data);
			}

			@Override
			public void fail(int errno, String errmsg) {
				callDelegate.fail(errno, errmsg);
			}

			@Override
			public void networkError() {
				callDelegate.networkError();
			}
		};
		RestHelper.getInstance().call(serviceType, callBack, getContext());
	}
}
