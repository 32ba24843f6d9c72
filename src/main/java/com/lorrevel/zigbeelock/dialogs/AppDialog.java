package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrevel.zigbeelock.R;

/**
 * Menu sliding up from the bottom of the screen. The caller handles each row, including
 * dismissing the sheet.
 */
public class AppDialog extends Dialog {

    private AppDialog(Context context) {
        super(context, R.style.DvaDialog);
    }

    /** Builds the sheet with one row per item; show() displays it. */
    public static AppDialog bottomSheetList(Context context, String[] items, AdapterView.OnItemClickListener listener) {
        AppDialog dialog = new AppDialog(context);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(context, R.layout.item_app_dialog, items));
        list.setOnItemClickListener(listener);
        dialog.setContentView(list);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
