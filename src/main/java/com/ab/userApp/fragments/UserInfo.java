/*
 * Profile page. It fills its text fields from the UserData singleton each time it becomes visible
 * again, so values changed in a pushed editor appear on return. Row 1 does nothing. Row 4 opens
 * mail binding only while no mail is shown. Rows 0, 2 and 3 push InfoEdit with an InfoEditData
 * holding the label, the current value and the edit type.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.UserData;
import com.ab.userApp.jsonParam.InfoEditData;
import com.ab.util.ToastUtil;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

public class UserInfo extends DefaultTitleBarFragment implements Form.OnItemClickListener
{
    TextView mTvName;
    TextView mTvAccount;
    TextView mTvSitePhone;
    TextView mTvAddress;
    TextView mTvMail;
    Form mForm;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setTitle("个人信息");
        View view = inflater.inflate(R.layout.fragment_userinfo, null);
        mTvName = view.findViewById(R.id.fragment_userInfo_name);
        mTvAccount = view.findViewById(R.id.fragment_user_info_account);
        mTvSitePhone = view.findViewById(R.id.fragment_user_info_sitePhone);
        mTvAddress = view.findViewById(R.id.fragment_user_info_address);
        mTvMail = view.findViewById(R.id.fragment_user_info_mail);
        mForm = view.findViewById(R.id.fragment_user_info_form);
        mForm.setItemClickListener(this);
        return view;
    }

    @Override
    public void onVisibleResume()
    {
        // The fields are refreshed here rather than in createView, so edits saved in InfoEdit or
        // BindMail show when the user comes back.
        super.onVisibleResume();
        mTvName.setText(UserData.getInstance().getName());
        mTvAccount.setText(UserData.getInstance().getPhone());
        mTvSitePhone.setText(UserData.getInstance().getSitePhone());
        mTvAddress.setText(UserData.getInstance().getAddress());
        mTvMail.setText(UserData.getInstance().getMail());
    }

    @Override
    public void onRowClick(Form form, int line)
    {
        if(line == 1)//修改帐号(手机号码)
        {
            // The account (phone number) row is not editable from this page.
            return;
        }
        else if(line == 4)
        {
            // An empty mail field means no mail is bound. Only then can one be bound, and a bound
            // mail cannot be changed here.
            if(mTvMail.getText().toString().equals(""))
                this.getContext().pushFragment(BindMail.class);
            else
                ToastUtil.toastMsg("已绑定邮箱,不能修改");
            return;
        }

        // Each editable row maps to its own label, current value and editType; the address has a
        // locate button.
        String label = null, defaultValue = null;
        // A row outside 0–4 keeps label and value null and editType 0, and InfoEdit is still
        // pushed.
        int editType = 0;
        boolean showLocateBtn = false;
        switch(line)
        {
            case 0:
                label = "用户昵称";
                defaultValue = UserData.getInstance().getName();
                editType = InfoEdit.EDIT_TYPE_USER_INFO_NAME;
                break;
            case 2:
                label = "联系电话";
                defaultValue = UserData.getInstance().getSitePhone();
                editType = InfoEdit.EDIT_TYPE_USER_INFO_SITE_PHONE;
                break;
            case 3:
                label = "用户地址";
                defaultValue = UserData.getInstance().getAddress();
                editType = InfoEdit.EDIT_TYPE_USER_INFO_ADDR;
                // Only the address editor shows the locate button.
                showLocateBtn = true;
                break;
        }
        InfoEditData paramData = new InfoEditData();
        paramData.setDefaultValue(defaultValue);
        paramData.setEditType(editType);
        paramData.setLabel(label);
        paramData.setShowLocateBtn(showLocateBtn);
        getContext().pushFragment(InfoEdit.class, paramData);
    }
}
