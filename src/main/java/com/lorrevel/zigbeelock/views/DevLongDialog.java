/*
 * Builds a long-press options dialog from a fixed style and layout, and binds its three option
 * rows once its window gains focus. The static dialog field tracks the current instance and the
 * static x holds the clicked option position for the click handlers. showDialog returns the dialog
 * without showing it, so devUpdateName, devBindLock and devDelete stay null until the caller shows
 * it and it receives focus.
 */
package com.lorrevel.zigbeelock.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevel.zigbeelock.R;

/***长按监听的dialog****/

public class DevLongDialog extends Dialog {

    /**
     * Holds the most recently built or shown dialog until it stops. onWindowFocusChanged looks up
     * views on the instance that gained focus.
     */
    private static DevLongDialog dialog;

    private Context context;
    private ImageView ivProgress;
    /**
     * Static, so it is shared by every instance and overwritten by each showDialog call.
     */
    public static int x;   //点击的option位置
    public LinearLayout devUpdateName,devBindLock,devDelete;



    public DevLongDialog(Context context) {
        super(context);
        this.context = context;
    }

    public DevLongDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialog = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The identity check stops an older dialog stopping late from clearing a newer one's
        // reference.
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * Replaces the static reference even while an earlier dialog is still open; the caller must
     * call show() itself.
     */
    public static DevLongDialog showDialog(Context context,int x) {
        DevLongDialog.x = x;
                //将style动画资源应用给dialog

        dialog = new DevLongDialog(context,R.style.MyDialog);

                //设置dialog布局
                dialog.setContentView(R.layout.dev_long_dialog);
                //触摸dialog外时不会消失

                dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            return;
        }
        // Binding is skipped once onStop has cleared the reference.
        if (dialog == null) {
            return;
        }

        devUpdateName = (LinearLayout) findViewById(R.id.dialog_dev_lock_name);
        devBindLock = (LinearLayout) findViewById(R.id.dialog_dev_lock_bind);
        devDelete = (LinearLayout) findViewById(R.id.dialog_dev_lock_delete);

    }

}
