/*
 * Step 2 of 4 in adding a gateway. It reads the phone's current Wi-Fi SSID and frequency, shows
 * the SSID and takes the password; the search button then starts AddGwActivity3 with ssid, pwd and
 * the incoming type. getSSID runs in onCreate, after a permission grant and in every onResume, so
 * the shown name follows the current network. A voice prompt starts in onCreate and stops in
 * onPause. When the handler receives message 1 while the searching dialog is up, it shows a
 * failure dialog and closes the screen 5 s later.
 */
package com.lorrevel.zigbeelock.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.PermissionActivity;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.dialogs.SeachingGwDialog;
import com.lorrevel.zigbeelock.utils.TimeUtils;
import com.lorrevel.zigbeelock.utils.VoiceUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class wifiActivity extends PermissionActivity implements View.OnClickListener {

    private static final String TAG = wifiActivity.class.getSimpleName();
    private RelativeLayout mRl;
    private TextView etSsid;
    private EditText etPwd;
    private TextView search;
    /**
     * ssid is refreshed by getSSID and checked by onClick, while pwd is read only at click time.
     */
    private String ssid, pwd;
    private AdminBiz adminBiz;
    private Activity activity = this;
    /**
     * type comes from the "type" extra and is passed on unchanged; req is the connected network's
     * frequency in MHz.
     */
    private int type, req;
    /**
     * Cancelled on message 1 and in onDestroy; a cancelled Timer accepts no new tasks.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    private ImageView searchAni;

    SeachingGwDialog seachingGwDialog;
    SeachingGwDialog seachOkGwDialog;
    SeachingGwDialog seachFaildGwDialog;

    /**
     * For message 1 it cancels the timer, then, only if the searching dialog exists and is
     * showing, swaps it for the type-2 dialog and finishes 5000 ms later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                timer.cancel();
                if (seachingGwDialog == null)
                    return;
                if (seachingGwDialog.isShowing()) {
                    seachingGwDialog.dismiss();
                    seachFaildGwDialog = SeachingGwDialog.showDialog(wifiActivity.this, 2);
                    seachFaildGwDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 5000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        etSsid = (TextView) findViewById(R.id.smart_socket_configer_wifiname);
        etPwd = (EditText) findViewById(R.id.smart_socket_configer_wifipwd);
        search = (TextView) findViewById(R.id.smart_socket_configer_search);
        search.setOnClickListener(this);
        setTitle("2/4");
        setGoneLine();
        setTitleVisibility( true);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        // Keeps the screen on while this step is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VoiceUtils.setMediaPlayerVoice(this, R.raw.wifi);
        getSSID();
        // Re-reads the SSID once the requested permission is granted; onFile does nothing.
        setListener(new PermissionListener() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "onSuccess");
                getSSID();
            }

            @Override
            public void onFile() {

            }
        });
        // Checked once at creation; onResume refreshes ssid later but does not repeat this check.
        if ("<unknown ssid>".equals(ssid) || TextUtils.isEmpty(ssid)) {
            vp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes name and frequency each time the screen returns to the front, for example
        // after the network was changed.
        getSSID();
    }

    /**
     * Starts from WifiInfo's SSID, then prefers the SSID of the configured network with the same
     * network id. Surrounding quotes are removed, e.g. "\"Home\"" becomes Home. The text field is
     * not updated when ssid is null or "NULL". The frequency is that of the connected network,
     * read anew on each call (the configured list is empty for apps on current Android).
     */
    private String getSSID() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String connectedWifiSsid = "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ssid = wifiInfo.getSSID();
        Log.i("5200", "ssid1==" + ssid);
        int wifiId = wifiInfo.getNetworkId();
        // The frequency is known only on API 21 and later. Before that req is 0 and passes the 5 GHz
        // check.
        req = Build.VERSION.SDK_INT >= 21 ? wifiInfo.getFrequency() : 0;
        List<WifiConfiguration> mWifiConfiguration = wifiManager.getConfiguredNetworks();
        // the list is null while Wi-Fi is turned off
        if (mWifiConfiguration != null) {
            for (int i = 0; i < mWifiConfiguration.size(); i++) {
                WifiConfiguration wifi = mWifiConfiguration.get(i);
                if (wifi.networkId == wifiId) {
                    connectedWifiSsid = wifi.SSID;
                    ssid = connectedWifiSsid;
                    Log.i("5200", "ssid==" + ssid);
                    break;
                }
            }
        }
        // Each call also refreshes type from the intent.
        type = getIntent().getIntExtra("type", 0);
        if (ssid != null && !ssid.equals("NULL")) {
            ssid = ssid.replace("\"", "");
            etSsid.setText(ssid);
        }
        return ssid;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty ssid, placeholder ssid, then frequency; each failure shows a
        // toast and stops.
        if (v.getId() == R.id.smart_socket_configer_search) {
            // The search goes ahead only when TimeUtils.isNotEmpty(ssid) returns true and ssid is not
            // the "<unknown ssid>" placeholder.
            if ( !TimeUtils.isNotEmpty(ssid)) {
                Toast.makeText(wifiActivity.this, getString(R.string.seach_uknown), Toast.LENGTH_SHORT).show();
                return;
            } else if ("<unknown ssid>".equals(ssid)) {
                Toast.makeText(wifiActivity.this, getString(R.string.seach_uknown), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TimeUtils.isNotEmpty(ssid)) {
                // frequencies above 4900 MHz are 5G networks
                if (req > 4900) {
                    // For example, req 5180 ends here with the 5G toast, while 2437 takes the else
                    // branch.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(wifiActivity.this, getString(R.string.seach_5g), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                } else {
                    // The password is not validated; an empty field is passed on as "".
                    pwd = etPwd.getText().toString();
                    // AddGwActivity3 receives the unquoted ssid, the raw password and type, and
                    // this screen stays open beneath it.
                    startActivity(new Intent(this, AddGwActivity3.class).putExtra("ssid", ssid).putExtra("pwd", pwd).putExtra("type", type));
                }
            }
        }
    }

    /**
     * Builds a centred, full-width guide dialog that back presses and outside taps cannot close;
     * only the add_gw_ok image dismisses it.
     */
    private void guideDialog3() {
        View v = activity.getLayoutInflater().inflate(R.layout.guide_add_gw_wifi_dialog3, null, false);
        ImageView addGw = (ImageView) v.findViewById(R.id.add_gw_ok);
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        //确定按钮点击事件
        addGw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;   //宽度设置全屏大小
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度设置大小
        // The alpha applies to the whole dialog window, content included, not only to the dimmed
        // background.
        params.alpha = 0.6f;
        dialogWindow.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the voice prompt when the screen leaves the front.
        VoiceUtils.reMediaPlayerVoice();
    }

    @Override
    protected void onDestroy() {
        // Discards any scheduled timer task before the activity is torn down.
        timer.cancel();
        super.onDestroy();
    }
}
