// Stand-in for SmartRefreshLayout's RefreshHeader: the pull-down header a listener hears about.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
