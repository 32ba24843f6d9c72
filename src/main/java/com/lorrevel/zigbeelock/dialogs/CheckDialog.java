/*
 * Shows a titled single-choice list in a DialogFragment. setData, setSelect and setListener only
 * store values. onCreateView builds the adapter from the stored list and checks the stored row, so
 * they must be called before the view is created. A tap records the new position and reports the
 * row's text through the listener.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list (lock language, volume). The tag given to show() is the title; a tap reports
 * the row's text and position.
 */
public class CheckDialog extends DialogFragment {
    private List<String> data = new ArrayList<>();
    private int select;
    private ItemOnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the framework title, so the layout's own TextView carries the tag
        // instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_check, container, false);
        TextView title = root.findViewById(R.id.tv_check_title);
        title.setText(getTag());
        // A null or empty tag hides the title view instead of leaving a blank row above the list.
        title.setVisibility(getTag() == null || getTag().isEmpty() ? View.GONE : View.VISIBLE);
        ListView list = root.findViewById(R.id.lv_check);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, data));
        // Marks the preselected row; with the default select of 0, the first row starts checked.
        list.setItemChecked(select, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Kept so that showing this same instance again checks the last tapped row.
            select = position;
            if (listener != null) listener.onClick(view, data.get(position), position);
        });
        return root;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setListener(ItemOnClickListener listener) {
        this.listener = listener;
    }
}
