/*
 * Menu of device actions whose row index picks the next screen: binding a device type, the guide
 * start screen, the test start screen, and the machine list for unbinding.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.fragments.guide.Start;
import com.ab.userApp.fragments.machine.MachineList;
import com.ab.userApp.fragments.test.TestStart;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

public class Equipment extends DefaultTitleBarFragment implements Form.OnItemClickListener {

    Form mForm;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("设备相关");

        View v = inflater.inflate(R.layout.fragment_equipment, null);

        mForm = v.findViewById(R.id.fragment_equipment_form);
        mForm.setItemClickListener(this);

        return v;
    }

    @Override
    public void onRowClick(Form form, int index) {
        // Indexes follow the row order in fragment_equipment; an index with no case does nothing.
        switch (index){
            case 0:  //  绑定设备
                mContext.startFragmentActivity(EquipmentTypeFragment.class);
                break;
            case 1:
                mContext.startFragmentActivity(Start.class);
                break;
            case 2:
                mContext.startFragmentActivity(TestStart.class);
                break;
            case 3:  //  解绑设备
                // Unlike the other rows, this one opens the machine list with pushFragment rather
                // than startFragmentActivity.
                mContext.pushFragment(MachineList.class);
                break;
        }
    }
}
