/*
 * Wraps the app's cloud API calls for gateways, door locks, sharing and account bindings, and
 * reports each result as a toast or alert and as a call to IDataRefreshListener.refreshData with a
 * numeric tag the listener switches on. The main flow is the account refresh: requestBindDevByUser
 * fetches the bound devices, ResultGwData sorts them into gateways and directly listed locks, and
 * one sub-device list request is then sent per gateway. Each sub-device reply is counted in
 * slaveCallBack by ResultData or the failure callback, and when the count equals the gateway count
 * the assembled UserDevInfo list is delivered and the counter and isGet guard are reset. These
 * members share the instance lock, since replies arrive through callbacks. Most other methods send
 * a single request and report its outcome; the static helpers and the lock history and reset-time
 * methods hand their parameters to HttpUtils.request with the caller's callback.
 */
package com.lorrevel.zigbeelock.biz;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.GwDevBindUserInfo;
import com.lorrevel.zigbeelock.bean.GwDevDetailsInfo;
import com.lorrevel.zigbeelock.bean.GwDevInfo;
import com.lorrevel.zigbeelock.bean.LockDevInfo;
import com.lorrevel.zigbeelock.bean.UserDevInfo;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.LogUtil;
import com.lorrevel.zigbeelock.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminBiz {

    /**
     * Public, mutable list of iotIds: gateway ids are added by ResultGwData and sub-device ids by
     * ResultData. It is cleared when a new account list reply is parsed, and also when a refresh
     * completes through the code 2000 or 500 branch of ResultData.
     */
    public List<String> allUuidSet = new ArrayList<>();//所有设备的UUID集合
    /**
     * Rebuilt from scratch in ResultGwData; being a set, a gateway iotId that appears twice in one
     * reply is kept once here, though allUuidSet would hold it twice.
     */
    private HashSet<String> gwUuidSet = new HashSet<>();//所有网关的UUID集合
    private static String servicePath = "/thing/service/invoke";
    private HashMap<String, String> slaveGwMap;
    private HashMap<String, List<String>> gwSlaveMap;
    private HashMap<String, List<CommDevInfo>> commDevMap;
    private static final String gw_dev_sign = "isGW";
    private Context context;
    /**
     * Gateways from the latest account list reply. Its size is the number of sub-device replies a
     * refresh waits for before delivering, so it must not change while a refresh is in flight.
     */
    private ArrayList<GwDevInfo> gwDevList;//网关设备集合
    /**
     * Entries built during a refresh: one per standalone lock and one per gateway. This same list
     * instance is handed to the listener and then cleared by the caller, so a listener that keeps
     * the reference sees it emptied.
     */
    private ArrayList<UserDevInfo> userDevListAdapter;
    /**
     * Only cleared, on every delivery through refreshDevData.
     */
    private ArrayList<CommDevInfo> commDevList;
    private IDataRefreshListener dataListener;
    /**
     * Count of sub-device replies, successful or failed, received in the current refresh; reset to
     * 0 when a refresh starts and after each delivery.
     */
    private int slaveCallBack;
    private String uuid;
    private String shortModel;
    private String model;
    private String TAG = "AdminBiz";
    /**
     * Guard against overlapping account refreshes; see the comment in requestBindDevByUser for
     * where it is cleared.
     */
    private boolean isGet;
    private boolean isThereSlave;
    /**
     * Shared list used only by requestReasonGw and ResultReasonGwData. The lists with the same
     * name in ResultGwData and ResultData are locals, not this field.
     */
    List<CommDevInfo> GwLockDevInfos = new ArrayList<>();

    /**
     * Every list and map is created here, so none of them is ever null. The stored context is used
     * for all instance requests, toasts and string lookups.
     */
    public AdminBiz(Context context, IDataRefreshListener dataListener){
        this.context = context;
        this.dataListener = dataListener;
        gwDevList = new ArrayList<>();
        userDevListAdapter = new ArrayList<>();
        commDevList = new ArrayList<>();
        slaveGwMap = new HashMap<>();
        gwSlaveMap = new HashMap<>();
        commDevMap = new HashMap<>();
    }

    public void reqScanQr(String qrCode) {

    }

    /** 查询门锁历史报警记录
     *iotId    要查询的门锁iotid
     *events   需要查询的报警事件列表
     *start    查询的起始时间
     *end      查询的结束时间
     *pageNo   页码
     *pageSize 一页的大小
     *
     * @param context
     * @param callback
     */
    public void getLockHistory(String iotId, List<String> events, Long start, Long end, Integer pageNo, Integer pageSize,Context context, ALiHttpHelper.ALiHttpCallback callback){
        // Builds the query map and delegates to HttpUtils.request against API version 1.0.0. The
        // result goes only to the caller's callback; no listener tag is sent. The id is sent under
        // the key "iotid".
        Map<String, Object> params = new HashMap<>();
        params.put("iotid", iotId);
        params.put("events", events);
        params.put("start", start);
        params.put("end", end);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        HttpUtils.request("/lock/event/history/query", "1.0.0", params, context, callback);
    }

    /** 设置门锁的上次复位时间
     *iotId      门锁IotId
     *dataKey    数据键
     *dataValue  数据值
     *
     * @param context
     * @param callback
     */
    public void setLockLastResetTime(String iotId, String dataKey, String dataValue, Context context, ALiHttpHelper.ALiHttpCallback callback){
        // Writes one extended property, the dataKey/dataValue pair, for the device through
        // HttpUtils.request. The outcome goes only to the caller's callback.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("dataKey", dataKey);
        params.put("dataValue", dataValue);
        HttpUtils.request("/thing/extended/property/set", "1.0.2", params, context, callback);
    }

    /** 获取门锁的上次复位时间
     *iotId    门锁设备iotId
     *dataKey  数据键
     *
     * @param context
     * @param callback
     */
    public void getLockLastResetTime(String iotId,  String dataKey, Context context, ALiHttpHelper.ALiHttpCallback callback){
        // Reads back the extended property stored under dataKey, the counterpart of
        // setLockLastResetTime, using the same API version.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("dataKey", dataKey);
        HttpUtils.request("/thing/extended/property/get", "1.0.2", params, context, callback);
    }

    //获取账户下绑定的设备列表，最多100个
    public synchronized void requestBindDevByUser(Context context) {
        // isGet stops a second account refresh from starting while one is running. It is cleared
        // by a failed list request, when the list reply ends the refresh, and when the last
        // sub-device reply of the refresh is counted.
        if (isGet){
            return;
        }
        // Resets the reply counter before a new round of sub-device requests, so counts left over
        // from an earlier refresh cannot end this one early.
        slaveCallBack=0;
        isGet=true;

        //上拉及下拉刷新时候重置adapter数据源
        userDevListAdapter.clear();
        // Only page 1 with 100 entries is requested, so an account with more bindings than that
        // gets a truncated list.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 100);

        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/uc/listBindingByAccount")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    // isGet is cleared in ResultGwData, or once every sub-device reply is counted.
                    LogUtils.d(TAG,JSON.toJSONString(response));
                    // Runs under the instance lock, because ResultGwData is synchronized, and
                    // starts the per-gateway sub-device requests.
                    ResultGwData(response);
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                    // Releases the guard so the user can retry. The toast shows the exception
                    // message, and the listener gets no refresh.
                    isGet=false;
                    ToastUtils.showLong(e.getMessage());
                    }
                }
        );
    }

    /**
     * Sorts the account's bindings by product key into gateways and standalone locks. With no
     * gateways it delivers at once; otherwise it sends one sub-device request per gateway and
     * leaves delivery to ResultData or deliverIfAllReplied. Clearing isGet first means the early
     * returns below leave the guard open.
     */
    private synchronized void ResultGwData(IoTResponse response) {
        isGet=false;
        Object data = response.getData();
        // An empty reply is still delivered, as an empty list, so the screen clears instead of
        // showing stale entries.
        if (data == null){
            userDevListAdapter.clear();
            refreshDevData(userDevListAdapter);
            return;
        }
        // Any other data type returns without calling the listener, and the earlier lists are left
        // untouched.
        if(!(data instanceof JSONObject)){
            return;
        }
        try {
            // These are reset only after the reply has proved to be a JSONObject, so an unusable
            // reply keeps the previous gateway set.
            gwDevList.clear();
            gwUuidSet.clear();
            allUuidSet.clear();
            JSONObject jsonObject = (JSONObject) data;
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // fastjson maps each element of the "data" array onto GwDevInfo. A missing "data" key
            // throws a JSONException, which the catch at the end swallows without notifying the
            // listener.
            List<GwDevInfo> bean=JSON.parseArray(jsonArray.toString(),GwDevInfo.class);
            int lockCount =0;
            // When the array cannot be parsed, the user is toasted and an empty list is delivered.
            if(bean==null){
                    isGet=false;
                    userDevListAdapter.clear();
                    refreshDevData(userDevListAdapter);
                    Toast.makeText(context,context.getResources().getString(R.string.dev_list_get_faild),Toast.LENGTH_SHORT).show();
                  return;
            }
            for (int i = 0; i < bean.size(); i++) {
                GwDevInfo info = bean.get(i);
                // An entry with this product key is treated as a gateway: it is queued for a
                // sub-device request and its iotId is recorded in both id collections.
                if(info.getProductKey().equals("a1cjtElFNfY")){
                    long gmtModified = info.getGmtModified();
                    gwDevList.add(info);
                    String iotId = info.getIotId();
                    gwUuidSet.add(iotId);
                    allUuidSet.add(iotId);
                }
                // Entries with either of these two product keys are listed directly as locks, each
                // with a one-item device list built from its own fields.
                if (info.getProductKey().equals("a1mnp0HNHE7") ||
                        info.getProductKey().equals("a1bongXu73h")) {
                    lockCount ++;// 无网关时候统计锁的数量

                    // A fresh list per lock, so each UserDevInfo owns its own device list.
                    ArrayList<CommDevInfo> GwLockDevInfos = new ArrayList<>();
                    CommDevInfo commDevInfo = new CommDevInfo();
                    commDevInfo.setDeviceName(info.getDeviceName());
                    commDevInfo.setStatus(info.getStatus());
                    commDevInfo.setOwned(info.getOwned());
                    commDevInfo.setIotId(info.getIotId());
                    commDevInfo.setProductKey(info.getProductKey());
                    commDevInfo.setNickName(info.getNickName());
                    GwLockDevInfos.add(commDevInfo);



                    //无网关门锁直接添加到userDevListAdapter
                    UserDevInfo info1 = new UserDevInfo();
                    info1.setDeviceName(info.getDeviceName());
                    info1.setDevIotId(info.getIotId());
                    info1.setProductKey(info.getProductKey());
                    info1.setNikeName(info.getNickName());
                    info1.setProductName(info.getProductName());
                    info1.setGmtModified(info.getGmtModified());
                    info1.setGwStatus(info.getStatus());
                    info1.setOwned(info.getOwned());
                    // The entry carries the lock's own product key and product name, unlike the
                    // gateway entries built in ResultData.
                    info1.setLockDevInfos(GwLockDevInfos);

                    LogUtils.d(TAG,"333"+JSON.toJSONString(info1));
                    userDevListAdapter.add(info1);
                }
            }
            // With no gateways there are no sub-device replies to wait for, so the list is
            // delivered now. Example: two locks give two entries; zero locks and zero gateways
            // give an empty list.
            if(gwDevList.size() == 0){
                if(lockCount == 0){
                    userDevListAdapter.clear();
                }
                refreshDevData(userDevListAdapter);
                return;
            }
            // The guard is raised again because sub-device replies are now outstanding; it drops
            // when ResultData or deliverIfAllReplied counts the last one.
            isGet=true;
            // One sub-device request is sent per gateway. i+1 passes the gateway's 1-based
            // position.
            for (int i = 0; i < gwDevList.size(); i++) {
                GwDevInfo devInfo  = gwDevList.get(i);
                //获取网关下的所有子设备
                requestSlave(devInfo.getIotId(),
                      true,devInfo.getDeviceName(),
                      devInfo.getProductKey(),
                       devInfo.getStatus(),
                       devInfo.getNickName(),
                       devInfo.getOwned(),  (i+1),devInfo.getGmtModified());

                // Caches each gateway's data in preferences under its iotId. Both the "gmtCreate"
                // and "gmtModified" keys receive the modified time, and both "stat" and
                // "onlineTime" receive the status value.
                SPUtils.put(context,devInfo.getIotId(),"gmtCreate", devInfo.getGmtModified());
                SPUtils.put(context,devInfo.getIotId(),"gmtModified", devInfo.getGmtModified());
                SPUtils.put(context,devInfo.getIotId(),"stat", devInfo.getStatus());
                SPUtils.put(context,devInfo.getIotId(),"onlineTime", devInfo.getStatus());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a share QR key for the given iotIds. On success the key string is sent to the
     * listener with tag 16387. The dialog may be null, and every use of it is checked.
     */
    public void requestSlareDevByUser(List<String> iotIdList, final ProgressLoadingDialog dialog){
        LogUtils.d(TAG,"开始请求分享设备列表");
            Map<String, Object> params = new HashMap<>();
            params.put("iotIdList", iotIdList);
            ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                            .setPath("/uc/generateShareQrCode")
                            .setScheme(Scheme.HTTPS)
                            .setApiVersion("1.0.2")
                            .setAuthType("iotAuth")
                            .setParams(params).build()
                    , context, new ALiHttpHelper.ALiHttpCallback() {
                        @Override
                        public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        LogUtils.d(TAG,"成功！");
                            int code = response.getCode();
                            String localizeMsg = response.getLocalizedMsg();
                            // A non-200 code closes the dialog and shows the server's message; the
                            // listener is not called.
                            if(code != 200){
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                            }else {
                                Object data = response.getData();
                                if(data == null){
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    return;
                                }
                                if(!(data instanceof JSONObject)){
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    return;
                                }
                                JSONObject jsonObject = (JSONObject) data;
                                try {
                                    // getString throws if "qrKey" is absent, so the listener is
                                    // skipped and the catch leaves the dialog open.
                                    String qrKey = jsonObject.getString("qrKey");
                                    dataListener.refreshData(qrKey, 16387);
                                    // The dialog is also closed on a non-200 reply, on missing data
                                    // and in the failure callback.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void ALiHttpFailed(IoTRequest request, Exception e) {
                            LogUtils.d(TAG,"失败！");
                            // The failure toast is shown only when a dialog was passed in.
                            if (dialog != null) {
                                dialog.dismiss();
                                ToastUtils.showLong(context.getString(R.string.data_load_tip));
                            }
                        }
                    }
            );
    }

    //删除网关解绑
    public void requestDevUnBind(String iotId){
        // Unbinds the device from the account. Either server code leads to a toast and a 16388
        // refresh request; a transport failure only toasts.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/uc/unbindAccountAndDev")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        final  int code = response.getCode();
                        String localizeMsg = response.getLocalizedMsg();
                        // The toast and listener call are posted to the UI thread through
                        // ThreadTools.
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(code == 200){
                                    ToastUtils.showLong(context.getString(R.string.delete_gw_ok));
                                    refreshData();
                                }else {
                                    ToastUtils.showLong(context.getString(R.string.delete_gw_fail));
                                    refreshData();
                                }
                            }
                        });
                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                    ToastUtils.showLong(context.getString(R.string.delete_gw_fail));
                    }
                }
        );
    }

        /** 网关或其他拓扑设备解绑
    *iotId     上级Iotid
    *subIotid  子设备Iotid
    *
    * @param iotId
    * @param subIotId
            */
    public void requestDevUnBindTOPO(String iotId, String subIotId) {
        // Removes a sub-device from its parent's topology. Both success branches ask the listener
        // to refresh, and a non-200 code also shows the server message; a transport failure does
        // nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        // The child id is sent under the key "subIotid".
        params.put("subIotid", subIotId);
        ALiHttpHelper.ALiHttpUtils(new IoTRequestBuilder()
                        .setPath("/thing/topo/remove")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build(), context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        int code = response.getCode();
                        if (code != 200) {
                            refreshData();
                            com.lorrevel.zigbeelock.utils.Toast.showAlert(context, "" + response.getMessage());
                        } else {
                         refreshData();
                        }
                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                    }
                }
        );
    }

//删除设备--可以是锁
    public void requestLockUnBind(String productKey , String deviceName){
        // Unbinds a sub-device, which may be a lock, identified by product key and device name
        // rather than iotId. All three outcomes toast and request a refresh.
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", productKey);
        params.put("deviceName", deviceName);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/awss/subdevice/unbind")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        final  int code = response.getCode();
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( code != 200){
                                    Toast.makeText(context,context.getString(R.string.delete_fail),Toast.LENGTH_SHORT).show();
                                    refreshData();
                                }else {
                                    Toast.makeText(context,context.getString(R.string.delete_ok),Toast.LENGTH_SHORT).show();
                                    refreshData();
                                }
                            }
                        });
                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                        Toast.makeText(context,context.getString(R.string.delete_fail),Toast.LENGTH_SHORT).show();
                    refreshData();
                    }
                }
        );
    }

    //修改设备名字
    public void requestSetDeviceNikeName(String iotId,String nickName){
        // Sets the device nickname. Only a 200 reply notifies the listener, with tag 262182; other
        // codes show the server message.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("nickName", nickName);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/uc/setDeviceNickName")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                       int code = response.getCode();
                        String localizeMsg = response.getLocalizedMsg();
                        if(code != 200){
                            com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                        }else {
                            setGwNickNameRefreshData();
                        }
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {

                    }
                }
        );
    }
    //获取设备详情
    //设备iotid
    public void requestDetail(String iotId,boolean isPre){
        // Fetches device info and, on a 200 reply with object data, parses it into
        // GwDevDetailsInfo and forwards it with tag 16388, then shows the response message. isPre
        // does not change the request.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/thing/info/get")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        int code = response.getCode();
                        String localizeMsg = response.getLocalizedMsg();
                        if(code != 200){
                            com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                        }else {
                            Object data = response.getData();
                            if(data == null){
                                return;
                            }
                            if(!(data instanceof JSONObject)){
                                return;
                            }
                            try {
                                // Any parse failure is caught and printed, and the listener is not
                                // called.
                                GwDevDetailsInfo bean=JSON.parseObject(data.toString(), GwDevDetailsInfo.class);
                                refreshGwDevDetailsData(bean);
                                com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                    }
                }
        );
    }

    public synchronized void requestSlave(final String iotId, final boolean isPre, final String deviceName,
                                          final String productKey, final int status,
                                          final String nickName, final int owned,  final int x, long gmtModified){

        // Lists up to 20 sub-devices of one gateway. Each call must get a reply or a failure,
        // since ResultData and the failure callback count them against gwDevList.size().
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/subdevices/list")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        LogUtils.d("5100","ALiHttpresponse");
                        // The gateway's own fields are passed through so ResultData can build its
                        // entry without looking the gateway up in gwDevList.
                        ResultData(response,iotId,isPre,deviceName,productKey,status,nickName,owned,x,gmtModified);
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                        // A failed sub-device request is still counted under the instance lock,
                        // and may complete the refresh. This gateway then gets no entry in the
                        // delivered list.
                        synchronized (AdminBiz.this) {
                            slaveCallBack++;
                            deliverIfAllReplied();
                        }
                        LogUtils.d("5100","ALiHttpFailed");
                    }
                }
        );
    }
    public synchronized void requestReasonGw(final CommDevInfo bean){
        // The shared field is emptied before the request, so its contents reflect only the latest
        // reply for this gateway.
        GwLockDevInfos.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", bean.getIotId());
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/subdevices/list")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

                    LogUtils.d("5200",JSON.toJSONString(response));
                    ResultReasonGwData(response,bean);
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                        // Only the guard is cleared; nothing is delivered to the listener.
                        isGet=false;
                    }
                }
        );
    }

    /**
     * Builds the list for one gateway: the gateway bean first, then each of its sub-devices, and
     * forwards it with tag 262180. A non-200 code shows the server message, and an unusable reply
     * sends nothing.
     */
    private  synchronized  void ResultReasonGwData(IoTResponse response, CommDevInfo bean) {
        int code = response.getCode();
        if(code != 200){
            com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
        }else {
            Object data = response.getData();
            if(data == null){
                return;
            }
            if(!(data instanceof JSONObject)){
                return;
            }

            try {
                JSONObject jsonObject = (JSONObject) data;
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                List<LockDevInfo> GwLockDevList = JSON.parseArray(jsonArray.toString(),LockDevInfo.class);
                if(GwLockDevList==null){
                    return;
                }
                // The gateway goes first, so receivers can treat index 0 as the parent and the
                // rest as its sub-devices.
                GwLockDevInfos.add(bean);//添加网关

                for (int j = 0; j < GwLockDevList.size(); j++) {
                    LockDevInfo devInfo=GwLockDevList.get(j);
                    // LockDevInfo can be added directly, which means it is a CommDevInfo subtype.
                    GwLockDevInfos.add(devInfo);//添加门锁
                }
                refreshOneGwAddLockDev(GwLockDevInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void ResultData(IoTResponse response,String iotId,
                                         boolean isPre,String deviceName,
                                         String productKey, int status,
                                         String nickName, int owned, int x, long gmtModified) {
        // Counted before any check, so every reply, whatever its code, moves the refresh toward
        // completion.
        slaveCallBack++;
        List<LockDevInfo> GwLockDevList =new ArrayList<>();
        // Local list for this gateway's entry; it is unrelated to the GwLockDevInfos field.
        ArrayList<CommDevInfo> GwLockDevInfos =new ArrayList<>();

        // True once every sub-device reply of this refresh has been counted. It releases the isGet
        // guard for the next refresh.
        if (slaveCallBack == gwDevList.size()){
            Log.i(TAG,"data11111===6666=="+isGet);
            isGet=false;
        }

        int code = response.getCode();
        String localizeMsg = response.getLocalizedMsg();

        // For codes 2000 and 500 the gateway is still listed, with only itself in its device list.
        // Example: with 2 gateways, a first reply of 200 and a second of 500 make the count 2, so
        // the list with both entries is delivered and the counter reset.
        if(code == 2000 || code ==500){

            CommDevInfo commDevInfo = new CommDevInfo();
            commDevInfo.setDeviceName(deviceName);
            commDevInfo.setStatus(status);
            commDevInfo.setOwned(owned);
            commDevInfo.setIotId(iotId);
            commDevInfo.setProductKey(productKey);
            commDevInfo.setNickName(nickName);
            GwLockDevInfos.add(commDevInfo);

            UserDevInfo info1 = new UserDevInfo();
            info1.setDeviceName(deviceName);
            info1.setDevIotId(iotId);
            info1.setNikeName(nickName);
            info1.setGmtModified(gmtModified);
            info1.setGwStatus(status);
            info1.setOwned(owned);
            info1.setProductKey(productKey);
            info1.setProductName(productKey);
            info1.setLockDevInfos(GwLockDevInfos);
            userDevListAdapter.add(info1);

            // When this was the last reply, the list is delivered here and the method returns
            // before the non-200 branch below can deliver a second time.
            if(slaveCallBack==gwDevList.size()){
                allUuidSet.clear();
                commDevMap.clear();
                refreshDevData(userDevListAdapter);
                slaveCallBack=0;
                userDevListAdapter.clear();
                return;
            }
        }
        // Any other non-200 code adds no entry for this gateway but may still complete the refresh
        // through deliverIfAllReplied.
        if(code != 200){
            com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
            deliverIfAllReplied();
        }else {
            Object data = response.getData();
            if(data == null){
                return;
            }
            if(!(data instanceof JSONObject)){
                return;
            }

            try {
                JSONObject jsonObject = (JSONObject) data;
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A missing "data" key throws and is caught, so that gateway gets no entry in this
                // refresh.
                List<LockDevInfo> lockDevList = JSON.parseArray(jsonArray.toString(),LockDevInfo.class);
                if(lockDevList==null){
                    return;
                }

                // Each sub-device id is also appended to the public allUuidSet.
                for (int j = 0; j < lockDevList.size(); j++) {
                    LockDevInfo devInfo=lockDevList.get(j);
                    GwLockDevList.add(devInfo);
                    String lockIotId=devInfo.getIotId();
                    allUuidSet.add(lockIotId);
                }
                // The gateway is put first in its own device list, with its sub-devices after it.
                CommDevInfo commDevInfo = new CommDevInfo();
                commDevInfo.setDeviceName(deviceName);
                commDevInfo.setProductKey(productKey);
                commDevInfo.setNickName(nickName);
                commDevInfo.setStatus(status);
                commDevInfo.setOwned(owned);
                commDevInfo.setIotId(iotId);
                GwLockDevInfos.add(commDevInfo);

               // Sub-device copies take name, status, product key, iotId and nickname only; owned
               // is not copied.
               for (int j = 0; j < GwLockDevList.size(); j++) {
                    CommDevInfo commDevInfo1 = new CommDevInfo();
                    commDevInfo1.setDeviceName(GwLockDevList.get(j).getDeviceName());
                    commDevInfo1.setStatus(GwLockDevList.get(j).getStatus());
                    commDevInfo1.setProductKey(GwLockDevList.get(j).getProductKey());
                    commDevInfo1.setIotId(GwLockDevList.get(j).getIotId());
                    commDevInfo1.setNickName(GwLockDevList.get(j).getNickName());
                    GwLockDevInfos.add(commDevInfo1);
                }


                UserDevInfo info1 = new UserDevInfo();
                info1.setDeviceName(deviceName);
                info1.setDevIotId(iotId);
                info1.setNikeName(nickName);
                info1.setOwned(owned);
                info1.setProductName(productKey);
                info1.setProductKey(productKey);
                info1.setGmtModified(gmtModified);
                info1.setGwStatus(status);
                info1.setLockDevInfos(GwLockDevInfos);
               userDevListAdapter.add(info1);
                // The last reply delivers the list, which holds entries from ResultGwData's
                // standalone locks plus one per successful gateway, and then clears it for the
                // next refresh.
                if(slaveCallBack==gwDevList.size()){
                    commDevMap.clear();
                    for (int i = 0; i < userDevListAdapter.size(); i++) {
                        Log.i(TAG,"data11111===7777=="+userDevListAdapter.get(i).getDevIotId());
                    }
                    refreshDevData(userDevListAdapter);
                    userDevListAdapter.clear();
                    slaveCallBack=0;
                }
                // Keeps the counter from staying above the gateway count, which would prevent the
                // equality checks from ever matching again.
                if(slaveCallBack>gwDevList.size()){
                    slaveCallBack=0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared completion step for failed and non-200 replies; it does nothing until the count
     * equals the gateway count. Callers must hold the instance lock, which the synchronized
     * modifier also takes.
     */
    private synchronized void deliverIfAllReplied() {
        if (slaveCallBack == gwDevList.size()) {
            isGet=false;
            commDevMap.clear();
            refreshDevData(userDevListAdapter);
            userDevListAdapter.clear();
            slaveCallBack=0;
        }
    }

    //网关开启子设备入网许可
    public void RequestSlaveNetAccs(String iotId, String productKey,int time){
        // Opens the gateway for sub-device joining for the given time value. The server message is
        // shown on a non-200 code, and on a 200 code only when the data is a JSONObject.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("productKey", productKey);
        params.put("time", time);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/thing/gateway/permit")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        int code = response.getCode();
                        String localizeMsg = response.getLocalizedMsg();
                        if(code != 200){
                            com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                        }else {
                            Object data = response.getData();
                            if(data == null){
                                return;
                            }
                            if(!(data instanceof JSONObject)){
                                return;
                            }
                            try {
                                com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                    }
                }
        );
    }

    //子设备配网之后 通知服务器做绑定操作
    public void RequestSlaveNetAccsBind(String deviceName ) {
        // Binds a newly joined sub-device by its name under a fixed product key, so it serves only
        // devices of that product.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceName", deviceName);
        params.put("productKey", "a1hYNMfvzid");
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/awss/subdevice/bind")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        final int code = response.getCode();
                        final String localizeMsg = response.getLocalizedMsg();
                        // On the UI thread, a failure toasts the server's localized message. Both
                        // outcomes forward the code as a string with tag 262179, so the listener
                        // tells success by "200".
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(code != 200){
                                    Toast.makeText(context,localizeMsg,Toast.LENGTH_SHORT).show();
                                    refreshBindLockData(String.valueOf(code));
                                }else {
                                    Toast.makeText(context,context.getString(R.string.add_gw_ok),Toast.LENGTH_SHORT).show();
                                    refreshBindLockData(String.valueOf(code));
                                }
                            }
                        });
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                    }
                }
        );
    }

    /** 获取设备属性
     *  iotId	     要查询的设备的iotId
     */
    public static void getDeviceAttribut(Context context ,String iotId,ALiHttpHelper.ALiHttpCallback callback) {
        // Static, so the context comes from the caller. It reads all of the device's properties
        // through HttpUtils.request.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        HttpUtils.request("/thing/properties/get", "1.0.2", params, context, callback);
    }

    public static void getWifiLockState(Context context, String iotId, ALiHttpHelper.ALiHttpCallback callback) {
        // Sends exactly the same request as getDeviceAttribut; only the method name differs.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        HttpUtils.request("/thing/properties/get", "1.0.2", params, context, callback);
    }

    /***
     * 调用设备的 GetOTP 服务获取临时密码
     * iotId	     要控制的设备的iotId
     * identifier	 指定的功能标识符
     * args	       调用的参数
     */
    public static void getTempPassword(Context context, String iotId, ALiHttpHelper.ALiHttpCallback callback) {
        // Invokes the device's GetOTP service through servicePath. args is a fastjson JSONObject,
        // unlike the org.json objects parsed elsewhere, and KeyID is sent as the string "25".
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("identifier", "GetOTP");
        com.alibaba.fastjson.JSONObject args = new com.alibaba.fastjson.JSONObject();
        args.put("KeyID", "25");
        params.put("args", args);
        HttpUtils.request(servicePath, "1.0.2", params, context, callback);
    }

    /**
     * Fetches the device's virtual user list through HttpUtils.request, using API version 1.0.0.
     */
    public static void getInventedUserList(Context context, String iotId, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        HttpUtils.request("/lock/dev/virtual/user/get", "1.0.0", params, context, callback);
    }

    public void requestDEVBind(String productKey,String deviceName,String token,final int type) {
        // Binds a device to the user with a setup token and reports the result to the listener
        // with tag 262168 as a list of strings: ["-1"] on transport failure, [code] on a non-200
        // reply, ["200"] on success, plus the reply data as text when type is 2 or 3.
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", productKey);
        params.put("deviceName", deviceName);
        params.put("token", token);
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/awss/enrollee/user/bind")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params).build();
        LogUtil.d("requestDEVBind->deviceName="+deviceName +",productKey=" +productKey +"，token="+token);

        ALiHttpHelper.ALiHttpUtils(request, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                int code = response.getCode();
                final String localizeMsg = response.getLocalizedMsg();
                LogUtil.d("requestDEVBind，code=" +code);
                LogUtil.d("requestDEVBind，localizeMsg=" +localizeMsg);
                if(code != 200){//失败
                    final ArrayList<String> list1 = new ArrayList<>();
                    list1.add(String.valueOf(code));
                    refreshADDGwDev(list1);
                    // Code 2064 gets its own string resource; other failures show the server
                    // message.
                    if(code==2064){
                        Toast.makeText(context,context.getString(R.string.add_gw_fail1),Toast.LENGTH_SHORT).show();
                    }else {
                        com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                    }
                }else {
                    //200成功
                    final ArrayList<String> list1 = new ArrayList<>();
                    list1.add("200");
                    final Object data = response.getData();
                    Log.i("5555","data11111==="+data.toString());
                    // Only types 2 and 3 receive the reply data; other types get just the status.
                    if(type==2||type==3){
                        list1.add(data.toString());
                    }
                    refreshADDGwDev(list1);
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                final ArrayList<String> list1 = new ArrayList<>();
                list1.add("-1");
                refreshADDGwDev(list1);
            }
        });
    }

    //查询有权限访问该设备的用户列表
    public void requestDEVBindUserList(String iotId) {
        // Lists up to 20 users bound to the device and forwards them as GwDevBindUserInfo beans
        // with tag 16393.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/uc/listBindingByDev")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        int code = response.getCode();
                        String localizeMsg = response.getLocalizedMsg();
                        if(code != 200){
                            com.lorrevel.zigbeelock.utils.Toast.showAlert(context,"" +response.getMessage());
                        }else {
                            // The data is cast directly, so it is assumed to be a JSONObject
                            // whenever the code is 200.
                            JSONObject jsonObject = (JSONObject) response.getData();
                            JSONArray jsonArray = null;
                            try {
                                 jsonArray = jsonObject.getJSONArray("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If "data" was missing, jsonArray stays null and this line throws
                            // inside the callback.
                            List<GwDevBindUserInfo> beans=JSON.parseArray(jsonArray.toString(),GwDevBindUserInfo.class);
                            refreshGwDevBindUserData(beans);
                        }
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                    }
                }
        );
    }

    //网关或 门锁设备管理员移除该设备绑定关系
    /***
     * targetIdentityId	要移除的用户的id
     * iotIdList	iotId列表
     *
     * @param targetIdentityId
     * @param iotIdList
     */
    public void requestUnBindUser(String targetIdentityId , List<String> iotIdList) {
        // Removes the target user's binding to every listed device. A 200 reply triggers tag
        // 262160; other codes show the server message; a transport failure is silent.
        Map<String, Object> params = new HashMap<>();
        params.put("targetIdentityId", targetIdentityId);
        params.put("iotIdList", iotIdList);
        ALiHttpHelper.ALiHttpUtils( new IoTRequestBuilder()
                        .setPath("/uc/unbindByManager")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params).build()
                , context, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        int code = response.getCode();
                        if (code != 200) {
                            com.lorrevel.zigbeelock.utils.Toast.showAlert(context, "" + response.getMessage());
                        } else {
                            refreshUnBindUserData();
                        }
                    }
                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {

                    }
                }
        );
    }

    /**
     * Delivers the built device list with tag 16385 after clearing commDevList. The argument is
     * the live list, which callers clear right after this returns.
     */
    public void refreshDevData(ArrayList<UserDevInfo> userDevListAdapter) {
         commDevList.clear();
        if (dataListener != null) {
            dataListener.refreshData(userDevListAdapter, 16385);
        }
    }

    /**
     * Asks the listener to reload, with tag 16388. refreshGwDevDetailsData uses the same tag, so
     * only the payload type, a String versus a GwDevDetailsInfo, sets them apart.
     */
    public void refreshData() {
        if (dataListener != null) {
            dataListener.refreshData("REQUEST_DATE", 16388);
        }
    }

    /**
     * Nickname-change notice, tag 262182, with the same "REQUEST_DATE" payload as refreshData.
     */
    public void setGwNickNameRefreshData() {
        if (dataListener != null) {
            dataListener.refreshData("REQUEST_DATE", 262182);
        }
    }

    /**
     * The payload is the server code as a string.
     */
    public void refreshBindLockData(String code) {
        if (dataListener != null) {
            dataListener.refreshData(code, 262179);
        }
    }

    /**
     * Unbind-user notice, tag 262160.
     */
    public void refreshUnBindUserData() {
        if (dataListener != null) {
            dataListener.refreshData("REQUEST_DATE", 262160);
        }
    }

    /**
     * Device details, tag 16388, shared with refreshData.
     */
    public void refreshGwDevDetailsData(GwDevDetailsInfo bean) {
        if (dataListener != null) {
            dataListener.refreshData(bean, 16388);
        }
    }

    /**
     * Bound-user list, tag 16393.
     */
    public void refreshGwDevBindUserData(List<GwDevBindUserInfo> beans) {
        if (dataListener != null) {
            dataListener.refreshData(beans, 16393);
        }
    }

    /**
     * Result list from requestDEVBind, tag 262168; its first element is always a status string.
     */
    public void refreshADDGwDev(ArrayList list) {
        if (dataListener != null) {
            dataListener.refreshData(list, 262168);
        }
    }

    /**
     * Single-gateway device list from ResultReasonGwData, tag 262180, with the gateway first.
     */
    public void refreshOneGwAddLockDev(List<CommDevInfo> devInfos) {
        if (dataListener != null) {
            dataListener.refreshData(devInfos, 262180);
        }
    }

}
