// Stand-in for the Aliyun IoT API client: sends each request to the in-process cloud (IoTCloud) with the signed-in
// account's iotToken (obtained and cached first when the session has none, as the SDK's iotAuth does), and answers on
// the main thread like the SDK's callbacks. Data comes back as org.json types.
package com.aliyun.iot.aep.sdk.apiclient;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class IoTAPIClientImpl implements IoTAPIClient {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();
    private String language;

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Kept but never read here; the SDK's client sends it so the cloud answers in that language.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void send(final IoTRequest request, final IoTCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int code = 200;
            String message = "success";
            Object data = null;
            try {
                // Only the path and params are read; the SDK also sends the request's API version
                // and auth type.
                JSONObject params = (JSONObject) JSON.toJSON(request.getParams());
                data = toOrgJson(IoTCloud.get().call(iotToken(), request.getPath(), params));
            } catch (IoTCloud.Fail f) {
                code = f.code;
                message = f.getMessage();
            } catch (Exception e) {
                callback.onFailure(request, e);
                return;
            }
            final int c = code;
            final String m = message;
            final Object d = data;
            callback.onResponse(request, new IoTResponse() {
                public int getCode() {
                    return c;
                }

                public String getMessage() {
                    return m;
                }

                public String getLocalizedMsg() {
                    return m;
                }

                public Object getData() {
                    return d;
                }
            });
        });
    }

    private static String iotToken() {
        String token = LoginBusiness.session().getString("iotToken", null);
        String identity = LoginBusiness.session().getString("identityId", null);
        if (token == null && identity != null) {
            token = IoTCloud.get().issueToken(identity);
            LoginBusiness.session().edit().putString("iotToken", token).apply();
        }
        return token;
    }

    private static Object toOrgJson(Object o) throws org.json.JSONException {
        if (o instanceof JSONObject) {
            return new org.json.JSONObject(((JSONObject) o).toJSONString());
        }
        if (o instanceof JSONArray) {
            return new org.json.JSONArray(((JSONArray) o).toJSONString());
        }
        return o;
    }
}
