// Stand-in for Umeng share's platform names: the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SMS, WHATSAPP, DINGTALK
}
