/*
 * An Apache HTTP Header that keeps the name and value exactly as given; getElements parses the
 * value on each call.
 */
package com.lorrevel.zigbeelock.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.apache.http.message.BasicHeaderValueParser;

/**
 * A plain name/value request header.
 */
public class XHeader implements Header {
    private final String name;
    private final String value;

    public XHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public HeaderElement[] getElements() throws ParseException {
        // A null parser makes BasicHeaderValueParser use its default, which splits the value at
        // commas into elements with their ";" parameters.
        return BasicHeaderValueParser.parseElements(value, null);
    }
}
