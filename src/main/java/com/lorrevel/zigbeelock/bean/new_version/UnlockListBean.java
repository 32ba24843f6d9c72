/*
 * Wraps one list of UnlockListItemBean; getList returns null until setList is called.
 */
package com.lorrevel.zigbeelock.bean.new_version;

import java.util.List;

public class UnlockListBean {
    private List<UnlockListItemBean> list;

    public List<UnlockListItemBean> getList() {
        return list;
    }

    public void setList(List<UnlockListItemBean> list) {
        this.list = list;
    }
}
