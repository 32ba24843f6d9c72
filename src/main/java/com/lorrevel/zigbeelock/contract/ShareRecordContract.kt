/*
 * Pairs a share-record presenter, whose getRecord does nothing, with an empty view contract.
 */
package com.lorrevel.zigbeelock.contract

class ShareRecordContract {
    class Presenter() : BasePresenter<ShareRecordView>() {
        fun getRecord() {

        }
    }


    interface ShareRecordView : IContract.IView {

    }
}
