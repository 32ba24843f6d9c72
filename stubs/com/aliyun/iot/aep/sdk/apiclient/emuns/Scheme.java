// Stand-in for the Aliyun IoT API client's Scheme enum: the protocol a request names.
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTP, HTTPS
}
