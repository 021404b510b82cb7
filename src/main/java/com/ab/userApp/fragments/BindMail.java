/*
 * Binds an email address to the account in two steps: the send button asks ValidateCodeTaskManager
 * to mail a code, and the title bar's save button submits the address and the code through
 * UserService.bindMail. While a countdown runs, the manager reports each second through
 * onSecondChange, which disables the send button and shows the remaining time. On success the
 * address is stored in UserData and the fragment is popped.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.UserData;
import com.ab.userApp.manager.ValidateCodeTaskManager;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class BindMail extends DefaultTitleBarFragment implements View.OnClickListener,ValidateCodeTaskManager.ValidateCodeTaskListener {

    /**
     * Created with the field, registered as a listener in createView and unregistered in
     * onDestroy.
     */
    ValidateCodeTaskManager mValidateCodeTaskManager = ValidateCodeTaskManager.newInstanceSingletanceMode();
    EditText mEtMail;
    Button mBtnSend;
    String mOriginalSendText;
    EditText mEtValidateCode;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initTitleBar();
        View v = inflater.inflate(R.layout.fragment_bind_mail, null);
        mEtMail = v.findViewById(R.id.fragment_bind_mail_mail);

        mBtnSend = v.findViewById(R.id.fragment_bind_mail_sendValidateCodeBtn);
        // Captured before any countdown text replaces it, so onSecondChange can restore it at
        // zero.
        mOriginalSendText = mBtnSend.getText().toString();

        mEtValidateCode = v.findViewById(R.id.fragment_bind_mail_validateCode);

        mBtnSend.setOnClickListener(this);
        // Registered after mBtnSend is found, because onSecondChange writes to that button.
        mValidateCodeTaskManager.addListener(this);
        return v;
    }

    void initTitleBar() {
        setTitle("绑定邮箱");
        getTitleBar().setCustomizedRightView(com.ab.R.layout.title_bar_right_save);
        getTitleBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    void sendValidateCode() {
        // The address is sent as typed, with no format check in this class; the send button is
        // passed along with it.
        mValidateCodeTaskManager.sendBindMail(mEtMail.getText().toString(), mBtnSend);
    }

    void bind() {
        callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage result) {
                ToastUtil.toastMsg("成功绑定邮箱");
                // Saves the field's text as it is when the request succeeds, so edits made while
                // the request ran are what gets stored.
                UserData.getInstance().setMail(mEtMail.getText().toString());
                getContext().popTopFragment();
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService service) {
                // Both fields are read when the call is built, which happens when save is pressed.
                return service.bindMail(mEtMail.getText().toString(), mEtValidateCode.getText().toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSend) {
            sendValidateCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling onSecondChange on this fragment after it is
        // gone.
        mValidateCodeTaskManager.removeListener(this);
    }

    @Override
    public void onSecondChange(int second) {
        // Zero ends the countdown: 45 shows "45s" with the button disabled, and 0 re-enables the
        // button with its original label.
        if (second == 0) {
            mBtnSend.setEnabled(true);
            mBtnSend.setText(mOriginalSendText);
        } else {
            mBtnSend.setEnabled(false);
            mBtnSend.setText(second + "s");
        }
    }

}
