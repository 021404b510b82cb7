/*
 * Lists the cameras a sector may be linked to, lets the user tick them on and off, and saves the
 * choice. The selection lives only in input_sector's bindedCameras list: isSelected, addSelected
 * and removeSelected read or change it, matching by camera id, and each row's checkbox is derived
 * from it. Saving joins the selected ids into one comma-separated string for
 * SectorService.bindCameras and, on success, pops back while handing the edited sector to the
 * previous fragment.
 */
package com.ab.userApp.fragments.sector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.SectorService;
import com.ab.util.InflaterUtil;
import com.ab.view.DefaultDialog;
import com.ab.view.titleBar.DefaultTitleBar;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import retrofit2.Call;

public class SectorConfigChooseCamera extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener {

    ArrayList<Rsp_Camera> mCameras = new ArrayList<>();
    ListView mCameraListView;
    Rsp_Sector input_sector;
    BaseAdapter mListAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("选择联动的摄像枪");
        // The title bar gets a custom right-side save view whose click sends the bind request.
        initTitle();
        View parentView = inflater.inflate(R.layout.fragment_sector_config_choose_camera, null);

        mCameraListView = parentView.findViewById(R.id.fragment_sector_config_choose_camera_list);
        initList();
        getBindAbleCameraList();
        return parentView;
    }

    void initList() {
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mCameras.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // Recycled rows are reused as inflated; the checkbox is set from isSelected every
                // time, so a reused row never keeps the checked state of an earlier camera.
                if (convertView == null) {
                    convertView = InflaterUtil.inflate(getContext(), R.layout.list_item_sector_config_choose_camera);
                }
                Rsp_Camera camera = mCameras.get(i);
                TextView tvName = convertView.findViewById(R.id.list_item_sector_config_choose_camera_name);
                CheckBox cb = convertView.findViewById(R.id.list_item_sector_config_choose_camera_cb);
                if (isSelected(camera)) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                tvName.setText(camera.getName());
                return convertView;
            }
        };

        mCameraListView.setAdapter(mListAdapter);
        mCameraListView.setOnItemClickListener(this);
    }

    void initTitle() {
        DefaultTitleBar titleBar = getTitleBar();
        titleBar.setCustomizedRightView(com.ab.R.layout.title_bar_right_save);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts as null so the first id gets no leading comma: ids 3 then 7 give "3",
                // then "3," + "7" = "3,7". With nothing selected the value stays null.
                String cameraIdsVal = null;
                for (Rsp_Camera selected:input_sector.getBindedCameras()) {
                    cameraIdsVal = (cameraIdsVal==null?"":cameraIdsVal+",")+ selected.getId();
                }
                // Copied into final locals because the anonymous callback below can only capture
                // effectively final variables.
                final String cameraIds = cameraIdsVal;
                final String sectorId = input_sector.getId();

                callRest(SectorService.class, new RestCallBack<SectorService, Rsp_SuccessMessage>() {
                    @Override
                    public Call<Rsp_SuccessMessage> createCall(SectorService service) {
                        return service.bindCameras(sectorId, cameraIds);
                    }

                    @Override
                    public void onSuccess(Rsp_SuccessMessage sectorMessage) {
                        // The edited sector is handed back so SectorConfig's onBackWithData can
                        // show the new bindings without another request.
                        getContext().popTopFragment(input_sector);
                    }
                });
            }
        });
    }

    void getBindAbleCameraList() {
        callRest(SectorService.class, new RestCallBack<SectorService, ArrayList<Rsp_Camera>>() {
            @Override
            public void onSuccess(ArrayList<Rsp_Camera> rsp) {
                // An empty result shows an error dialog and returns, leaving the list as it was.
                if (rsp.isEmpty()) {
                    new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(),"没有摄像枪","请确定您已经扫描并绑定了视频设备.如果您是别人分享的用户,请确定主用户已经把视频设备分享了给您").create().show();
                    return;
                }
                mCameras.clear();
                mCameras.addAll(rsp);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public Call<ArrayList<Rsp_Camera>> createCall(SectorService service) {
                return service.getBindAbleCameras(input_sector.getId());
            }
        });
    }

    /**
     * Compares ids with equals rather than objects by reference, because selected cameras come
     * from the sector while rows come from a separate request.
     */
    boolean isSelected(Rsp_Camera check) {
        for (Rsp_Camera selected:input_sector.getBindedCameras()) {
            if (selected.getId().equals(check.getId())) {
                return true;
            }
        }

        return false;
    }

    public void removeSelected(Rsp_Camera check) {
        for (Rsp_Camera selected:input_sector.getBindedCameras()) {
            if (selected.getId().equals(check.getId())) {
                // Only the first match is removed, and the method returns at once so the for-each
                // loop never advances over the ArrayList it just changed, which would throw
                // ConcurrentModificationException.
                input_sector.getBindedCameras().remove(selected);
                return;
            }
        }
    }

    public void addSelected(Rsp_Camera check) {
        // No duplicate check here; onItemClick calls this only when isSelected is false, so that
        // path adds no id twice.
        input_sector.getBindedCameras().add(check);
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_sector = param.asJson(Rsp_Sector.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Rsp_Camera camera = mCameras.get(i);
        // The tapped row's checkbox is updated directly instead of calling notifyDataSetChanged,
        // since only that row changes.
        CheckBox checkBox = view.findViewById(R.id.list_item_sector_config_choose_camera_cb);
        if (isSelected(camera)) {
            removeSelected(camera);
            checkBox.setChecked(false);
        } else {
            addSelected(camera);
            checkBox.setChecked(true);
        }
    }
}
