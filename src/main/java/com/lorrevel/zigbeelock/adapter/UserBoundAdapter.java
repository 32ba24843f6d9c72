/*
 * Inflates rv_item_bound for each element of a raw ArrayList; onBindViewHolder puts no data into
 * the row, so each row stays as inflated.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.zigbeelock.R;

import java.util.ArrayList;

public class UserBoundAdapter extends RecyclerView.Adapter<UserBoundAdapter.UserViewHolder> {
    private Context mContext;
    private ArrayList mData;

    public UserBoundAdapter(Context mContext, ArrayList mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the new size only shows after the
     * caller asks for a refresh.
     */
    public void setmData(ArrayList mData) {
        this.mData = mData;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_bound,parent,false);
        return new UserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mData == null?0:mData.size();
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {

    }


    class UserViewHolder extends RecyclerView.ViewHolder{

        public UserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
