// Stand-in for Baidu location's options: only isNeedAddress changes what the stand-in client reports (no address
// without it); the other settings shape parts of a result it does not report, so they are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean isNeedAddress;

    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }

    public void setLocationMode(LocationMode mode) { }

    public void setCoorType(String type) { }

    public void setScanSpan(int millis) { }

    public void setOpenGps(boolean open) { }

    public void setOpenAutoNotifyMode() { }

    public void setOpenAutoNotifyMode(int minTimeMillis, int minDistance, int sensitivity) { }

    public void setIsNeedLocationDescribe(boolean need) { }

    public void setNeedDeviceDirect(boolean need) { }

    public void setLocationNotify(boolean notify) { }

    public void setIgnoreKillProcess(boolean ignore) { }

    public void setIsNeedLocationPoiList(boolean need) { }

    public void SetIgnoreCacheException(boolean ignore) { }

    public void setIsNeedAltitude(boolean need) { }
}
