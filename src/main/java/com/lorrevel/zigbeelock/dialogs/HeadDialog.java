package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.adapter.NewUserHeadAdapter;

/**
 * Bottom sheet with the avatar grid. A tap selects the avatar and reports its name as the item.
 */
public class HeadDialog extends Dialog {
    private final NewUserHeadAdapter adapter;
    private ItemOnClickListener listener;

    public HeadDialog(Context context) {
        super(context, R.style.DvaDialog);
        setContentView(R.layout.dialog_head);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter = new NewUserHeadAdapter(context);
        RecyclerView rv = findViewById(R.id.rv_head);
        rv.setLayoutManager(new GridLayoutManager(context, 5));
        rv.setAdapter(adapter);
        // The adapter hands out a null item; callers get the avatar name instead.
        adapter.setItemOnClickListener((view, data, position) -> {
            if (listener != null) listener.onClick(view, adapter.getAvatar(), position);
        });
    }

    /** Drawable name of the chosen avatar, e.g. "use_head03". */
    public String getAvatar() {
        return adapter.getAvatar();
    }

    public void setAvatar(String avatar) {
        adapter.setAvatar(avatar);
        adapter.notifyDataSetChanged();
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }
}
