package com.lorrevel.zigbeelock.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.zigbeelock.app.BaseActivity;

/**
 * Template of the tab pages: initXml gives the page's view; once it exists init binds it, initListener wires it and
 * businessLogic starts the page's requests. updateBase runs each time the page resumes. mActivity is the hosting screen.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initXml(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view, savedInstanceState);
        initListener();
        businessLogic(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBase();
    }

    protected abstract View initXml(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void init(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void businessLogic(Bundle savedInstanceState);

    protected abstract void updateBase();
}
