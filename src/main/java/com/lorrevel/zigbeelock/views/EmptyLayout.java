/*
 * Stacks three centred state views (empty, loading and error) in one frame and shows at most one
 * at a time, while hiding or revealing a separately bound content view. The constructor inflates
 * each view from a styleable attribute (index 0 empty, 1 error, 2 loading) or a default layout,
 * then hides them all. Each show method hides the bound view, calls setGone, then makes its own
 * view visible; showSuccess reveals the bound view instead. bindView must come before the show
 * methods for the content to toggle with them.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class EmptyLayout extends FrameLayout {

    private Context mContext;

    /**
     * 空的View
     */
    private View mEmptyView;
    /**
     * 正在加载的View
     */
    private View mLoadingView;
    /**
     * 错误提示的View
     */
    private View mErrorView;
    private TextView mEmptyText;
    private TextView tvLoadingText;
    private LinearLayout mBtnReset;
    private TextView noData;
    private ProgressWheel mProgressWheel;
    private View mBindView;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // One centred wrap-content params object is shared by the three default children.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, 0, 0);
        // 空数据的View
        int empty = array.getResourceId(0, R.layout.empty_layout);
        mEmptyView = View.inflate(context, empty, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
        addView(mEmptyView, params);

        int loading = array.getResourceId(2, R.layout.loading_layout);
        //加载中
        mLoadingView = View.inflate(context, loading, null);
        tvLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text);
        mProgressWheel = (ProgressWheel) mEmptyView.findViewById(R.id.progress_wheel);
        addView(mLoadingView, params);
        // 错误的View
        int error = array.getResourceId(1, R.layout.loadstate_layout);
        // Recycled only after all three resource ids are read; the array must not be used
        // afterwards.
        array.recycle();
        mErrorView = View.inflate(context, error, null);
        // The reset click target is the view with id load_state_tv; setOnButtonClick attaches its
        // listener here.
        mBtnReset = mErrorView.findViewById(R.id.load_state_tv);
        // Holds the error text that showError replaces when it gets a non-empty message.
        noData = mErrorView.findViewById(R.id.no_load_state_tv);

        addView(mErrorView, params);

        setGone();
    }

    /**
     * 设置空的View
     */
    public void setEmptyView(int layoutId) {
        View emptyView = View.inflate(mContext, layoutId, null);
        setEmptyView(emptyView);
    }

    /**
     * 设置空的View
     */
    public void setEmptyView(View emptyView) {
        // The old view is removed only if it is still a child, so repeated calls do not fail.
        if (indexOfChild(mEmptyView) != -1) {
            removeView(mEmptyView);
        }
        this.mEmptyView = emptyView;
        // If the new layout has no empty_text view, mEmptyText keeps pointing at the previous text
        // view.
        TextView emptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
        if (emptyText != null) {
            mEmptyText = emptyText;
        }
        // Added without the centred params, so a replacement view gets the frame's default layout
        // params.
        addView(mEmptyView);
        // The new view starts hidden until showEmpty is called.
        this.setGone();
    }

    public void bindView(View view) {
        this.mBindView = view;
    }


    /**
     * 概述：置空
     */
    public void showEmpty(String message) {
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        this.setGone();
        mEmptyView.setVisibility(View.VISIBLE);
        // Unlike the loading and error paths, the text is always replaced, so a null message
        // clears it.
        mEmptyText.setText(message);
    }

    /**
     * 概述：错误
     */
    public void showError() {
        this.showError(null);
    }

    /**
     * 概述：错误
     */
    public void showError(String message) {
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        // A null or empty message keeps the previous text, so showError() shows the layout's
        // default or the last message.
        if (!TextUtils.isEmpty(message)) {
            noData.setText(message);
        }
        this.setGone();
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 概述：加载中
     */
    public void showLoading(String message) {
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        // A null or empty message keeps the existing loading text.
        if (!TextUtils.isEmpty(message)) {
            tvLoadingText.setText(message);
        }
        this.setGone();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 概述：加载中
     */
    public void showLoading() {
        this.showLoading(null);
    }

    /**
     * 设置错误的点击事件
     */
    public void setOnButtonClick(OnClickListener listener) {
        mBtnReset.setOnClickListener(listener);
    }

    /**
     * 置空
     */
    public void setGone() {
        // The bound content view is left alone; only the three state views are hidden.
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void showSuccess() {
        // The bound view is revealed before the state views are hidden.
        if (mBindView != null) {
            mBindView.setVisibility(View.VISIBLE);
        }
        this.setGone();
    }
}
