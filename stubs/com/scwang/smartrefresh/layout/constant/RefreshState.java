// Stand-in for SmartRefreshLayout's state: idle, being pulled, or refreshing / loading more; isHeader for the pull-down ones.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false), PullDownToRefresh(true), PullUpToLoad(false), Refreshing(true), Loading(false);

    public final boolean isHeader;

    RefreshState(boolean isHeader) {
        this.isHeader = isHeader;
    }
}
