// Stand-in for the Aliyun IoT API client's request builder: collects the request's parts and builds an IoTRequest holding them.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.HashMap;
import java.util.Map;

public class IoTRequestBuilder {
    private String path;
    private String apiVersion;
    private Scheme scheme = Scheme.HTTPS;
    private String authType;
    private final Map<String, Object> params = new HashMap<>();

    public IoTRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public IoTRequestBuilder setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public IoTRequestBuilder setScheme(Scheme scheme) {
        this.scheme = scheme;
        return this;
    }

    public IoTRequestBuilder setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public IoTRequestBuilder setParams(Map<String, Object> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public IoTRequestBuilder addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public IoTRequest build() {
        final String path = this.path;
        final String apiVersion = this.apiVersion;
        final Scheme scheme = this.scheme;
        final String authType = this.authType;
        final Map<String, Object> params = new HashMap<>(this.params);
        return new IoTRequest() {
            public String getPath() {
                return path;
            }

            public String getAPIVersion() {
                return apiVersion;
            }

            public Scheme getScheme() {
                return scheme;
            }

            public String getAuthType() {
                return authType;
            }

            public Map<String, Object> getParams() {
                return params;
            }
        };
    }
}
