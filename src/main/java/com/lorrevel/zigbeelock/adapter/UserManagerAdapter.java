/*
 * Shows users and then keys in one list, using the item_user layout for both kinds of row. User
 * rows take their avatar and name from the attribute list. Key rows take an icon and label from
 * the lock user type, and the first key row also shows the tvClassify heading. state switches the
 * trailing icon of every row between arrow and delete. A click on the arrow or on the row reports
 * its adapter position with a null item and stores it in index, so the caller compares it with
 * getUserList().size() to tell a user from a key.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理
 */


public class UserManagerAdapter extends RecyclerView.Adapter<UserManagerAdapter.UserViewHolder> {

    private Context mContext;
    private List<InventedUser> userList;
    private List<FilterKey> keyList;
    private ItemOnClickListener itemOnClickListener;

    boolean state;//false:箭头，true:删除
    private static final String TAG = "UserManagerAdapter";
    /**
     * Adapter position of the last clicked row; it is written only when a listener is set.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public UserManagerAdapter(Context context) {
        mContext = context;
        userList = new ArrayList<>();
        keyList = new ArrayList<>();
    }

    public void setUserList(List<InventedUser> list) {
        // Copies the entries into the adapter's own list, so later changes to the passed list are
        // not shown.
        userList.clear();
        userList.addAll(list);
        notifyDataSetChanged();
    }

    public void setKeyList(List<FilterKey> list) {
        keyList.clear();
        keyList.addAll(list);
        notifyDataSetChanged();
    }

    public List<InventedUser> getUserList() {
        return userList;
    }

    /**
     * Removes only the key rows; users stay.
     */
    public void clearKey() {
        keyList.clear();
        notifyDataSetChanged();
    }

    public void setState(boolean state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public boolean isState() {
        return state;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserViewHolder userViewHolder, int position) {
        // Reset to the drawable the layout had at inflation, because a recycled row may still show
        // a key icon or another user's avatar.
        userViewHolder.ivHead.setImageDrawable(userViewHolder.defaultHead);
        if (position < userList.size()) {
            // Starts from the first attribute's value, which a "name" attribute in the loop then
            // replaces; each user needs at least one attribute or get(0) throws.
            userViewHolder.tvName.setText(((InventedUserAttr) userList.get(userViewHolder.getAdapterPosition()).getAttrList().get(0)).getAttrValue());
            userViewHolder.tvClassify.setVisibility(View.GONE);
            for (InventedUserAttr attr : userList.get(position).getAttrList()) {
                if (attr.getAttrKey().equals("avatar")) {
                    // The "avatar" value is used as a drawable resource name in the app's own
                    // package.
                    userViewHolder.ivHead.setImageResource(getDrawableRes(mContext,attr.getAttrValue()));
                }
                if (attr.getAttrKey().equals("name")){
                    userViewHolder.tvName.setText(attr.getAttrValue());
                }
            }
        } else {
            // Only the first key row shows the heading: with 2 users and 3 keys, position 2 shows
            // it, and positions 2 to 4 map to keys 0 to 2.
            if (position == userList.size()) {
                userViewHolder.tvClassify.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.tvClassify.setVisibility(View.GONE);
            }
            switch (keyList.get(position - userList.size()).getLockUserType()) {
                case 1:
                    userViewHolder.ivHead.setImageResource(R.drawable.use_icon_zhiwen80);
                    userViewHolder.tvName.setText("指纹" + keyList.get(position - userList.size()).getLockUserId());
                    break;
                case 2:
                    userViewHolder.ivHead.setImageResource(R.drawable.use_icon_password80);
                    userViewHolder.tvName.setText("密码" + keyList.get(position - userList.size()).getLockUserId());
                    break;
                case 3:
                    userViewHolder.ivHead.setImageResource(R.drawable.use_icon_card80);
                    userViewHolder.tvName.setText("感应卡" + keyList.get(position - userList.size()).getLockUserId());
                    break;
                // Types 6, 9 and 10 all share the face icon and label.
                case 6://人脸
                case 9:
                case 10:
                    userViewHolder.ivHead.setImageResource(R.mipmap.face_ic);
                    userViewHolder.tvName.setText("人脸" + keyList.get(position - userList.size()).getLockUserId());
                    break;
                default:
                    // For an unknown type the label is just the id, and the icon stays the default
                    // head set above.
                    userViewHolder.tvName.setText("" + keyList.get(position - userList.size()).getLockUserId());
                    break;
            }
        }

        if (state) {
            userViewHolder.ivArrow.setImageResource(R.drawable.lock_set_icon_delete);
        } else {
            userViewHolder.ivArrow.setImageResource(R.drawable.icon_arrow);
        }

        userViewHolder.ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    // Uses getAdapterPosition at click time instead of the bind position, so the
                    // value stays right after insertions without a rebind; it can be
                    // RecyclerView.NO_POSITION while a layout change is pending.
                    itemOnClickListener.onClick(view,null,userViewHolder.getAdapterPosition());
                    index = userViewHolder.getAdapterPosition();
                }
            }
        });

        userViewHolder.clItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onClick(view,null,userViewHolder.getAdapterPosition());
                    index = userViewHolder.getAdapterPosition();
                }
            }
        });


    }

    /**
     * Resolves a drawable by name through Resources.getIdentifier, which returns 0 when no
     * drawable has that name.
     */
    private int getDrawableRes(Context context, String resourceName) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(resourceName, "drawable", packageName);
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often.
        Log.d(TAG, "getItemCount: "+userList.size()+"----"+keyList.size());
        return userList.size() + keyList.size();
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        /**
         * Captured in the constructor, before any bind, so it keeps the layout's own image for the
         * reset in onBindViewHolder.
         */
        Drawable defaultHead;
        TextView tvName;
        View clItem;
        ImageView ivArrow;
        TextView tvClassify;

        public UserViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_user_info_head);
            defaultHead = ivHead.getDrawable();
            tvName = itemView.findViewById(R.id.tv_name);
            clItem = itemView.findViewById(R.id.cl_item);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            tvClassify = itemView.findViewById(R.id.tv_classify);
        }

    }
}
