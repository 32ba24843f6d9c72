/*
 * Lists one user's keys, and for account type 1 it puts an add button in row 0 ahead of them. That
 * account type is read from the application once, in the constructor, and it decides both the row
 * count and how positions map to mData indexes. Tapping a key's text toggles a single selection
 * held in selectIndex, which bindData paints green. Tapping the add button reports to the listener
 * with a null item.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.FilterKey;

import java.util.List;

public class UserInfoKeyAdapter extends RecyclerView.Adapter<UserInfoKeyAdapter.KeyViewHoder> {
    private Context mContext;
    private ItemOnClickListener listener;
    private List<FilterKey> mData;
    private boolean isEdit;
    /**
     * Index into mData, not the adapter position; -1 means no key is selected.
     */
    private int selectIndex = -1;
    private int accountType;

    private static final String TAG = "UserInfoKeyAdapter";
    private static final int TYPE_ITEM = 0xCC;
    private static final int TYPE_ADD = 0x21B;

    public UserInfoKeyAdapter(Context mContext){
        this.mContext = mContext;

        // Read only here, so the adapter keeps this account type for its whole life.
        accountType = LorrevelApplication.getInstance().getAccountType();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        // Does not refresh; the caller must notify so the colours follow.
        this.selectIndex = selectIndex;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public List<FilterKey> getmData() {
        return mData;
    }

    public void setmData(List<FilterKey> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public KeyViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_userinfo_key,parent,false);
        return new KeyViewHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHoder hoder, final int position) {
        // Account type 0 has no add row, so each position is the data index itself.
        if (accountType==0) {
            hoder.ivAdd.setVisibility(View.GONE);
            bindData(hoder,position);
        }else {
            // Example: an owner with 3 keys sees 4 rows, and row 2 binds mData[1].
            if (position==0){
                hoder.ivAdd.setVisibility(View.VISIBLE);
                hoder.tvKey.setVisibility(View.GONE);
                hoder.vPonit.setVisibility(View.GONE);
            }else {
                hoder.ivAdd.setVisibility(View.GONE);
                hoder.tvKey.setVisibility(View.VISIBLE);
                hoder.vPonit.setVisibility(View.VISIBLE);
                bindData(hoder,position-1);
            }
        }

        // Set on every row, but ivAdd is visible only in the add row; the listener gets a null
        // item and the adapter position.
        hoder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view,null,position);
                }
            }
        });
    }

    private void bindData(KeyViewHoder hoder, int position) {
        // The text prefix comes from the lock user type: 1 and 2 each have their own, and every
        // other value takes the third.
        if (mData.get(position).getLockUserType() == 1) {
            hoder.tvKey.setText("指纹" + mData.get(position).getLockUserId());
        } else if (mData.get(position).getLockUserType() == 2) {
            hoder.tvKey.setText("密码" + mData.get(position).getLockUserId());
        } else {
            hoder.tvKey.setText("感应卡" + mData.get(position).getLockUserId());
        }

        // The permission type picks the dot drawable; any other value leaves the background the
        // recycled view already had.
        switch (mData.get(position).getLockUserPermType()) {
            case 1:
                hoder.vPonit.setBackgroundResource(R.drawable.point_general);
                break;
            case 2:
                hoder.vPonit.setBackgroundResource(R.drawable.point_manager);
                break;
            case 3:
                hoder.vPonit.setBackgroundResource(R.drawable.point_abduct);
                break;
            case 4:
                hoder.vPonit.setBackgroundResource(R.drawable.point_time);
                break;
            default:
                break;
        }
        // Compared with the data index, so the add row never shifts which key is shown as
        // selected.
        if (selectIndex == position) {
            hoder.tvKey.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            hoder.tvKey.setTextColor(Color.GRAY);
        }

        hoder.tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected key again clears the selection, and tapping another key
                // moves it; the full refresh recolours both rows.
                if (selectIndex == position) {
                    selectIndex = -1;
                } else {
                    selectIndex = position;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (accountType==1) {
            // Owners always get the add row, even with null data; that single row is position 0,
            // so bindData never reads a null mData.
            return mData==null?1:(mData.size()+1);
        }else {
            return mData==null?0:mData.size();
        }
    }

    public void setListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    class KeyViewHoder extends RecyclerView.ViewHolder {
        ImageView ivAdd;
        ImageView ivTime;
        TextView tvKey;
        ImageView ivDelete;
        View vPonit;
        ConstraintLayout cl_key;

        public KeyViewHoder(View itemView) {
            super(itemView);
            ivAdd = itemView.findViewById(R.id.iv_add_key);
            ivTime = itemView.findViewById(R.id.iv_key_time);
            tvKey = itemView.findViewById(R.id.tv_key);
            ivDelete = itemView.findViewById(R.id.iv_user_info_unbind);
            vPonit = itemView.findViewById(R.id.view_point);
            cl_key = itemView.findViewById(R.id.cl_key);
        }
    }
}
