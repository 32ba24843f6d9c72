/*
 * Builds parameter maps for door lock calls and sends each through HttpUtils.request. The calls
 * cover remote unlock, adding and fetching a one-time password, reading device properties,
 * deleting keys and querying unlock history. Most calls target the device whose IoT ID SharepUtils
 * returns at call time, while getLockHistory takes the ID from its caller. Device actions go to
 * the service-invoke path at version 1.0.2 with an identifier and args; key-user and history calls
 * use their own paths at 1.0.0. Nothing is returned, and results reach the ALiHttpCallback.
 */
package com.lorrevel.zigbeelock.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.Test;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起开门请求
 * 密码
 * 开门记录
 */

public class LockBiz {
    /**
     * This field is static and not final, so one write to it changes the path for openLock,
     * addPassword, getTempPassword and deleteUnbindKey together.
     */
    private static String servicePath = "/thing/service/invoke";

    //开门
    public static void openLock(Context context, ALiHttpHelper.ALiHttpCallback iLinkHttpCallback) {
Map<String,Object> params=new HashMap<>();
params.put("iotId",SharepUtils.getInstance().loadIotId());
params.put("identifier","RemoteUnlock");
// The args object is whatever JSON.toJSON makes of a new Test bean; no caller data goes into it.
params.put("args",JSON.toJSON(new Test()));
        HttpUtils.request(servicePath,"1.0.2", params, context, iLinkHttpCallback);
    }

    /**
     * @param bean 通过时间逻辑密码
     * @param context
     * @param listener
     */
    public static void addPassword(PassWordBean bean, Context context, ALiHttpHelper.ALiHttpCallback listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        params.put("identifier", "AddOTP");

        // An ordered JSONObject keeps the args keys in insertion order, StartDate through EndDate,
        // for both the request and the log.
        JSONObject jsonObject=new JSONObject(true);
        jsonObject.put("StartDate",bean.getStartDate());
        jsonObject.put("ValidCount",bean.getValidCount());//次数
        jsonObject.put("OTP",bean.getOTP());
        jsonObject.put("KeyID",bean.getKeyID());
        jsonObject.put("EndDate",bean.getEndDate());
        params.put("args",JSON.toJSON(jsonObject));
        // the password itself is masked in the log
        Map<String, Object> logParams = new HashMap<>(params);
        // A separate object, so overwriting OTP below leaves the real password in jsonObject and
        // in the request.
        JSONObject maskedArgs = new JSONObject(true);
        maskedArgs.putAll(jsonObject);
        maskedArgs.put("OTP", "******");
        logParams.put("args", maskedArgs);
        LogUtils.d("SetPassWordActivity","上传参数："+JSON.toJSONString(logParams));

        HttpUtils.request(servicePath,"1.0.2", params, context, listener);
    }

    public static void getTempPassword(Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        params.put("identifier", "GetOTP");
        JSONObject jsonObject = new JSONObject();
        // The key ID is fixed here rather than taken from the caller.
        jsonObject.put("KeyID", "25");
        params.put("args", jsonObject);
        HttpUtils.request(servicePath, "1.0.2", params, context, callback);

    }

    public static void getDeviceAttribut(Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        // Sends only the IoT ID, with no identifier or args, unlike the service-invoke calls.
        HttpUtils.request("/thing/properties/get", "1.0.2", params, context, callback);
    }

    /**
     * 删除绑定+删除
     *
     * @param lockUserId
     * @param lockUserType
     * @param context
     * @param callback
     */
    public static void deleteKey(String lockUserId, int lockUserType, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        params.put("lockUserId",lockUserId);
        params.put("lockUserType",lockUserType);
        // Goes to the key-user endpoint at 1.0.0 with the user ID and type, not to the device
        // service as deleteUnbindKey does.
        HttpUtils.request("/lock/key/user/delete", "1.0.0", params, context, callback);
    }

    /**
     * 删除+解绑
     *
     * @param keyId
     * @param lockType
     * @param context
     * @param callback
     */
    public static void deleteUnbindKey(String keyId, int lockType, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        params.put("identifier", "DeleteKey");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("KeyID", keyId);
        jsonObject.put("LockType", lockType);
        params.put("args", jsonObject);
        // Invokes the device's DeleteKey service with KeyID and LockType as its args.
        HttpUtils.request(servicePath, "1.0.2", params, context, callback);
    }

    //获取开门记录
    public static void getLockHistory(String iotid,
                                      List<String> events,
                                      Long start,
                                      Long end,
                                      Integer pageNo,
                                      Integer pageSize,
                                      Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotid", iotid);
        params.put("events", events);
        params.put("start", start);
        params.put("end", end);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // fastjson leaves out null map values by default, so a null start, end, page or events
        // argument is simply absent from this log line. The path and version in the message are
        // literal text and must be changed together with the request below.
        LogUtils.d("HistoryContract", "获取门锁开门记录：入参：" + JSON.toJSONString(params) + "接口地址：/lock/event/history/query 接口版本号：1.0.0");
        HttpUtils.request("/lock/event/history/query", "1.0.0", params, context, callback);
    }

}
