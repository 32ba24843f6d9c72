// Stand-in for SmartRefreshLayout's RefreshFooter: the pull-up footer a listener hears about.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
