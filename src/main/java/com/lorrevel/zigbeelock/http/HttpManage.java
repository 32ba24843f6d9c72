/*
 * Sends the app's lock-server requests through one shared static AsyncHttpClient with fixed
 * timeouts and the application context. Each endpoint method builds a JSON content-type header and
 * a parameter map and posts it as a JSON body to host plus path, through the Map-body post
 * overload. Replies arrive in a ResultCallback subclass, which passes the text on as a String or
 * parses it with Gson into the subclass's type argument, and turns failures into an Error. A
 * separate DELETE-with-body path runs a blocking DefaultHttpClient on its own thread.
 */
package com.lorrevel.zigbeelock.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpManage {
    private static HttpManage instance;

    public static HttpManage getInstance() {
        // The instance is created on first call. Every instance shares the static client and
        // context anyway.
        if (instance == null) {
            instance = new HttpManage();
        }
        return instance;
    }

    /**
     * This is assigned once when the class loads, from LorrevelApplication.getInstance(), and that
     * value is used for every request.
     */
    private static final Context context;
    private static AsyncHttpClient client;
    /**
     * Each endpoint joins host and its path at call time, so changing this field affects later
     * requests.
     */
    public static String host = "http://lock.example/htl_lock";

    public final String getPasswordListUrl = "/temporary_password/list";
    public final String addPasswordUrl = "/temporary_password/insert";
    public final String deletePasswordUrl = "/temporary_password/delete";
    public final String unlockLogUrl = "/unlock_log/list";


    static {
        client = new AsyncHttpClient(false, 80, 443);
        // setTimeout sets both the connect and the response timeout, so it must run first. The
        // next two calls then narrow connect to 9000 ms and keep response at 10000 ms.
        client.setTimeout(10000);
        client.setConnectTimeout(9000);
        client.setResponseTimeout(10000);
        context = LorrevelApplication.getInstance();
    }

    /**
     * 获取密码列表
     * @param iotId
     * @param resultCallback
     */
    public void getPasswordList(String iotId, ResultCallback<String> resultCallback) {
        // The resulting JSON body is {"iotId": ...}.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("iotId", iotId);
        post(host + getPasswordListUrl, headers, parmas, resultCallback);
    }

    /**
     * 添加密码
     * @param iotId
     * @param startTime
     * @param expiredTime
     * @param decryptedPassword
     * @param usageCount
     * @param resultCallback
     */
    public void addPassword(String iotId, String startTime, String expiredTime, String decryptedPassword, int usageCount, ResultCallback<String> resultCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("iotId", iotId);
        parmas.put("startTime", startTime);
        parmas.put("expiredTime", expiredTime);
        parmas.put("decryptedPassword", decryptedPassword);
        // usageCount is an int and serializes as a JSON number. The other fields go out as
        // strings.
        parmas.put("usageCount", usageCount);
        post(host + addPasswordUrl, headers, parmas, resultCallback);
    }

    /**
     * 删除密码
     * @param id
     * @param resultCallback
     */
    public void deletePassword(long id, ResultCallback<String> resultCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        Map<String, Object> parmas = new HashMap<>();
        // The id travels as a JSON number in a POST body, not in an HTTP DELETE.
        parmas.put("id", id);
        post(host + deletePasswordUrl, headers, parmas, resultCallback);
    }


    /**
     * 解锁记录
     * @param iotId
     * @param resultCallback
     */
    public void unlockLog(String iotId, ResultCallback<String> resultCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("iotId", iotId);
        // The page size is fixed and sent as the string "100", not as a number.
        parmas.put("pageSize", "100");
        post(host + unlockLogUrl, headers, parmas, resultCallback);
    }



    /**
     * This overload serializes the headers map itself as the JSON body and sets no request
     * headers. It always returns null, and any exception is printed and swallowed without reaching
     * the callback.
     */
    public AsyncHttpClient post(String url, Map<String, String> headers, ResultCallback resultCallback) {
        try {
            StringEntity entity = new StringEntity(new Gson().toJson(headers), "UTF-8");
            client.post(context, url, entity, "application/json", resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends form parameters as given and, like the overload above, always returns null.
     */
    public AsyncHttpClient post(String url, RequestParams params, ResultCallback resultCallback) {
        try {
            client.post(context, url, params, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null headers map becomes a null header array through map2Header.
     */
    public AsyncHttpClient post(String url, Map<String, String> headers, RequestParams params, ResultCallback resultCallback) {
        Header[] headers2 = map2Header(headers);
        client.post(context, url, headers2, params, "application/json", resultCallback);
        return client;
    }

    public AsyncHttpClient get(String url, Map<String, String> headers, RequestParams params, ResultCallback resultCallback) {
        Header[] headers2 = map2Header(headers);
        client.get(context, url, headers2, params, resultCallback);
        return client;
    }

    /**
     * The map must not be null, because map.size() is read before anything else.
     */
    private void get(String url, Map<String, String> map, ResultCallback callback) {
        Header[] headers = new Header[map.size()];
        int i = 0;
        for (String str : map.keySet()) {
            headers[i] = new XHeader(str, map.get(str));
            i++;
        }
        client.get(context, url, headers, null, callback);
    }

    private void delete(String url, Map<String, String> headers, ResultCallback resultCallback) {
        Header[] headers2 = new Header[headers.size()];
        int i = 0;
        for (String str : headers.keySet()) {
            headers2[i] = new XHeader(str, headers.get(str));
            i++;
        }
        client.delete(context, url, headers2, null, resultCallback);
    }

    /**
     * If building the entity throws, entity stays null and the request is still sent, without a
     * body.
     */
    private void delete(String url, Map<String, String> headers, Map<String, Object> body, ResultCallback resultCallback) {
        HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
        StringEntity entity = null;
        try {
            entity = new StringEntity(new Gson().toJson(body), HTTP.UTF_8);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // These are set before the map's headers are added. addHeader does not replace, so a
        // Content-Type entry in the map yields two Content-Type headers.
        httpDelete.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
        for (String str : headers.keySet()) {
            httpDelete.addHeader(new XHeader(str, headers.get(str)));
        }
        httpDelete.setEntity(entity);
        // 20 * 1000 = 20000 ms for both connect and socket timeouts, which is longer than the
        // async client's 9 to 10 seconds.
        httpDelete.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
        httpDelete.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
        try {
            // execute blocks, so it runs on a new thread, and the callback therefore runs on that
            // background thread. Only status 200 reaches the callback, and the raw body string
            // goes straight to the typed onSuccess without Gson parsing. Other statuses and
            // IOExceptions report nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpResponse response = httpClient.execute(httpDelete);
                        if (response.getStatusLine().getStatusCode() == 200) {
                            String respose = EntityUtils.toString(response.getEntity());
                            resultCallback.onSuccess(response.getStatusLine().getStatusCode(), respose);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            // This catch covers only creating and starting the thread. Failures inside run() are
            // handled there.
            resultCallback.onError(null, null);
            e.printStackTrace();
        }
    }

    /**
     * One blocking client per HttpManage instance, used only by the DELETE-with-body threads.
     */
    HttpClient httpClient = new DefaultHttpClient();

    /**
     * The body map is serialized to UTF-8 JSON. If that fails, the method returns without sending,
     * and the callback is never called.
     */
    public AsyncHttpClient post(String url, Map<String, String> headers, Map<String, Object> body, ResultCallback resultCallback) {
        StringEntity entity;
        try {
            entity = new StringEntity(new Gson().toJson(body), HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return client;
        }
        Header[] headers2 = new Header[headers.size()];
        int i = 0;
        for (String str : headers.keySet()) {
            headers2[i] = new XHeader(str, headers.get(str));
            i++;
        }
        // The content type is passed separately as application/json, in addition to any
        // Content-Type in the header array.
        client.post(context, url, headers2, entity, "application/json", resultCallback);
        return client;
    }

    /**
     * Builds its body and headers the same way as the Map-body post, but sends PUT. An entity
     * failure returns silently.
     */
    private void put(String url, Map<String, String> header, Map<String, Object> body, ResultCallback resultCallback) {
        StringEntity entity;
        try {
            entity = new StringEntity(new Gson().toJson(body), HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Header[] headers2 = new Header[header.size()];
        int i = 0;
        for (String str : header.keySet()) {
            headers2[i] = new XHeader(str, header.get(str));
            i++;
        }
        client.put(context, url, headers2, entity, "application/json", resultCallback);
    }

    private Header[] map2Header(Map<String, String> headers) {
        // A null map gives null, not an empty array.
        if (headers == null) return null;

        // Headers follow HashMap iteration order, not the order they were put in.
        Header[] headerArray = new Header[headers.size()];
        int i = 0;
        for (String str : headers.keySet()) {
            headerArray[i] = new XHeader(str, headers.get(str));
            i++;
        }
        return headerArray;
    }

    /**
     * 请求结果回掉
     */
    public abstract static class ResultCallback<T> extends TextHttpResponseHandler {
        /**
         * This is resolved when the callback is constructed. For new ResultCallback<String>(){} it
         * is String.class, so replies pass through as text. For a type such as List<Foo>, Gson
         * parses into that parameterized type.
         */
        Type mType = getSuperclassTypeParameter(getClass());
        private Gson mGson = Public.getGsonDetTime();

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            try {
                // No status (<= 0) or an empty or null body gives code 201. The message is set
                // only when a throwable is present: for example, status 0 with a null body and a
                // timeout gives msg "0null".
                if (statusCode <= 0 || TextUtils.isEmpty(responseString)) {
                    ErrorEntity entity = new ErrorEntity();
                    entity.error = new Error();
                    if (throwable != null) {
                        entity.error.setMsg(statusCode + responseString);
                    }
                    entity.error.setCode(201);
                    onError(headers, entity.error);
                } else {
                    // In this branch the code stays 0 and the message joins status and body, so
                    // 500 with body "oops" gives "500oops".
                    ErrorEntity entity = new ErrorEntity();
                    entity.error = new Error();
                    entity.error.setMsg(statusCode + responseString);
                    onError(headers, entity.error);
                }
            } catch (Exception e) {
                ErrorEntity entity = new ErrorEntity();
                entity.error = new Error();
                entity.error.setMsg("服务器异常");
                onError(headers, entity.error);
            }
        }

        public abstract void onError(Header[] headers, Error error);

        public abstract void onSuccess(int statusCode, T response);

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // An identity check works here because canonicalize leaves a plain class as the same
            // Class object.
            if (mType == String.class) {
                onSuccess(statusCode, (T) responseString);
            } else {
                // Malformed JSON makes fromJson throw before the typed onSuccess is reached.
                T json = mGson.fromJson(responseString, mType);
                onSuccess(statusCode, json);
            }
        }

        /**
         * Subclasses must name a concrete type argument. A superclass with no type argument is a
         * plain Class, and the cast below then throws ClassCastException. The if block only
         * prints.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            System.out.println(superclass);
            if (superclass instanceof Class) {
                System.out.println(superclass);
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // The first type argument is canonicalized into Gson's own Type form so Gson can use
            // it directly.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }


    /**
     * Used in onFailure only to carry the Error that is handed to onError.
     */
    public static class ErrorEntity {
        public Error error;
    }

    /**
     * 错误实体
     */
    public static class Error {
        /**
         * The code defaults to 0. onFailure sets it only to 201, in the no-response branch.
         */
        private int code;
        private String msg;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            // For example, this prints Error{code=201, msg='0null'}.
            return "Error{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
