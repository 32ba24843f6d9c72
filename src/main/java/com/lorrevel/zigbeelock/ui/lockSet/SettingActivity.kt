/*
 * Shows and edits the settings of one lock, taken from the list of device records passed in the
 * "lockinfos" extra. A two-entry list is treated as a non-WiFi lock whose record is entry 1; any
 * other size is a WiFi lock whose record is entry 0. That choice is stored in isWifiLock and
 * steers every screen section, click handler and result below. Online state lives in wifiState for
 * WiFi locks and lockStatus for the other kind. Both are set at start-up and later by the
 * "/thing/properties" and "/thing/status" broadcasts, and each change is followed by re-colouring
 * the language, volume and share rows. Presenter callbacks update the name, language, volume and
 * version. The back arrow returns the edited list to the caller.
 */
package com.lorrevel.zigbeelock.ui.lockSet

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.sdk.android.openaccount.OpenAccountConfigs
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.app.LorrevelApplication
import com.lorrevel.zigbeelock.base.BaseMvpActivity
import com.lorrevel.zigbeelock.bean.CommDevInfo
import com.lorrevel.zigbeelock.biz.AdminBiz
import com.lorrevel.zigbeelock.biz.IDataRefreshListener
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener
import com.lorrevel.zigbeelock.contract.IContract
import com.lorrevel.zigbeelock.contract.LockSetContract
import com.lorrevel.zigbeelock.dialogs.CheckDialog
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog
import com.lorrevel.zigbeelock.ui.DevDetailActivity
import com.lorrevel.zigbeelock.ui.GwUserManageActivity
import com.lorrevel.zigbeelock.ui.NewDevListActivity
import com.lorrevel.zigbeelock.ui.ShareDevActivity
import com.lorrevel.zigbeelock.utils.MyTextWatcher
import com.lorrevel.zigbeelock.utils.SharepUtils

import java.io.Serializable

/**
 * Lives between the receiver registration in setListener and the unregistration in onDestroy, and
 * relies on the presenter for every change it makes to the device.
 */
class SettingActivity : BaseMvpActivity<LockSetContract.Presenter>(), LockSetContract.SetView {

    private var iotId: String? = null
    /**
     * Decided once in initView from the size of the passed list; it selects entry 0 (true) or
     * entry 1 (false) wherever a record is read or written.
     */
    var isWifiLock: Boolean = false
    /**
     * Last language index reported by languageSuccess, used as the preselected row of the language
     * dialog.
     */
    var languageSelect: Int = 0
    /**
     * Edited in place by name changes and the back button, then sent back whole as the activity
     * result.
     */
    internal var lockDevInfos: List<CommDevInfo>? = null
    /**
     * Last volume index reported by volumeSuccess, used as the preselected row of the volume
     * dialog.
     */
    var volumeSelect: Int = 0
    /**
     * WiFi lock online state. In wifiLockStatus and the click handlers, 1 means offline and 0
     * means online.
     */
    var wifiState: Int = 0
    /**
     * Stays empty until lockVersion is called; the device-info screen receives whatever value it
     * holds at click time.
     */
    var version = ""
    /**
     * Non-WiFi lock state. zigbeeLockStatus treats 1 as online and 3 as offline; any other value
     * leaves the row colours as they are.
     */
    var lockStatus: Int? = 0

    override fun getContentViewId(): Int {

        return R.layout.activity_intelligent_control
    }

    override fun lockVersion(version: String) {
        this.version = version
    }

    override fun wifiLockState(state: Int) {
        wifiState = state
        wifiLockStatus()
    }

    override fun deleteSuccess() {
        startActivity(Intent(this, NewDevListActivity::class.java))
    }

    override fun setNameSuccess(name: String) {
        val lockName = findViewById<TextView>(R.id.tv_set_nickname)
        lockName.text = name
        // Writes the new name into the same entry that initVariable read it from, so the list
        // returned on back matches the screen.
        lockDevInfos?.get(if (isWifiLock) 0 else 1)?.nickName = name
    }

    private val TAG = "SettingActivity"

    override fun initPresenter(): IContract.IPresenter {

        return LockSetContract.Presenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.d(TAG, "initView: " + System.currentTimeMillis())

        iotId = SharepUtils.getInstance().loadIotId()
        // The extra must be a List of CommDevInfo. A two-entry list means a non-WiFi lock; for
        // example, one entry gives isWifiLock = true and reads entry 0.
        lockDevInfos = intent.getSerializableExtra("lockinfos") as List<CommDevInfo>
        lockDevInfos?.let {
            if (it.size == 2) {
                isWifiLock = false
                lockStatus = it.get(1)?.status
                val lock_device = findViewById<RelativeLayout>(R.id.rl_set_device_account)
                // Account and share rows are hidden for the non-WiFi kind; initVariable shows the
                // share row again only for WiFi locks.
                lock_device.visibility = View.GONE
                val device_set_share = findViewById<RelativeLayout>(R.id.rl_set_device_share)
                device_set_share.visibility = View.GONE
                zigbeeLockStatus()

            } else {
                isWifiLock = true
                val gatewayInfo = lockDevInfos?.get(0)
                // For a WiFi lock the start-up online state comes from the record's status field
                // and is applied to the row colours at once.
                wifiState = gatewayInfo!!.status
                wifiLockStatus()
                // With accountType 0 the share label is greyed. The share click handler below
                // still shows a hint instead of sharing for any type other than 1.
                if (LorrevelApplication.getInstance().accountType == 0) {
                    val share = findViewById<TextView>(R.id.tv_set_device_share)
                    share.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.grey))
                }
            }
        }
        Log.d(TAG, "initView: " + System.currentTimeMillis())
    }

    /**
     * Recolours rows from lockStatus. Status 1 blackens notify, language and volume; status 3
     * greys only language and volume, so the notify label keeps whatever colour it had.
     */
    fun zigbeeLockStatus() {
        when (lockStatus) {
            1 -> {
                val alarnNotify = findViewById<TextView>(R.id.tv_setting_notify_all)
                alarnNotify.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.black))
                val language = findViewById<TextView>(R.id.set_tv_language)
                language.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.black))
                val voice = findViewById<TextView>(R.id.set_tv_voice)
                voice.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.black))
            }
            3 -> {
                //离线
                val language = findViewById<TextView>(R.id.set_tv_language)
                language.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.grey))
                val voice = findViewById<TextView>(R.id.set_tv_voice)
                voice.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.grey))
            }
        }
    }

    /**
     * Recolours rows from wifiState: 1 greys language, volume and share, 0 blackens them. Other
     * values change nothing.
     */
    fun wifiLockStatus() {
        when (wifiState) {
            1 -> {
                //离线
                val language = findViewById<TextView>(R.id.set_tv_language)
                language.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.grey))
                val voice = findViewById<TextView>(R.id.set_tv_voice)
                voice.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.grey))
                val share = findViewById<TextView>(R.id.tv_set_device_share)
                share.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.grey))

            }
            0 -> {
                val language = findViewById<TextView>(R.id.set_tv_language)
                language.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.black))
                val voice = findViewById<TextView>(R.id.set_tv_voice)
                voice.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.black))
                val share = findViewById<TextView>(R.id.tv_set_device_share)
                share.setTextColor(ContextCompat.getColor(this@SettingActivity, R.color.black))
            }
        }
    }

    /**
     * Reads isWifiLock, so it gives correct results only after initView has set that flag and
     * loaded the list.
     */
    override fun initVariable() {
        if (isWifiLock) {
            val share = findViewById<RelativeLayout>(R.id.rl_set_device_share)
            share.visibility = View.VISIBLE
            // A null or empty nickname falls back to a fixed sample name; otherwise the stored
            // name is shown trimmed.
            if (lockDevInfos?.get(0)?.nickName == null || lockDevInfos?.get(0)?.nickName == "") {
                val nicNameOfZigLock = findViewById<TextView>(R.id.tv_set_nickname)
                nicNameOfZigLock.text = "示例WiFi锁"
            } else {
                val nicNameOfZigLock = findViewById<TextView>(R.id.tv_set_nickname)
                nicNameOfZigLock.text = lockDevInfos!![0].nickName!!.trim()
            }

        } else {
            if (lockDevInfos?.get(1)?.nickName == null || lockDevInfos?.get(1)?.nickName == "") {
                val nicNameOfZigLock = findViewById<TextView>(R.id.tv_set_nickname)
                nicNameOfZigLock.text = "示例云锁"
            } else {
                val nicNameOfZigLock = findViewById<TextView>(R.id.tv_set_nickname)
                nicNameOfZigLock.text = lockDevInfos!![1].nickName!!.trim()
            }
        }
        title = getString(R.string.set_doorlock)
        Log.d(TAG, "initVariable: " + System.currentTimeMillis())
    }

    override fun setListener() {

        registerBroadcastReceiver()
        findViewById<RelativeLayout>(R.id.setting_notify_all).setOnClickListener {
            val intent = Intent(this@SettingActivity, NotifySetActivity2::class.java)
            intent.putExtra("isWifiLock", isWifiLock)
            // The product key always comes from entry 0, whichever kind of lock this is.
            intent.putExtra("lockType",lockDevInfos?.get(0)?.productKey)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.set_lockdoor_language).setOnClickListener {
            // For a WiFi lock both branches show a toast and return, so the language dialog opens
            // only for the non-WiFi kind when it is not offline.
            if (isWifiLock) {
                if (wifiState == 1) {
                    Toast.makeText(this@SettingActivity, getString(R.string.door_lock_offline), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                } else {
                    Toast.makeText(this@SettingActivity, getString(R.string.feature_tip), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } else {
                // Only status 3 blocks here; a null or any other status lets the dialog open.
                if (lockStatus != null && lockStatus == 3) {
                    Toast.makeText(this@SettingActivity, getString(R.string.door_lock_offline), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

            }
            val dialog = CheckDialog()
            // The dialog gets its item list from the presenter and highlights languageSelect. A
            // chosen position goes back to the presenter, and the label changes only when
            // languageSuccess is called.
            dialog.setData(mPresenter.initLanguageData())
            dialog.setSelect(languageSelect)
            dialog.show(supportFragmentManager, getString("语言"))
            dialog.setListener(object : ItemOnClickListener {
                override fun onClick(parent: View, itemData: Any?, position: Int) {
                    mPresenter.setLanguage(position)
                    dialog.dismiss()
                }
            })
        }

        findViewById<RelativeLayout>(R.id.set_lock_volume).setOnClickListener {

            // Same offline gate as the language row, except that an online WiFi lock does reach
            // the volume dialog.
            if (isWifiLock) {
                if (wifiState == 1) {
                    Toast.makeText(this@SettingActivity, getString(R.string.door_lock_offline), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } else {
                if (lockStatus != null && lockStatus == 3) {
                    Toast.makeText(this@SettingActivity, getString(R.string.door_lock_offline), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

            }
            val dialog = CheckDialog()
            // The picked position is sent through mPresenter.setVolume. The label and volumeSelect
            // change later, in volumeSuccess.
            dialog.setData(mPresenter.initVolumeData())
            dialog.setSelect(volumeSelect)
            dialog.show(supportFragmentManager, getString("音量"))
            dialog.setListener(object : ItemOnClickListener {
                override fun onClick(parent: View, itemData: Any?, position: Int) {
                    mPresenter.setVolume(position)
                    dialog.dismiss()
                }
            })
        }
        findViewById<RelativeLayout>(R.id.update_lockname).setOnClickListener { showDialog() }
        findViewById<RelativeLayout>(R.id.delete_dev_lock).setOnClickListener { showDeleteDialog() }
        findViewById<RelativeLayout>(R.id.get_dev_info).setOnClickListener {
            val intent = Intent(this@SettingActivity, DevDetailActivity::class.java)
            intent.putExtra("lockinfos", lockDevInfos as Serializable)
            intent.putExtra("LockVersion", version)
            startActivity(intent)
        }
        // Copies the name now on screen into the active entry before returning, so a rename made
        // here reaches the caller under "lockInfo" with RESULT_OK.
        findViewById<ImageView>(R.id.iv_action_left).setOnClickListener {
            if (isWifiLock) {
                if (lockDevInfos != null && lockDevInfos!![0] != null) {
                    lockDevInfos!![0].nickName = findViewById<TextView>(R.id.tv_set_nickname).text.toString()
                }
            } else {
                if (lockDevInfos != null && lockDevInfos!![1] != null) {
                    lockDevInfos!![1].nickName = findViewById<TextView>(R.id.tv_set_nickname).text.toString()
                }
            }

            val intent = Intent()
            intent.putExtra("lockInfo", lockDevInfos as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<RelativeLayout>(R.id.rl_set_device_account).setOnClickListener(View.OnClickListener {
            val intent = Intent(this@SettingActivity, GwUserManageActivity::class.java)
            intent.putExtra("devType", 2)
            // Always passes entry 0, with type 2, to the user-management screen; this row is
            // hidden for two-entry lists.
            intent.putExtra("lockInfos", lockDevInfos?.get(0) as Serializable?)
            startActivity(intent)
        })
        findViewById<RelativeLayout>(R.id.rl_set_device_share).setOnClickListener(View.OnClickListener {
            val list = ArrayList<String>()
            val sharepUtils = SharepUtils.getInstance()
            // Reads the id again from storage at click time instead of using the iotId field.
            val iotId = sharepUtils.loadIotId()
            list.add(iotId)
            // Only accountType 1 may share. Others get a hint, and an offline WiFi lock (state 1)
            // is stopped before any request is sent.
            if (LorrevelApplication.getInstance().accountType == 1) {
                if (wifiState == 1) {
                    Toast.makeText(this@SettingActivity, getString(R.string.door_lock_offline), Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                // The share screen opens only when AdminBiz calls refreshData back. The data
                // string becomes "shareInfo", and entry 0 supplies the names.
                val adminBiz = AdminBiz(this@SettingActivity, object : IDataRefreshListener<String> {
                    override fun refreshData(data: String?, type: Int) {
                        startActivity(Intent(this@SettingActivity, ShareDevActivity::class.java)
                                .putExtra("shareInfo", data as String)
                                .putExtra("gwName", lockDevInfos!![0]?.nickName)
                                .putExtra("gwNickName", lockDevInfos!![0].deviceName)
                                .putExtra("isWifiLock", isWifiLock))
                    }
                })
                adminBiz.requestSlareDevByUser(list, null)
            } else {
                Toast.makeText(this@SettingActivity, resources.getString(R.string.share_gw_hint), Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        mPresenter.getLockInfo()
    }

    /**
     * Maps 0..3 to the mute, low, mid and high labels. volumeSelect is stored even for values
     * outside that range, which leave the label unchanged.
     */
    override fun volumeSuccess(value: Int) {
        when (value) {
            0 ->
                findViewById<TextView>(R.id.tv_voice).text = getString("静音")
            1 ->
                findViewById<TextView>(R.id.tv_voice).text = getString("低音")
            2 ->
                findViewById<TextView>(R.id.tv_voice).text = getString("中音")
            3 ->
                findViewById<TextView>(R.id.tv_voice).text = getString("高音")
        }
        volumeSelect = value

    }

    /**
     * 0 shows Chinese and 1 shows English. Any other value only updates languageSelect.
     */
    override fun languageSuccess(value: Int) {

        when (value) {
            0 ->
                findViewById<TextView>(R.id.tv_language).text = getString("中文")
            1 ->
                findViewById<TextView>(R.id.tv_language).text = getString("英文")

        }
        languageSelect = value

    }

    /**
     * Turns a fixed Chinese key into a label for the client locale set in OpenAccountConfigs. For
     * example, "音量" gives itself under zh_CN and "Volume" under en_US. Any other locale, or a key
     * not listed, gives an empty string.
     */
    private fun getString(str: String): String {

        var newstr = ""
        val clientlocal = OpenAccountConfigs.clientLocal
        if ("zh_CN" == clientlocal) { //中文环境下
            when (str) {
                "语言" -> newstr = "语言"
                "音量" -> newstr = "音量"
                "低音" -> newstr = "低音"
                "中音" -> newstr = "中音"
                "高音" -> newstr = "高音"
                "中文" -> newstr = "中文"
                "英文" -> newstr = "英文"
                "静音" -> newstr = "静音"
            }
        } else if ("en_US" == clientlocal) { //英文环境下
            when (str) {
                "语言" -> newstr = "Language"
                "音量" -> newstr = "Volume"
                "低音" -> newstr = "Bass"
                "中音" -> newstr = "Alto"
                "高音" -> newstr = "Treble"
                "中文" -> newstr = "Chinese"
                "英文" -> newstr = "English"
                "静音" -> newstr = "Mute"
            }
        }
        return newstr
    }

    private fun registerBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction("/thing/properties")
        filter.addAction("/thing/status")
        // From Android 13 (TIRAMISU) a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in setListener.
        unregisterReceiver(receiver)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val method = intent.getStringExtra("method")
            val data =intent.getStringExtra("data")
            Log.d(TAG,"onReceive: $data")
            Log.d(TAG, "method: $method")
            // Broadcasts without "data" are dropped. Parse or cast errors from handleMessage are
            // logged and swallowed, so a malformed message cannot crash the activity.
            if (data == null) {
                return
            }
            try {
                handleMessage(method, data)
            } catch (e: JSONException) {
                Log.w(TAG, "onReceive: unreadable data", e)
            } catch (e: ClassCastException) {
                Log.w(TAG, "onReceive: unexpected data", e)
            }
        }

        // Any method other than "/thing/status", including a missing one, is parsed as a property
        // report. Status messages take the else branch.
        private fun handleMessage(method: String?, data: String) {
            // everything other than a status message is handled as a property report
            if (method != "/thing/status") {
                // The "items" field holds JSON text that is parsed a second time. A missing layer
                // at any step ends processing without a toast.
                val jsonObject = JSON.parseObject(data) ?: return
                val string = jsonObject.getString("items") ?: return
                val parseObj = JSON.parseObject(string) ?: return
                val keys = parseObj.keys

                // The success toast appears once per report, before its keys are read, even when
                // none of the keys below is present.
                Toast.makeText(this@SettingActivity, getString(R.string.successful_operation), Toast.LENGTH_SHORT).show()
                val iterator = keys.iterator()
                while (iterator.hasNext()) {
                    when (iterator.next()) {
                        "Language"-> {
                            parseObj.getJSONObject("Language")?.let {
                                // getIntValue gives 0 when "value" is missing, so a Language entry
                                // without a value is shown as index 0. Volume and WifiState behave
                                // the same way.
                                languageSuccess(it.getIntValue("value"))
                            }
                        }
                        "Volume"-> {
                            parseObj.getJSONObject("Volume")?.let {
                                volumeSuccess(it.getIntValue("value"))
                            }
                        }

                        "WifiState"-> {
                            parseObj.getJSONObject("WifiState")?.let {
                                // Sets the same state the click handlers check. For example, value
                                // 1 greys the rows and makes language, volume and share clicks
                                // show the offline toast.
                                wifiState = it.getIntValue("value")
                                wifiLockStatus()
                            }
                        }
                    }
                }
            } else {
                // Only NET_ZIGBEE messages with a "status" object update lockStatus. NET_WIFI and
                // other types still re-run zigbeeLockStatus with the unchanged value.
                val status = JSON.parseObject(data) ?: return
                val netType = status.getString("netType")
                when (netType) {
                    "NET_WIFI" -> {
                    }
                    "NET_ZIGBEE" -> {
                        status.getJSONObject("status")?.let {
                            lockStatus = it.getIntValue("value")
                        }
                    }
                }
                Log.d(TAG,"onReceive: $lockStatus")
                zigbeeLockStatus()
            }
        }
    }

    /**
     * Rename dialog: an empty entry is refused with a toast; otherwise the name goes to the
     * presenter, and the screen changes only when setNameSuccess is called.
     */
    fun showDialog() {
        val dialog = IosDefaultDialog(this@SettingActivity, 2)
        dialog.setTitle(getString(R.string.setting_modify_lock_name))
        dialog.setCancerListener(View.OnClickListener { dialog.dismiss() })
        dialog.setConfirmListener(View.OnClickListener {
            if (dialog.content == "") {
                Toast.makeText(this@SettingActivity, getString(R.string.name_required), Toast.LENGTH_LONG).show()
                return@OnClickListener

            }
            mPresenter.setLockName(dialog.content)
            dialog.dismiss()
        })
        dialog.show()
        // The edit text is filled after show() and only then gets the watcher, so the current name
        // is placed before the watcher starts observing input.
        dialog.editText.setText(findViewById<TextView>(R.id.tv_set_nickname).text)
        dialog.editText.setSelection(findViewById<TextView>(R.id.tv_set_nickname).text.length)
        dialog.editText.addTextChangedListener(MyTextWatcher(dialog.editText, 10))
    }

    private fun showDeleteDialog() {
        val dialog = IosDefaultDialog(this@SettingActivity, 0)
        // Only the prompt and title depend on account type and lock kind; the confirm action is
        // the same for all.
        if (LorrevelApplication.instance.accountType == 0) {
            if (isWifiLock) {
                dialog.setPrompt(resources.getString(R.string.lock_set_delete_wifi_lock))
            } else {
                dialog.setPrompt(resources.getString(R.string.lock_set_delete_lock))
            }
            dialog.setTitle(resources.getString(R.string.lock_set_delete_lock_title))
        } else {
            dialog.setPrompt(resources.getString(R.string.lock_set_delete_lock_manager))
            dialog.setTitle(resources.getString(R.string.lock_set_delete_lock_title_manager))
        }
        dialog.setCancerListener(View.OnClickListener { dialog.dismiss() })
        dialog.setConfirmListener(View.OnClickListener {
            // Picks the record the same way as initView: entry 1 for a two-entry list, otherwise
            // entry 0. Its product key and device name go to the presenter, and deleteSuccess then
            // opens the device list.
            if (lockDevInfos != null && lockDevInfos!!.size == 2) {
                mPresenter.deleteLock(lockDevInfos!![1]?.productKey!!, lockDevInfos!![1]?.deviceName!!)
            } else {

                mPresenter.deleteLock(lockDevInfos!![0]?.productKey!!, lockDevInfos!![0]?.deviceName!!)
            }
            dialog.dismiss()
        })
        dialog.show()
    }
}
