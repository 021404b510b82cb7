/*
 * Builds the tree row for a camera node: a left-text form item showing the camera name, with an
 * icon chosen by camera type. Tapping the node shows a no-permission toast when editing is
 * disabled. Otherwise it pushes the InfoEdit fragment, preloaded with the current name, the
 * camera-name edit type, a label and the camera id.
 */
package com.ab.userApp.treeHolder;

import android.view.View;

import com.ab.base.BaseActivity;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.jsonParam.InfoEditData;
import com.ab.util.ToastUtil;
import com.ab.view.form.FormTextItemLeft;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;

public class CameraHolder extends DefaultNodeHolder {

    BaseActivity mContext;
    /**
     * Defaults to true, so only the two-argument constructor can make rows read-only.
     */
    boolean mEditAble = true;

    public CameraHolder(
            BaseActivity context) {
        // Delegates with editing enabled.
        this(context, true);
    }

    public CameraHolder(BaseActivity context, boolean mEditAble) {
        super(context);
        mContext = context;
        this.mEditAble = mEditAble;
    }

    @Override
    public View onCreateNodeView(Node node, Object value) {
        final Rsp_Camera camera = (Rsp_Camera) value;
        FormTextItemLeft rootView = new FormTextItemLeft(context);
        // The listener is registered on the holder, not on rootView. The final camera is captured
        // so each click edits the camera bound at this call.
        setNodeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEditAble) {
                    ToastUtil.toastMsg("没有权限");
                    return;
                }
                InfoEditData infoEditData = new InfoEditData();
                infoEditData.setDefaultValue(camera.getName());
                // The camera id goes in param1. SectorHolder passes the sector id the same way.
                infoEditData.setEditType(InfoEdit.EDIT_TYPE_CAMERA_NAME);
                infoEditData.setLabel("摄像枪名称");
                infoEditData.setParam1(camera.getId());
                mContext.pushFragment(InfoEdit.class, infoEditData);
            }
        });
        rootView.setLeftText(camera.getName());
        // camera.getType() indexes CAMERA_ICON directly. A type outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException while the row is built.
        rootView.setLeftTextDrawAble(ResDefinition.CAMERA_ICON[camera.getType()]);
        return rootView;
    }


}
