/*
 * Turns the reply to a sub-device online request into a success or failure call on the given
 * action listener. A delivered response is parsed as JSON, and only a "code" of 200 counts as
 * success. Any other code, or a parse error, is reported as an AError. Transport failures pass the
 * error through unchanged. A null listener drops every outcome, though replies are still logged.
 */
package com.aliyun.alink.linksdk.channel.gateway.subdevice;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.core.base.ARequest;
import com.aliyun.alink.linksdk.channel.core.base.AResponse;
import com.aliyun.alink.linksdk.channel.core.base.IOnCallListener;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceActionListener;
import com.aliyun.alink.linksdk.tools.ALog;

class SubDeviceOnlineCallback implements IOnCallListener {
    final SubDeviceChannelImpl channel;
    final ISubDeviceActionListener actionListener;

    SubDeviceOnlineCallback(SubDeviceChannelImpl channel, ISubDeviceActionListener actionListener) {
        this.channel = channel;
        this.actionListener = actionListener;
    }

    @Override
    public void onSuccess(ARequest request, AResponse response) {
        ALog.d("SubDeviceChannelImpl", "online(), onSuceess, rsp = " + (response != null && response.data != null ? response.data : ""));

        try {
            // A null response, data that is not a String, or unparseable text throws here and ends
            // in the catch below as a failure.
            JSONObject json = JSONObject.parseObject((String)response.data);
            // getIntValue gives 0 when "code" is absent, so such a reply fails with code 0.
            int code = json.getIntValue("code");
            if(200 == code) {
                if(this.actionListener != null) {
                    this.actionListener.onSuccess();
                }
            } else {
                AError error = new AError();
                error.setCode(code);
                error.setMsg("code =" + code);
                if(this.actionListener != null) {
                    this.actionListener.onFailed(error);
                }
            }
        } catch (Exception e) {
            ALog.d("SubDeviceChannelImpl", "topoGetReq(), onSuccess(), parse error, e" + e.toString());
            e.printStackTrace();
            // This error carries only a message, because no server code was read.
            AError error = new AError();
            error.setMsg("reqSuccess, parse error, e" + e.toString());
            if(this.actionListener != null) {
                this.actionListener.onFailed(error);
            }
        }

    }

    @Override
    public void onFailed(ARequest request, AError error) {
        if(this.actionListener != null) {
            this.actionListener.onFailed(error);
        }

    }

    @Override
    public boolean needUISafety() {
        return true;
    }
}
