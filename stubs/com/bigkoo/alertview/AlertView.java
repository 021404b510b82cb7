// Stand-in for AlertView's action sheet: a framework AlertDialog with the title, the items and a cancel button.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public static final int CANCELPOSITION = -1;

    public enum Style {
        ActionSheet
    }

    private final Builder mBuilder;
    private boolean mCancelable;
    private AlertDialog mDialog;

    private AlertView(Builder builder) {
        mBuilder = builder;
    }

    public AlertView setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /**
     * Shown as a plain framework list dialog, so destructive items look like the others; the real
     * library draws its own sheet with destructive items in red.
     */
    public void show() {
        List<String> items = new ArrayList<>();
        if (mBuilder.destructive != null) {
            items.addAll(Arrays.asList(mBuilder.destructive));
        }
        if (mBuilder.others != null) {
            items.addAll(Arrays.asList(mBuilder.others));
        }
        AlertDialog.Builder b = new AlertDialog.Builder(mBuilder.context)
                .setTitle(mBuilder.title)
                .setCancelable(mCancelable)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onItemClick(which);
                    }
                });
        if (mBuilder.cancelText != null) {
            b.setNegativeButton(mBuilder.cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onItemClick(CANCELPOSITION);
                }
            });
        }
        mDialog = b.show();
    }

    private void onItemClick(int position) {
        if (mBuilder.listener != null) {
            mBuilder.listener.onItemClick(this, position);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private String cancelText;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The style is ignored; the real AlertView also offers an Alert style laid out as a
         * centred box.
         */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
