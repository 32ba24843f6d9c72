/*
 * Gathers the app's fixed values: a firmware-upgrade switch, a version string, lock type numbers,
 * model names, product keys, integer request codes, and the request paths and dotted method names
 * for cloud calls. Every field is a public static final literal, so Java copies each value into
 * the classes that read it, and a change takes effect there only after they are recompiled. The
 * integer codes are mostly in hex, and their decimal values are worked out below where the groups
 * meet.
 */
package com.lorrevel.zigbeelock.utils;

public class Constant {

    /**
     * Because this is a constant true, any if on it is decided when the code is compiled, and the
     * compiler may leave out the branch that is never taken.
     */
    public static final boolean ISGET_VERSION_ACTION_RESULT = true;//是否做固件升级

    //本地版本升级标志
    public static final int GET_VERSION_ACTION=1;//本地版本升级标志
    /**
     * The values 1 and 2 differ, so a single handler can branch on both codes without a clash.
     */
    public static final int GET_VERSION_ACTION_RESULT=2;//服务器固件升级请求结果

    /**
     * Kept as a dotted string, so comparing versions means splitting on the dots, because as plain
     * text "1.0.10" sorts before "1.0.2".
     */
    public static final String REQUEST_VERSION = "1.0.2";//当前版本号

    /**
     * Unlike the request codes, these are written in decimal, and the two types are one apart:
     * 262183 and 262184.
     */
    public static final int LOCK_TYPE_NEW = 262183;
    public static final int LOCK_TYPE_OLD = 262184;

    //网关型号
    public static final String GATEWAY_MODEL = "LORREVEL_SECURITY_GATEWAY_HUTLONHOST_01";
    //门锁型号
    public static final String LOCK_MODEL = "LORREVEL_SECURITY_SMARTDOOR_LORREVEL_LOCK";//门锁型号

    //门锁固件升级时的测试标识
    public static final String TEST_QUERY = "mtop.openalink.message.smartdooruser.query";
    public static final String TEST_UPDATE = "mtop.openalink.message.smartdooruser.update";


    //获取天气接口
    public static final String GET_WEATHER_SK = "http://cloud.lockvendor.example:3001/watter?city=";

    //网关产品KEY
    public static final String DEV_PRODUCTKER = "YOUR_GATEWAY_PRODUCT_KEY";
    //zigbee门锁产品key
    public static final String  LOCK_PRODUCTKER = "YOUR_LOCK_PRODUCT_KEY";

    //wifi门锁产品key
    public static final String WIFI_LOCK_PRODUCTKER = "YOUR_WIFI_LOCK_PRODUCT_KEY";

    public static final String WIFI_LOCK_PRODUCTKER2 = "YOUR_WIFI_LOCK_PRODUCT_KEY_2";


    /**
     * 0x2000 is 8192, which is below the 0x4001 to 0x4009 data codes, 16385 to 16393.
     */
    public static final int REQUEST_CODE_ADD_DEVICE = 0x2000;
    ///get dev data 1
    public static final int REQUEST_DEV_DATA_401 = 0x4009;

    ///key
    public static final int REQUEST_TYPE_ZHIWEN = 0x40011;
    /**
     * The key codes have five hex digits, so 0x40012 is 262162. The group therefore sits far above
     * the four-digit data codes and is not 0x4001 with a digit added.
     */
    public static final int REQUEST_TYPE_GANYINGKA = 0x40012;
    public static final int REQUEST_TYPE_MIMA = 0x40013;
    public static final int REQUEST_TYPE_ALARM = 0x40014;
    public static final int REQUEST_TYPE_GET_DEVSTATE = 0x40015;
    public static final int REQUEST_TYPE_GET_DEV_BY_ACCOUNT = 0x40016;
    public static final int REQUEST_TYPE_GET_DEV_USER_LIST = 0x40017;
    public static final int REQUEST_ADD_GW_DEV_DATA = 0x40018;
    public static final int REQUEST_PHONE_ACCESS = 0x40019;
    public static final int REQUEST_SEARCH = 0x40018;///search dev
    public static final int REQUEST_SHENGYIN = 0x40022;
    public static final int REQUEST_BIND_LOCK = 0x40023;///绑定门锁
    public static final int REQUEST_TYPE_GET_DEV_LIST= 0x40025;///get dev by dev type
    public static final int SET_GW_NICKNAME = 0x40026;///设置网关昵称

    ///add one gateway  one lock
    public static final int REQUEST_ONE_GW_ADD_LOCK_DATA = 0x40024;

    /**
     * After 0x40019 (262169) the next used value is 0x40020 (262176), because hex counts on
     * through 0x4001A to 0x4001F, and none of those is declared.
     */
    public static final int REQUEST_DEV_INFO = 0x40020;
    //key end

    public static final int REQUEST_UNBIND_USER_DEV = 0x40010;

    /////data
    public static final int REQUEST_DATE = 0x4004;///更新数字时间 2
    /**
     * The data codes run from 0x4001 to 0x4009 but are listed out of order, so each constant's
     * value, not its place in the list, is what matters.
     */
    public static final int REQUEST_SLARE_DATE = 0x4003;///更新数字 分享数量 3
    public static final int REQUEST_HISTOY_DATE = 0x4002;///更新数字时间 4
    public static final int REQUEST_DEV_DATE = 0x4001;///dev date 5
    public static final int REQUEST_DEV_NOTICE_LIST = 0x4005;///公告 6
    public static final int REQUEST_NOTICE_ALL_DATA = 0x4006;///全部公告 6
    public static final int REQUEST_HISTOY_COUNTS = 0x4008;///历史记录
    public static final int REQUEST_BIND_USER_LIST = 0x4009;///绑定用户列表
    public static final int REQUEST_USER_INFO_DATE = 0x4007;///用户信息
    /////data end

    ////httpRequest
    public static final String REQUEST_ACCOUNT_UNREGISTER = "account/unregister";///注销账户
    //http of dev
    public static final String REQUEST_METHOD_PRODUCT_LIST = "/thing/productInfo/getByAppKey";///获取产品列表
    /**
     * These paths begin with a slash, unlike REQUEST_ACCOUNT_UNREGISTER, so the two styles join to
     * a base address differently.
     */
    public static final String REQUEST_METHOD_GET_DEV_BYACCOUNTANDDEV = "/uc/getByAccountAndDev";
    public static final String REQUEST_METHOD_GET_DETAIL_INFO = "/thing/detailInfo/queryProductInfo";
    //以下设备类型为zigbee网关sdk添加设备是需要的配置
    public static final String REQUEST_METHOD_ADD_DEVICE_CHILD = "/thing/gateway/permit";///add_device
    public static final String REQUEST_METHOD_ADD_DEVICE_CHILD_BIND = "/awss/subdevice/bind";///add_device_bind
    /**
     * Holds the same path as REQUEST_REMOTE_GET_DEV_EXTENDED_INFORMATION further down, so the two
     * names give the same value.
     */
    public static final String REQUEST_DEVICE_EXETEND_INFO = "/thing/extended/property/get";///设备扩展信息
    public static final String REQUEST_DEVICE_UNBIND_USER = "/uc/unbindByManager";///管理员解绑用户
    //以下设备类型为wifi模组sdk添加设备是需要的配置
    public static final String REQUEST_METHOD_DEV_REGISTER = "mtop.openalink.app.core.device.register.byuser";
    public static final String REQUEST_METHOD_DEV_UNBIND_GW_DEV = "mtop.openalink.app.core.user.unbinddevice";
    public static final String REQUEST_METHOD_DEV_DEVICE_BIND = "/awss/enrollee/user/bind";
    public static final String REQUEST_METHOD_GET_SLAVE_LIST = "/subdevices/list";///获取子设备拓扑关系列表
    public static final String REQUEST_DEVICE_GW_INFO = "/thing/info/get";//获取设备详情信息
    /**
     * This and REQUEST_METHOD_UNBIND_LOCK_DEVICE_TOPO name two different paths for removing a
     * sub-device, one under /awss and one under /thing/topo.
     */
    public static final String REQUEST_METHOD_UNBIND_LOCK_DEVICE = "/awss/subdevice/unbind";//网关型号解绑子类型
    public static final String REQUEST_METHOD_DEV_UPDATE_INFO = "mtop.openalink.app.core.device.update.info";///网关更新设备信息
    public static final String REQUEST_METHOD_UNBIND_LOCK_DEVICE_TOPO = "/thing/topo/remove";///网关型号解绑子类型
    public static final String REQUEST_METHOD_UNBIND_DEV_DEVICE = "/uc/unbindAccountAndDev";///WIFI解绑
    //end
    //http of user
    public static final String REQUEST_METHOD_GET_DEV_USERNAME_LIST = "/lock/dev/virtual/user/get";///获取设备用户列表
    public static final String REQUEST_METHOD_AHARE_DEVICE = "/uc/generateShareQrCode";///分享设备
    public static final String REQUEST_METHOD_GET_DEV_BIND_BY_USER = "/uc/listBindingByAccount";///根据用户获取绑定的设备列表
    /**
     * Pairs with REQUEST_METHOD_AHARE_DEVICE: that path generates a share QR code, and this one
     * binds a device by scanning it.
     */
    public static final String REQUEST_METHOD_SCAN_BIND_DEVICE = "/uc/scanBindByShareQrCode";///扫描二维码
    public static final String REQUEST_METHOD_SET_DEVICE_NIKENAME = "/uc/setDeviceNickName";///设置设备昵称
    public static final String REQUEST_DEVICE_BIND_USER_LIST = "/uc/listBindingByDev";///设备用户列表
    //end

    //http of ble
    public static final String REQUEST_METHOD_GET_USER_DATA_LIST = "mtop.openalink.app.core.device.privatedata.retrieve";///获取蓝牙sdk数据
    /**
     * This string equals REQUEST_METHOD_GET_PRIVATE_DATA_BACKUP below, just as the retrieve name
     * above equals REQUEST_METHOD_GET_PRIVATE_DATA_RETRIEVE.
     */
    public static final String REQUEST_METHOD_SET_USER_DATA_LIST = "mtop.openalink.app.core.device.privatedata.backup";///设置蓝牙sdk数据
    //end

    //https of lock
    public static final String REQUEST_METHOD_GET_LOCK_USERNAME_INFO = "/lock/key/virtual/user/get";///获取所有用户信息
    public static final String REQUEST_METHOD_GET_LOCK_HISTOY_EVENT_LIST = "/lock/event/history/query";///获取事件历史
    //end

    // http of phone
    public static final String REQUEST_REMOTE_SET_VOLUME = "/thing/properties/set";///远程设置音量
    public static final String REQUEST_REMOTE_GET_DEVVOLUME_EVENTS = "/thing/properties/get";///远程获取音量
    public static final String REQUEST_REMOTE_SET_DEV_EXTENDED_INFORMATION = "/thing/extended/property/set";///远程设置子设备扩展信息
    public static final String REQUEST_REMOTE_GET_DEV_EXTENDED_INFORMATION = "/thing/extended/property/get";///远程正在获取子设备扩展信息
    public static final String REQUEST_REMOTE_SET_MESSAGE_DEVICE_ALARM = "/message/center/device/notice/set";///远程设置告警信息
    public static final String REQUEST_REMOTE_GET_MESSAGE_DEVICE_ALARM_LIST = "/message/center/device/notice/list";///远程获取告警信息列表
    /**
     * The global set and get paths differ from the per-device ones above by the extra /global
     * segment, and the global read uses get where the per-device one uses list.
     */
    public static final String REQUEST_REMOTE_SET_ALL_MESSAGE_DEVICE_ALARM = "/message/center/device/global/notice/set";///远程设置全部设备告警
    public static final String REQUEST_REMOTE_GET_ALL_MESSAGE_DEVICE_ALARM = "/message/center/device/global/notice/get";///远程获取全部设备告警
    public static final String REQUEST_REMOTE_GET_USER_MESSAGE_RECORD_MODIFY = "/message/center/record/query";///查询告警推送记录
    public static final String REQUEST_REMOTE_UPDATE_USER_MESSAGE_RECORD_MODIFY = "/message/center/record/modify";///更新是否已读消息
    public static final String REQUEST_REMOTE_BIND_PUSH_CHANNEL = "/uc/bindPushChannel";///关联推送id到服务平台
    public static final String REQUEST_REMOTE_GET_ACCOUNT_IDENTITY_LIST = "/iotx/account/queryIdentityList";///查询登录账号
    public static final String REQUEST_METHOD_GET_HANDLE_HISTOY_LIST = "mtop.openalink.dc.dynamicdata.get";///获取开锁记录
    public static final String REQUEST_METHOD_GET_REMOTE_SERVICE = "mtop.openalink.app.core.device.requestremoteservice";///获取远程控制结果
    public static final String REQUEST_METHOD_GET_PRIVATE_DATA_RETRIEVE = "mtop.openalink.app.core.device.privatedata.retrieve";///获取数据
    /**
     * Despite the GET in its name, this holds the backup method name.
     */
    public static final String REQUEST_METHOD_GET_PRIVATE_DATA_BACKUP = "mtop.openalink.app.core.device.privatedata.backup";///设置数据
    public static final String REQUEST_METHOD_GET_USER_SCANQR = "mtop.openalink.app.core.user.scanqr";//扫描二维码
    /**
     * These scan and save QR names are dotted method names, separate from the slash QR paths in
     * the user group.
     */
    public static final String REQUEST_METHOD_GET_USER_SAVEQR = "mtop.openalink.app.core.user.saveqr";//分享保存二维码
    // http of phone  end

    public static final String SET_PUSH_PRIVATE_DATA = "alink_lock_assign";

}
