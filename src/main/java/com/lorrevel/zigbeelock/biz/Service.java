/*
 * Holds the shared service-invoke path and version; the path is mutable, while the version is a
 * constant.
 */
package com.lorrevel.zigbeelock.biz;

public class Service {

    public static String servicePath = "/thing/service/invoke";
    public  static final String serviceVersion = "1.0.2";
}
