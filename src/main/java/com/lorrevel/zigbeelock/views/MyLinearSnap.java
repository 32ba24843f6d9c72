/*
 * A LinearSnapHelper that snaps a horizontal LinearLayoutManager to the item its UserAdapter
 * reports as selected instead of the item nearest the centre. attachToRecyclerView keeps the
 * RecyclerView so calculateDistanceToFinalSnap can read the selected index, while findSnapView
 * keeps the default choice.
 */
package com.lorrevel.zigbeelock.views;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lorrevel.zigbeelock.adapter.UserAdapter;

//user列表居中
public class MyLinearSnap extends LinearSnapHelper {

    /**
     * Null until attachToRecyclerView runs, and while it is null the default target is used.
     */
    private RecyclerView recyclerView;

    public MyLinearSnap() {
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findSelectView(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (layoutManager.canScrollHorizontally()
                && layoutManager instanceof LinearLayoutManager && recyclerView != null) {
            // The adapter must be a UserAdapter or this cast throws.
            int index = ((UserAdapter) recyclerView.getAdapter()).getSelectIndex();
            Log.d("选中的item", "findSelectView: " + index);
            // findViewByPosition gives null when the selected item is not laid out, and then the
            // target passed in is used.
            View v = layoutManager.findViewByPosition(index);
            return super.calculateDistanceToFinalSnap(layoutManager, v != null ? v : targetView);
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    private View findSelectView(RecyclerView.LayoutManager layoutManager) {
        return super.findSnapView(layoutManager);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // Attaching null detaches the helper and also clears this field.
        this.recyclerView = recyclerView;
    }
}
