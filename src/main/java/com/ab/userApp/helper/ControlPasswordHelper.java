/*
 * Builds a dialog in code with a password field and a remember checkbox, filled in from the row
 * stored under the user id joined to the machine id. On confirm, a checked box stores the typed
 * password, an unchecked box deletes the earlier row, and then the password goes to the callback.
 * Both the negative button and cancelling the dialog report onUserCancel.
 */
package com.ab.userApp.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.helper.OrmHelper;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.userApp.orm.entity.TbControlPassword;
import com.ab.util.DimensionUtil;
import com.ab.view.DefaultDialog;

/**
 * Asks for a machine's control password before a control command. A password the user chose to
 * remember is kept per user and machine in TbControlPassword and filled in next time.
 */
public class ControlPasswordHelper {

    public interface ControlPasswordCallback {
        void onGetPassword(String password);

        void onUserCancel();
    }

    public static void GetControlPassword(Context context, final String userId, final Rsp_Machine machine, final ControlPasswordCallback callback) {
        // The two strings are joined with no separator, so user "u1" and machine "m9" give the key
        // "u1m9".
        final String id = userId + machine.getId();
        final TbControlPassword saved = OrmHelper.getInstance().queryForId(TbControlPassword.class, id);

        int padding = DimensionUtil.dipToPix(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, 0, padding, 0);
        final EditText etPassword = new EditText(context);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setHint("请输入控制密码");
        final CheckBox cbRemember = new CheckBox(context);
        cbRemember.setText("记住密码");
        // The box starts checked when a row exists, so confirming without touching it keeps the
        // password stored.
        if (saved != null) {
            etPassword.setText(saved.getPassword());
            cbRemember.setChecked(true);
        }
        layout.addView(etPassword);
        layout.addView(cbRemember);

        DefaultDialog dialog = new DefaultDialog.Builder(context).setTitle("控制密码")
                .setMessage(machine.getName())
                .setContentView(layout)
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onUserCancel();
                    }
                })
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = etPassword.getText().toString();
                        // The password is stored even when it is empty. createOrUpdate overwrites
                        // an existing row that has the same id.
                        if (cbRemember.isChecked()) {
                            TbControlPassword tb = new TbControlPassword();
                            tb.setValue(userId, machine.getId(), password);
                            OrmHelper.getInstance().createOrUpdate(TbControlPassword.class, tb);
                        } else if (saved != null) {
                            OrmHelper.getInstance().deleteById(TbControlPassword.class, id);
                        }
                        // The callback runs after the store has been updated, so it already
                        // reflects the remember choice when the caller acts.
                        callback.onGetPassword(password);
                    }
                })
                .create();
        // Cancelling the dialog, as opposed to pressing a button, is reported as onUserCancel, the
        // same as the negative button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onUserCancel();
            }
        });
        dialog.show();
    }
}
