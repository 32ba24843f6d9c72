// Stand-in for Aliyun's IoT cloud platform behind the API gateway, with the devices on it. It runs in-process and keeps
// real state in memory: accounts and their iotTokens, devices (gateways, Zigbee and Wi-Fi locks) with properties, keys,
// OTP, events and notice switches, account bindings, share codes, virtual users and key bindings. A device answers
// service calls the way a lock does: it changes its state and reports back on the mobile channel (/thing/events,
// /thing/properties, /thing/topo/add/status). Tests switch devices on with powerOn and act at a lock with report (and
// enrol, refuseNextEnrolment: a key enrolled at the lock's keypad, an enrolment the lock refuses).
package com.aliyun.iot.aep.sdk.apiclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class IoTCloud {
    public static final String GATEWAY = "a1cjtElFNfY";
    public static final String ZIGBEE_LOCK = "a1hYNMfvzid";
    public static final String[] WIFI_LOCKS = {"a1mnp0HNHE7", "a1bongXu73h"};
    static final int NOT_BOUND = 28601;
    static final int NO_EXTENDED_PROPERTY = 6741;
    /** Entries a Wi-Fi lock's UserKey property holds; the rest of its keys go to UserKeys. */
    static final int USER_KEY_SIZE = 10;
    /** The notice events each product reports (the message center's event ids). */
    private static final Map<String, String[]> NOTICE_EVENTS = new HashMap<>();

    static {
        NOTICE_EVENTS.put(ZIGBEE_LOCK, new String[]{"3805", "3806", "3807", "3808", "3809", "3810", "3811", "5370", "5392"});
        NOTICE_EVENTS.put(WIFI_LOCKS[0], new String[]{"15917", "15919", "15920", "15921", "15922", "15923", "21617",
                "21648", "21649", "21650", "21672", "21673", "21674", "21887"});
        NOTICE_EVENTS.put(WIFI_LOCKS[1], new String[]{"70790", "70791", "70792", "70793", "70794", "70795", "70796",
                "71183", "71184", "71185", "71186", "71187", "71188", "71189"});
    }

    private static final IoTCloud INSTANCE = new IoTCloud();

    public static IoTCloud get() {
        return INSTANCE;
    }

    /** An error answer of the gateway. */
    public static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Account {
        String identityId, loginId, password;
    }

    static final class Device {
        String iotId, productKey, deviceName, nickName, token, gatewayId, owner;
        final Set<String> users = new HashSet<>();
        long created = System.currentTimeMillis(), modified = created, permitUntil;
        boolean online, pairing;
        final Map<String, Long> boundAt = new HashMap<>();
        final JSONObject props = new JSONObject(), ext = new JSONObject(), otp = new JSONObject();
        final List<JSONObject> keys = new ArrayList<>(), events = new ArrayList<>();
        final Map<String, Boolean> notices = new HashMap<>();
        boolean noticeAll = true;
        /** The answer the lock gives to its next enrolment when it refuses it (2 full, 4 already enrolled, 5 timeout), or 0. */
        int refuse;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, JSONArray> shares = new HashMap<>();
    private final Map<String, JSONObject> virtualUsers = new LinkedHashMap<>();
    private final List<JSONObject> keyBindings = new ArrayList<>();

    // ---- accounts (the sign-in side of the platform) ----

    /** Creates an account; null when the login id is taken. */
    public synchronized String register(String loginId, String password) {
        for (Account a : accounts.values()) {
            if (a.loginId.equals(loginId)) {
                return null;
            }
        }
        Account a = new Account();
        a.identityId = UUID.randomUUID().toString().replace("-", "");
        a.loginId = loginId;
        a.password = password;
        accounts.put(a.identityId, a);
        return a.identityId;
    }

    /** The identity of loginId when password is right, else null. */
    public synchronized String signIn(String loginId, String password) {
        for (Account a : accounts.values()) {
            if (a.loginId.equals(loginId) && a.password.equals(password)) {
                return a.identityId;
            }
        }
        return null;
    }

    /** Sets a new password (reset by SMS or e-mail); false when there is no such account. */
    public synchronized boolean resetPassword(String loginId, String password) {
        for (Account a : accounts.values()) {
            if (a.loginId.equals(loginId)) {
                a.password = password;
                return true;
            }
        }
        return false;
    }

    /** Sends a verification code to a phone or mailbox; returns the message's code. */
    public synchronized String sendCode(String loginId) {
        // Nothing is delivered here: the code only goes into codes and back to the caller, whereas
        // the platform sends it by SMS or e-mail.
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        codes.put(loginId, code);
        return code;
    }

    /** Whether code is the one last sent to loginId; a right code is used up. */
    public synchronized boolean checkCode(String loginId, String code) {
        return code.equals(codes.get(loginId)) && codes.remove(loginId) != null;
    }

    /** A fresh iotToken for the identity, or null when the account is gone. */
    public synchronized String issueToken(String identityId) {
        if (!accounts.containsKey(identityId)) {
            return null;
        }
        // Tokens here never lapse and come without a refresh token, unlike the platform's
        // iotToken, which expires and must be renewed.
        String token = UUID.randomUUID().toString();
        tokens.put(token, identityId);
        return token;
    }

    /** The identity a live token belongs to, or null. */
    public synchronized String identityOf(String token) {
        String id = token == null ? null : tokens.get(token);
        return id != null && accounts.containsKey(id) ? id : null;
    }

    // ---- devices in the field ----

    /**
     * A factory-fresh device is switched on near the phone: it can be provisioned (or join a gateway) but is bound to
     * nobody. A Zigbee lock looks for a gateway: it joins one whose join window is open now, or the next to open one.
     */
    public synchronized String powerOn(String productKey, String deviceName) {
        Device d = new Device();
        d.iotId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        d.productKey = productKey;
        d.deviceName = deviceName;
        if (!GATEWAY.equals(productKey)) {
            d.props.put("BatteryPercentage", 100);
            d.props.put("Language", 0);
            d.props.put("Volume", 1);
            // a Wi-Fi lock reports its lock and Wi-Fi module firmware as "lock-wifi"
            d.props.put("LockVersion", isWifiLock(productKey) ? "1.0.0-2.0.0" : "1.0.0");
            if (isWifiLock(productKey)) {
                d.props.put("WifiState", 1);
            }
        }
        d.props.put("Status", 1);
        devices.put(d.iotId, d);
        keysChanged(d);
        d.pairing = ZIGBEE_LOCK.equals(productKey);
        for (Device gw : devices.values()) {
            if (d.pairing && gw.permitUntil > System.currentTimeMillis()) {
                join(gw, d);
            }
        }
        return d.iotId;
    }

    /** The iotId of a device switched on with this product key and name, or null. */
    public synchronized String iotIdOf(String productKey, String deviceName) {
        Device d = find(productKey, deviceName);
        return d == null ? null : d.iotId;
    }

    /** Provisioning hands the Wi-Fi to a waiting device of this product; it joins and asks the cloud for a bind token. Returns its name or null. */
    public synchronized String provision(String productKey) {
        for (Device d : devices.values()) {
            if (d.productKey.equals(productKey) && !d.online && !ZIGBEE_LOCK.equals(productKey)) {
                d.online = true;
                d.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                if (isWifiLock(productKey)) {
                    d.props.put("WifiState", 0);
                }
                return d.deviceName;
            }
        }
        return null;
    }

    /** The bind token a device on the network holds (asked anew once used), or null. */
    public synchronized String tokenOf(String productKey, String deviceName) {
        Device d = find(productKey, deviceName);
        if (d == null || !d.online) {
            return null;
        }
        if (d.token == null) {
            d.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        return d.token;
    }

    /** {productKey, deviceName} of the Wi-Fi devices switched on: those on the network, or those waiting for it. */
    public synchronized List<String[]> nearby(boolean online) {
        List<String[]> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.online == online && !ZIGBEE_LOCK.equals(d.productKey) && d.props.getIntValue("Status") != 3) {
                list.add(new String[]{d.productKey, d.deviceName});
            }
        }
        return list;
    }

    /** Something happened at the lock (a key opened the door, an alarm went off): it reports the event. */
    public synchronized void report(String iotId, String identifier, JSONObject value) {
        Device d = devices.get(iotId);
        if (d != null) {
            event(d, identifier, value);
        }
    }

    /** A person enrols a key at the lock's keypad (fingerprint 1, password 2, card 3); the lock reports it. */
    public synchronized void enrol(String iotId, int lockType, int userLimit) {
        Device d = devices.get(iotId);
        if (d != null) {
            addKey(d, lockType, userLimit);
        }
    }

    /** The lock will refuse its next enrolment with status (2 full, 4 already enrolled, 5 timeout). */
    public synchronized void refuseNextEnrolment(String iotId, int status) {
        devices.get(iotId).refuse = status;
    }

    /**
     * The device is switched off (or on again): its Status becomes 3 (offline) or 1, a Wi-Fi lock's WifiState 1 or 0,
     * and it reports the change on /thing/status (and a Wi-Fi lock on /thing/properties). A gateway's locks go off and
     * come back with it.
     */
    public synchronized void switchPower(String iotId, boolean on) {
        Device d = devices.get(iotId);
        if (d == null) {
            return;
        }
        d.props.put("Status", on ? 1 : 3);
        JSONObject status = new JSONObject();
        status.put("value", on ? 1 : 3);
        status.put("time", System.currentTimeMillis());
        JSONObject payload = new JSONObject();
        payload.put("status", status);
        payload.put("netType", isWifiLock(d.productKey) ? "NET_WIFI" : "NET_ZIGBEE");
        push(d, "/thing/status", payload);
        if (isWifiLock(d.productKey)) {
            JSONObject items = new JSONObject();
            items.put("WifiState", on ? 0 : 1);
            d.props.putAll(items);
            properties(d, items);
        }
        for (Device sub : new ArrayList<>(devices.values())) {
            if (iotId.equals(sub.gatewayId)) {
                switchPower(sub.iotId, on);
            }
        }
    }

    /** A Zigbee lock looking for a gateway joins gw and the gateway reports it; a lock deleted later does not look again. */
    private void join(Device gw, Device d) {
        d.pairing = false;
        d.gatewayId = gw.iotId;
        JSONObject s = new JSONObject();
        s.put("newGwProductKey", gw.productKey);
        s.put("newGwIotId", gw.iotId);
        s.put("newGwDeviceName", gw.deviceName);
        s.put("subProductKey", d.productKey);
        s.put("subDeviceName", d.deviceName);
        s.put("subIotId", d.iotId);
        s.put("status", 0);
        push(gw, "/thing/topo/add/status", s);
    }

    private Device find(String productKey, String deviceName) {
        for (Device d : devices.values()) {
            if (d.productKey.equals(productKey) && d.deviceName.equals(deviceName)) {
                return d;
            }
        }
        return null;
    }

    private static boolean isWifiLock(String productKey) {
        return WIFI_LOCKS[0].equals(productKey) || WIFI_LOCKS[1].equals(productKey);
    }

    // ---- the API gateway ----

    /** Serves one API call for the holder of token; returns the data (fastjson types or a scalar). */
    public synchronized Object call(String token, String path, JSONObject p) throws Fail {
        String me = identityOf(token);
        if (me == null) {
            throw new Fail(401, "identityId is invalid, please login again");
        }
        switch (path) {
            case "account/unregister": {
                accounts.remove(me);
                for (Device d : new ArrayList<>(devices.values())) {
                    if (d.users.contains(me)) {
                        unbind(d, me);
                    }
                }
                virtualUsers.values().removeIf(u -> me.equals(u.getString("owner")));
                return null;
            }
            case "/uc/listBindingByAccount": {
                JSONArray list = new JSONArray();
                for (Device d : devices.values()) {
                    if (d.users.contains(me)) {
                        list.add(info(d, me));
                    }
                }
                return page(list, p);
            }
            case "/subdevices/list": {
                Device gw = mine(me, p.getString("iotId"));
                JSONArray list = new JSONArray();
                for (Device d : devices.values()) {
                    if (gw.iotId.equals(d.gatewayId)) {
                        list.add(info(d, me));
                    }
                }
                return page(list, p);
            }
            case "/uc/listBindingByDev": {
                Device d = mine(me, p.getString("iotId"));
                JSONArray list = new JSONArray();
                for (String id : d.users) {
                    JSONObject u = new JSONObject();
                    u.put("identityId", id);
                    u.put("identityAlias", accounts.get(id).loginId);
                    u.put("owned", id.equals(d.owner) ? 1 : 0);
                    u.put("iotId", d.iotId);
                    u.put("gmtModified", d.boundAt.get(id));
                    list.add(u);
                }
                return page(list, p);
            }
            case "/uc/getByAccountAndDev":
            case "/thing/info/get":
            // Product info is answered with the device record here, not with the product's own
            // data.
            case "/thing/detailInfo/queryProductInfo":
                return info(mine(me, p.getString("iotId")), me);
            case "/uc/setDeviceNickName": {
                Device d = mine(me, p.getString("iotId"));
                d.nickName = p.getString("nickName");
                d.modified = System.currentTimeMillis();
                return null;
            }
            case "/uc/unbindAccountAndDev":
                unbind(mine(me, p.getString("iotId")), me);
                return null;
            case "/uc/unbindByManager": {
                String target = p.getString("targetIdentityId");
                for (Object id : array(p, "iotIdList")) {
                    Device d = owned(me, (String) id);
                    if (d.users.contains(target)) {
                        unbind(d, target);
                    }
                }
                return null;
            }
            case "/uc/generateShareQrCode": {
                JSONArray ids = array(p, "iotIdList");
                for (Object id : ids) {
                    owned(me, (String) id);
                }
                String qrKey = UUID.randomUUID().toString().replace("-", "");
                shares.put(qrKey, ids);
                JSONObject r = new JSONObject();
                r.put("qrKey", qrKey);
                return r;
            }
            case "/uc/scanBindByShareQrCode": {
                JSONArray ids = shares.remove(p.getString("qrKey"));
                if (ids == null) {
                    throw new Fail(404, "qrKey not exist");
                }
                JSONArray bound = new JSONArray();
                for (Object id : ids) {
                    Device d = devices.get(id);
                    if (d != null && d.owner != null) {
                        bindTree(d, me);
                        bound.add(id);
                    }
                }
                JSONObject r = new JSONObject();
                r.put("iotIdList", bound);
                return r;
            }
            case "/awss/enrollee/user/bind": {
                Device d = find(p.getString("productKey"), p.getString("deviceName"));
                if (d == null || d.token == null || !d.token.equals(p.getString("token"))) {
                    throw new Fail(400, "token is invalid");
                }
                if (d.owner != null && !d.owner.equals(me)) {
                    throw new Fail(403, "device is bound by another account");
                }
                d.token = null;
                d.owner = me;
                bindUser(d, me);
                return d.iotId;
            }
            case "/thing/gateway/permit": {
                Device gw = mine(me, p.getString("iotId"));
                gw.permitUntil = System.currentTimeMillis() + 1000L * p.getIntValue("time");
                for (Device d : devices.values()) {
                    if (d.pairing && gw.permitUntil > System.currentTimeMillis()) {
                        join(gw, d);
                    }
                }
                return null;
            }
            case "/awss/subdevice/bind": {
                Device d = find(p.getString("productKey"), p.getString("deviceName"));
                if (d == null || d.gatewayId == null || !devices.get(d.gatewayId).users.contains(me)) {
                    throw new Fail(404, "sub device not found in topo");
                }
                if (d.owner == null) {
                    d.owner = devices.get(d.gatewayId).owner;
                }
                for (String id : devices.get(d.gatewayId).users) {
                    bindUser(d, id);
                }
                JSONObject r = new JSONObject();
                r.put("iotId", d.iotId);
                return r;
            }
            case "/awss/subdevice/unbind": {
                Device d = find(p.getString("productKey"), p.getString("deviceName"));
                if (d == null || !d.users.contains(me)) {
                    throw new Fail(NOT_BOUND, "device not bound to this account");
                }
                reset(d);
                return null;
            }
            case "/thing/topo/remove": {
                mine(me, p.getString("iotId"));
                Device d = devices.get(p.getString("subIotid"));
                if (d != null && p.getString("iotId").equals(d.gatewayId)) {
                    reset(d);
                }
                return null;
            }
            // Each property carries the same time, the device's last change, whereas the platform
            // gives each one its own report time.
            case "/thing/properties/get": {
                Device d = mine(me, p.getString("iotId"));
                JSONObject r = new JSONObject();
                for (String k : d.props.keySet()) {
                    JSONObject v = new JSONObject();
                    v.put("value", d.props.get(k));
                    v.put("time", d.modified);
                    r.put(k, v);
                }
                return r;
            }
            case "/thing/properties/set": {
                Device d = mine(me, p.getString("iotId"));
                JSONObject items = p.getJSONObject("items");
                if (items == null) {
                    throw new Fail(400, "items is empty");
                }
                d.props.putAll(items);
                properties(d, items);
                return null;
            }
            case "/thing/extended/property/get": {
                Object v = mine(me, p.getString("iotId")).ext.get(p.getString("dataKey"));
                if (v == null) {
                    throw new Fail(NO_EXTENDED_PROPERTY, "extended property not exist");
                }
                return v;
            }
            case "/thing/extended/property/set":
                mine(me, p.getString("iotId")).ext.put(p.getString("dataKey"), p.getString("dataValue"));
                return null;
            case "/thing/service/invoke":
                invoke(mine(me, p.getString("iotId")), p.getString("identifier"), p.getJSONObject("args"));
                return new JSONObject();
            case "/message/center/device/notice/list": {
                JSONArray list = new JSONArray();
                if (p.containsKey("iotId")) {
                    Device d = mine(me, p.getString("iotId"));
                    for (String e : NOTICE_EVENTS.getOrDefault(d.productKey, new String[0])) {
                        JSONObject n = new JSONObject();
                        n.put("eventId", e);
                        n.put("noticeEnabled", !Boolean.FALSE.equals(d.notices.get(e)));
                        list.add(n);
                    }
                }
                return list;
            }
            case "/message/center/device/notice/set":
                mine(me, p.getString("iotId")).notices.put(p.getString("eventId"), p.getBooleanValue("noticeEnabled"));
                return null;
            case "/message/center/device/global/notice/get":
                return mine(me, p.getString("iotId")).noticeAll;
            case "/message/center/device/global/notice/set": {
                Device d = mine(me, p.getString("iotId"));
                d.noticeAll = p.getBooleanValue("noticeEnabled");
                for (String e : NOTICE_EVENTS.getOrDefault(d.productKey, new String[0])) {
                    d.notices.put(e, d.noticeAll);
                }
                return null;
            }
            // Always an empty page here; the platform's message center returns the account's
            // stored messages.
            case "/message/center/record/query":
                return page(new JSONArray(), p);
            case "/message/center/record/modify":
            // Both are accepted and do nothing here, though on the platform bindPushChannel ties
            // the phone's push channel to the account.
            case "/uc/bindPushChannel":
                return null;
            case "/lock/event/history/query": {
                Device d = mine(me, p.getString("iotid"));
                JSONArray events = array(p, "events");
                long start = p.getLongValue("start"), end = p.containsKey("end") ? p.getLongValue("end") : Long.MAX_VALUE;
                JSONArray list = new JSONArray();
                for (int i = d.events.size() - 1; i >= 0; i--) {
                    JSONObject e = d.events.get(i);
                    long t = e.getLongValue("time");
                    if (t >= start && t <= end && (events.isEmpty() || events.contains(e.getString("event_code")))) {
                        list.add(e);
                    }
                }
                return page(list, p);
            }
            case "/uc/virtual/user/create": {
                JSONObject u = new JSONObject();
                u.put("userId", UUID.randomUUID().toString().replace("-", ""));
                u.put("attrList", array(p, "attrList"));
                u.put("time", System.currentTimeMillis());
                u.put("owner", me);
                virtualUsers.put(u.getString("userId"), u);
                return user(u);
            }
            case "/uc/virtual/user/update": {
                JSONObject u = virtualUser(me, p.getString("virtualUserId"));
                JSONArray attrs = u.getJSONArray("attrList");
                for (Object o : array(p, "attrList")) {
                    JSONObject a = (JSONObject) o;
                    attrs.removeIf(x -> a.getString("attrKey").equals(((JSONObject) x).getString("attrKey")));
                    attrs.add(a);
                }
                return user(u);
            }
            case "/uc/virtual/user/delete":
                virtualUser(me, p.getString("virtualUserId"));
                virtualUsers.remove(p.getString("virtualUserId"));
                keyBindings.removeIf(b -> p.getString("virtualUserId").equals(b.getString("virtualUserId")));
                return null;
            case "/uc/virtual/user/list": {
                JSONArray list = new JSONArray();
                for (JSONObject u : virtualUsers.values()) {
                    if (me.equals(u.getString("owner"))) {
                        list.add(user(u));
                    }
                }
                return page(list, p);
            }
            case "/lock/dev/virtual/user/get": {
                String iotId = mine(me, p.getString("iotId")).iotId;
                Set<String> ids = new HashSet<>();
                for (JSONObject b : keyBindings) {
                    if (iotId.equals(b.getString("iotId"))) {
                        ids.add(b.getString("virtualUserId"));
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject u : virtualUsers.values()) {
                    if (ids.contains(u.getString("userId"))) {
                        list.add(user(u));
                    }
                }
                return list;
            }
            case "/lock/key/user/bindlist/get": {
                virtualUser(me, p.getString("virtualUserId"));
                JSONArray list = new JSONArray();
                for (JSONObject b : keyBindings) {
                    if (p.getString("virtualUserId").equals(b.getString("virtualUserId"))) {
                        list.add(binding(b));
                    }
                }
                return list;
            }
            case "/lock/key/user/bind": {
                virtualUser(me, p.getString("virtualUserId"));
                mine(me, p.getString("iotId"));
                keyBindings.removeIf(b -> sameKey(b, p));
                JSONObject b = new JSONObject();
                for (String k : new String[]{"virtualUserId", "iotId", "lockUserId", "lockUserType", "lockUserPermType"}) {
                    b.put(k, p.getString(k));
                }
                keyBindings.add(b);
                return null;
            }
            case "/lock/key/user/unbind":
                mine(me, p.getString("iotId"));
                keyBindings.removeIf(b -> sameKey(b, p) && p.getString("virtualUserId").equals(b.getString("virtualUserId")));
                return null;
            case "/lock/key/user/delete": {
                Device d = mine(me, p.getString("iotId"));
                keyBindings.removeIf(b -> sameKey(b, p));
                JSONObject args = new JSONObject();
                args.put("KeyID", p.getString("lockUserId"));
                args.put("LockType", p.getIntValue("lockUserType"));
                invoke(d, "DeleteKey", args);
                return null;
            }
            case "/lock/key/user/unbind/filter": {
                JSONArray list = new JSONArray();
                for (Object o : array(p, "originalLockUsers")) {
                    JSONObject k = (JSONObject) o;
                    boolean bound = false;
                    for (JSONObject b : keyBindings) {
                        bound |= sameKey(b, k);
                    }
                    if (!bound) {
                        list.add(k);
                    }
                }
                return list;
            }
            case "/lock/key/virtual/user/get": {
                mine(me, p.getString("iotId"));
                for (JSONObject b : keyBindings) {
                    if (sameKey(b, p)) {
                        return user(virtualUsers.get(b.getString("virtualUserId")));
                    }
                }
                throw new Fail(404, "no user has this key");
            }
            default:
                throw new Fail(404, "api not found: " + path);
        }
    }

    // ---- what a lock does with a service call ----

    private void invoke(Device d, String identifier, JSONObject args) throws Fail {
        if (args == null) {
            args = new JSONObject();
        }
        String keyId = args.getString("KeyID");
        int lockType = args.getIntValue("LockType");
        JSONObject v = new JSONObject();
        switch (identifier == null ? "" : identifier) {
            case "GetKeyList": {
                JSONArray list = new JSONArray();
                for (JSONObject k : d.keys) {
                    if (lockType == 0 || lockType == k.getIntValue("LockType")) {
                        JSONObject e = new JSONObject();
                        for (String f : new String[]{"KeyID", "LockType", "UserLimit", "KeyExtend", "IsValid"}) {
                            e.put(f, k.get(f));
                        }
                        list.add(e);
                    }
                }
                v.put("KeyInfo", list.toJSONString());
                v.put("CurrentPage", 1);
                v.put("Total", list.size());
                event(d, "KeyList", v);
                return;
            }
            case "AddKey":
                addKey(d, lockType, args.getIntValue("UserLimit"));
                return;
            case "DeleteKey": {
                JSONObject k = key(d, keyId, lockType);
                d.keys.remove(k);
                if (lockType == 5) {
                    d.otp.clear();
                }
                v.put("KeyID", keyId);
                v.put("LockType", lockType);
                v.put("status", k == null && lockType != 5 ? 1 : 0);
                event(d, "KeyDeletedNotification", v);
                keysChanged(d);
                return;
            }
            case "GetKeyTimeLimitation":
            case "SetKeyTimeLimitation":
            case "SetKeyPermission": {
                JSONObject k = key(d, keyId, lockType);
                if (k != null && !identifier.startsWith("Get")) {
                    args.remove("KeyID");
                    args.remove("LockType");
                    k.putAll(args);
                }
                v.put("KeyID", keyId);
                v.put("LockType", lockType);
                v.put("status", k == null ? 1 : 0);
                if (k != null) {
                    v.putAll(k);
                }
                if (identifier.startsWith("Get")) {
                    // the lock reports its date range and three daily windows as they were set, "" for one never set
                    for (String f : new String[]{"StartDate", "EndDate", "FirstStartTime", "FirstEndTime",
                            "SecondStartTime", "SecondEndTime", "ThirdStartTime", "ThirdEndTime"}) {
                        v.put(f, v.getString(f) == null ? "" : v.getString(f));
                    }
                }
                event(d, (identifier.startsWith("Get") ? identifier.substring(3) : identifier) + "Notification", v);
                keysChanged(d);
                return;
            }
            case "GetOTP":
                if (d.otp.isEmpty()) {
                    // an empty slot: no code, a window at the lock's zero time (2000-01-01), long over
                    v.put("OTP", "");
                    v.put("KeyID", keyId);
                    v.put("ValidCount", 0);
                    v.put("StartDate", "2000-01-01 00:00:00");
                    v.put("EndDate", "2000-01-01 00:00:00");
                }
                v.putAll(d.otp);
                event(d, "OTPNotification", v);
                return;
            case "AddOTP":
                d.otp.clear();
                d.otp.putAll(args);
                if (isWifiLock(d.productKey)) {
                    JSONObject o = new JSONObject();
                    o.put("RD", args.getString("OTP"));
                    o.put("SD", String.valueOf(seconds(args.getString("StartDate"))));
                    o.put("ED", String.valueOf(seconds(args.getString("EndDate"))));
                    o.put("VC", args.getIntValue("ValidCount"));
                    o.put("KD", keyId);
                    JSONArray value = new JSONArray();
                    value.add(o);
                    JSONObject items = new JSONObject();
                    items.put("OTP", value);
                    d.props.putAll(items);
                    properties(d, items);
                } else {
                    v.put("KeyID", keyId);
                    v.put("LockType", 5);
                    v.put("status", 0);
                    event(d, "KeyAddedNotification", v);
                }
                return;
            case "RemoteUnlock":
                v.put("status", 0);
                event(d, "RemoteUnlockNotification", v);
                return;
            default:
                throw new Fail(404, "service not found: " + identifier);
        }
    }

    /** The lock enrols a key, or refuses to when told to, and reports the outcome. */
    private void addKey(Device d, int lockType, int userLimit) {
        JSONObject v = new JSONObject();
        v.put("LockType", lockType);
        v.put("status", d.refuse);
        if (d.refuse == 0) {
            JSONObject k = new JSONObject();
            k.put("KeyID", String.valueOf(nextKeyId(d, lockType)));
            k.put("LockType", lockType);
            k.put("UserLimit", userLimit);
            k.put("KeyExtend", "");
            k.put("IsValid", 1);
            d.keys.add(k);
            v.putAll(k);
        }
        d.refuse = 0;
        event(d, "KeyAddedNotification", v);
        keysChanged(d);
    }

    /**
     * A Wi-Fi lock reports its keys in the UserKey property (up to USER_KEY_SIZE entries) and UserKeys (the entries
     * beyond them, N counting all): each entry is the key id in two digits, its type and its permission.
     */
    private void keysChanged(Device d) {
        if (!isWifiLock(d.productKey)) {
            return;
        }
        List<String> entries = new ArrayList<>();
        for (JSONObject k : d.keys) {
            entries.add(String.format(Locale.US, "%02d%d%d", k.getIntValue("KeyID"), k.getIntValue("LockType"), k.getIntValue("UserLimit")));
        }
        int first = Math.min(entries.size(), USER_KEY_SIZE);
        JSONObject items = new JSONObject();
        JSONObject userKey = new JSONObject();
        userKey.put("U", String.join(",", entries.subList(0, first)));
        userKey.put("N", first);
        items.put("UserKey", userKey);
        JSONObject userKeys = new JSONObject();
        userKeys.put("U", String.join(",", entries.subList(first, entries.size())));
        userKeys.put("N", entries.size());
        items.put("UserKeys", userKeys);
        d.props.putAll(items);
        properties(d, items);
    }

    private static int nextKeyId(Device d, int lockType) {
        int id = 1;
        while (key(d, String.valueOf(id), lockType) != null) {
            id++;
        }
        return id;
    }

    private static JSONObject key(Device d, String keyId, int lockType) {
        for (JSONObject k : d.keys) {
            if (k.getString("KeyID").equals(keyId) && k.getIntValue("LockType") == lockType) {
                return k;
            }
        }
        return null;
    }

    /** A date as the lock is sent it: "yyyy-MM-dd HH:mm", or epoch seconds (the older Wi-Fi lock's screens). */
    private static long seconds(String date) {
        if (date != null && date.matches("\\d+")) {
            return Long.parseLong(date);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The device reports an event: it is kept as history and pushed to the device's accounts. */
    private void event(Device d, String identifier, JSONObject value) {
        long now = System.currentTimeMillis();
        JSONObject row = new JSONObject();
        row.putAll(value);
        row.put("iot_id", d.iotId);
        row.put("event_code", identifier);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        row.put("client_date", date);
        row.put("service_date", date);
        row.put("time", now);
        row.put("Timestamp", String.valueOf(now / 1000));
        d.events.add(row);
        JSONObject payload = new JSONObject();
        payload.put("identifier", identifier);
        payload.put("value", value);
        payload.put("type", identifier.endsWith("Alarm") ? "alert" : "info");
        payload.put("time", now);
        push(d, "/thing/events", payload);
    }

    private void properties(Device d, JSONObject items) {
        d.modified = System.currentTimeMillis();
        JSONObject pushed = new JSONObject();
        for (String k : items.keySet()) {
            JSONObject v = new JSONObject();
            v.put("value", items.get(k));
            v.put("time", d.modified);
            pushed.put(k, v);
        }
        JSONObject payload = new JSONObject();
        payload.put("items", pushed);
        push(d, "/thing/properties", payload);
    }

    private void push(Device d, String topic, JSONObject payload) {
        payload.put("iotId", d.iotId);
        payload.put("productKey", d.productKey);
        payload.put("deviceName", d.deviceName);
        Set<String> to = new HashSet<>(d.users);
        if (d.gatewayId != null && devices.containsKey(d.gatewayId)) {
            to.addAll(devices.get(d.gatewayId).users);
        }
        MobileChannel.getInstance().downstream(to, topic, payload.toJSONString());
    }

    // ---- bindings ----

    private Device mine(String me, String iotId) throws Fail {
        Device d = iotId == null ? null : devices.get(iotId);
        if (d == null || !d.users.contains(me)) {
            throw new Fail(NOT_BOUND, "device not bound to this account");
        }
        return d;
    }

    private Device owned(String me, String iotId) throws Fail {
        Device d = mine(me, iotId);
        if (!me.equals(d.owner)) {
            throw new Fail(403, "only the owner may do this");
        }
        return d;
    }

    private void bindTree(Device d, String identityId) {
        bindUser(d, identityId);
        for (Device s : devices.values()) {
            if (d.iotId.equals(s.gatewayId) && s.owner != null) {
                bindUser(s, identityId);
            }
        }
    }

    /** The account is bound to the device; a new binding keeps its time (gmtModified of /uc/listBindingByDev). */
    private static void bindUser(Device d, String identityId) {
        if (d.users.add(identityId)) {
            d.boundAt.put(identityId, System.currentTimeMillis());
        }
    }

    /** An owner's unbinding frees the device (and a gateway's locks); anyone else only drops their own binding. */
    private void unbind(Device d, String identityId) {
        if (identityId.equals(d.owner)) {
            for (Device s : new ArrayList<>(devices.values())) {
                if (d.iotId.equals(s.gatewayId)) {
                    reset(s);
                }
            }
            reset(d);
        } else {
            d.users.remove(identityId);
            for (Device s : devices.values()) {
                if (d.iotId.equals(s.gatewayId)) {
                    s.users.remove(identityId);
                }
            }
        }
    }

    /** Back to factory state and bound to nobody; it stays switched on. */
    private void reset(Device d) {
        d.owner = null;
        d.users.clear();
        d.gatewayId = null;
        d.nickName = null;
        d.keys.clear();
        keysChanged(d);
        d.otp.clear();
        d.ext.clear();
        keyBindings.removeIf(b -> d.iotId.equals(b.getString("iotId")));
    }

    private JSONObject virtualUser(String me, String userId) throws Fail {
        JSONObject u = userId == null ? null : virtualUsers.get(userId);
        if (u == null || !me.equals(u.getString("owner"))) {
            throw new Fail(404, "virtual user not exist");
        }
        return u;
    }

    private static boolean sameKey(JSONObject a, JSONObject b) {
        return a.getString("iotId").equals(b.getString("iotId")) && a.getString("lockUserId").equals(b.getString("lockUserId"))
                && a.getString("lockUserType").equals(b.getString("lockUserType"));
    }

    // ---- answers ----

    private JSONObject info(Device d, String me) {
        JSONObject r = new JSONObject();
        r.put("iotId", d.iotId);
        r.put("productKey", d.productKey);
        // Set to the product key here; the platform gives the product's own name.
        r.put("productName", d.productKey);
        r.put("deviceName", d.deviceName);
        r.put("name", d.deviceName);
        r.put("nickName", d.nickName);
        r.put("status", d.props.getIntValue("Status"));
        r.put("owned", me.equals(d.owner) ? 1 : 0);
        r.put("identityId", me);
        r.put("gmtCreate", d.created);
        r.put("gmtModified", d.modified);
        r.put("activeTime", d.created);
        r.put("firmwareVersion", d.props.getString("LockVersion"));
        // Always empty here, whatever network the device is on.
        r.put("netAddress", "");
        return r;
    }

    private static JSONObject user(JSONObject u) {
        if (u == null) {
            return null;
        }
        JSONObject r = (JSONObject) u.clone();
        r.remove("owner");
        return r;
    }

    private static JSONObject binding(JSONObject b) {
        JSONObject r = (JSONObject) b.clone();
        r.put("userId", b.getString("virtualUserId"));
        return r;
    }

    private static JSONArray array(JSONObject p, String key) {
        Object v = p.get(key);
        if (v instanceof String) {
            return JSON.parseArray((String) v);
        }
        return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
    }

    private static JSONObject page(JSONArray all, JSONObject p) {
        int no = Math.max(1, p.getIntValue("pageNo")), size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 20;
        JSONArray data = new JSONArray();
        Iterator<Object> it = all.iterator();
        for (int i = 0; it.hasNext(); i++) {
            Object o = it.next();
            if (i >= (no - 1) * size && i < no * size) {
                data.add(o);
            }
        }
        JSONObject r = new JSONObject();
        r.put("total", all.size());
        r.put("pageNo", no);
        r.put("pageSize", size);
        r.put("data", data);
        return r;
    }
}
