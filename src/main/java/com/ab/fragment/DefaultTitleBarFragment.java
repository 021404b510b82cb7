/*
 * Supplies the title-bar frame for fragments: layout and container ids, a left button that
 * triggers back navigation, and toast helpers. It also shows one-time action guides.
 * showActionGuide drops guides already finished and lays a mask over the root layout with one
 * image per remaining guide. After layout it moves each image beside its target, and tapping the
 * mask marks them all finished. ActionGuideInfo carries each guide's image resource, index, target
 * view, corner position and the image view created for it.
 */
package com.ab.fragment;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.R;
import com.ab.base.BaseTitleBarFragment;
import com.ab.helper.ActionGuideHelper;
import com.ab.util.InflaterUtil;
import com.ab.util.ToastUtil;
import com.ab.view.titleBar.DefaultTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 带titleBar的fragment
 * 
 */
public abstract class DefaultTitleBarFragment extends
        BaseTitleBarFragment<DefaultTitleBar> {
    public final String TAG = DefaultTitleBarFragment.class.getSimpleName();

    @Override
    protected void onTitleBarCreated(DefaultTitleBar titleBar) {
        // The left title-bar button calls the hosting context's onBackPressed.
        titleBar.setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().onBackPressed();
            }
        });

    }

    /**
     * Position codes 0 to 3 stand for top-left, top-right, bottom-left and bottom-right; any other
     * value leaves the image where it was placed. guideView is filled in by showActionGuide, not
     * by callers.
     */
    public static class ActionGuideInfo {
        private View guideView;
        private int  guideIndex;
        private int  guideRes;
        private View targetView;
        private int  position;

        public View getGuideView() {
            return guideView;
        }

        public void setGuideView(View guideView) {
            this.guideView = guideView;
        }

        public int getGuideIndex() {
            return guideIndex;
        }

        public void setGuideIndex(int guideIndex) {
            this.guideIndex = guideIndex;
        }

        public View getTargetView() {
            return targetView;
        }

        public void setTargetView(View targetView) {
            this.targetView = targetView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTopLeft() {
            this.setPosition(0);
        }

        public void setTopRight() {
            this.setPosition(1);
        }

        public void setBottomLeft() {
            this.setPosition(2);
        }

        public void setBottomRight() {
            this.setPosition(3);
        }

        public boolean isTopLeft() {
            return getPosition() == 0;
        }

        public boolean isTopRight() {
            return getPosition() == 1;
        }

        public boolean isBottomLeft() {
            return getPosition() == 2;
        }

        public boolean isBottomRight() {
            return getPosition() == 3;
        }

        public int getGuideRes() {
            return guideRes;
        }

        public void setGuideRes(int guideRes) {
            this.guideRes = guideRes;
        }
    }

    public void showActionGuide(ActionGuideInfo... guideInfoArray) {
        // Copied into an ArrayList because showActionGuide removes finished entries through the
        // iterator, which the fixed-size Arrays.asList list would reject.
        showActionGuide(new ArrayList<ActionGuideInfo>(Arrays.asList(guideInfoArray)));
    }

    /**
     * 开启操作引导
     */
    public void showActionGuide(final List<ActionGuideInfo> guideInfos) {

        // An existing mask means a guide is already on screen, so a second overlay is not stacked
        // on it.
        if (getView().findViewById(R.id.action_guide_mask) != null) {
            return;
        }
        if (guideInfos.isEmpty()) {
            return;
        }

        ActionGuideHelper.autoRefreshGuide();

        Iterator<ActionGuideInfo> guideInfoIterator = guideInfos.iterator();

        // Filters the given list in place, so the caller's list also loses its finished guides.
        while (guideInfoIterator.hasNext()) {
            ActionGuideInfo guideInfo = guideInfoIterator.next();
            boolean guideFlag = ActionGuideHelper.isGuideFinish(guideInfo.getGuideIndex());
            if (guideFlag) {
                guideInfoIterator.remove();
            }
        }

        // If every guide was finished before, nothing is shown.
        if (guideInfos.isEmpty()) {
            return;
        }

        final RelativeLayout rootView = getView().findViewById(R.id.default_title_bar_fragment_root);
        final RelativeLayout mask = (RelativeLayout) InflaterUtil.getInflater().inflate(R.layout.action_guide_mask,
                null);
        rootView.addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (ActionGuideInfo guideInfo : guideInfos) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(guideInfo.getGuideRes());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            guideInfo.setGuideView(imageView);
            mask.addView(imageView, layoutParams);
        }

        // Deferred with post so the images have been measured and placed before their on-screen
        // rectangles are read.
        mask.post(new Runnable() {
            @Override
            public void run() {
                for (ActionGuideInfo guideInfo : guideInfos) {
                    Rect anchorRect = new Rect();
                    guideInfo.getTargetView().getGlobalVisibleRect(anchorRect);

                    View guideView = guideInfo.getGuideView();
                    Rect guideRect = new Rect();
                    guideView.getGlobalVisibleRect(guideRect);

                    float translationX = 0;
                    float translationY = 0;

                    // Top-left puts the image's right edge at the target's centre and its bottom
                    // at the target's top. With target centre x 300 and top 500, and image right
                    // 120 and bottom 80, the image moves by 180 and 420. The right-hand cases
                    // align the image's left edge instead, and the bottom cases align its top with
                    // the target's bottom.
                    if (guideInfo.isTopLeft()) {
                        translationX = anchorRect.centerX() - guideRect.right;
                        translationY = anchorRect.top - guideRect.bottom;
                    } else if (guideInfo.isTopRight()) {
                        translationX = anchorRect.centerX() - guideRect.left;
                        translationY = anchorRect.top - guideRect.bottom;
                    } else if (guideInfo.isBottomLeft()) {
                        translationX = anchorRect.centerX() - guideRect.right;
                        translationY = anchorRect.bottom - guideRect.top;
                    } else if (guideInfo.isBottomRight()) {
                        translationX = anchorRect.centerX() - guideRect.left;
                        translationY = anchorRect.bottom - guideRect.top;
                    }
                    guideView.setTranslationX(translationX);
                    guideView.setTranslationY(translationY);
                }

            }
        });

        // One tap finishes every guide in this batch and removes the mask, which lets
        // showActionGuide show a later batch.
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ActionGuideInfo guideInfo : guideInfos) {
                    ActionGuideHelper.finishGuide(guideInfo.getGuideIndex());
                }
                rootView.removeView(mask);
            }
        });
    }

    @Override
    protected int onGetFrameLayoutId() {
        return R.layout.default_title_bar_fragment;
    }

    @Override
    protected int onGetTitleBarId() {
        return R.id.default_title_bar_fragment_titleBar;
    }

    @Override
    protected int onGetContainerId() {
        return R.id.default_title_bar_fragment_container;
    }

    public void showToast(String msg) {
        // Does nothing when getContext returns null.
        if (getContext() != null) {
            ToastUtil.toastMsg(msg);
        }
    }

    public void showToast(int msgId) {
        if (getContext() != null) {
            ToastUtil.toastMsg(getString(msgId));
        }
    }

    /**
     * A code with its own string replaces the message; an unknown code is appended instead.
     * "Failed" with code 42 and no error_code_42 string shows "Failed (42)". An empty message
     * shows nothing, and a single Toast is reused so repeated calls update its text.
     */
    protected void showToast(int msgId, int errorCode) {
        String msg = getString(msgId);
        if (errorCode == 0) {
            // no errorCode
        } else {
            int errorMsgId = getErrorId(errorCode);
            if (errorMsgId != 0) {
                msg = getString(errorMsgId);
            } else {
                msg += " (" + errorCode + ")";
            }
        }
        if (!"".equals(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }

    }

    protected int getErrorId(int errorCode) {
        // getIdentifier returns 0 when the app package has no string named error_code_ plus the
        // code.
        return getResources().getIdentifier("error_code_" + errorCode, "string", getActivity().getPackageName());
    }

    /**
     * Created lazily by showToast(int, int) and reused afterwards.
     */
    private Toast mToast = null;
}
