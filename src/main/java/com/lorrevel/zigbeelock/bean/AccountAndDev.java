package com.lorrevel.zigbeelock.bean;

/**
 * The same /uc/getByAccountAndDev data, as kept on the application.
 */
public class AccountAndDev extends DevAndAccountBean {
}
