/*
 * Lets the user pick an hour and a minute in a bottom sheet that dims the content behind it.
 * onCreateView sets up the two picker views with suffixes, colour and no curtain border, and wires
 * the buttons. Confirm sends both pickers' formatted current items to the listener, if one is set,
 * and then dismisses. Cancel and tapping outside only dismiss.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.views.HourPicker;
import com.lorrevel.zigbeelock.views.MinutePicker;

public class TimePickerDialogFragment extends DialogFragment {
    HourPicker hourPicker;//时
    MinutePicker minutePicker;//分
    TextView tvOk,tvCancel;//确定取消
    /**
     * Same name as its interface type; when null, confirm only dismisses.
     */
    onTimeChooseListener onTimeChooseListener;//返回选择结果

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the returned view to the dialog itself.
        View view = inflater.inflate(R.layout.layout_time,container,false);
        hourPicker = view.findViewById(R.id.hourPicker_layout_time);
        minutePicker = view.findViewById(R.id.minutePicker_layout_time);
        tvOk = view.findViewById(R.id.tv_ok_time);
        tvCancel = view.findViewById(R.id.tv_cancel_time);
        hourPicker.setSuffix("时");
        minutePicker.setSuffix("分");
        hourPicker.setShowCurtainBorder(false);
        minutePicker.setShowCurtainBorder(false);
        hourPicker.setTextColor(getResources().getColor(R.color.green));
        minutePicker.setTextColor(getResources().getColor(R.color.green));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimeChooseListener!=null){
                    // Hour is passed first and minute second, both as strings from getFormatItem.
                    onTimeChooseListener.onChoose(hourPicker.getFormatItem(),minutePicker.getFormatItem());
                }
                // Dismisses whether or not a listener was set.
                dismiss();
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment replaces this content with the view from onCreateView, so this method
        // mainly sets the window's style and placement.
        Dialog dialog = new Dialog(getActivity(),R.style.DatePickerBottomDialog);
        //去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_time);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // getWindow can return null, so the window settings are skipped in that case.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // 宽度充满屏幕
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置背景变暗程度
            params.dimAmount = 0.35f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    /**
     * Receives the chosen hour and minute as formatted strings.
     */
    public interface onTimeChooseListener{
        void onChoose(String hour,String minute);
    }

    public void setOnTimeChooseListener(TimePickerDialogFragment.onTimeChooseListener onTimeChooseListener) {
        this.onTimeChooseListener = onTimeChooseListener;
    }
}
