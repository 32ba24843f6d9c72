package com.lorrevel.zigbeelock.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertUtilTest {

    @Test
    public void hexGivesTwoDigitsPerByteAndEightForATime() {
        // a 6-byte OTP is built from six byte values, read back two digits a byte
        assertEquals("0a", ConvertUtil.intToHexString(10));
        assertEquals("ff", ConvertUtil.intToHexString(255));
        // a time in seconds is read back as four bytes
        assertEquals(8, ConvertUtil.intToHexString((int) (ConvertUtil.stringToDateLong("2026-12-17 09:30"))).length());
    }

    @Test
    public void datesRoundTripThroughSeconds() {
        long seconds = ConvertUtil.stringToDateLong("2026-12-17 09:30");
        assertEquals("2026-12-17 09:30", ConvertUtil.longToDateString2(seconds));
        assertEquals(seconds + 15, ConvertUtil.stringToDateLong2("2026-12-17 09:30:15"));
        assertEquals("07", ConvertUtil.formatNumber(7));
        assertEquals(0, ConvertUtil.stringToDateLong("not a date"));
    }
}
