/*
 * Base view and presenter interfaces shared by the contract classes here.
 */
package com.lorrevel.zigbeelock.contract;

public interface IContract {

    interface IView{
        void clearPresenter();
    }

    interface IPresenter {
        void attch(IView view);
        void destroy();
    }

}
