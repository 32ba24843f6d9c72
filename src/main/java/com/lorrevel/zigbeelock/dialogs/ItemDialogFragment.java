/*
 * Shows a titled list of strings in a DialogFragment, reusing the dialog_check layout but with
 * plain rows that keep no checked state. setData, setDialogTitle and setListener only store values
 * that onCreateView reads, so they must be called before the view is built. A tap reports the
 * row's text and position, without the view, to ItemClickListener.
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

import java.util.ArrayList;
import java.util.List;

import com.lorrevel.zigbeelock.R;

/** A titled list of choices; a tap reports the row's text and position. */
public class ItemDialogFragment extends DialogFragment {
    private List<String> data = new ArrayList<>();
    private String title;
    private ItemClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_check, container, false);
        ((TextView) root.findViewById(R.id.tv_check_title)).setText(title);
        ListView list = root.findViewById(R.id.lv_check);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, data));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Reports the text at the tapped position in the stored list; the dialog itself stays
            // open.
            if (listener != null) listener.onClick(data.get(position), position);
        });
        return root;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onClick(String text, int position);
    }
}
