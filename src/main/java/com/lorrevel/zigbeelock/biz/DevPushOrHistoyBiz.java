/*
 * Wraps Aliyun IoT cloud API calls for a lock device: push-notice switches, device details,
 * message-center records, subdevices, volume and language properties, account-to-device relation,
 * lock history and virtual users. Every method builds an HTTPS IoTRequest with iotAuth and an API
 * version, then sends it either through the SDK client from IoTAPIClientFactory or through
 * ALiHttpHelper together with the context. Each response callback shows the server message as a
 * toast when the code is not 200, and otherwise checks the shape of the payload. Methods that
 * return data parse it with fastjson into a bean or list and pass it to an IDataRefreshListener
 * with an int tag. That listener is either the field set by the constructor or a per-call
 * argument, and transport failures produce no toast and no result.
 */
package com.lorrevel.zigbeelock.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.lorrevel.zigbeelock.bean.DevAndAccountBean;
import com.lorrevel.zigbeelock.bean.DevDetailsBean;
import com.lorrevel.zigbeelock.bean.DevNoticeListBean;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.SetDevInfo;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备推送开关，历史记录开关
 */
public class DevPushOrHistoyBiz{
    /**
     * Passed to Toast.showAlert in every callback and to ALiHttpHelper along with each request, so
     * both constructors require it.
     */
    private Context context;
    /**
     * Log tag used only by the lock history method and the two virtual-user queries.
     */
    private String TAG="DevPushOrHistoyBizList";
    /**
     * Receives results for the methods that take no listener argument: requestDetailInfo,
     * requestDetail, requestAllGetDevAlarm, requestQueryLockHistory and both user-list queries.
     * With the one-argument constructor it stays null, so those methods throw NullPointerException
     * at refreshData inside their try blocks, print it, and deliver nothing.
     */
    private IDataRefreshListener dataListener;//接口
    /**
     * Replaced with a new list on each successful parse in requestGetDevAlarmList, so it holds
     * only the most recent response and never a merge of several.
     */
    private List<DevNoticeListBean> alarmlist;//警报（门状态）
    /**
     * Written by both requestQueryDevDownUserList and requestQueryAccountIdentityList, so
     * whichever response is parsed last replaces it.
     */
    private List<InventedUser> list;
    /**
     * No listener is stored here. Use this instance only for methods that take their own listener
     * or that never report a result, such as the switch setters and the message-record calls.
     */
    public DevPushOrHistoyBiz(Context context) {//传入上下文
        this.context = context;
    }
    /**
     * Required for any method that reports through the dataListener field, for example
     * requestQueryLockHistory.
     */
    public DevPushOrHistoyBiz(Context context, IDataRefreshListener dataListener) {//传入上下文，以及监听器
        this.context = context;
        this.dataListener=dataListener;//将dataListener初始化为传入进来的dataListener
    }
//推送状态绑定
    public void requestDevAlarmBing(){
        //远程推送服务
        final String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();//获取推送服务的设备ID
        // A null or empty push device id sends no request and produces no callback or toast.
        if (TextUtils.isEmpty(deviceId)){
            return;
        }
        // Passes the id with addParam at API version 1.0.0, whereas requestGetDevAlarmList queries
        // the same path by iotId at version 1.0.5.
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/message/center/device/notice/list")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("deviceId",deviceId)
                .build();
        // Sent straight through the SDK client instead of ALiHttpHelper; the result comes later in
        // onResponse, and a transport error reaches onFailure, which does nothing.
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
            }
            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                // Any code other than 200 shows a toast and stops; the +"" concatenation turns a
                // null message into the text null rather than throwing.
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                // The payload must be the imported org.json JSONObject; a payload of any other
                // type returns silently.
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                    // org.json getJSONArray throws JSONException when the data key is missing or
                    // does not hold an array, and the catch below only prints it.
                    JSONArray jsonArray = returnInfo.getJSONArray("data");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //请求设备详细信息
    public void requestDetailInfo(String iotId,  final boolean isNeedShowProgress ){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        // Reads product info at version 1.1.3 and parses the result into DevDetailsBean, the same
        // bean that requestDetail builds from a different path.
        IoTRequest build = new IoTRequestBuilder()
                .setPath("/thing/detailInfo/queryProductInfo")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.1.3")
                .setAuthType("iotAuth")
                .setParams(params).build();
        /**
         * 发送请求, 指定接口回调
         */
        new IoTAPIClientFactory().getClient().send(build, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
            }
            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                Log.i("datattt","data"+" "+data+" ");
                if(data == null){
                    return;
                }
                // The null check and the type check run in this order, so a null payload never
                // reaches the instanceof test or the parser.
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    // fastjson re-parses the text form of the org.json object; bean fields that
                    // have no matching key keep their default values.
                    DevDetailsBean devDetailsBean = JSON.parseObject(data.toString(),DevDetailsBean.class);
                    Log.i("data","data"+" "+data+" ");
                    // Delivered through the field with tag 262176; requestDetail uses the same
                    // tag, so the listener cannot tell the two sources apart by tag alone.
                    dataListener.refreshData(devDetailsBean,262176);
                    // On success the response message is also shown as a toast, after the listener
                    // has already returned.
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //请求设备详细信息1
    public void requestDetail( String iotId,  final boolean isNeedShowProgress ){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        // Same flow as requestDetailInfo but against /thing/info/get at version 1.0.2, with both
        // results reaching the listener under one tag.
        IoTRequest build = new IoTRequestBuilder()
                .setPath("/thing/info/get")//接口
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params).build();
        /**
         * 发送请求, 指定接口回调
         */
        new IoTAPIClientFactory().getClient().send(build, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
            }
            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                Log.i("datattt","data"+" "+data+" ");
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    DevDetailsBean devDetailsBean = JSON.parseObject(data.toString(),DevDetailsBean.class);
                    Log.i("data","data"+" "+data+" ");
                    dataListener.refreshData(devDetailsBean,262176);
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 修改消息中心记录
     *
     * @param type
     * @param minid
     * @param isRead
     */
    public void requestUpdateUserMessageRecord(String type, long minid, Integer isRead ){
        // A raw Map whose only entry is the key params, holding a JSON text string instead of a
        // nested map.
        Map params = new HashMap<>();
        // Every value is concatenated inside quotes, so all three are sent as strings. For example
        // type "1", minid 42 and isRead 0 give
        // {"requestDTO":{"type":"1","minld":"42","isRead":"0"}}, and a null isRead becomes "null".
        params.put("params", "{" +
                "\"requestDTO\":{\"type\":\""+type+"\",\"minld\":\""+minid+"\",\"isRead\":\""+isRead+"\"}"+
                "}");
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/message/center/record/modify")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.6")
                .setAuthType("iotAuth")
                .setParams(params).build();
        // Goes through ALiHttpHelper with the context; on success only the code and the payload
        // type are checked, and no listener is called.
        ALiHttpHelper.ALiHttpUtils(ioTRequest, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage() + "");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
            }
            // Failures reported by ALiHttpHelper arrive here and are ignored, so the caller gets
            // neither a toast nor a result.
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });

    }

    /**
     * 查询消息中心记录
     *
     * @param type
     * @param minid
     * @param isRead
     */
    public void requestGetUserMessageRecord(String type, long minid, Integer isRead ){
        Map params = new HashMap<>();
        // Built the same way as in requestUpdateUserMessageRecord, with the same string encoding
        // of type, minid and isRead, but sent to the query path.
        params.put("params", "{" +
                "\"requestDTO\":{\"type\":\""+type+"\",\"minld\":\""+minid+"\",\"isRead\":\""+isRead+"\"}"+
                "}");
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/message/center/record/query")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.6")
                .setAuthType("iotAuth")
                .setParams(params).build();
        ALiHttpHelper.ALiHttpUtils(ioTRequest, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage() + "");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });

    }


    /**
     * 绑定推送通道
     *
     * @param deviceName
     */
    public void requestUnBindPushChannel( String deviceName ){
        Map<String, Object> params = new HashMap<>();
        // The argument is sent under the key deviceId. Success runs only the code and payload-type
        // checks, and failures are ignored.
        params.put("deviceId", deviceName);

        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/uc/bindPushChannel")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params).build();
        ALiHttpHelper.ALiHttpUtils(ioTRequest, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage() + "");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }



    /**
     * 设置单个设备接收警报开关
     *
     * @param iotId
     * @param eventId
     * @param param
     */
    public void requestSetDevAlarm(String iotId,String eventId,Boolean param ){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("eventId", eventId);
        // A boxed Boolean is stored as given, so a null param puts a null noticeEnabled into the
        // map.
        params.put("noticeEnabled",param);

        // Sets the switch for a single event of one device at version 1.0.5; requestAllSetDevAlarm
        // sets the device-wide switch on the global path.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/message/center/device/notice/set")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.5")
                .setAuthType("iotAuth")
                .setParams(params).build();
        ALiHttpHelper.ALiHttpUtils(ioTRequest, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage() + "");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }

    /**
     *  网关子设备列表
     *
     * @param iotId
     * @param iDataRefreshListener
     */
    public void requestReasonGw(String iotId, final IDataRefreshListener iDataRefreshListener){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        // Always asks for page 1 with 20 entries, so this call does not fetch subdevices beyond
        // the twentieth.
        params.put("pageNo",1);
        params.put("pageSize",20);

        IoTRequest build = new IoTRequestBuilder()
                .setPath("/subdevices/list")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params).build();
       ALiHttpHelper.ALiHttpUtils(build,context,new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject jsonObject = (JSONObject) data;
                    // The whole response object, not an inner array, is mapped onto SetDevInfo.
                    SetDevInfo commDevInfo = JSON.parseObject(jsonObject.toString(), SetDevInfo.class);
                    Log.i("commDevInfo","commDevInfo"+" "+commDevInfo+" ");
                    // Reports to the listener argument rather than the field, with tag 262181; a
                    // null argument throws inside the try and is only printed.
                    iDataRefreshListener.refreshData(commDevInfo,262181);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }

    /**
     * 获取设备全局声音和语言开关
     * @param iotId
     * @param dataListener
     */
    public void requestgetDevVolumeEvents(String iotId,final IDataRefreshListener dataListener){
        // The dataListener parameter shadows the field of the same name, so results reach the
        // caller's listener even on an instance built without one.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId",iotId);
        // Fetches the device's thing properties, which are then mapped onto DevVolumeLanguageBean;
        // fastjson leaves out keys that the bean does not declare.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/thing/properties/get")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params).build();
        ALiHttpHelper.ALiHttpUtils(ioTRequest,context,new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                    DevVolumeLanguageBean volumeAndLanguageBean = JSON.parseObject(returnInfo.toString(),DevVolumeLanguageBean.class);
                    Log.i("langeage","value"+" "+volumeAndLanguageBean+" ");
                    // Tag 262165 identifies this result to the listener.
                    dataListener.refreshData(volumeAndLanguageBean, 262165);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }


    /**
     * 修改设备声音和语言
     *
     * @param iotId
     * @param items
     */
    public void requestSetVolume(String iotId,Object items){
        Map<String,Object> params= new HashMap<>();
        params.put("iotId",iotId);
        // fastjson JSON.toJSON converts items, whether a bean, Map or List, into JSONObject or
        // JSONArray form; for example a Map with key k and value 1 is sent as {"k":1}.
        params.put("items",JSON.toJSON(items));
        // Writes properties through /thing/properties/set. Success notifies no listener, so a
        // caller that needs the new values must read them again with requestgetDevVolumeEvents.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/thing/properties/set")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        ALiHttpHelper.ALiHttpUtils(ioTRequest,context,new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }

    /**
     * 查询账号与设备的关系，返回原始数据
     *
     * @param iotId
     * @param iDataRefreshListener
     */
    public void requestGetAccountAndDev1(String iotId, final IDataRefreshListener iDataRefreshListener){
        Map<String, Object> params = new HashMap<>();

        // Same path, version and parameters as requestGetAccountAndDev; the two differ only in
        // what they hand to the listener.
        params.put("iotId",iotId);
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/uc/getByAccountAndDev")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        ALiHttpHelper.ALiHttpUtils(request,context,new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{

                    // Passes the raw org.json object under tag 262166, the same tag that
                    // requestGetAccountAndDev uses for a DevAndAccountBean, so a listener serving
                    // both must check the object's type.
                    iDataRefreshListener.refreshData(data,262166);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    /**
     * 查询账号与设备的关系
     * @param iotId
     * @param iDataRefreshListener
     */
    public void requestGetAccountAndDev(String iotId, final IDataRefreshListener iDataRefreshListener){
        Map<String, Object> params = new HashMap<>();

        params.put("iotId",iotId);
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/uc/getByAccountAndDev")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        ALiHttpHelper.ALiHttpUtils(request,context,new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject jsonObject = (JSONObject) data;
                    // The whole object maps onto DevAndAccountBean; a null parse result returns
                    // before logging or notifying.
                    DevAndAccountBean devAccount = JSON.parseObject(jsonObject.toString(),DevAndAccountBean.class);
                    if (devAccount==null){
                        return;
                    }
                    Log.i("kttttzztdc","devAccount"+" "+devAccount+" ");
                    // Reports to the listener argument, not the field, so this works on an
                    // instance created with either constructor.
                    iDataRefreshListener.refreshData(devAccount,262166);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    /**
     * 设备推送列表1
     * @param  iotId
     */
    public void requestGetDevAlarmList(String iotId,final IDataRefreshListener iDataRefreshListener){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        // Queries the notice list for one device by iotId at version 1.0.5.
        IoTRequest build = new IoTRequestBuilder()
                .setPath("/message/center/device/notice/list")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.5")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        ALiHttpHelper.ALiHttpUtils(build, context, new ALiHttpHelper.ALiHttpCallback(){
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage() + "");
                    return;
                }
                // This callback has no null or type check on the payload. A null payload makes
                // toString throw NullPointerException, and text that is not a JSON array makes
                // parseArray throw; both are caught below and only printed.
                try{
                    // parseArray maps each array element to one DevNoticeListBean and stores the
                    // list in the shared field before handing it on.
                    alarmlist = JSON.parseArray(ioTResponse.getData().toString(),DevNoticeListBean.class);
                    Log.i("zzzzzz","devNoticeList: " + alarmlist);
                    // Tag 16389 marks the notice list for the listener argument.
                    iDataRefreshListener.refreshData(alarmlist,16389);
                    Log.i("kteee","devNoticeList: " + alarmlist);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

            }
        });
    }


    /**
     * 消息中心，设置设备（全局开关）开关状态
     *
     * @param iotId
     *
     */
    public void requestAllSetDevAlarm(String iotId,Boolean param ){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("noticeEnabled",param);

        // Device-wide switch at version 1.0.5, paired with requestAllGetDevAlarm, which reads it
        // back.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/message/center/device/global/notice/set")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.5")
                .setAuthType("iotAuth")
                .setParams(params).build();
        ALiHttpHelper.ALiHttpUtils(ioTRequest, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage() + "");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }


    /**
     * 消息中心，获取设备（全局开关）开关状态
     *
     * @param iotId
     *
     */
    public void requestAllGetDevAlarm(String iotId){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);


        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/message/center/device/global/notice/get")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.5")
                .setAuthType("iotAuth")
                .setParams(params).build();
        ALiHttpHelper.ALiHttpUtils(ioTRequest, context, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Toast.showAlert(context, ioTResponse.getMessage() + "");
                    return;
                }
                // The payload is cast directly to Boolean before the try. A null passes the cast
                // and is handled below, but a value of another type throws ClassCastException out
                // of this callback instead of reaching the catch.
                Boolean data = (Boolean)ioTResponse.getData();
                 Log.i("kkkkz","data: "+data);
                // A null payload ends the callback without notifying the listener.
                if(data == null){
                    return;
                }
                try{
                    // Reported through the field with tag 16390, because this method takes no
                    // listener argument.
                    dataListener.refreshData(data,16390);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }





    /**
     * 锁历史开锁记录请求
     *
     * @param iotId
     * @param events
     * @param Start
     * @param end
     * @param offset
     * @param limit
     * @param reqType
     */
    public void requestQueryLockHistory(String iotId, List<String> events, Long Start,Long end,Integer offset,Integer limit,final int reqType){
        Map<String,Object> params= new HashMap<>();
        // The id is sent under the key iotid, exactly as written here.
        params.put("iotid",iotId);
        params.put("events",events);
        params.put("start",Start);
        params.put("end",end);
        // offset is sent as pageNo and limit as pageSize, so the server reads them as page
        // parameters.
        params.put("pageNo",offset);
        params.put("pageSize",limit);
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/lock/event/history/query")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setParams(params).build();
        // The callback captures reqType and returns it as the listener tag, so one listener can
        // tell apart several history queries; for example reqType 7 arrives as refreshData(info,
        // 7).
        ALiHttpHelper.ALiHttpUtils(ioTRequest,context,new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
               //历史记录请求成功回调
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Log.d(TAG,"code: "+code);
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                    Log.d(TAG,"jsonObject: "+returnInfo);

                    // The full data object maps onto HistoryInfo; a null parse result is dropped
                    // without notifying.
                    HistoryInfo info = JSON.parseObject(returnInfo.toString(),HistoryInfo.class);
                    if(info==null){
                        return;
                    }
                    // Uses the field, not a parameter, so the instance must have been built with
                    // the two-argument constructor.
                    dataListener.refreshData(info,reqType);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
            }
        });
    }

    /**
     * 查询设备虚拟用户列表
     *
     * @param iotId
     */
    public void requestQueryDevDownUserList(String iotId){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId",iotId);
        // Same path and version as requestQueryAccountIdentityList; this one goes through
        // ALiHttpHelper with the context, the other through the SDK client, and both write the
        // list field and use tag 262167.
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/lock/dev/virtual/user/get")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        ALiHttpHelper.ALiHttpUtils(request,context,new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Log.d(TAG,"code: "+code);
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                    Log.d(TAG,"jsonObject: "+returnInfo);
                    // The user entries sit in a data array inside the response object; a missing
                    // or non-array key throws JSONException, which is caught below.
                    JSONArray jsonArray = returnInfo.getJSONArray("data");
                    Log.d(TAG,"jsonArray: "+jsonArray);
                    // Parses the array's text into one InventedUser per element and replaces the
                    // shared list field.
                    list=JSON.parseArray(jsonArray.toString(), InventedUser.class);

                    if(list==null){
                        return;
                    }
                    // The listener gets the list object just stored; a later response assigns a
                    // new list to the field and leaves lists already delivered untouched.
                    dataListener.refreshData(list,262167);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

            }
        });
    }

    /**
     * 查询用户列表
     *
     * @param iotId
     */
    public void requestQueryAccountIdentityList(String iotId){
        Map<String, Object> params = new HashMap<>();
        params.put("iotId",iotId);
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/lock/dev/virtual/user/get")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        // Sent through the SDK client without ALiHttpHelper, and the empty onFailure ignores
        // transport errors.
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {

            }
            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {

                int code = ioTResponse.getCode();/*数据标识符*/;
                String msg = ioTResponse.getLocalizedMsg();/*服务端返回的错误信息*/
                if (code != 200) {
                    Log.d(TAG,"code: "+code);
                    Toast.showAlert(context, ioTResponse.getMessage()+"");
                    return;
                }
                Object data = ioTResponse.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)) {
                    return;
                }
                try{
                    JSONObject returnInfo = (JSONObject)data;
                    Log.d(TAG,"jsonObject: "+returnInfo);
                    JSONArray jsonArray = returnInfo.getJSONArray("data");
                    Log.d(TAG,"jsonArray: "+jsonArray);
                    // Same parsing as requestQueryDevDownUserList, so both methods overwrite the
                    // same list field and the last response to finish wins.
                    list=JSON.parseArray(jsonArray.toString(), InventedUser.class);

                    if(list==null){
                        return;
                    }
                    dataListener.refreshData(list,262167);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void trueOnPushChannel() {}


}
