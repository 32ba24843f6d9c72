package com.lorrevel.zigbeelock.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Public {
    /**
     * Gson for the server's replies, whose times read "yyyy-MM-dd HH:mm:ss".
     */
    public static Gson getGsonDetTime() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }
}
