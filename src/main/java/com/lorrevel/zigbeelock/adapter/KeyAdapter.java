/*
 * Feeds a RecyclerView with two lists of FilterKey records: the user keys come first, then one
 * tips row, then the other keys. The tips row is counted only while the second list is non-empty.
 * Positions past the tips row map to the second list by subtracting the user-key count plus one.
 * Rows are bound with an icon and a label built from the key's type code, user id and permission
 * code. Taps on a row's bind, delete and time areas go to an ItemOnClickListener, and the adapter
 * also acts as the callback of an ItemSlideHelper it registers on attach, reporting how far each
 * row may slide open.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.FilterKey;

import java.util.ArrayList;
import java.util.List;

public class KeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSlideHelper.Callback {
    private final static String TAG = "KeyAdapter";
    /**
     * Reused for every row label; onBindViewHolder empties it first so text from the previously
     * bound row never carries over.
     */
    StringBuilder stringBuilder = new StringBuilder();
    /**
     * View type codes are only compared with each other in getItemViewType and onCreateViewHolder,
     * so their values only need to differ.
     */
    private static final int VIEWTYPE_LSIT = 0x10e;
    private static final int VIEWTYPE_TIPS = 0x2fb;

    /**
     * Keys shown after the tips row; the row at position p reads index p minus the user-key count
     * minus one.
     */
    private List<FilterKey> mData;
    /**
     * Keys shown at the top from position 0, so their row positions equal their indices in this
     * list.
     */
    private List<FilterKey> userKeyList;
    private Context mContext;
    private ItemSlideHelper itemSlideHelper;
    private RecyclerView mRecyclerView;
    /**
     * Only the value 0 matters here: it makes getHorizontalRange return 0, so rows cannot slide.
     * The default of -1 leaves sliding on until setAccountType says otherwise.
     */
    private int accountType = -1;
    /**
     * When false, key rows use the item_key_new layout and getHorizontalRange returns 0.
     */
    private boolean isSlideEnable = true;
    /**
     * Label parts loaded once from string resources in the constructor and appended by
     * onBindViewHolder.
     */
    String keyLimitTime = "";
    String keyTypeLimitManager = "";
    String keyTypeXiechi = "";
    String keyTypePassword = "";
    String keyTypeZhiwen = "";
    String keyTypeCard = "";
    String keyTypeFace = "";
    /**
     * When true, getHorizontalRange uses only the width of the row's second child.
     */
    boolean isWifiLock;

    public void setWifiLock(boolean wifiLock) {
        isWifiLock = wifiLock;
    }

    /**
     * Set by delete and time clicks to record whether the tapped row was a user key, so a listener
     * can read it through isUserKey; bind clicks leave it unchanged.
     */
    boolean userKey;

    public boolean isUserKey() {
        return userKey;
    }

    public void setUserKey(boolean userKey) {
        this.userKey = userKey;
    }

    public KeyAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
        userKeyList = new ArrayList<>();
        // Resolves every label part up front so binding only appends cached strings.
        keyTypeLimitManager = context.getResources().getString(R.string.key_limit_manager);
        keyTypeXiechi = context.getResources().getString(R.string.key_limit_xiechi);
        keyLimitTime = context.getResources().getString(R.string.key_limit_time);
        keyTypePassword = context.getResources().getString(R.string.key_type_password);
        keyTypeZhiwen = context.getResources().getString(R.string.key_type_zhiwen);
        keyTypeCard = context.getResources().getString(R.string.key_type_card);
        keyTypeFace = context.getResources().getString(R.string.key_type_face);
    }

    /**
     * Copies the given keys into the adapter's own list, so later adds or removes on the caller's
     * list don't reach it, then rebinds all rows because the tips row may appear or vanish.
     */
    public void setData(List<FilterKey> filterKeyList) {
        mData.clear();
        mData.addAll(filterKeyList);
        this.notifyDataSetChanged();
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the live list, so a caller that changes it must notify the adapter itself.
     */
    public List<FilterKey> getmData() {
        return mData;
    }

    public void removeKey(int position) {
        Log.d(TAG, "removeKey: " + position);
        // Takes an adapter position: with 2 user keys, row 4 is index 4 - 2 - 1 = 1 of the second
        // list. A position at or before the tips row gives a negative index and the list throws.
        mData.remove(position - userKeyList.size() - 1);
        // The last key takes the tips row with it, so the whole set is refreshed.
        if (mData.size() == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    public void removeKey(FilterKey filterKey) {
        // Looks the key up by equals so the caller needn't know its row; only the first match is
        // removed, and a key not in the list changes nothing.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).equals(filterKey)) {
                mData.remove(filterKey);
                if (mData.size() == 0) {
                    notifyDataSetChanged();
                } else {
                    // Turns index i back into a row: with 2 user keys, index 0 is row 3, just past
                    // the tips row.
                    notifyItemRemoved(i + 1 + userKeyList.size());
                }
                break;
            }
        }
    }

    /**
     * User keys occupy rows 0 onward, so the row and the list index are the same number.
     */
    public void removeUserKey(int position) {
        Log.d(TAG, "removeUserKey: " + position);
        userKeyList.remove(position);
        notifyItemRemoved(position);
    }

    public void clearUserKey() {
        userKeyList.clear();
        this.notifyDataSetChanged();
    }

    public void addUserKey(FilterKey filterKey) {
        userKeyList.add(filterKey);
        // The new key lands as the last user row, directly above the tips row, which shifts the
        // tips row and every later key down by one.
        this.notifyItemInserted(userKeyList.size() - 1);
    }

    public void addKey(FilterKey filterKey) {
        mData.add(filterKey);
        // The first key brings the tips row with it, so the whole set is refreshed.
        if (mData.size() == 1) {
            this.notifyDataSetChanged();
        } else {
            // A key appended to a non-empty list is the final row, so its position is the new item
            // count minus one.
            this.notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Replaces the user keys with a copy of the given list and rebinds everything, since every
     * later row's position shifts with the count.
     */
    public void setUserKeyList(List<FilterKey> filterKeyList) {
        userKeyList.clear();
        userKeyList.addAll(filterKeyList);
        this.notifyDataSetChanged();
    }

    public List<FilterKey> getUserKeyList() {
        return userKeyList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        // The tips row only needs the text layout; every other row uses a key layout holding the
        // bind, delete and time areas that KeyViewHolder looks up.
        if (viewType == VIEWTYPE_TIPS) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_text, viewGroup, false);
            viewHolder = new TypeViewHolder(itemView);
        } else {
            if (isSlideEnable)
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_key, viewGroup, false);
            else
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_key_new, viewGroup, false);
            viewHolder = new KeyViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        stringBuilder.delete(0, stringBuilder.length());
        if (holder instanceof KeyViewHolder) {
            KeyViewHolder keyViewHolder = (KeyViewHolder) holder;
            // Rows below the user-key count belong to the first list and get the unbind text and
            // icon.
            if (position < userKeyList.size()) {

                keyViewHolder.tv_bind.setText(mContext.getString(R.string.unbind));
                keyViewHolder.ivBind.setImageResource(R.drawable.user_unbundling);

                // Type codes 1, 2 and 3 and the group 6, 9 and 10 each set an icon and a type
                // word; any other code appends no type word and leaves the icon as the view last
                // had it.
                switch (userKeyList.get(position).getLockUserType()) {
                    case 1:
                        keyViewHolder.ivType.setImageResource(R.drawable.use_icon_zhiwen80);
                        stringBuilder.append(keyTypeZhiwen);
                        break;
                    case 2:
                        keyViewHolder.ivType.setImageResource(R.drawable.use_icon_password80);
                        stringBuilder.append(keyTypePassword);
                        break;
                    case 3:
                        stringBuilder.append(keyTypeCard);
                        keyViewHolder.ivType.setImageResource(R.drawable.use_icon_card80);
                        break;
                    case 9:
                    case 6:
                    case 10:
                        stringBuilder.append(keyTypeFace);
                        keyViewHolder.ivType.setImageResource(R.drawable.face_ic);
                        break;
                }
                // The label is type word, user id, then permission word: a type-2 key with id 5
                // and permission 4 reads as the password word, 5, then the time-limit word.
                stringBuilder.append(userKeyList.get(position).getLockUserId());
                // Permission codes 2 and 3 hide the time area, while code 4 and any unlisted code
                // show it; only codes 2, 3 and 4 add a word.
                switch (userKeyList.get(position).getLockUserPermType()) {
                    case 2:
                        stringBuilder.append(keyTypeLimitManager);
                        keyViewHolder.clTime.setVisibility(View.GONE);
                        break;
                    case 3:
                        stringBuilder.append(keyTypeXiechi);
                        keyViewHolder.clTime.setVisibility(View.GONE);
                        break;
                    case 4:
                        stringBuilder.append(keyLimitTime);
                        // falls through
                    default:
                        keyViewHolder.clTime.setVisibility(View.VISIBLE);
                        break;
                }
                keyViewHolder.tvKey.setText(stringBuilder.toString());
            } else {

                // Rows past the tips row are keys from the second list and get the bind text and
                // icon.
                keyViewHolder.tv_bind.setText(mContext.getString(R.string.bind));
                keyViewHolder.ivBind.setImageResource(R.drawable.user_binding);

                // the tips row sits between the user keys and the other keys
                switch (mData.get(position - userKeyList.size() - 1).getLockUserType()) {

                    case 1:
                        keyViewHolder.ivType.setImageResource(R.drawable.use_icon_zhiwen80);
                        stringBuilder.append(keyTypeZhiwen);
                        break;
                    case 2:
                        keyViewHolder.ivType.setImageResource(R.drawable.use_icon_password80);
                        stringBuilder.append(keyTypePassword);
                        break;
                    case 3:
                        keyViewHolder.ivType.setImageResource(R.drawable.use_icon_card80);
                        stringBuilder.append(keyTypeCard);

                        break;
                    case 9:
                    case 6:
                    case 10:
                        // This branch takes its face icon from the mipmap resources, while user
                        // rows use the drawable one.
                        keyViewHolder.ivType.setImageResource(R.mipmap.face_ic);
                        stringBuilder.append(keyTypeFace);
                        break;
                }
                stringBuilder.append(mData.get(position - userKeyList.size() - 1).getLockUserId());
                switch (mData.get(position - userKeyList.size() - 1).getLockUserPermType()) {
                    case 2:
                        stringBuilder.append(keyTypeLimitManager);
                        keyViewHolder.clTime.setVisibility(View.GONE);
                        break;
                    case 3:
                        stringBuilder.append(keyTypeXiechi);
                        keyViewHolder.clTime.setVisibility(View.GONE);
                        break;
                    case 4:
                        stringBuilder.append(keyLimitTime);
                        // falls through
                    default:
                        keyViewHolder.clTime.setVisibility(View.VISIBLE);
                        break;
                }
                keyViewHolder.tvKey.setText(stringBuilder.toString());
            }

            // Each handler reads getAdapterPosition() at click time rather than the bound
            // position. That keeps it correct after inserts or removals that did not rebind this
            // row, and a row whose removal is pending (NO_POSITION) ignores clicks. The last
            // argument is true for user keys.
            keyViewHolder.clBind.setOnClickListener((v) -> {
                if (itemOnClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (holder.getAdapterPosition() < userKeyList.size()) {
                        itemOnClickListener.onClick(v, userKeyList.get(holder.getAdapterPosition()), holder.getAdapterPosition(),true);
                    } else {
                        itemOnClickListener.onClick(v, mData.get(holder.getAdapterPosition() - userKeyList.size() - 1), holder.getAdapterPosition(),false);
                    }
                }
            });
            // Unlike the bind handler, the delete and time handlers record in userKey which list
            // the row belongs to before calling the listener.
            keyViewHolder.clDelete.setOnClickListener((v) -> {
                if (itemOnClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (holder.getAdapterPosition() < userKeyList.size()) {
                        userKey = true;
                        itemOnClickListener.onClick(v, userKeyList.get(holder.getAdapterPosition()), holder.getAdapterPosition(),true);
                    } else {
                        userKey = false;
                        itemOnClickListener.onClick(v, mData.get(holder.getAdapterPosition() - userKeyList.size() - 1), holder.getAdapterPosition(),false);
                    }
                }
            });
            keyViewHolder.clTime.setOnClickListener((v) -> {
                if (itemOnClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (holder.getAdapterPosition() < userKeyList.size()) {
                        userKey = true;
                        itemOnClickListener.onClick(v, userKeyList.get(holder.getAdapterPosition()), holder.getAdapterPosition(),true);
                    } else {
                        userKey = false;
                        itemOnClickListener.onClick(v, mData.get(holder.getAdapterPosition() - userKeyList.size() - 1), holder.getAdapterPosition(),false);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With no second-list keys there is no tips row either, so only user rows count; otherwise
        // one is added for it. With 2 user keys and 3 other keys that gives 6 rows: 0 and 1 user
        // keys, 2 the tips, 3 to 5 the others.
        if (mData.size() == 0) {
            return userKeyList.size();
        } else {
            return mData.size() + userKeyList.size() + 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the slide callbacks below can map touches and child views to holders; they
        // depend on this having run first.
        mRecyclerView = recyclerView;
        // A new helper is made on each attach with this adapter as its callback and registered to
        // receive the list's touch events.
        itemSlideHelper = new ItemSlideHelper(mRecyclerView.getContext(), this);
        mRecyclerView.addOnItemTouchListener(itemSlideHelper);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregisters the helper added on attach so it stops receiving touches from this list.
        recyclerView.removeOnItemTouchListener(itemSlideHelper);
    }

    /**
     * Asks the helper to animate the row it is tracking, with a duration argument of 200; nothing
     * happens if no row is tracked, and the adapter must be attached first because the helper is
     * created there.
     */
    public void collTargView() {
        if (itemSlideHelper.mTargetView != null) {
            itemSlideHelper.smoothHorizontalExpandOrCollapse(200);
        }
    }

    /**
     * Tells the slide helper how far a row may slide open, as the sum of the declared layout
     * widths of some of the row's children.
     */
    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        Log.d(TAG, "getHorizontalRange: " + accountType);
        if (!isSlideEnable) return 0;
        if (accountType == 0) return 0;
        else if (isWifiLock) {
            // Any row whose root is not a LinearLayout gets 0 and cannot slide.
            if (holder.itemView instanceof LinearLayout) {
                return ((ViewGroup) holder.itemView).getChildAt(1).getLayoutParams().width;
            }
        } else {
            int position = holder.getAdapterPosition();
            if (holder.itemView instanceof LinearLayout) {
                ViewGroup itemView = (ViewGroup) holder.itemView;
                // User keys with permission 2 or 3 slide by children 1 and 3 only; the second-list
                // check below applies the same rule through the offset index.
                if (position < userKeyList.size() && position >= 0) {
                    if (userKeyList.get(position).getLockUserPermType() == 2 || userKeyList.get(position).getLockUserPermType() == 3)
                        return itemView.getChildAt(1).getLayoutParams().width + itemView.getChildAt(3).getLayoutParams().width;
                } else if (position > userKeyList.size()) {
                    if (mData.get(position - userKeyList.size() - 1).getLockUserPermType() == 2 || mData.get(position - userKeyList.size() - 1).getLockUserPermType() == 3)
                        return itemView.getChildAt(1).getLayoutParams().width + itemView.getChildAt(3).getLayoutParams().width;
                }
                // Reached for every other permission, and also for the tips row position or
                // NO_POSITION (-1), which match neither branch; the range then spans children 1, 2
                // and 3.
                return itemView.getChildAt(1).getLayoutParams().width + itemView.getChildAt(2).getLayoutParams().width + itemView.getChildAt(3).getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The tips row sits right after the user keys, so with no user keys it is row 0.
        if (position == userKeyList.size()) {
            return VIEWTYPE_TIPS;
        } else {
            return VIEWTYPE_LSIT;
        }

    }

    /**
     * Slide-helper callback that resolves a touched child through the attached RecyclerView, so it
     * needs onAttachedToRecyclerView to have stored it.
     */
    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return mRecyclerView.getChildViewHolder(childView);
    }

    /**
     * Lets the slide helper find which row lies under a touch point.
     */
    @Override
    public View findTargetView(float x, float y) {
        return mRecyclerView.findChildViewUnder(x, y);
    }

    /**
     * Holds the tips row, which binds no data.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder {

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the row's views; both key layouts are used with this holder, so each needs every one
     * of these ids for binding to find its views.
     */
    class KeyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvKey;
        ImageView ivBind;
        TextView tv_bind;
        ConstraintLayout clBind;
        ConstraintLayout clTime;
        ConstraintLayout clDelete;

        public KeyViewHolder(View itemView) {
            super(itemView);
            ivType = (ImageView) itemView.findViewById(R.id.iv_key_type);
            tvKey = (TextView) itemView.findViewById(R.id.tv_key);
            tv_bind = (TextView) itemView.findViewById(R.id.tv_bind);
            clBind = (ConstraintLayout) itemView.findViewById(R.id.cl_user_manager_bind);
            clDelete = (ConstraintLayout) itemView.findViewById(R.id.cl_user_manager_delete);
            clTime = (ConstraintLayout) itemView.findViewById(R.id.cl_user_manager_time_frame);
            ivBind = (ImageView) itemView.findViewById(R.id.iv_bind);
        }

    }

    /**
     * Receives row clicks; while it is null, taps on rows do nothing.
     */
    private ItemOnClickListener itemOnClickListener;

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public interface ItemOnClickListener {
        /**
         * data is the FilterKey from the list the row belongs to, position is the adapter position
         * at click time, and binded is true for user-key rows.
         */
        void onClick(View view, Object data, int position, boolean binded);
    }
}
