/*
 * News screen with one row for system messages and a marker for unread notifications. The marker
 * follows the app's new-notification preference: it is set when the view is created, refreshed
 * through a listener registered with App in createView, and that listener is removed in onDestroy.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.App;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

public class Information extends DefaultTitleBarFragment implements Form.OnItemClickListener , App.PreferenceValueChangeListener{

    Form mForm;
    View mNewNotificationHint;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("资讯");

        View v = inflater.inflate(R.layout.fragment_information, null);

        mForm = v.findViewById(R.id.fragment_information_form);
        mForm.setItemClickListener(this);

        mNewNotificationHint = v.findViewById(R.id.fragment_information_notification_hint);

        refreshNotificationHint();

        App.getInstance().pre_registerNewNotificationCallback(this);

        return v;
    }

    @Override
    public void onRowClick(Form form, int index) {
        switch (index){
            case 0:  //  系统消息
                // Opening the message list clears the new-notification flag first.
                if (App.getInstance().pre_getNewNotification()){
                    App.getInstance().pre_setNewNotification(false);
                }
                getContext().startFragmentActivity(NotificationMessage.class);
                break;
        }
    }

    public void refreshNotificationHint(){
        if(App.getInstance().pre_getNewNotification()){
            mNewNotificationHint.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the marker's space in the layout, so the row does not shift when it
            // appears.
            mNewNotificationHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onValueChange(String key, Object value){
        refreshNotificationHint();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        App.getInstance().pre_unregisterNewNotificationCallback(this);
    }
}
