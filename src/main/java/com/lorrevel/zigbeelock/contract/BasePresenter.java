/*
 * Generic presenter base that holds the attached view and host Activity; destroy() clears the view
 * so that pending callbacks skip updates.
 */
package com.lorrevel.zigbeelock.contract;

import android.app.Activity;

public class BasePresenter<V extends IContract.IView> implements IContract.IPresenter {
    V view;
    public Activity mActivity;



    @Override
    public void attch(IContract.IView view) {
        this.view = (V) view;
    }


    @Override
    public void destroy() {
        this.view = null;
    }
}
