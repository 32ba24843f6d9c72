// Stand-in for SmartRefreshLayout's RefreshLayout interface: what the listeners are handed.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * Declares only six of the library interface's many methods.
 */
public interface RefreshLayout {
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshState getState();

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);
}
