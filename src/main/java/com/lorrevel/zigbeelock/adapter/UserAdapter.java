/*
 * Shows users from mData first and then, only once setEditData has switched editList on, the
 * FilterKey rows held in noData. getItemViewType splits the positions at mData.size(), so the two
 * kinds of row get different layouts, and onBindViewHolder hands key rows to bindKey with their
 * offset into noData. selectIndex picks one user: it highlights that row outside edit-list mode
 * and is what getName and getUser read. The edit flag shows the tick icons on key rows, and
 * setSelect, selectAll and isCheckAll read and write those ticks on the shared FilterKey objects.
 * Every click goes to one ItemOnClickListener with the user or key and its index.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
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

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder>{

    Context mContext;
    private static final String TAG = "UserAdapter";
    RecyclerView recyclerView;
    private List<InventedUser> mData;
    private ItemOnClickListener itemOnClickListener;
    /**
     * Index into mData, not checked against its size; it starts at 0, so getUser and getName read
     * the first user until setSelectIndex is called.
     */
    private int selectIndex;
    /** The user-and-key list of UserManagerFragment: users, then the keys bound to nobody (ticked in edit mode). */
    private boolean editList;
    /**
     * Key rows that follow the users; getItemCount counts them only while editList is true, and
     * setData leaves editList as it is.
     */
    private List<FilterKey> noData = new ArrayList<>();
    /**
     * When true, key rows show their tick icon; the tick state itself lives in each FilterKey.
     */
    private boolean edit;
    /**
     * Only the value 1 makes bindKey show the edit switch on the first key row.
     */
    private int accountType;

    public void clear(){
        mData.clear();
        noData.clear();
        notifyDataSetChanged();
    }

    public void setEditData(List<InventedUser> list) {
        editList = true;
        setData(list);
    }

    public void setNoData(List<FilterKey> keys) {
        // Copies the list, so later changes to the caller's list do not shift rows, but the
        // FilterKey objects are shared and ticks set here show on the caller's objects.
        noData = new ArrayList<>(keys);
        notifyDataSetChanged();
    }

    public List<FilterKey> getNoData() {
        return noData;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
    }

    /** Ticks or unticks the key at this index of getNoData. */
    public void setSelect(int index) {
        // An index outside noData throws IndexOutOfBoundsException.
        noData.get(index).setChecked(!noData.get(index).isChecked());
        notifyDataSetChanged();
    }

    public boolean isCheckAll() {
        for (FilterKey key : noData) {
            if (!key.isChecked()) {
                return false;
            }
        }
        // All keys were ticked, but an empty list still counts as not all ticked: two ticked keys
        // give true, no keys give false.
        return !noData.isEmpty();
    }

    public void selectAll(boolean checked) {
        for (FilterKey key : noData) {
            key.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 users and 2 keys, positions 0 to 2 are type 0 (user) and positions 3 and
        // 4 are type 1 (key).
        return position < mData.size() ? 0 : 1;
    }

    public UserAdapter(Context mContext) {
        this.mContext = mContext;
        mData = new ArrayList<>();
    }

    public void setData(List<InventedUser> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addUser(InventedUser user){
        if (mData != null) {
            mData.add(user);
            // The new user goes after the existing users, so in edit-list mode it lands before the
            // key rows; the row before it is rebound as well.
            notifyItemInserted(mData.size() - 1);
            notifyItemChanged(mData.size() - 2);
        }
    }

    public void upDateUser(InventedUser user){
        for (int i = 0; i < mData.size(); i++) {
            // Matches by userId with equals and replaces only the first match; if nothing matches
            // the list is unchanged, but the full refresh still runs.
            if (mData.get(i).getUserId().equals(user.getUserId())) {
                mData.set(i,user);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public String getName(){
        String name = "";
        // Scans the selected user's attributes for the "name" key and returns "" if it has none;
        // unlike getUser there is no empty check, so it needs at least one user.
        for (int i = 0; i < mData.get(selectIndex).getAttrList().size(); i++) {
            if (((InventedUserAttr) mData.get(selectIndex).getAttrList().get(i)).getAttrKey().equals("name")) {
                name = ((InventedUserAttr) mData.get(selectIndex).getAttrList().get(i)).getAttrValue();
                break;
            }
        }
        return name;
    }

    public InventedUser getUser(){
        // An empty list gives null; otherwise selectIndex must be a valid index into mData.
        if (mData.size()==0) {
            return null;
        }
        return mData.get(selectIndex);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType == 0 ? R.layout.item_user : R.layout.item_user_key, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Example: with 3 users, position 4 binds noData index 1.
        if (position >= mData.size()) {
            bindKey(holder, position - mData.size());
            return;
        }
        // Cleared first because the holder may be recycled; a user without a "name" attribute
        // would otherwise show the previous row's text.
        holder.tvNmae.setText("");
        for (int i = 0; i < mData.get(position).getAttrList().size(); i++) {
            if (((InventedUserAttr) mData.get(position).getAttrList().get(i)).getAttrKey().equals("name")){
                holder.tvNmae.setText(((InventedUserAttr) mData.get(position).getAttrList().get(i)).getAttrValue());
                break;
            }
        }

        // In edit-list mode every user row is underlined and its text colour is left as it was.
        if (editList) {
            holder.underlineView.setVisibility(View.VISIBLE);
        } else if (position == selectIndex) {
            holder.tvNmae.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            holder.underlineView.setVisibility(View.VISIBLE);
        }else {
            holder.tvNmae.setTextColor(ContextCompat.getColor(mContext,R.color.gray_transparent));
            holder.underlineView.setVisibility(View.INVISIBLE);
        }


        holder.layoutCompat.setOnClickListener(view -> {
            if (itemOnClickListener!=null) {
                // The listener captures the position from bind time and receives the user object
                // at that position.
                itemOnClickListener.onClick(view,mData.get(position),position);
            }
        });
    }

    /** A key row: its name, its tick in edit mode; the first one carries the edit switch (for an owner). */
    private void bindKey(MyViewHolder holder, int index) {
        FilterKey key = noData.get(index);
        // Lock user types 1 and 2 get their own labels; any other value falls through to the card
        // label.
        int type = key.getLockUserType() == 1 ? R.string.key_type_zhiwen : key.getLockUserType() == 2 ? R.string.key_type_password : R.string.key_type_card;
        holder.tvNmae.setText(mContext.getString(type) + " " + key.getLockUserId());
        holder.ivCheck.setVisibility(edit ? View.VISIBLE : View.GONE);
        holder.ivCheck.setImageResource(key.isChecked() ? R.drawable.user_icon_checkall : R.drawable.user_icon_radio);
        // The edit switch appears only on key index 0, and only for account type 1.
        holder.tvEdit.setVisibility(index == 0 && accountType == 1 ? View.VISIBLE : View.GONE);
        View.OnClickListener click = view -> {
            // Tapping the switch flips edit mode before the listener runs, so the listener already
            // sees the new isEdit value.
            if (view == holder.tvEdit) {
                setEdit(!edit);
            }
            if (itemOnClickListener != null) {
                // The index passed here is the key's position in noData, not its adapter position.
                itemOnClickListener.onClick(view, key, index);
            }
        };
        holder.ivCheck.setOnClickListener(click);
        holder.tvEdit.setOnClickListener(click);
        holder.layoutCompat.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return (mData==null?0:mData.size()) + (editList ? noData.size() : 0);
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Holds the views of either row layout, found by shared ids; only bindKey uses ivCheck and
     * tvEdit.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvNmae;
        View underlineView;
        LinearLayoutCompat layoutCompat;
        ImageView ivCheck;
        TextView tvEdit;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvNmae = itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underlineView);
            layoutCompat = itemView.findViewById(R.id.cl_item);
            ivCheck = itemView.findViewById(R.id.iv_key_kuang);
            tvEdit = itemView.findViewById(R.id.tv_user_edit);

        }
    }

}
