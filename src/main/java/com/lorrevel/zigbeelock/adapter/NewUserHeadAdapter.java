/*
 * Shows a fixed set of 15 built-in avatar drawables and tracks which one is picked. The
 * constructor fills data with resource names, and getDrawableRes turns each name into a drawable
 * id at bind time. A tap updates selectIndex and avatar together, redraws every item and then
 * tells the optional listener.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrevel.zigbeelock.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewUserHeadAdapter extends RecyclerView.Adapter<NewUserHeadAdapter.HeadViewholder> {
    private static final String TAG = "NewUserHeadAdapter";

    private ItemOnClickListener itemOnClickListener;
    private Context mContext;
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    /**
     * Index into data of the checked avatar; it is 0 by default, matching the initial avatar.
     */
    private int selectIndex;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public NewUserHeadAdapter(Context mContext) {
        this.mContext = mContext;
        initAvatar();
    }

    /**
     * Selects the last entry equal to avatar; if none matches, selectIndex keeps its old value
     * while avatar still changes. It does not notify, so a visible list shows the new check only
     * after the caller refreshes it.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(avatar)) {
                selectIndex = i;
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    private String avatar;

    private void initAvatar() {
        data = new ArrayList<>();
        // The "00" pattern pads to two digits, giving use_head01 through use_head15.
        DecimalFormat df = new DecimalFormat("00");
        for (int i = 0; i < 15; i++) {
            String head = "use_head" + df.format(i + 1);
            data.add(head);
        }
        avatar = data.get(0);
        Log.d(TAG, "initAvatar: " + data.size());

    }

    @Override
    public HeadViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_head, viewGroup, false);
        return new HeadViewholder(view);
    }

    @Override
    public void onBindViewHolder(HeadViewholder HeadViewholder, int position) {
        HeadViewholder.ivHead.setImageResource(getDrawableRes(mContext, data.get(position)));
        // Visibility is set both ways because holders are reused for other positions.
        if (position == selectIndex) {
            HeadViewholder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            HeadViewholder.ivChecked.setVisibility(View.GONE);
        }
        // The position captured here is the bind-time one. notifyDataSetChanged rebinds every item
        // so the previous check mark is hidden, and the listener gets null as its item argument.
        HeadViewholder.ivHead.setOnClickListener(view -> {
            selectIndex = position;
            avatar = data.get(position);
            notifyDataSetChanged();
            if (itemOnClickListener!=null){
                itemOnClickListener.onClick(view, null,position);
            }
        });
    }

    private int getDrawableRes(Context mContext, String iconName) {
        String pkName = mContext.getPackageName();
        // getIdentifier returns 0 when no drawable has that name.
        return mContext.getResources().getIdentifier(iconName, "drawable", pkName);
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: " + data.size());
        return data == null ? 0 : data.size();
    }

    class HeadViewholder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        ImageView ivChecked;

        public HeadViewholder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_head_portrait);
            ivChecked = (ImageView) view.findViewById(R.id.iv_check);
        }
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

}
