/*
 * Shows the cameras linked to one sector and opens a camera chooser to change them. The sector
 * arrives through onEnter, its linked cameras are fetched with SectorService.getBindedCameras, and
 * refreshList copies each result into both the adapter's list and the sector's own bindedCameras
 * list. That sector is pushed to SectorConfigChooseCamera, and the updated sector it returns
 * through onBackWithData refreshes the list again.
 */
package com.ab.userApp.fragments.sector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.SectorService;
import com.ab.view.form.FormTextItemLeft;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import retrofit2.Call;

public class SectorConfig extends DefaultTitleBarFragment implements View.OnClickListener {
    Rsp_Sector input_sector;
    /**
     * Backing list for the adapter; it is cleared and refilled in place so the adapter keeps
     * reading the same reference.
     */
    ArrayList<Rsp_Camera> mBindCameras = new ArrayList<>();
    ListView mCameraListView;
    View mBtnChange;
    BaseAdapter mListAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("防区联动修改");
        View parentView = inflater.inflate(R.layout.fragment_sector_config, null);

        mCameraListView = parentView.findViewById(R.id.fragment_sector_config_list);
        mBtnChange = parentView.findViewById(R.id.fragment_sector_config_btnChangeBind);
        mBtnChange.setOnClickListener(this);
        initList();
        getBindList();
        return parentView;
    }

    void initList() {
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mBindCameras.size();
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
                FormTextItemLeft itemView;
                // Rows are recycled: a new FormTextItemLeft is built only when no old row is
                // offered, and every row gets its camera name set again.
                if (convertView == null) {
                    itemView = new FormTextItemLeft(getContext());
                    itemView.setListItemPadding();
                    convertView = itemView;
                } else {
                    itemView = (FormTextItemLeft) convertView;
                }

                itemView.setLeftText(mBindCameras.get(i).getName());
                return convertView;
            }
        };

        mCameraListView.setAdapter(mListAdapter);
    }

    void getBindList() {
        callRest(SectorService.class, new RestCallBack<SectorService, ArrayList<Rsp_Camera>>() {
            @Override
            public void onSuccess(ArrayList<Rsp_Camera> rsp) {
                refreshList(rsp);
            }

            @Override
            public Call<ArrayList<Rsp_Camera>> createCall(SectorService service) {
                return service.getBindedCameras(input_sector.getId());
            }
        });
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_sector = param.asJson(Rsp_Sector.class);
            // The incoming sector's camera list is replaced with an empty one, so it stays empty
            // until getBindList or a return from the chooser fills it through refreshList.
            input_sector.setBindedCameras(new ArrayList<Rsp_Camera>());
        }
    }

    @Override
    public void onBackWithData(FragmentParam param) {
        super.onBackWithData(param);
        if (param!=null) {
            Rsp_Sector rspSector = param.asJson(Rsp_Sector.class);
            refreshList(rspSector.getBindedCameras());
        }
    }

    public void refreshList(ArrayList<Rsp_Camera> cameras) {
        mBindCameras.clear();
        mBindCameras.addAll(cameras);
        // Keeping input_sector's list in step matters because the chooser reads it to pre-check
        // the cameras already bound.
        input_sector.getBindedCameras().clear();
        input_sector.getBindedCameras().addAll(cameras);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view==mBtnChange) {
            // The chooser receives the sector with its current bindings and hands it back through
            // popTopFragment after a successful save.
            getContext().pushFragment(SectorConfigChooseCamera.class,input_sector);
        }
    }
}
