/*
 * Lets the user view and edit up to three daily time slots and a start and end date that limit
 * when one lock key works, and sends them to the lock through the presenter. Lock replies arrive
 * as local broadcasts handled by receiver, which fills resultList with what the lock holds and
 * calls refreshData to rebuild the editable timeFrameList and choose pageState. pageState 1 means
 * no stored slots and editing, 2 shows stored slots read-only, and 3 edits a copy of them;
 * refreshView maps each state to toolbar and save-button text. For a key whose permission type
 * isn't 4, a save first unbinds the user if there is one, then sets that permission, and only then
 * writes the slots.
 */
package com.lorrevel.zigbeelock.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.adapter.DaypartingAdapter
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener
import com.lorrevel.zigbeelock.base.BaseMvpActivity
import com.lorrevel.zigbeelock.bean.DaypartingBean
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamKeyTimeBean
import com.lorrevel.zigbeelock.bean.FilterKey
import com.lorrevel.zigbeelock.bean.InventedUser
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam
import com.lorrevel.zigbeelock.contract.IContract
import com.lorrevel.zigbeelock.contract.TimeFrameContract
import com.lorrevel.zigbeelock.dialogs.DatePickerDialog
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog
import com.lorrevel.zigbeelock.dialogs.TimePickerDialog
import com.lorrevel.zigbeelock.utils.ConvertUtil

import java.util.Calendar

class TimeFrameActivity : BaseMvpActivity<TimeFrameContract.Presenter>(), TimeFrameContract.TimeFrameView {
    private val TAG = "TimeFrameActivity"
    /**
     * Read from the intent; lockUserPermType is set to 4 locally once the lock confirms the
     * permission change, and back() hands this object to the caller.
     */
    var key: FilterKey? = null
    /**
     * May be null; when present the key is unbound from it before the permission change and bound
     * again afterwards.
     */
    var user: InventedUser? = null
    /**
     * startDate and endDate hold the dates the lock last confirmed, with '/' separators; they only
     * change on a successful reply or when refreshData clears them.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Working copies set by the date dialog and sent by initParamTime. They are committed to
     * startDate and endDate on a successful write, or restored from them when editing is
     * cancelled.
     */
    private var editStartDate: String = ""
    private var editEndDate: String = ""
    /**
     * Editable rows given to the adapter; a row with an empty start or end is still being filled
     * in.
     */
    val timeFrameList = mutableListOf<DaypartingBean>()
    /**
     * Slots the lock has confirmed. They are only ever copied into timeFrameList as new
     * DaypartingBean objects, so editing a row's times never changes these.
     */
    val resultList = mutableListOf<DaypartingBean>()
    val adapter = DaypartingAdapter(this)
    /**
     * Starts at 1; refreshData sets 1 or 2 depending on resultList, and the toolbar button
     * switches between 2 and 3.
     */
    var pageState = 1

    //1，编辑模式
    //2，正常展示模式
    //3， 编辑状态下点击取消的模式

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Dispatches on the actions added in registerReceiver; the data extra carries the JSON
        // payload of the reply.
        override fun onReceive(context: Context?, intent: Intent?) {
            val data = intent?.getStringExtra("data")
            Log.d(TAG, "onReceive: $data")
            when (intent?.action) {
                "SetKeyPermissionNotification" -> {
                    // Reached after setKeyPermission from setKeyTimeToPermisstion or
                    // unBindSuccess. Marking the key as type 4 makes later saves go straight to
                    // setKeyTimeFrame; the user is bound again, and the slots are written without
                    // waiting for the bind result.
                    key?.lockUserPermType = 4
                    user?.let { mPresenter.bindKey(it, key!!) }
                    mPresenter.setKeyTimeFrame(key!!,initParamTime())
                    progressLoadingDialog?.let {
                        if (!it.isShowing) {
                            it.show()
                        }
                    }
                }
                "KeyTimeLimitationNotification" ->{
                    // Rebuilt from scratch so a repeated reply doesn't duplicate rows.
                    resultList.clear()
                    val bean = JSON.parseObject(data, DownStreamKeyTimeBean::class.java)
                    // The lock sends dates with '-' separators; switching to '/' matches what the
                    // date dialog writes and what reviewData passes to compareDate.
                    startDate = bean.value.startDate.replace("-","/")
                    endDate = bean.value.endDate.replace("-","/")
                    // The edit dates start equal to the confirmed ones, so a save without touching
                    // the dates sends them again unchanged.
                    editStartDate = startDate
                    editEndDate = endDate
                    findViewById<TextView>(R.id.tv_start_time).text = startDate
                    findViewById<TextView>(R.id.tv_endTime).text = endDate
                    // an unused slot reads "" or "255:255", as clearTime and initParamTime write it
                    val unused = arrayOf("", "255:255")
                    // Only the start time decides whether a slot is used; e.g. a first slot 08:00
                    // to 12:00 with the other starts at "255:255" yields one row.
                    if (bean.value.firstStartTime !in unused) resultList.add(DaypartingBean(bean.value.firstStartTime,bean.value.firstEndTime))
                    if (bean.value.secondStartTime !in unused) resultList.add(DaypartingBean(bean.value.secondStartTime,bean.value.secondEndTime))
                    if (bean.value.thirdStartTime !in unused) resultList.add(DaypartingBean(bean.value.thirdStartTime,bean.value.thirdEndTime))
                    progressLoadingDialog?.also {
                        if (it.isShowing){
                            it.dismiss()
                        }
                    }
                    // refreshData chooses pageState 2 if any slot was read, otherwise 1 with blank
                    // dates.
                    refreshData()
                }
                "SetKeyTimeLimitationNotification" ->{
                    // Reply to every setKeyTimeFrame call: a save, a single-row delete in state 2,
                    // or a clearTime wipe.
                    val bean = JSON.parseObject(data, DownStreamAddKeyBean::class.java)
                    progressLoadingDialog?.also {
                        if (it.isShowing){
                            it.dismiss()
                        }
                    }
                    // Status 0 is treated as success, so the working dates and rows become the
                    // confirmed state. After clearTime, timeFrameList is empty, so resultList
                    // empties too and refreshData returns to pageState 1.
                    if (bean.value.status==0) {
                        startDate = editStartDate
                        endDate = editEndDate
                        findViewById<TextView>(R.id.tv_save).text = "一键删除"
                        resultList.clear()
                        for (bean in timeFrameList){
                            resultList.add(DaypartingBean(bean.startTime,bean.endTime))
                        }
                        refreshData()
                    } else {
                        // On failure the working rows, the edit dates and pageState keep their
                        // current values.
                        Toast.makeText(this@TimeFrameActivity,"设置失败",Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }



    override fun getContentViewId(): Int {
        return R.layout.activity_dayparting
    }

    override fun initPresenter(): IContract.IPresenter {
        return TimeFrameContract.Presenter()
    }

    /**
     * 初始化视图
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_time).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_time).adapter = adapter
        findViewById<TextView>(R.id.tv_action_right).text = "编辑"
        findViewById<TextView>(R.id.tv_action_title).text = "分时段管理"
        findViewById<TextView>(R.id.tv_start_time).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_endTime).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Created once here and reused by every later show and dismiss in this class; cancelling
        // it runs no extra code.
        progressLoadingDialog = ProgressLoadingDialog.show(this,"加载中...",true, object : DialogInterface.OnCancelListener{
            override fun onCancel(di: DialogInterface) {}
        })
    }
    override fun bindSuccess() {

    }
    override fun unBindSuccess() {
        // Second step of a save for a key that isn't type 4 and has a user: after the unbind, the
        // key's permission is set to 4, and that reply arrives as SetKeyPermissionNotification.
        mPresenter.setKeyPermission(key!!,4)
    }
    /**
     * 初始化变量
     */
    override fun initVariable() {
        key = intent.getParcelableExtra("key") as FilterKey?
        user = intent.getParcelableExtra("user")
        // The key is required; a lockUserType other than 1 to 3 leaves the label as the layout has
        // it.
        when(key!!.lockUserType){
            1 ->
                findViewById<TextView>(R.id.tv_key_id).text = "指纹"+key?.lockUserId
            2 ->
                findViewById<TextView>(R.id.tv_key_id).text = "密码"+key?.lockUserId
            3 ->
                findViewById<TextView>(R.id.tv_key_id).text = "感应卡"+key?.lockUserId
        }

    }




    /**
     * Checks in order that both edit dates are set, that compareDate accepts them, that one to
     * three complete rows remain, and that compareTime accepts each row; the first failure shows a
     * toast and stops before anything is sent.
     */
    private fun reviewData() {
        if (editStartDate=="") {
            Toast.makeText(this@TimeFrameActivity,resources.getString(R.string.time_frame_start_date_null_tips),Toast.LENGTH_SHORT).show()
            return
        }
        if (editEndDate==""){
            Toast.makeText(this@TimeFrameActivity,resources.getString(R.string.time_frame_end_date_null_tips),Toast.LENGTH_SHORT).show()
            return
        }
        if (!mPresenter.compareDate(editStartDate, editEndDate)) {
            Toast.makeText(
                this@TimeFrameActivity,
                resources.getString(R.string.time_frame_date_tips),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Walks backwards so removeAt doesn't shift rows not yet checked; e.g. rows 08:00-12:00
        // and an empty one leave just the first.
        for (index in timeFrameList.size - 1 downTo 0) {
            if (timeFrameList[index].startTime == "" || timeFrameList[index].endTime == ""){
                timeFrameList.removeAt(index)
            }
        }
        adapter.setData(timeFrameList)
        // Zero rows, and more than three, fall to the else branch, which adds a blank row back so
        // the list is never empty.
        when (timeFrameList.size) {
            1, 2, 3 -> {
                for (index in timeFrameList.indices) {
                    val startTime = timeFrameList[index].startTime
                    val endTime = timeFrameList[index].endTime
                    if (!mPresenter.compareTime(startTime, endTime)) {
                        Toast.makeText(
                            this@TimeFrameActivity,
                            "时间段${index + 1}的结束时间必须大于开始时间",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
                setKeyTimeToPermisstion()
            }
            else -> {
                timeFrameList.add(DaypartingBean("", ""))
                adapter.setData(timeFrameList)
                Toast.makeText(this@TimeFrameActivity,"请设置一个时间段",Toast.LENGTH_SHORT).show()
                return
            }
        }
    }

    /**
     * A type 4 key gets the slots written directly. Otherwise the permission is changed to 4
     * first, either at once when there is no user or after unBindKey, whose success calls
     * unBindSuccess; the slots are then written from SetKeyPermissionNotification. The loading
     * dialog stays up until a broadcast branch dismisses it.
     */
    fun setKeyTimeToPermisstion(){
            progressLoadingDialog?.also {
                if (!it.isShowing){
                    it.show()
                }
            }
            if (key?.lockUserPermType==4){
                mPresenter.setKeyTimeFrame(key!!,initParamTime())
            }else {
                if (user ==null){
                    mPresenter.setKeyPermission(key!!,4)
                }else {
                    mPresenter.unBindKey(user!!,key!!)
                }
            }
    }

    /**
     * 点击事件的监听
     */
    override fun setListener() {
        // Registered here and unregistered in onDestroy.
        registerReceiver()
        findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // In states 1 and 3 the button validates and saves; in read-only state 2 it offers
                // wiping every slot.
                when(pageState){
                    1 -> {
                        reviewData()
                    }
                    2 ->{
                        showDeleteLastDialog(1)
                    }
                    3 ->{
                        reviewData()
                    }
                }
            }
        })
        findViewById<TextView>(R.id.tv_action_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Edit in state 2 copies the confirmed rows so that cancel can bring them back;
                // cancel in state 3 drops changes to rows and dates by restoring them from
                // resultList, startDate and endDate.
                if (pageState ==2) {
                    timeFrameList.clear()
                    for (bean in resultList) {
                        timeFrameList.add(DaypartingBean(bean.startTime, bean.endTime))
                    }
                    adapter.setData(timeFrameList)
                    pageState = 3
                }else if (pageState ==3){
                    pageState = 2
                    timeFrameList.clear()
                    for (bean in resultList) {
                        timeFrameList.add(DaypartingBean(bean.startTime, bean.endTime))
                    }
                    findViewById<TextView>(R.id.tv_start_time).text = startDate
                    findViewById<TextView>(R.id.tv_endTime).text = endDate
                    editEndDate = endDate
                    editStartDate = startDate
                    adapter.setData(timeFrameList)
                }
                // refreshView must come after pageState changes, since it reads pageState; in
                // state 2 it also shows resultList itself in the adapter.
                refreshView()
            }
        })
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Argument 0 edits the start date, 1 the end date.
                showDateDialog(0)
            }
        })
        findViewById<TextView>(R.id.tv_endTime).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showDateDialog(1)
            }
        })
        adapter.setItemOnClickListener(object : ItemOnClickListener {
            override fun onClick(v: View, data: Any?, position: Int) {
                when (v.id) {
                    R.id.cl_add_time_frame -> {
                        // Adding in state 2 first switches to state 3, so rows are always added to
                        // the working copy; no limit is applied here, and reviewData only saves
                        // one to three rows.
                        when (pageState) {
                            1 -> {
                                Log.d(TAG, "setListener: $timeFrameList----${adapter.getData()}")
                                timeFrameList.add(DaypartingBean("","")) //添加一个时间断
                                Log.d(TAG, "setListener: $timeFrameList----${adapter.getData()}")
                                adapter.setData(timeFrameList)
                            }
                            2 ->{
                               pageState=3
                                refreshView()
                                timeFrameList.add(DaypartingBean("",""))
                                adapter.setData(timeFrameList)
                            }
                            3 ->{
                                timeFrameList.add(DaypartingBean("",""))
                                adapter.setData(timeFrameList)
                            }
                        }
                        // In state 1 refreshView hides this button, so the text is only visible in
                        // state 3.
                        findViewById<TextView>(R.id.tv_action_right).text = "取消"
                    }
                    R.id.tv_start_time -> { //选择开始时间
                       showTimeDialog(position,0)
                    }
                    R.id.tv_endTime ->{ //选择结束时间
                        showTimeDialog(position,1)
                    }
                    R.id.tv_time_delete ->{ //删除时间断
                        when(pageState){
                            // In edit states the delete is local; the last row is blanked rather
                            // than removed so one row remains to fill in.
                            1,3 -> {
                                if (1==timeFrameList.size) { //如果是最后一个，不删除只把时间清空
                                    timeFrameList[position].startTime = ""
                                    timeFrameList[position].endTime =""
                                    adapter.notifyDataSetChanged()
                                } else { //非最后一个，可删除
                                    timeFrameList.removeAt(position)
                                    adapter.setData(timeFrameList)
                                }
                            }
                            // In state 2 a delete goes to the lock at once: the row is removed and
                            // the remaining rows are sent. Deleting the last row asks first and
                            // then wipes everything through clearTime.
                            2->{
                                if (timeFrameList.size==1){ //最后一个删除会清空，显示清空提示
                                    showDeleteLastDialog(0)
                                }else {
                                    // In state 2 timeFrameList and resultList hold the same rows
                                    // in the same order, so the adapter position matches either
                                    // list.
                                    timeFrameList.removeAt(position)
                                    mPresenter.setKeyTimeFrame(key!!, initParamTime())
                                    progressLoadingDialog?.also {
                                        if (!it.isShowing) {
                                            it.show()
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        })

        findViewById<ImageView>(R.id.iv_action_left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                back()
            }
        })
    }

    /**
     * Started for a result (KeyDetailActivity, UserInfoActivity), the screen returns to its caller with the key as the
     * lock now has it; otherwise it opens UserManagerActivity.
     */
    private fun back() {
        if (callingActivity != null) {
            setResult(RESULT_OK, Intent().putExtra("key", key as Parcelable?))
            finish()
        } else {
            startActivity(Intent(this, UserManagerActivity::class.java))
        }
    }

    /**
     * Only updates the toolbar and save button, plus the adapter list in state 2; it doesn't
     * change pageState, so callers set that first.
     */
    private fun refreshView() {
        when(pageState){
            1 ->{
                findViewById<TextView>(R.id.tv_action_right).visibility = View.GONE
                findViewById<TextView>(R.id.tv_save).text = "保存"
            }
            2 ->{
                findViewById<TextView>(R.id.tv_action_right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_action_right).text = "编辑"
                findViewById<TextView>(R.id.tv_save).text = "一键删除"
                adapter.setData(resultList)
            }
            3 ->{
                findViewById<TextView>(R.id.tv_action_right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_action_right).text = "取消"
                findViewById<TextView>(R.id.tv_save).text = "保存"
            }
        }
    }

    /**
     * 处理业务逻辑
     */
    override fun processLogic(savedInstanceState: Bundle?) {
        // Only type 4 keys are queried, with the reply arriving as KeyTimeLimitationNotification;
        // other keys start empty in state 1.
        if (key?.lockUserPermType==4){
            progressLoadingDialog?.also {
                if (!it.isShowing){
                    it.show()
                }
            }
            mPresenter.getKeyTimeFrame(key!!)
        }else {
            refreshData()
        }
    }

    /**
     * An empty resultList gives state 1 with one blank row, placeholder date labels, all four
     * dates cleared and the expiry label hidden; otherwise state 2 with the confirmed dates and
     * the expiry check.
     */
    fun refreshData(){
        timeFrameList.clear()
        for (bean in resultList){
            timeFrameList.add(DaypartingBean(bean.startTime,bean.endTime))
        }
        if (resultList.size==0){
            timeFrameList.add(DaypartingBean("",""))
            findViewById<TextView>(R.id.tv_start_time).text = resources.getString(R.string.time_frame_tips_start_date)
            findViewById<TextView>(R.id.tv_endTime).text = resources.getString(R.string.time_frame_tips_end_date)
            adapter.setData(timeFrameList)
            startDate = ""
            endDate = ""
            editEndDate = ""
            editStartDate = ""
            pageState = 1
            findViewById<TextView>(R.id.tv_expiry).visibility = View.GONE
            refreshView()
        }else {
            isExpiryDate()
            pageState = 2
            refreshView()
            findViewById<TextView>(R.id.tv_start_time).text = startDate
            findViewById<TextView>(R.id.tv_endTime).text = endDate
            adapter.setData(timeFrameList)
        }
    }

    fun isExpiryDate(){
        val currDate = Calendar.getInstance()
        // Month needs + 1 because Calendar months start at 0; neither string is zero-padded, so
        // 09:05 is written as 9:5.
        val currDateString = "${currDate.get(Calendar.YEAR)}/${currDate.get(Calendar.MONTH)+1}/${currDate.get(Calendar.DAY_OF_MONTH)}"
        val hour = "${currDate.get(Calendar.HOUR_OF_DAY)}:${currDate.get(Calendar.MINUTE)}"
        // Result 1 shows tv_expiry and 3 hides it; 2 also compares the current time with the time
        // filterLagTime picks from the rows, hiding the label only when compareTime(hour,
        // thatTime) is true. Any other result leaves the visibility as it was.
        when(mPresenter.compareDate2(currDateString,endDate)){
            1 ->{
                findViewById<TextView>(R.id.tv_expiry).visibility = View.VISIBLE
            }
            2 ->{
                if (mPresenter.compareTime(hour,mPresenter.filterLagTime(timeFrameList))) {
                    findViewById<TextView>(R.id.tv_expiry).visibility = View.GONE
                }else {
                    findViewById<TextView>(R.id.tv_expiry).visibility = View.VISIBLE
                }
            }
            3 ->{
                findViewById<TextView>(R.id.tv_expiry).visibility = View.GONE
            }
        }
    }
    /**
     * Ignored in read-only state 2. The picker opens at the current time, or an hour later for the
     * end (type 1); Calendar.add rolls past midnight, so 23:30 opens at 0:30. The choice is
     * written as hour:minute into the row at position, and only that row is redrawn.
     */
    private fun showTimeDialog(position: Int,type:Int){
        if (pageState ==2){
            return
        }
        var timeChooseDialog = TimePickerDialog(this)
        val currDate = Calendar.getInstance()
        if (type ==1){
            currDate.add(Calendar.HOUR_OF_DAY,1)
        }
        timeChooseDialog.setOnTimeChooseListener(object : TimePickerDialog.onTimeChooseListener {
            override fun onChoose(hour: String, minute: String) {
                val bean = timeFrameList.get(position)
                if (type ==0){
                    bean.startTime = "${hour}:${minute}"
                }else {
                    bean.endTime = "${hour}:${minute}"
                }
                adapter.notifyItemChanged(position)
            }

        })
        timeChooseDialog.show()
        timeChooseDialog.setSelectedDate(currDate.get(Calendar.HOUR_OF_DAY),currDate.get(Calendar.MINUTE))
    }

    /**
     * Ignored in state 2. setMinDate runs before the one-day add, so today is the earliest choice
     * for both dates, while the end picker starts on tomorrow.
     */
    private fun showDateDialog(pos:Int){
        if (pageState ==2){
            return
        }
        val datePickerDialog = DatePickerDialog(this)
        val currDate = Calendar.getInstance()
        datePickerDialog.setMinDate(currDate.timeInMillis)
        if (pos ==1){
            currDate.add(Calendar.DATE,1)
        }
        datePickerDialog.show()
        datePickerDialog.setSelectedDate(
            currDate.get(Calendar.YEAR),
            currDate.get(Calendar.MONTH) + 1,
            currDate.get(Calendar.DATE)
        )
        Log.e(TAG, "showDateDialog: ${currDate.get(Calendar.DATE)}")
        datePickerDialog.setOnDateChooseListener(object: DatePickerDialog.OnDateChooseListener{
            override fun onDateChoose(year: Int, month: Int, day: Int) {
                // Month and day go through formatNumber and are joined with '/'; only the edit
                // date changes, and the confirmed date waits for the lock's reply.
                val m = ConvertUtil.formatNumber(month)
                val d = ConvertUtil.formatNumber(day)
                when(pos){
                    0 ->{
                        editStartDate = "$year${separator}$m${separator}$d"
                        findViewById<TextView>(R.id.tv_start_time).text = editStartDate
                    }
                    1 ->{
                        editEndDate = "$year${separator}$m${separator}$d"
                        findViewById<TextView>(R.id.tv_endTime).text = editEndDate
                    }
                }

            }
        })
    }

    /**
     * Matches the separator used for display and for compareDate; initParamTime turns it into '-'
     * for the lock.
     */
    private val separator = "/"
    /**
     * Builds the write request from the edit dates and timeFrameList, and as a side effect removes
     * incomplete rows from timeFrameList itself. Rows fill the first, second and third slots in
     * order and unused slots get "255:255", the value the receiver treats as empty; e.g. rows
     * 08:00-12:00 and 14:00-18:00 leave the third start and end at "255:255". With no complete
     * rows the slot fields aren't set here.
     */
    private fun initParamTime(): SetKeyTimeLimitationParam {
        var setKeyTianXian = SetKeyTimeLimitationParam()
        setKeyTianXian.startDate = editStartDate.replace("/","-")
        setKeyTianXian.endDate = editEndDate.replace("/","-")
        setKeyTianXian.keyID = key?.lockUserId
        setKeyTianXian.lockType = key?.lockUserType!!
        for (index in timeFrameList.size-1 downTo  0) {
            if (timeFrameList[index].startTime == "" || timeFrameList[index].endTime == ""){
                timeFrameList.removeAt(index)
            }
        }
        if (timeFrameList.size>=1) {
            setKeyTianXian.firstEndTime = timeFrameList.get(0).endTime
            setKeyTianXian.firstStartTime = timeFrameList.get(0).startTime
            if (timeFrameList.size >=2){
                Log.d(TAG, "initParamTime1: ${timeFrameList.get(1).startTime}")
                setKeyTianXian.secondEndTime = timeFrameList.get(1).endTime
                setKeyTianXian.secondStartTime = timeFrameList.get(1).startTime
                if (timeFrameList.size ==3) {
                    Log.d(TAG, "initParamTime2: ${timeFrameList.get(2).startTime}")
                    setKeyTianXian.thirdEndTime = timeFrameList.get(2).endTime
                    setKeyTianXian.thirdStartTime = timeFrameList.get(2).startTime
                } else {
                    setKeyTianXian.thirdEndTime = "255:255"
                    setKeyTianXian.thirdStartTime = "255:255"
                }
            }else {
                setKeyTianXian.secondEndTime = "255:255"
                setKeyTianXian.secondStartTime = "255:255"
                setKeyTianXian.thirdEndTime = "255:255"
                setKeyTianXian.thirdStartTime = "255:255"
            }

        }
        return setKeyTianXian
    }
    /**
     * Request that wipes the key: both dates and all six times become "255:255". It also empties
     * timeFrameList, so a successful reply leaves resultList empty and refreshData returns to
     * state 1.
     */
    fun clearTime():SetKeyTimeLimitationParam{
        timeFrameList.clear()
        var setKeyTianXian = SetKeyTimeLimitationParam()
        setKeyTianXian.keyID = key?.lockUserId
        setKeyTianXian.lockType = key?.lockUserType!!
        setKeyTianXian.startDate = "255:255"
        setKeyTianXian.endDate = "255:255"
        setKeyTianXian.firstStartTime = "255:255"
        setKeyTianXian.firstEndTime = "255:255"
        setKeyTianXian.secondEndTime = "255:255"
        setKeyTianXian.secondStartTime = "255:255"
        setKeyTianXian.thirdEndTime = "255:255"
        setKeyTianXian.thirdStartTime = "255:255"
        return setKeyTianXian
    }
    fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction("SetKeyPermissionNotification")
        filter.addAction("KeyTimeLimitationNotification")
        filter.addAction("SetKeyTimeLimitationNotification")
        filter.addAction("KeyDeletedNotification")
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts sent by
        // other apps don't reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // so this relies on setListener having run.
        unregisterReceiver(receiver)
    }



    /**
     * Returning true stops the default back handling. Back does what the left toolbar icon does.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK->{
                back()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Type 0 comes from deleting the last row in state 2 and any other value from the save button
     * in state 2. Confirm wipes the key through clearTime, with the result arriving as
     * SetKeyTimeLimitationNotification; cancel only closes the dialog.
     */
    fun showDeleteLastDialog(type:Int){
        Log.d(TAG, "showDeleteLastDialog: ")
        val iosDefaultDialog = IosDefaultDialog(this, 3)
        if (type==0){
            iosDefaultDialog.setPrompt("确认删除该钥匙的最后一个时间段？")
        }else{
            iosDefaultDialog.setPrompt("删除时间段，该钥匙将不能使用")
        }
        iosDefaultDialog.setConfirmListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                iosDefaultDialog.dismiss()
                progressLoadingDialog?.also {
                    if (!it.isShowing) {
                        it.show()
                    }
                }
                mPresenter.setKeyTimeFrame(key!!, clearTime())
            }
        })
        iosDefaultDialog.setCancerListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                iosDefaultDialog.dismiss()
            }
        })
        iosDefaultDialog.show()
    }
}
