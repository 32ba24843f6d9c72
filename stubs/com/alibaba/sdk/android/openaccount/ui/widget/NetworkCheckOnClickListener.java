// Stand-in for Alibaba OpenAccount's click listener that goes on (afterCheck) only when the phone has a network.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

public abstract class NetworkCheckOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        NetworkInfo info = ((ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(v.getContext(), "network unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        afterCheck(v);
    }

    public abstract void afterCheck(View v);
}
