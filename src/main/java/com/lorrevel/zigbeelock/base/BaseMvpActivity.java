/*
 * Template for screens that pair with a presenter. onCreate inflates the layout from
 * getContentViewId, builds the presenter through initPresenter, hands it this activity and
 * attaches it as the view. It then runs the subclass hooks initView, initVariable, setListener and
 * processLogic, in that order. onDestroy tells the presenter to destroy itself and then drops the
 * reference. Each base context is first wrapped by LanguageManager with the device's default
 * language. The create, start and resume steps are logged at error level with the current time in
 * milliseconds.
 */
package com.lorrevel.zigbeelock.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.contract.BasePresenter;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.utils.LanguageManager;

import java.util.Locale;

public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements IContract.IView {
    public P mPresenter;
    public ProgressLoadingDialog progressLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any hook runs, so findViewById in initView, setTitle and
        // setBack can find their views.
        setContentView(getContentViewId());
        // After erasure this cast only checks for BasePresenter. A null result is allowed and
        // skips the attach step below.
        mPresenter = (P) initPresenter();
        if (mPresenter!= null) {
            mPresenter.mActivity=this;
            mPresenter.attch(this);
        }
        Log.e("时间"+"onCreate",System.currentTimeMillis()+"");
        initView(savedInstanceState);
        initVariable();
        setListener();
        processLogic(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("时间"+"start",System.currentTimeMillis()+"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("时间"+"onResume",System.currentTimeMillis()+"");
    }

    @Override
    public void clearPresenter() {
        mPresenter = null;
    }

    @Override
    protected void onDestroy() {
        // Covers both a null initPresenter result and an earlier clearPresenter call.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        clearPresenter();
        super.onDestroy();
    }
    /**
     * Does nothing when the current layout has no tv_title_bar view.
     */
    public void setTitle(String s){
        TextView tvTitle = findViewById(R.id.tv_title_bar);
        if (tvTitle!=null){
            tvTitle.setText(s);
        }
    }
    /**
     * Does nothing when the layout has no iv_title_back view. Otherwise a tap closes the screen.
     */
    public void setBack(){
        ImageView backView=findViewById(R.id.iv_title_back);
        if (backView!=null){
            backView.setOnClickListener(v -> finish());
        }
    }
    /**
     * @return 布局ID
     */
    public abstract int getContentViewId();

    /**
     * 初始化presenter
     *
     * @return 返回的presenter对象
     */
    protected abstract IContract.IPresenter initPresenter();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initVariable();

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);


    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping happens before onCreate, so the language chosen here applies to the layout and
        // every resource loaded later.
        super.attachBaseContext(LanguageManager.getInstance().attachBaseContext(context, Locale.getDefault().getLanguage()));
    }
}
