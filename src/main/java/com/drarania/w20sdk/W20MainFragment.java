/*
 * Shows, inside a title-bar fragment, a list of the devices that answer a UDP scan and opens
 * DeviceActivity for the one tapped. createView builds the screen, hides the layout's own bar and
 * puts an add icon in the title bar that opens SmartLinkActivity. Every scan goes through
 * mHandler. SEACH_DEVICE shows the dialog, opens the client and sends the scan command. The client
 * callback replaces the device list and posts SEACH_DEVICE_SUCCESS, which stops the refresh, hides
 * the dialog, redraws the list and toasts the count. onStart and a pull-down start scans, and
 * onStop closes the client.
 */
package com.drarania.w20sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.util.ResourceUtil;
import com.drarania.w20sdk.utils.DialogUtils;
import com.drarania.w20sdk.utils.ToastUtils;
import com.secrui.sdk.w20.bean.Device;
import com.secrui.sdk.w20.bean.DeviceUdpCallback;
import com.secrui.sdk.w20.net.UdpClient;
import com.secrui.sdk.w20.utils.DeviceCmdUtils;
import com.secrui.sdk.w20.utils.LogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class W20MainFragment extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener {

    /**
     * Extra key under which onItemClick passes the tapped device's IP to DeviceActivity.
     */
    public static final String KEY_IP = "ip";
    /**
     * Handler message codes: 0 starts a scan and 1 reports its result; any other code only ends
     * the refresh animation.
     */
    private static final int SEACH_DEVICE = 0;
    private static final int SEACH_DEVICE_SUCCESS = 1;

    private ListView lv_main;

    /**
     * Backing list for MainAdapter, which reads it directly; each scan result replaces its whole
     * contents.
     */
    private List<Device> mList;
    private MainAdapter mAdapter;

    private UdpClient mClient;

    private ProgressDialog pDialog;

    /**
     * Picks the row icon in getView: true shows the edit icon, false (the default) shows the
     * arrow.
     */
    private boolean isVisible;

    PtrClassicFrameLayout mPullToRefresh;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEACH_DEVICE:
                    // Rebuilds the dialog from mContext if none exists, so show() is never called
                    // on null.
                    if (pDialog == null) {
                        pDialog = DialogUtils.genProgressDialog(mContext, getString(R.string.search_device));
                    }
                    pDialog.show();
                    // Opens the client before each send because onStop closes it.
                    mClient.open();
                    mClient.send(DeviceCmdUtils.getScanDeviceCmd());
                    break;
                case SEACH_DEVICE_SUCCESS:
                    mPullToRefresh.refreshComplete();
                    DialogUtils.dismissDialog(pDialog);
                    // Counted after the callback filled mList; for example 2 devices gives
                    // device_found formatted with 2, and 0 gives device_not_found.
                    int size = mList.size();
                    String msg1 = "";
                    if (size == 0) {
                        msg1 = getString(R.string.device_not_found);
                    } else {
                        msg1 = String.format(getString(R.string.device_found), size);
                    }
                    // Without this the ListView keeps drawing the rows from before the scan.
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.showShort(mContext, msg1);
                    break;
                default:
                    mPullToRefresh.refreshComplete();
                    break;
            }
        }
    };

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setTitle("W20 WiFi配置");

        // Passes false to the shared LogUtils switch.
        LogUtils.isOpenLog(false);

        // Inflated with a null parent, so the root's XML layout params are not applied here.
        View view = layoutInflater.inflate(R.layout.activity_main_zxing, null);
        // The layout's own bar is hidden because the title bar set up below takes its place.
        view.findViewById(R.id.layout_bar).setVisibility(View.GONE);
        lv_main = view.findViewById(R.id.lv_main);

        mClient = new UdpClient();
        mClient.setTimeout(1000);
        mClient.setUdpCallback(new DeviceUdpCallback() {
            @Override
            public void onReceiveUdpData(List<Device> object) {
                // Clearing before copying means the list holds only the devices from this reply.
                mList.clear();
                mList.addAll(object);
                // The UI updates are posted to the handler rather than done here; handleMessage
                // applies them.
                mHandler.sendMessage(mHandler.obtainMessage(SEACH_DEVICE_SUCCESS));
            }
        });

        // Created before any scan message can be handled, because onStart posts the first one
        // after the view exists.
        mList = new ArrayList<Device>();
        mAdapter = new MainAdapter();
        lv_main.setAdapter(mAdapter);
        lv_main.setOnItemClickListener(this);

        // Built here so the first scan reuses this dialog instead of creating one in the handler.
        pDialog = DialogUtils.genProgressDialog(mContext, getString(R.string.search_device));

        mPullToRefresh = view.findViewById(R.id.fragment_main_zxing);
        initPullToRefresh();

        // The add icon replaces the title bar's right view, and a tap on it opens
        // SmartLinkActivity through addDevice.
        ImageView rightView = new ImageView(mContext);
        rightView.setImageDrawable(ResourceUtil.getDrawable(mContext, R.mipmap.add));
        mTitleBar.setCustomizedRightView(rightView);
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });

        return view;
    }

    void initPullToRefresh() {
        mPullToRefresh.setLastUpdateTimeRelateObject(this);
        mPullToRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Allows a pull only when the list is scrolled to its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A pull uses the same scan path as onStart; the header keeps spinning until a
                // handled message calls refreshComplete.
                mHandler.sendMessage(mHandler.obtainMessage(SEACH_DEVICE));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Scans each time the fragment starts, including on return from DeviceActivity or
        // SmartLinkActivity.
        mHandler.sendMessage(mHandler.obtainMessage(SEACH_DEVICE));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the client and hides the dialog while stopped; the next SEACH_DEVICE reopens the
        // client.
        mClient.close();
        DialogUtils.dismissDialog(pDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none is handled after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    // 刷新设备列表
    public void refreshDevice(View view) {
        // Uses the same scan path as onStart and pull-to-refresh.
        mHandler.sendMessage(mHandler.obtainMessage(SEACH_DEVICE));
    }

    public void addDevice() {
        startActivity(new Intent(mContext, SmartLinkActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, which is also the id that getItemId returns.
        Device device = mList.get(position);

        Intent intent = new Intent(mContext, DeviceActivity.class);
        intent.putExtra(KEY_IP, device.getIp());
        startActivity(intent);
    }

    /**
     * Cached in each row's tag, so a recycled row reuses its child views instead of looking them
     * up again.
     */
    class ViewHolder {
        TextView tv_ip;
        TextView tv_mac;
        ImageView iv_arrow;
        ImageView iv_edit;
    }

    private class MainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Device getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not stay tied to a device once a scan
            // replaces mList.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Device device = mList.get(position);

            ViewHolder holder = null;
            if (convertView == null) {
                // Passing the parent with attachToRoot false applies its layout params while
                // leaving the ListView to add the row.
                convertView = getLayoutInflater().inflate(R.layout.item_device, parent, false);

                holder = new ViewHolder();
                // tv_ip holds the view with id tv_number and shows the IP. tv_mac holds the view
                // with id tv_name and shows the MAC.
                holder.tv_ip = convertView.findViewById(R.id.tv_number);
                holder.tv_mac = convertView.findViewById(R.id.tv_name);
                holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
                holder.iv_edit = convertView.findViewById(R.id.iv_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both icons are set on each branch because a recycled row may still carry the other
            // state.
            if (isVisible) {
                holder.iv_arrow.setVisibility(View.GONE);
                holder.iv_edit.setVisibility(View.VISIBLE);
            } else {
                holder.iv_arrow.setVisibility(View.VISIBLE);
                holder.iv_edit.setVisibility(View.GONE);
            }

            holder.tv_mac.setText(device.getMac());
            holder.tv_ip.setText(device.getIp());

            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }
    }

}
