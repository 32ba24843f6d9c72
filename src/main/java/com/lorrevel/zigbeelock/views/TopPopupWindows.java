package com.lorrevel.zigbeelock.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorrevel.zigbeelock.R;

/**
 * Menu of history filters (all, fingerprint, password, card, face, phone, alarms). Each entry's
 * id (histoy_*) reaches the given listener, which dismisses the menu.
 */
public class TopPopupWindows extends PopupWindow {
    private static final int[] ITEMS = {R.id.histoy_all, R.id.histoy_fingerprint, R.id.histoy_pwd,
            R.id.histoy_card, R.id.histoy_face, R.id.histoy_phone, R.id.histoy_alarmrecord};

    public TopPopupWindows(Activity context, View.OnClickListener listener) {
        super(context);
        View content = context.getLayoutInflater().inflate(R.layout.popup_top_windows, null);
        for (int id : ITEMS) content.findViewById(id).setOnClickListener(listener);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
