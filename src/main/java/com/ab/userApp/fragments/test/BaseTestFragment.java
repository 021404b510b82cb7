/*
 * Base fragment for test screens: it puts a quit-test layout on the right of the title bar and
 * makes a click there finish the host context, and it supplies no content view of its own.
 */
package com.ab.userApp.fragments.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.elvinia.abuserclient.R;

public class BaseTestFragment extends DefaultTitleBarFragment {


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        getTitleBar().setCustomizedRightView(R.layout.title_bar_right_quit_test);
        getTitleBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().finish();
            }
        });
        return null;
    }
}
