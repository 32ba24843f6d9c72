package com.lorrevel.zigbeelock.ui.pass

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener
import com.lorrevel.zigbeelock.adapter.ShareRecordAdapter
import com.lorrevel.zigbeelock.app.LorrevelApplication
import com.lorrevel.zigbeelock.base.BaseMvpActivity
import com.lorrevel.zigbeelock.bean.RecordBean
import com.lorrevel.zigbeelock.contract.IContract
import com.lorrevel.zigbeelock.contract.ShareRecordContract
import com.lorrevel.zigbeelock.greendao.DaoSession
import com.lorrevel.zigbeelock.greendao.RecordBeanDao
import com.lorrevel.zigbeelock.utils.SharepUtils

import kotlinx.android.synthetic.main.activity_share_record.*

class ShareRecordActivity : BaseMvpActivity<ShareRecordContract.Presenter>(), ShareRecordContract.ShareRecordView {
    override fun initPresenter(): IContract.IPresenter = ShareRecordContract.Presenter()

    private val TAG = "ShareRecordActivity"

    private val daoSession: DaoSession = LorrevelApplication.getDaoSession()
    lateinit var adapter: ShareRecordAdapter
    val list = mutableListOf<RecordBean>()

    var locaType = 0x40028
    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to 0x40028 when the intent carries no "lockType"; the adapter is built with
        // this value.
        locaType = intent.getIntExtra("lockType", 0x40028)
        adapter = ShareRecordAdapter(this, locaType)
        rv_record.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_record.adapter = adapter
    }

    override fun initVariable() {
        tv_action_title.text = getString(R.string.password_share_history)
        tv_action_right.text = getString(R.string.clean)
    }

    override fun setListener() {
        iv_action_left.setOnClickListener { finish() }
        tv_action_right.setOnClickListener {
            // Deletes the listed records in one transaction; must run before clear(), which
            // empties the same list.
            daoSession.recordBeanDao.deleteInTx(adapter.data)
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            ll_share_record_null.visibility = View.VISIBLE
        }
        adapter.listener = ItemOnClickListener { _, any, pos ->
            daoSession.recordBeanDao.delete(any as RecordBean)
            adapter.data.remove(any)
            adapter.notifyItemRemoved(pos)
            // Shows the empty placeholder once the last record is gone.
            if (adapter.data.size == 0) {
                ll_share_record_null.visibility = View.VISIBLE
            } else ll_share_record_null.visibility = View.GONE
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        val builder = daoSession.queryBuilder(RecordBean::class.java)
        list.clear()
        // Only records for the logged-in user's openId and the stored lock iotId, highest No
        // first.
        val list1 = builder?.where(
            RecordBeanDao.Properties.Account.eq(LoginBusiness.getUserInfo().openId),
            RecordBeanDao.Properties.LockIot.eq(SharepUtils.getInstance().loadIotId())
        )
            ?.orderDesc(RecordBeanDao.Properties.No)
            ?.list()
        // If the builder is null, the list stays empty and the placeholder visibility is left
        // unchanged.
        if(list1 !=null){
            list.addAll(list1)
            if (list.size == 0) ll_share_record_null.visibility = View.VISIBLE
            else ll_share_record_null.visibility = View.GONE
        }
        adapter.data = list
    }

    override fun getContentViewId() = R.layout.activity_share_record

}
