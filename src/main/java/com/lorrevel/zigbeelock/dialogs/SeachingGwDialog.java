/*
 * Shows a gateway search status as an animated image with a caption in a dialog that cannot be
 * closed by tapping outside it. showDialog stores a status code in a static field and keeps the
 * new instance in a static field, but does not show the dialog. When the window gains focus, the
 * focus handler reads that code and picks one of four drawable and string pairs. It looks up the
 * views on the most recently created instance.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;

public class SeachingGwDialog extends Dialog {
    private ImageView ivProgress;
    /**
     * Replaced on every showDialog call, so it always refers to the latest instance; the focus
     * handler finds its views here rather than on this.
     */
    private static SeachingGwDialog dialog;
    AnimationDrawable animationDrawable;
    private Context context;
    private TextView tvText;
    /**
     * Status code read in onWindowFocusChanged: 1, 2, 3 and 4 each select an animation and
     * caption, and any other value leaves the layout's own image and text.
     */
    public static int x;
    public SeachingGwDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SeachingGwDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The caller must still call show(). Calling this again before the old dialog gains focus
     * overwrites both statics, so the older dialog would show the newer status.
     */
    public static SeachingGwDialog showDialog(Context context,int i) {
        x=i;
        dialog = new SeachingGwDialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_seach_gw);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation is started here rather than in the constructor because an
        // AnimationDrawable only runs once its view is attached to a focused window. Each drawable
        // must be an AnimationDrawable, or the cast throws ClassCastException.
        if(hasFocus && dialog != null){
            ivProgress = (ImageView) dialog.findViewById(R.id.ivProgress);
            tvText = (TextView) dialog.findViewById(R.id.tvText);
            if(x==1) {
                ivProgress.setImageResource(R.drawable.seach_normal);
                animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
                animationDrawable.start();
                tvText.setText(context.getResources().getString(R.string.dev_gw_seaching));
            }
            if(x==2){
                ivProgress.setImageResource(R.drawable.seach_faild);
                animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
                animationDrawable.start();
                tvText.setText(context.getResources().getString(R.string.dev_gw_seach_faild));
            }
            if(x==3){
                ivProgress.setImageResource(R.drawable.seach_ok);
                animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
                animationDrawable.start();
                tvText.setText(context.getResources().getString(R.string.dev_gw_seach_ok));
            }
               // Code 4 reuses the animation of code 1 with the dev_gw_adding caption.
               if(x==4) {
                   ivProgress.setImageResource(R.drawable.seach_normal);
               animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
               animationDrawable.start();
               tvText.setText(context.getResources().getString(R.string.dev_gw_adding));
           }

        }
    }

}
