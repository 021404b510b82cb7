/*
 * A composite row that shows one security sector with its icon and name, a change button, and a
 * vertical list of cameras appended one by one. setSector records the sector id that camera clicks
 * report. Untagged cameras forward clicks to the registered SectorBindItemClickListener with the
 * camera id and that sector id. Tagged cameras show a marker and get no click handler.
 */
package com.ab.userApp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.userApp.ResDefinition;
import com.ab.util.InflaterUtil;
import com.ab.util.ResourceUtil;
import com.elvinia.abuserclient.R;

public class SecurityPreviewItem extends FrameLayout {

    TextView mTvSector;
    LinearLayout mCameraContainer;
    View mBtnChange;
    /**
     * Set by setSector and read only when a camera is clicked. It is null if no sector has been
     * set by then.
     */
    String mSectorId;
    /**
     * May be registered before or after cameras are added, because the click handlers read this
     * field at click time.
     */
    SectorBindItemClickListener mItemClickListener;

    public SecurityPreviewItem(Context context) {
        super(context);
        init();
    }

    public SecurityPreviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityPreviewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. It inflates the row layout, keeps its child views, and adds it
     * as this frame's only child.
     */
    void init() {
        View root = InflaterUtil.inflate(getContext(), R.layout.list_item_security_preview);
        mTvSector = root.findViewById(R.id.list_item_security_preview_sector_tv);
        mCameraContainer = root.findViewById(R.id.list_item_security_preview_cameraContainer);
        mBtnChange = root.findViewById(R.id.list_item_security_preview_sector_btnChange);
        addView(root);
        setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * sectorIconIndex indexes SECURITY_ICON and must be within its bounds.
     */
    public void setSector(
            String sectorId,
            String sectorName,
            int sectorIconIndex
    ) {
        mSectorId = sectorId;
        Drawable drawable = ResourceUtil.getDrawable(getContext(), ResDefinition.SECURITY_ICON[sectorIconIndex]);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvSector.setCompoundDrawables(drawable, null, null, null);
        mTvSector.setText(sectorName);
    }

    /**
     * Appends a camera row. Earlier rows are never cleared, so calling this twice with the same
     * camera shows it twice.
     */
    public void addCamera(
            final String cameraId,
            String cameraName,
            int cameraIconIndex,
            boolean showTag
    ) {
        View root = InflaterUtil.inflate(getContext(), R.layout.list_item_secutiry_preview_camera);
        TextView tvCamera = root.findViewById(R.id.list_item_security_preview_camera_tv);
        View viewTag = root.findViewById(R.id.list_item_security_preview_camera_tag);
        // INVISIBLE keeps the tag's space, so tagged and untagged camera names stay aligned.
        viewTag.setVisibility(showTag ? View.VISIBLE : View.INVISIBLE);
        Drawable drawable = ResourceUtil.getDrawable(getContext(), ResDefinition.CAMERA_ICON[cameraIconIndex]);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvCamera.setCompoundDrawables(drawable, null, null, null);
        tvCamera.setText(cameraName);
        mCameraContainer.addView(root);
        // Tagged cameras are never clickable. For untagged ones, a click does nothing until a
        // listener is set.
        if (!showTag) {
            tvCamera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Reports the sector id current at click time, so a later setSector
                        // changes what earlier-added cameras report.
                        mItemClickListener.onClick(cameraId, mSectorId);
                    }
                }
            });
        }
    }


    /**
     * The change button's click is passed straight through; this view adds no permission or state
     * check.
     */
    public void setChangeBtnOnClickListener(OnClickListener listener) {
        mBtnChange.setOnClickListener(listener);
    }

    public void setSectorBindItemClickListener(SectorBindItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface SectorBindItemClickListener {
        void onClick(String cameraId, String selectSectorId);
    }
}
