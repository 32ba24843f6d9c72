/*
 * Wraps the calls for keys and virtual users. These list a lock's keys, read and set a key's time
 * limits and permission, and filter unbound keys. They also create, list, update, bind, unbind and
 * delete virtual users. Each method fills a new parameter map and hands it to HttpUtils.request,
 * leaving results to the ALiHttpCallback. Device services go through /thing/service/invoke at
 * 1.0.2 with iotId, identifier and args; virtual-user calls use /uc paths at 1.0.4, and key-user
 * links use /lock paths at 1.0.0. Several methods read the IoT ID from SharepUtils when called,
 * while others take it as a parameter.
 */
package com.lorrevel.zigbeelock.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorrevel.zigbeelock.bean.ArgsBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.bean.KeyPermission;
import com.lorrevel.zigbeelock.bean.KeyTimeLimitationParam;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManagerBiz {

    /**
     * Copied from Service.servicePath once, when this class initialises, so later writes to that
     * field do not reach here.
     */
    private static String servicePath = Service.servicePath;
    /**
     * Same value as Service.serviceVersion but a separate constant, used only by the two
     * time-limit methods and setKeyPermission.
     */
    private static final String serviceVersion = "1.0.2";

    /**
     * 获取所有的钥匙
     * @param context
     * @param callback
     */
    public static void getAllKey(Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId",  SharepUtils.getInstance().loadIotId());
        params.put("identifier","GetKeyList");
        // Passes ArgsBean(0) where getAllKeyByType passes the caller's lock type. The path and
        // version are literals, so changing servicePath or serviceVersion leaves the three
        // GetKeyList calls as they are.
        params.put("args",JSON.toJSON(new ArgsBean(0)));
        HttpUtils.request("/thing/service/invoke", "1.0.2", params, context, callback);
    }
    public static void getAllKey2(String IotId, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Same as getAllKey, but for the IoT ID the caller gives rather than the one SharepUtils
        // holds.
        params.put("iotId",IotId);
        params.put("identifier","GetKeyList");
        params.put("args",JSON.toJSON(new ArgsBean(0)));
        HttpUtils.request("/thing/service/invoke", "1.0.2", params, context, callback);
    }
    /**
     * 根据锁类型获取关联钥匙
     * @param lockType
     * @param context
     * @param callback
     */
    public static void getAllKeyByType(int lockType, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId",  SharepUtils.getInstance().loadIotId());
        params.put("identifier","GetKeyList");
        params.put("args",JSON.toJSON(new ArgsBean(lockType)));
        HttpUtils.request("/thing/service/invoke", "1.0.2", params, context, callback);
    }

    public static void filterKey(List<FilterKey> list, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Sends only the list of original lock users, converted to JSON, with no IoT ID.
        params.put("originalLockUsers", JSON.toJSON(list));
        HttpUtils.request("/lock/key/user/unbind/filter", "1.0.0", params, context, callback);
    }


    public static void getInventedUser(Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Asks only for the first page of ten; users beyond that page are not requested.
        params.put("pageNo", 1);
        params.put("pageSize", 10);
        HttpUtils.request("/uc/virtual/user/list", "1.0.4", params, context, callback);
    }

    public static void getInventedUserList(Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        // Sends the stored device's IoT ID, whereas getInventedUser sends no device at all.
        HttpUtils.request("/lock/dev/virtual/user/get", "1.0.0", params, context, callback);
    }

    public static void getBoundKeyList(String virtualUserId, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("virtualUserId", virtualUserId);
        // Looks up bound keys by virtual user alone, with no device ID.
        HttpUtils.request("/lock/key/user/bindlist/get", "1.0.0", params, context, callback);
    }

    public static void bindKey(String virtualUserId, String lockUserId, int lockUserType, int lockUserPermType, String iotId, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("virtualUserId", virtualUserId);
        params.put("lockUserId", lockUserId);
        params.put("lockUserType", lockUserType);
        params.put("lockUserPermType", lockUserPermType);
        params.put("iotId", iotId);
        // lockUserPermType is sent with the binding; unBindKey sends the same fields without it.
        HttpUtils.request("/lock/key/user/bind", "1.0.0", params, context, callback);
    }

    public static void unBindKey(String virtualUserId, String lockUserId, int lockUserType, String iotId, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("virtualUserId", virtualUserId);
        params.put("lockUserId", lockUserId);
        params.put("lockUserType", lockUserType);
        params.put("iotId", iotId);
        HttpUtils.request("/lock/key/user/unbind", "1.0.0", params, context, callback);
    }

    public static void updateUserInfo(String virtualUserId, int opType, List<InventedUserAttr> attrList, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("virtualUserId", virtualUserId);
        params.put("opType", opType);
        // opType and the attribute list are sent as given; nothing here checks them.
        params.put("attrList", JSON.toJSON(attrList));
        HttpUtils.request("/uc/virtual/user/update", "1.0.4", params, context, callback);
    }

    public static void createUser(List<InventedUserAttr> attrs, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        // Round-trips the list through a JSON string to get a JSONArray of plain JSON objects,
        // while updateUserInfo uses JSON.toJSON for the same kind of list.
        JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(attrs));
        Map<String, Object> params = new HashMap<>();
        params.put("attrList", jsonArray);
        HttpUtils.request("/uc/virtual/user/create", "1.0.4", params, context, callback);
    }

    /**
     * 获取钥匙时间段
     * @param context
     * @param callback
     */
    public static void getKeyDayparting(KeyTimeLimitationParam param, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Both time-limit calls target the stored device; the param bean supplies the whole args
        // object.
        params.put("args",JSON.toJSON(param));
        params.put("identifier","GetKeyTimeLimitation");
        params.put("iotId",SharepUtils.getInstance().loadIotId());
        HttpUtils.request(servicePath, serviceVersion, params, context, callback);
    }

    /**
     * 设置钥匙时间段
     * @param param
     */
    public static void setKeyTimeLimitation(SetKeyTimeLimitationParam param, Context context, ALiHttpHelper.ALiHttpCallback callback){
        Map<String,Object> params = new HashMap<>();
        params.put("args",JSON.toJSON(param));
        params.put("identifier","SetKeyTimeLimitation");
        params.put("iotId",SharepUtils.getInstance().loadIotId());
        HttpUtils.request(servicePath, serviceVersion, params, context, callback);
    }

    /**
     * 设置用户权限
     */
    public static void setKeyPermission(String lockUserId, int lockUserType, int lockUserPermType, Context context, ALiHttpHelper.ALiHttpCallback callback){
        Map<String,Object> params = new HashMap<>();
        // KeyPermission is built from the three caller values and sent as the args of
        // SetKeyPermission.
        params.put("args", JSON.toJSON(new KeyPermission(lockUserId, lockUserType, lockUserPermType)));
        params.put("identifier","SetKeyPermission");
        params.put("iotId",SharepUtils.getInstance().loadIotId());
        HttpUtils.request(servicePath, serviceVersion, params, context, callback);
    }

    public static void deleteVirtualUser(String virtualUserId, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("virtualUserId", virtualUserId);
        // Sends only the virtual user ID; no device or key is named.
        HttpUtils.request("/uc/virtual/user/delete", "1.0.4", params, context, callback);
    }

    public static void getKeyUserInfo(String lockUserId, int lockUserType, String iotId, Context context, ALiHttpHelper.ALiHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("lockUserId", lockUserId);
        params.put("lockUserType", lockUserType);
        params.put("iotId", iotId);
        // Queries by key ID, key type and device together, with the device passed in rather than
        // read from SharepUtils.
        HttpUtils.request("/lock/key/virtual/user/get", "1.0.0", params, context, callback);

    }
}
