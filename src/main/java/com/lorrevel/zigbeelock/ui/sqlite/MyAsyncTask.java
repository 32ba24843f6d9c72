/*
 * Pulls a lock's event history page by page, turns each record into a message and stores it in the
 * local SQLite table. A constructor picks the event codes and calls getInventedUser, which fetches
 * users and then each user's bound keys; when the last key lookup answers, or the user fetch
 * fails, beginAsyncTask requests page 1. Each page reaches refreshData, which on a worker thread
 * adds user names where iot id, lock type and key id match a bound key, sets colours, drops
 * OTPNotification records, inserts the rest and requests the next page. An empty page ends the
 * chain and notifies the LoadPagesImpl.
 */
package com.lorrevel.zigbeelock.ui.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.bean.EventsHistory;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.bean.UserInfoKeyBean;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements LoadPagesImpl only to forward each callback to the fragment given at construction, so
 * the paging code can call loadFirstPages, loadfinishPages and autoRefresh on itself.
 */
public class MyAsyncTask implements IDataRefreshListener,LoadPagesImpl {
    private String TAG = "MyAsyncTaskttte";
    private DevPushOrHistoyBiz devPushOrHistoyBiz;
    private String mIotId;//设备id
    private Long startTime;//开始时间
    private Long endtime;//结束时间
    private Context context;//上下文对象
    DBHelper dbHelper;
    /**
     * Page number of the batch being handled; set from refreshData's argument and raised by one
     * after each successful insert.
     */
    int pages;

    List<HistoryInfo.DataBean> dataBeans;
    private HistoryInfo historyInfo;
    /**
     * Event codes sent with every history request; each constructor fills it before paging starts.
     */
    List list;
    /**
     * 0 or 1, matching AUTO_REFRESH and LOAD_REFRESH below; it decides how colours are set and
     * which callback an empty page triggers.
     */
    private int load_type=0;
    String keyIds;
    public static String filename = "bgcolor"; //文件名字
    SharedPreferences.Editor editor;
    SqliteUtil sqliteUtil;
    /**
     * Colour written to every record when load_type is not 0; the first two constructors set "1",
     * the third leaves "0".
     */
    private String color="0";
    String lockType;
    EventsHistory eventsHistory;

    /**
     * Queries only the event code of eventsHistory, adding DoorOpenNotification when that code is
     * HijackingAlarm; it also stamps startTime onto the caller's eventsHistory object.
     */
    public MyAsyncTask(Context context, EventsHistory eventsHistory, Long startTime, Long endtime,LoadPagesImpl fragment,int load_type) {
        sqliteUtil= new SqliteUtil(null,context);
        SharedPreferences sharedPreferences=context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        color="1";
        this.load_type=load_type;
        this.eventsHistory=eventsHistory;
        this.eventsHistory.setStarttime(startTime);
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(context,this);
        mIotId=eventsHistory.getIotId();
        this.startTime = startTime;
        this.endtime = endtime;
        dbHelper= new DBHelper(context); ;
        this.context=context;
        this.fragment=fragment;
        list=new ArrayList();//加载的主题
        list.add(eventsHistory.getIdentifier());
        if ("HijackingAlarm".equals(eventsHistory.getIdentifier())){
            list.add("DoorOpenNotification");
        }
        // Called after every field is set, because its callbacks may start the first page request,
        // which reads mIotId, list and the time range.
        getInventedUser();
    }

    /**
     * Same set-up as the first constructor but queries all seven event codes instead of the single
     * identifier.
     */
    public MyAsyncTask(Context context, EventsHistory eventsHistory, Long startTime, Long endtime,LoadPagesImpl fragment,int load_type ,Object data) {
        sqliteUtil= new SqliteUtil(null,context);
        SharedPreferences sharedPreferences=context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        color="1";
        this.load_type=load_type;
        this.eventsHistory=eventsHistory;
        this.eventsHistory.setStarttime(startTime);
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(context,this);
        mIotId=eventsHistory.getIotId();
        this.startTime = startTime;
        this.endtime = endtime;
        dbHelper= new DBHelper(context); ;
        this.context=context;
        this.fragment=fragment;
        //加载的主题
        list=new ArrayList();
        list.add("DoorOpenNotification");//开门
        list.add("KeyAddedNotification");//添加用户
        list.add("KeyDeletedNotification");//删除用户
        list.add("LowElectricityAlarm");//低电量报警
        list.add("TamperAlarm");//防拆报警
        list.add("HijackingAlarm");//胁迫
        list.add("TryOpenDoorAlarm");//多次验证
        getInventedUser();
    }

    /**
     * Takes a bare iot id, so eventsHistory stays null; if the first page comes back empty with
     * load_type 0, autoRefresh receives null.
     */
    public MyAsyncTask(Context context, String  mIotId, Long startTime, Long endtime,LoadPagesImpl fragment,int load_type) {
        sqliteUtil= new SqliteUtil(null,context);
        SharedPreferences sharedPreferences=context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        this.load_type=load_type;
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(context,this);
        this.mIotId=mIotId;
        this.startTime = startTime;
        this.endtime = endtime;
        dbHelper= new DBHelper(context); ;
        this.context=context;
        this.fragment=fragment;
        //加载的主题
        list=new ArrayList();
        list.add("DoorOpenNotification");//开门
        list.add("KeyAddedNotification");//添加用户
        list.add("KeyDeletedNotification");//删除用户
        list.add("LowElectricityAlarm");//低电量报警
        list.add("TamperAlarm");//防拆报警
        list.add("HijackingAlarm");//胁迫
        list.add("TryOpenDoorAlarm");//多次验证
        getInventedUser();
        color="0";
    }

    private List<InventedUser> listInventedUser;
    Map<String, List<InventedUserAttr>> userMap;
    //获取所有拟合用户
    private void getInventedUser() {
        UserManagerBiz.getInventedUserList(context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // On a non-200 code or a failure, paging starts at once with userMap null and
                // listdata empty; the matching loop in refreshData then runs zero times and every
                // record gets the message without a name.
                if (response.getCode() == 200) {
                    userMap= new HashMap<>();
                    listInventedUser = JSON.parseArray(response.getData().toString(), InventedUser.class);
                    for (int i = 0; i < listInventedUser.size(); i++) {
                        userMap.put(listInventedUser.get(i).getUserId(),listInventedUser.get(i).getAttrList());//保存用户的名字和头像
                    }
                    // Counting map entries rather than the list keeps the counter equal to the
                    // number of lookups actually sent, since duplicate user ids collapse into one
                    // entry; it is set before any lookup starts so an early reply cannot reach
                    // zero too soon.
                    pendingKeyLists = userMap.size();
                    // With no users no lookup would ever call keyListDone, so paging must be
                    // started here.
                    if (pendingKeyLists == 0) {
                        beginAsyncTask();
                    }
                    for (Map.Entry<String, List<InventedUserAttr>> entry : userMap.entrySet()) {
                        Object key = entry.getKey();
                        GetUserName(key.toString());
                    }
                } else {
                    beginAsyncTask();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                beginAsyncTask();
            }
        });

    }



    /**
     * Key bindings gathered from every user's lookup; GetUserName appends to it and refreshData
     * scans it to attach a name and avatar to each record.
     */
    ArrayList<UserInfoKeyBean> listdata = new ArrayList<>();
    /**
     * Key lookups still outstanding; keyListDone counts it down.
     */
    private int pendingKeyLists;
    //获取user相关key信息接口
    private void GetUserName(String keyId) {
        UserManagerBiz.getBoundKeyList(keyId, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                JSONArray jsonArray = (JSONArray) response.getData();
                Log.i(TAG, "onResponse:dfd " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        listdata.add(JSON.parseObject(jsonArray.getString(i), UserInfoKeyBean.class));
                    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both the success and the failure path report completion, so one failed lookup
                // does not stop paging from starting.
                keyListDone();
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Log.i(TAG, "onResponse:dfd " + e.toString());
                keyListDone();

            }
        });
    };

    /**
     * The call that brings the count to zero starts paging. Example: three users set it to 3, and
     * only the third reply, in any order, reaches 0 and requests page 1.
     */
    private void keyListDone() {
        pendingKeyLists--;
        if (pendingKeyLists == 0) {
            beginAsyncTask();
        }
    }

    /**
     * Paging starts at page 1; every later page is requested from the insert callback in
     * refreshData.
     */
    public void beginAsyncTask() {
        UpdataTask updataTask = new UpdataTask();
        updataTask.execute(1);
    }

    /**
     * Shared across records and batches, so a status or lock type outside the handled cases keeps
     * the label set for the previous record.
     */
    String maddkeyStatus="", mlockType="";
    HistoryInfo.DataBean dataBean;

    @Override
    public void refreshData(Object object,int pages) {//下发数据
        historyInfo= (HistoryInfo) object;
        Log.i("下发数据","下发的数据："+historyInfo);
        this.pages=pages;
        dataBeans=historyInfo.getData();
        // An empty page is what ends the paging chain: load_type 0 asks for an auto refresh,
        // anything else reports that loading has finished.
        if (dataBeans.size()==0){
            if (load_type==0){
                autoRefresh(eventsHistory);
            } else {
                loadfinishPages();
            }
            return;
        }
        // Labelling, the existence checks and the insert all run on this new thread, not on the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List   cc = new ArrayList();
                for (int a = 0; a < dataBeans.size(); a++) {
                    dataBean = dataBeans.get(a);
                    // Indices of temporary-key records are collected here and removed after the
                    // loop, so the loop's indices stay valid while it runs.
                    if (dataBean.getEvent_code().equals("OTPNotification")){//临时密钥
                        cc.add(a);
                        continue;
                    }
                    // Status codes 0, 1, 2, 5 and 6 map to a result label appended to key add and
                    // delete messages; for example, status 3 after a record with status 0 keeps
                    // the success label.
                    String status = "" + dataBean.getStatus();
                    Log.i("onResponse:status ", status);//代码执行结果,0:成功,1:失败

                    switch (status) {
                        case "0":
                            maddkeyStatus = "成功";
                            break;
                        case "1":
                            maddkeyStatus = "失败";
                            break;
                        case "2":
                            maddkeyStatus = "钥匙失败，钥匙已录满";
                            break;
                        case "5":
                            maddkeyStatus = "超时";
                            break;
                        case "6":
                            maddkeyStatus = "失败";
                            break;
                    }
                    switch (dataBean.getLockType()){
                        case 1:
                            mlockType="指纹";
                            break;
                        case 2:
                            mlockType="密码";
                            break;
                        case 3:
                            mlockType="感应卡";
                            break;
                        case 4:
                            mlockType="钥匙";
                            break;
                        case 5:
                            mlockType="临时密码";
                            break;
                    }
                    // Every binding whose iot id, lock type and key id all equal the record's is
                    // applied, so when several match, the last one in listdata decides the name,
                    // avatar and message.
                    for (int i = 0; i < listdata.size(); i++) {
                        String iot_id = "" + dataBean.getIot_id();
                        String keyIds = ""+dataBean.getKeyID();
                        int LockType = dataBean.getLockType();
                        UserInfoKeyBean dataBeanx = listdata.get(i);
                        if (dataBeanx != null) {
                            String iotId = "" + dataBeanx.getIotId();
                            int iotType = dataBeanx.getLockUserType();
                            String keyid=""+dataBeanx.getLockUserId();

                            // Ids are compared as strings built with "" + value, so a number and
                            // its text form match.
                            if (iot_id.equals(iotId)&&LockType==iotType&&keyIds.equals(keyid)) {//根据iotid和LockType将用户和用户ID绑定
                                List list = userMap.get(dataBeanx.getUserId());
                                String name="";
                               ;
                                // Scans the user's attributes for the "name" and "avatar" keys; a
                                // missing name leaves it empty in the message.
                                for (int j = 0; j < list.size(); j++) {
                                    if ("name".equals(((InventedUserAttr) list.get(j)).getAttrKey())) {
                                        name=((InventedUserAttr) list.get(j)).getAttrValue();
                                    }
                                    if ("avatar".equals(((InventedUserAttr) list.get(j)).getAttrKey())) {
                                        // A null avatar is stored as an empty string.
                                        if (((InventedUserAttr) list.get(j)).getAttrValue()==null){
                                            Log.i(TAG, "ru1111n: " + ((InventedUserAttr) list.get(j)).getAttrValue());
                                            dataBean.setAvatar("");
                                        }else {
                                            dataBean.setAvatar(((InventedUserAttr) list.get(j)).getAttrValue());
                                        }
                                    }
                                }
                                switch (dataBean.getEvent_code()){
                                    case "DoorOpenNotification":
                                        dataBean.setMessages(name+"用"+mlockType+dataBean.getKeyID()+"开门了");
                                        break;
                                    case "KeyAddedNotification":
                                        // User levels "1" to "4" get a label; any other value
                                        // leaves it empty.
                                        String userLimit=dataBean.getUserLimit();
                                        String mAddLimit="";
                                        if ("1".equals(userLimit)){
                                            mAddLimit= "普通";
                                        }else if ("2".equals(userLimit)){
                                            mAddLimit= "管理";
                                        }else if ("3".equals(userLimit)){
                                            mAddLimit= "胁持";
                                        }else if ("4".equals(userLimit)){
                                            mAddLimit= "时效";
                                        }
                                        // Temporary-password records leave the user level out of
                                        // the message.
                                        if (mlockType.equals("临时密码")){
                                             dataBean.setMessages("添加"+mlockType+dataBean.getKeyID()+maddkeyStatus);
                                        }else {
                                            dataBean.setMessages("添加"+mAddLimit+"用户"+mlockType+dataBean.getKeyID()+maddkeyStatus);
                                        }
                                        break;
                                    case "KeyDeletedNotification":
                                        dataBean.setMessages("删除"+name+mlockType+dataBean.getKeyID()+maddkeyStatus);
                                        break;
                                    case "LowElectricityAlarm":
                                        dataBean.setMessages("低电量报警");
                                        break;
                                    case "TamperAlarm":
                                        dataBean.setMessages("防撬报警");
                                        break;
                                    case "HijackingAlarm":
                                        dataBean.setMessages(name+"用"+mlockType+dataBean.getKeyID()+"发生胁持报警");
                                        break;
                                    case "TryOpenDoorAlarm":
                                        dataBean.setMessages("多次验证失败报警");
                                        break;
                                }
                            }
                        }
                    }

                    // This check expects getMessages() to be non-null; an empty message means no
                    // binding matched, so a message without a user name is built instead.
                    if (dataBean != null&&dataBean.getMessages().equals("")) {
                        Log.i("KeyId为：", "getLockType:" + dataBean.getLockType());
                        switch (dataBean.getLockType()){
                            case 1:
                                mlockType="指纹";
                                break;
                            case 2:
                                mlockType="密码";
                                break;
                            case 3:
                                mlockType="感应卡";
                                break;
                            case 4:
                                mlockType="钥匙";
                                break;
                            case 5:
                                mlockType="临时密码";
                                break;
                        }
                        switch (dataBean.getEvent_code()){
                            case "DoorOpenNotification":
                                dataBean.setMessages(mlockType+dataBean.getKeyID()+"开门了");
                                break;
                            case "KeyAddedNotification":
                                String userLimit=dataBean.getUserLimit();
                                String mAddLimit="";
                                if ("1".equals(userLimit)){
                                    mAddLimit= "普通";
                                }else if ("2".equals(userLimit)){
                                    mAddLimit= "管理";
                                }else if ("3".equals(userLimit)){
                                    mAddLimit= "胁持";
                                }else if ("4".equals(userLimit)){
                                    mAddLimit= "时效";
                                }

                                Log.i("getkeyID","keyID:"+dataBean.getKeyID());
                                if (mlockType.equals("临时密码")){
                                    dataBean.setMessages("添加"+mlockType+dataBean.getKeyID()+maddkeyStatus);
                                }else {
                                    dataBean.setMessages("添加"+mAddLimit+"用户"+mlockType+dataBean.getKeyID()+maddkeyStatus);
                                }
                                Log.i(TAG, "加载的数据："+dataBean);
                                break;
                            case "KeyDeletedNotification":
                                Log.i(TAG, "加载的数据："+dataBean);
                                dataBean.setMessages("删除"+mlockType+dataBean.getKeyID()+maddkeyStatus);
                                break;
                            case "LowElectricityAlarm":
                                dataBean.setMessages("低电量报警");
                                break;
                            case "TamperAlarm":
                                dataBean.setMessages("防撬报警");
                                break;
                            case "HijackingAlarm":
                                dataBean.setMessages(mlockType+dataBean.getKeyID()+"发生胁持报警");
                                break;
                            case "TryOpenDoorAlarm":
                                dataBean.setMessages("多次验证失败报警");
                                break;
                            case "OTPNotification":
                                dataBean.setMessages(" OTPNotification ");
                                break;
                        }
                    }

                    // With load_type 0 a record gets "1" when getExite returns false for its
                    // client date and the iot id saved in SharepUtils, otherwise "0"; that saved
                    // id can differ from mIotId.
                    if (load_type==0) {
                        if (!sqliteUtil.getExite(dataBeans.get(a).getClient_date(), SharepUtils.getInstance().loadIotId())) {
                            dataBeans.get(a).setColor("1");
                        } else {
                            dataBeans.get(a).setColor("0");
                        }
                    } else {
                        // a sync stores its records with this task's colour (the store needs one)
                        dataBeans.get(a).setColor(color);
                    }
                }

                // Removing from the highest index down keeps the lower indices valid. Example:
                // with indices 1 and 4, removing 4 then 1 drops the right records, while removing
                // 1 first would shift the original index 5 into slot 4 and drop it.
                for (int k = cc.size() - 1; k >= 0; k--) {
                    dataBeans.remove((int) (Integer) cc.get(k));
                }
                editor.commit();
                Log.i("下发内容","Message:"+dataBeans.toString());


                // Values read from "delectAttribute" default to "0" when they are absent and are
                // handed to insertBySql as they are.
                SharedPreferences sharedPreferences=context.getSharedPreferences("delectAttribute",Context.MODE_PRIVATE);
                String delectIotid=sharedPreferences.getString("delectIotid","0");
                String delectMaxtime=sharedPreferences.getString("delectMaxtime","0");
            // The insert callback drives paging: each stored page triggers the request for the
            // next one, until refreshData sees an empty page.
            Boolean aBoolean=SqliteUtil.insertBySql(dbHelper,dataBeans, new SqliteUtil.InsertImplm() {
                @Override
                public boolean insertFinish() {
                    // With load_type 1 the fragment is told about each page before the next page
                    // is requested.
                    if (load_type == 1) {
                        loadFirstPages(MyAsyncTask.this.pages);  //加载数据
                    }
                        // Example: after page 1 is stored, pages becomes 2 and page 2 is
                        // requested; if page 2 comes back empty, the chain stops in refreshData.
                        MyAsyncTask.this.pages=MyAsyncTask.this.pages+1;
                        UpdataTask updataTask = new UpdataTask();
                        updataTask.execute(MyAsyncTask.this.pages);//请求下一页
                        return false;

                }
            },delectIotid,delectMaxtime);
            }
        }).start();
    }
    /**
     * These three methods forward to fragment without changing anything.
     */
    @Override
    public void loadFirstPages(int pages) {
        fragment.loadFirstPages(pages);
    }

    @Override
    public void loadfinishPages() {
        fragment.loadfinishPages();
    }

    @Override
    public void autoRefresh(EventsHistory eventsHistory) {
        fragment.autoRefresh(eventsHistory);
    }

    /**
     * Receiver of the forwarded paging callbacks, set by every constructor.
     */
    LoadPagesImpl fragment;
    /**
     * Named values for load_type: 1 reports each stored page through loadFirstPages and ends with
     * loadfinishPages, while 0 colours records by what getExite finds and ends with autoRefresh.
     */
    public static final int LOAD_REFRESH = 1;
    public static final int AUTO_REFRESH = 0;



    /**
     * Sends one history request off the main thread; its result is not returned here but arrives
     * later through refreshData.
     */
    public class UpdataTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... objects) {
            // The page number from execute is passed both as the fifth and the last argument, with
            // the event code list and time range fixed at construction.
            devPushOrHistoyBiz.requestQueryLockHistory(mIotId, list, startTime, endtime, objects[0], 50, objects[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

    }
}
