// Stand-in for the Aliyun IoT SDK's signed-in user: the account's identity (openId) and its phone or e-mail.
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String openId;
    public String userPhone;
    public String userEmail;
}
