/*
 * Builds the tree row for a security sector: a left-text form item showing "name(number)", with an
 * icon chosen by sector type. Tapping the node shows a no-permission toast when editing is
 * disabled. Otherwise it pushes InfoEdit with the current name, the sector-name edit type, a label
 * and the sector id.
 */
package com.ab.userApp.treeHolder;

import android.view.View;

import com.ab.base.BaseActivity;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.jsonParam.InfoEditData;
import com.ab.util.ToastUtil;
import com.ab.view.form.FormTextItemLeft;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;

public class SectorHolder extends DefaultNodeHolder {

    BaseActivity mContext;
    /**
     * Defaults to true, so only the two-argument constructor can make rows read-only.
     */
    boolean mEditAble = true;

    public SectorHolder(
            BaseActivity context) {
        // Delegates with editing enabled.
        this(context, true);
    }

    public SectorHolder(BaseActivity context, boolean mEditAble) {
        super(context);
        mContext = context;
        this.mEditAble = mEditAble;
    }


    @Override
    public View onCreateNodeView(Node node, Object value) {
        final Rsp_Sector sector = (Rsp_Sector) value;
        FormTextItemLeft rootView = new FormTextItemLeft(context);
        // The listener is registered on the holder, not on rootView. The final sector is captured
        // so each click edits the sector bound at this call.
        setNodeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEditAble) {
                    ToastUtil.toastMsg("没有权限");
                    return;
                }
                InfoEditData infoEditData = new InfoEditData();
                infoEditData.setDefaultValue(sector.getName());
                // The sector id goes in param1. CameraHolder passes the camera id the same way.
                infoEditData.setEditType(InfoEdit.EDIT_TYPE_SECTOR_NAME);
                infoEditData.setLabel("防区名称");
                infoEditData.setParam1(sector.getId());
                mContext.pushFragment(InfoEdit.class, infoEditData);
            }
        });
        // Shows the sector number next to its name, e.g. "Door(3)".
        rootView.setLeftText(sector.getName() + "(" + sector.getNumber() + ")");
        // sector.getType() indexes SECURITY_ICON directly, so it must be within the array's
        // bounds.
        rootView.setLeftTextDrawAble(ResDefinition.SECURITY_ICON[sector.getType()]);
        return rootView;
    }
}
