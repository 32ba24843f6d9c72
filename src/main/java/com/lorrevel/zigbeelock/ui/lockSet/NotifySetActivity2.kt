/*
 * Shows one push-notification switch per lock event and sends the user's changes through the
 * presenter. On start it asks the presenter for the device's alarm list. success() stores that
 * list and, based on isWifiLock and lockType, one of three mapping methods checks each CheckBox
 * and tags it with the event id it stands for. When the user toggles a tagged box, the shared
 * listener sends that tag and the new state to setDeviceAlam. The all-notifications box calls
 * setGlobal instead, and setGlobalSuccess refetches the list so every box is redrawn from the
 * returned states.
 */
package com.lorrevel.zigbeelock.ui.lockSet

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.base.BaseMvpActivity
import com.lorrevel.zigbeelock.bean.DevNoticeListBean
import com.lorrevel.zigbeelock.contract.IContract
import com.lorrevel.zigbeelock.contract.NotifySetContract
import com.lorrevel.zigbeelock.utils.SharepUtils

@SuppressLint("Registered")
class NotifySetActivity2 : BaseMvpActivity<NotifySetContract.Presenter>(), NotifySetContract.NotifySetView {
    private val TAG = "NotifySetActivity2"
    private lateinit var iotId: String
    /**
     * Holds the enabled flag of the list entry the mapping loop is currently processing; the
     * listener only logs it.
     */
    private var isCodeSwitch = false    //是否开启推送
    /**
     * Assigned in success(); the mapping methods read it, so they must run only after success()
     * has stored a list.
     */
    private lateinit var alarmList: List<DevNoticeListBean>     //推送列表
    /**
     * Read from the intent extra, defaulting to false. It picks the mapping method and decides
     * whether the doorbell and clear rows are shown.
     */
    private var isWifiLock = false
    /**
     * Compared against one literal in success() to choose between the two wifi-lock mappings.
     */
    private var lockType = ""
    /**
     * One listener is shared by all ten checkboxes and branches on the view id.
     */
    private val checkListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        Log.d(TAG, ": $isCodeSwitch")
        when (buttonView?.id) {
            R.id.cb_notify_set_notify_all -> {
                // The global box has no isPressed guard, so any change to its checked state calls
                // setGlobal.
                mPresenter.setGlobal(iotId, isChecked)
            }
            else -> {
                Log.d(TAG, ":111 $isCodeSwitch")
                // Setting isChecked from code in the mapping methods also fires this listener. A
                // box is pressed only while the user touches it, so this guard keeps redraws from
                // sending a request for every box.
                if (!buttonView!!.isPressed) return@OnCheckedChangeListener
                // The tag is the event id the mapping method stored on this box. For grouped
                // events it is the group's first id, so one request stands for the whole group.
                mPresenter.setDeviceAlam(iotId, buttonView?.tag.toString(), isChecked)
            }
        }
    }
    override fun processLogic(savedInstanceState: Bundle?) {
        // Starts the first fetch; the result arrives in success(), which fills and tags the boxes.
        mPresenter.getDevAlarmList(SharepUtils.getInstance().loadIotId())
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_action_left).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        // Every box uses the same listener; only the all-notifications id takes the setGlobal
        // branch.
        findViewById<CheckBox>(R.id.cb_notify_set_notify_all).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_delete).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_add_key).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_push_open_lock).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_mistake_alarm).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_lowvoltage_alarm).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_prying_alarm).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_stress_alarm).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_doorbell).setOnCheckedChangeListener(checkListener)
        findViewById<CheckBox>(R.id.cb_notify_set_clear).setOnCheckedChangeListener(checkListener)

    }

    override fun initVariable() {
        findViewById<TextView>(R.id.tv_action_title).text = getString(R.string.set_dev_notify)
    }

    override fun initView(savedInstanceState: Bundle?) {
        isWifiLock = intent.getBooleanExtra("isWifiLock",false)
        lockType = intent.getStringExtra("lockType")
        iotId = SharepUtils.getInstance().loadIotId()
        // The zigbee mapping never sets the doorbell or clear checkboxes, so their rows are hidden
        // for non-wifi locks.
        if (!isWifiLock){
            findViewById<RelativeLayout>(R.id.rl_doorbell).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_clear_key).visibility = View.GONE
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.list_notification_setting
    }

    override fun initPresenter(): IContract.IPresenter {
        return NotifySetContract.Presenter()
    }

    override fun setSuccess() {
        Toast.makeText(this,getString(R.string.successful_operation),Toast.LENGTH_SHORT).show()
    }

    /**
     * Every call re-runs the full mapping, so the latest list overwrites each matched box's state
     * and tag.
     */
    override fun success(alarmList: List<DevNoticeListBean>) {
        this.alarmList = alarmList
        if (isWifiLock){
            // Exact string match; any other lockType on a wifi lock falls to wifiLockNotifyList.
            if (lockType == "a1bongXu73h"){
                wifiLockNotifyList2()
            } else {
                wifiLockNotifyList()
            }
        } else{
            zigBeeLockNotifyList()
        }

    }



    override fun setGlobalSuccess() {
        // After a global change the per-event states are fetched again, so each box shows what the
        // server now reports.
        mPresenter.getDevAlarmList(iotId)
    }

    //zigbee门锁推送设置列表
    private fun zigBeeLockNotifyList(){
        // Entries whose eventId matches no branch are ignored. A box with no matching entry keeps
        // its layout default and gets no tag.
        for (i in 0 until alarmList.size){
            isCodeSwitch = alarmList[i].isNoticeEnabled
            when (alarmList[i].eventId){
                "3805"->{
                    // Setting isChecked here fires checkListener, but the isPressed guard stops a
                    // request.
                    findViewById<CheckBox>(R.id.cb_notify_set_add_key).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_add_key).tag = "3805"
                }
                "3806"->{
                    findViewById<CheckBox>(R.id.cb_notify_set_delete).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_delete).tag = "3806"
                }
                "3808" ->{
                    findViewById<CheckBox>(R.id.cb_notify_set_stress_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_stress_alarm).tag = "3808"
                }
                "3811" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_lowvoltage_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_lowvoltage_alarm).tag = "3811"
                }
                "5370" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_mistake_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_mistake_alarm).tag = "5370"
                }
                "3807" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_push_open_lock).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_push_open_lock).tag = "3807"
                }
                "3809" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_prying_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_prying_alarm).tag = "3809"
                }
            }

        }
    }

    //wifi门锁（a1bongXu73h）推送设置列表
    private fun wifiLockNotifyList2(){
        // Uses the same boxes as the other mappings but a different event-id set, including the
        // doorbell and clear boxes.
        for (i in 0 until alarmList.size){
            isCodeSwitch = alarmList[i].isNoticeEnabled
            when (alarmList[i].eventId){
                "71188"->{
                    findViewById<CheckBox>(R.id.cb_notify_set_add_key).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_add_key).tag = "71188"
                }
                "71183", "71184", "71185"->{  //三个事件共用一个开关，以第一个事件上报
                    // Only the first id of the group sets the checked state, but all three write
                    // the same tag. For example, entries 71184=false and 71183=true leave the box
                    // checked and tagged "71183" in any order.
                    if (alarmList[i].eventId == "71183") findViewById<CheckBox>(R.id.cb_notify_set_delete).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_delete).tag = "71183"
                }
                "71189" ->{
                    findViewById<CheckBox>(R.id.cb_notify_set_push_open_lock).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_push_open_lock).tag = "71189"
                }
                "70793", "70794", "70795" -> { //三个事件共用一个开关，以第一个事件上报
                    // Same grouping rule: only "70793" drives the clear box's state, and a toggle
                    // always sends "70793".
                    if (alarmList[i].eventId == "70793") findViewById<CheckBox>(R.id.cb_notify_set_clear).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_clear).tag = "70793"
                }
                "70790" ->{
                    findViewById<CheckBox>(R.id.cb_notify_set_lowvoltage_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_lowvoltage_alarm).tag = "70790"
                }
                "71186" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_mistake_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_mistake_alarm).tag = "71186"
                }
                "71187" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_stress_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_stress_alarm).tag = "71187"
                }
                "70791" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_prying_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_prying_alarm).tag = "70791"
                }
                "70792" -> { //不显示
                }
                "70796" -> { //门铃
                    // The doorbell row is visible only for wifi locks, because initView hides it
                    // otherwise.
                    findViewById<CheckBox>(R.id.cb_notify_set_doorbell).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_doorbell).tag = "70796"
                }
            }

        }
    }

    //wifi门锁推送设置列表
    private fun wifiLockNotifyList(){
        // This is the default wifi mapping, used whenever lockType does not match the literal in
        // success().
        for (i in 0 until alarmList.size){
            isCodeSwitch = alarmList[i].isNoticeEnabled
            when (alarmList[i].eventId){
                "15917"->{
                    findViewById<CheckBox>(R.id.cb_notify_set_add_key).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_add_key).tag = "15917"
                }
                "21672", "21673", "21674"->{ //三个事件共用一个开关，以第一个事件上报
                    // The state follows only "21672". "21673" and "21674" just re-tag the box with
                    // "21672", so their own enabled flags never reach the UI.
                    if (alarmList[i].eventId == "21672") findViewById<CheckBox>(R.id.cb_notify_set_delete).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_delete).tag = "21672"
                }
                "15919" ->{
                    findViewById<CheckBox>(R.id.cb_notify_set_push_open_lock).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_push_open_lock).tag = "15919"
                }
                "21648", "21649", "21650" -> { //三个事件共用一个开关，以第一个事件上报
                    // A toggle of the clear box always sends "21648", whichever of the three ids
                    // the list contained.
                    if (alarmList[i].eventId == "21648") findViewById<CheckBox>(R.id.cb_notify_set_clear).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_clear).tag = "21648"
                }
                "15923" ->{
                    findViewById<CheckBox>(R.id.cb_notify_set_lowvoltage_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_lowvoltage_alarm).tag = "15923"
                }
                "21617" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_mistake_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_mistake_alarm).tag = "21617"
                }
                "15920" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_stress_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_stress_alarm).tag = "15920"
                }
                "15921" -> {
                    findViewById<CheckBox>(R.id.cb_notify_set_prying_alarm).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_prying_alarm).tag = "15921"
                }
                "15922" -> { //不显示

                }
                "21887" -> { //门铃

                    // Tagging "21887" is what lets a user toggle of this box reach setDeviceAlam
                    // with that event id.
                    findViewById<CheckBox>(R.id.cb_notify_set_doorbell).isChecked = isCodeSwitch
                    findViewById<CheckBox>(R.id.cb_notify_set_doorbell).tag = "21887"
                }
            }

        }
    }
}
