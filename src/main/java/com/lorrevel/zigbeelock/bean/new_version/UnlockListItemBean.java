package com.lorrevel.zigbeelock.bean.new_version;

/**
 * One entry of /unlock_log/list: the lock was opened with a temporary password.
 */
public class UnlockListItemBean {
    /**
     * 1 unlock, 2 key added, 3 key deleted.
     */
    private int type;
    private String openTime;
    private String createTime;
    private PasswordListItemBean.Data temporaryPassword;

    public int getType() {
        return type;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public PasswordListItemBean.Data getTemporaryPassword() {
        return temporaryPassword;
    }
}
