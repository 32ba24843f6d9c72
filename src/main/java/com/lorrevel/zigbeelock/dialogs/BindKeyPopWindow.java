/*
 * Shows a pop-up list of FilterKey entries and reports the tapped one. setFilterKeys stores the
 * list and builds one label per key through getItemContent, so each row and its key share a
 * position. The item-click handler looks the key up by that position in the stored list and passes
 * it to the listener, if one is set.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.bean.FilterKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the lock's keys that no user holds yet; a tap reports the FilterKey.
 */
public class BindKeyPopWindow extends PopupWindow {
    private final Context context;
    private final ListView list;
    /**
     * Starts empty, so getFilterKeys returns a list even before setFilterKeys is called.
     */
    private List<FilterKey> filterKeys = new ArrayList<>();
    private ItemOnClickListener listener;

    public BindKeyPopWindow(Context context) {
        super(context);
        this.context = context;
        list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onClick(view, filterKeys.get(position), position);
        });
        setContentView(list);
        // Neither size is fixed, so the pop-up takes its size from the list's measured content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A null list shows no keys. */
    public void setFilterKeys(List<FilterKey> keys) {
        // The list is kept as given, not copied, and getFilterKeys hands back that same list.
        filterKeys = keys == null ? new ArrayList<>() : keys;
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < filterKeys.size(); i++) labels.add(getItemContent(i));
        // A new adapter replaces the old one on each call, so the rows follow the latest keys.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
    }

    public List<FilterKey> getFilterKeys() {
        return filterKeys;
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    /** The key's kind followed by its number on the lock, e.g. "Fingerprint 3". */
    public String getItemContent(int position) {
        FilterKey key = filterKeys.get(position);
        int kind;
        // Types 6, 9 and 10 share the face label, and any type not listed, such as 4, gets
        // bind_key_other.
        switch (key.getLockUserType()) {
            case 1:
                kind = R.string.bind_key_fingerprint;
                break;
            case 2:
                kind = R.string.bind_key_password;
                break;
            case 3:
                kind = R.string.bind_key_card;
                break;
            case 6:
            case 9:
            case 10:
                kind = R.string.bind_key_face;
                break;
            default:
                kind = R.string.bind_key_other;
        }
        // The key's lock user id is the format argument, e.g. type 2 with id 5 formats
        // bind_key_password with 5.
        return context.getString(kind, key.getLockUserId());
    }
}
