/*
 * Builds the tree row for a machine node from the tree_item_machine layout: an icon,
 * "name(indexCode)", and an expiry line. The config button opens MachineConfig, but only when
 * editing is allowed. The preview button opens SecurityMachinePreview and is active only for
 * security machines. The owner and edit flags come from the constructor and are copied into the
 * parameters handed to those fragments.
 */
package com.ab.userApp.treeHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.base.BaseActivity;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.fragments.machine.MachineConfig;
import com.ab.userApp.fragments.machine.SecurityMachinePreview;
import com.ab.userApp.jsonParam.MachineConfigParam;
import com.ab.userApp.jsonParam.SecurityMachinePreviewParam;
import com.ab.util.DateUtil;
import com.ab.util.InflaterUtil;
import com.ab.util.ToastUtil;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;
import com.elvinia.abuserclient.R;

public class MachineHolder extends DefaultNodeHolder {

    /**
     * Defaults to true. The two-argument constructor also passes true.
     */
    boolean mEditAble = true;
    /**
     * Not used to draw the row. It is only forwarded to MachineConfig through MachineConfigParam.
     */
    boolean mIsOwner;
    BaseActivity mContext;

    public MachineHolder(
            BaseActivity context,
            boolean isOwner
    ) {
        // Delegates with editing enabled.
        this(context, isOwner, true);
    }

    public MachineHolder(BaseActivity context, boolean isOwner, boolean mEditAble) {
        super(context);
        mContext = context;
        this.mIsOwner = isOwner;
        this.mEditAble = mEditAble;

    }

    @Override
    public View onCreateNodeView(Node node, Object value) {
        final Rsp_Machine m = (Rsp_Machine) value;
        View rootView = InflaterUtil.inflate(mContext, R.layout.tree_item_machine);
        // The machine type comes from three fields together: the video flag, the security flag and
        // the security option. The enum value it yields is used as an array index below.
        UserApiDefinition.EnumMachineType machineType = UserApiDefinition.EnumMachineType.valueOf(m.isVideo(), m.isSecurity(), m.getSecurityOption());
        // The enum's value indexes MACHINE_ICON, so each type value must have an entry there. The
        // text lines follow: the name is shown as "name(indexCode)", and an expire time of 0 shows
        // a no-expiry message instead of a formatted date.
        int machineIcon = ResDefinition.MACHINE_ICON[machineType.getValue()];
        ((ImageView) rootView.findViewById(R.id.tree_item_machine_icon))
                .setImageResource(machineIcon);
        ((TextView) rootView.findViewById(R.id.tree_item_machine_name))
                .setText(m.getName() + "(" + m.getIndexCode() + ")");
        ((TextView) rootView.findViewById(R.id.tree_item_machine_expireTime))
                .setText(
                        (m.getExpireTime() == 0)
                                ?
                                "没有过期信息"
                                :
                                DateUtil.format(m.getExpireTime(), "过期时间:yyyy年MM月dd日 HH时mm分")
                );
        // The config click checks mEditAble and shows a no-permission toast when editing is off.
        // Otherwise it hands the id, name, owner flag and brand to MachineConfig.
        rootView.findViewById(R.id.tree_item_machine_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEditAble) {
                    ToastUtil.toastMsg("没有权限");
                    return;
                }
                MachineConfigParam param = new MachineConfigParam();
                param.setMachineId(m.getId());
                param.setMachineName(m.getName());
                param.setOwner(mIsOwner);
                param.setMachineBrand(m.getMachineBrand());
                mContext.pushFragment(MachineConfig.class, param);
            }
        });
        View preView = rootView.findViewById(R.id.tree_item_machine_preview);
        // Only security machines get a preview click. The preview is not blocked by mEditAble;
        // instead the flag is passed to the preview fragment.
        if (m.isSecurity()) {
            preView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecurityMachinePreviewParam param = new SecurityMachinePreviewParam();
                    param.setMachineId(m.getId());
                    param.setEditAble(mEditAble);
                    mContext.pushFragment(SecurityMachinePreview.class, param);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the hidden button still takes its layout space and
            // the rows stay aligned.
            preView.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

}
