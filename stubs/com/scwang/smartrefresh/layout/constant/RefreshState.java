// Stand-in for SmartRefreshLayout's state: idle, being pulled, or refreshing / loading more.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading
}
