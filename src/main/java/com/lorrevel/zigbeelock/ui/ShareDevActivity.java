/*
 * Shows the shareInfo intent extra as a 429x429 QR code, together with two names from the intent,
 * and counts down 30 minutes before closing itself. A java.util.Timer fires task once a second on
 * its own thread. The task posts each tick to the UI thread, where recLen is decremented and shown
 * through stringForTime(). The countdown ends in one of two ways: recLen drops below zero, which
 * cancels the timer and finishes the screen, or onDestroy() runs.
 */
package com.lorrevel.zigbeelock.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.ui.lib_zxing.activity.CodeUtils;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ShareDevActivity extends BaseActivity {

    private ImageView qrCodeIv;
    private TextView qrCodeTime;
    private TextView qrName;
    private TextView qrNickName;

    /**
     * Remaining seconds, so 1800 gives 30 minutes; only read and written on the UI thread.
     */
    private int recLen = 1800;
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // TimerTask runs on the Timer's thread, so the view update is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    recLen--;
                    // The R.string.time text inside share_dev_time is replaced with the formatted
                    // time; the first tick, at 1799, shows 29分59秒.
                    qrCodeTime.setText(getString(R.string.share_dev_time).replace
                            (getString(R.string.time), stringForTime(recLen)));
                    // The tick that shows 00分00秒 does not close the screen; the next one, at -1,
                    // does, so the screen stays about 1801 seconds.
                    if (recLen < 0) {
                        timer.cancel();
                        Toast.makeText(ShareDevActivity.this, getString(R
                                .string.share_code_time), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            });
        }
    };
    private String shareInfo;
    private AdminBiz adminBiz;
    private String deviceName;
    private String gwName;
    private ImageView qrCodeFailedIv;
    private LinearLayout qrContainerLl;
    private boolean isWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dev);
        setTitle(getString(R.string.share_qr_title));
        setTitleTxtColor(Color.BLACK);
        setTitleBackgroudColor(getResources().getColor(R.color.white));
        vLine.setVisibility(View.GONE);
        shareInfo = getIntent().getStringExtra("shareInfo");
        // qrCodeIv must already be bound by initSubView at this point.
        Bitmap bitmap = CodeUtils.createImage(shareInfo, 429, 429, null);
        qrCodeIv.setImageBitmap(bitmap);
        // First tick after one second, then one every second.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void initSubView() {
        qrCodeTime = (TextView) subFindViewById(R.id.share_code_time);
        qrCodeIv = (ImageView) subFindViewById(R.id.share_qr_code_iv);
        qrNickName = (TextView) subFindViewById(R.id.gw_nick_name_tv);
        qrName = (TextView) subFindViewById(R.id.gw_name_tv);
        qrCodeFailedIv = (ImageView) subFindViewById(R.id.share_qr_failed_iv);
        qrContainerLl = (LinearLayout) subFindViewById(R.id.share_qr_container_ll);
        // The extras cross over: gwNickName goes to qrName and gwName goes to qrNickName. String
        // concatenation shows a missing extra as the text "null".
        deviceName = getIntent().getStringExtra("gwNickName");
        gwName = getIntent().getStringExtra("gwName");
        qrNickName.setText("" + gwName);
        qrName.setText("" + deviceName);
        isWifi = getIntent().getBooleanExtra("isWifiLock",false);
        // When isWifiLock is true, qrNickName shows the hutlonwifilock string instead of gwName.
        if (isWifi){
            qrNickName.setText(getResources().getString(R.string.hutlonwifilock));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, so no tick reaches a closed screen.
        timer.cancel();
    }

    private void showFailedDia() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("startTag", 4);
        bundle.putString("titleTag", getString(R.string.dialog_confirm_title));
        bundle.putString("contentTag", "当前用户不是管理员用户，无法分享该设备。");
        customAlertDialog.setArguments(bundle);
        customAlertDialog.setNegativeButton(getString(R.string.dialog_cancle), null);
        customAlertDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
            @Override
            public void onclick(View view, String value) {
                finish();
            }
        });
        customAlertDialog.show(ShareDevActivity.this, "dialog");
    }

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * 格式化时间显示
     */
    public String stringForTime(int timeMs) {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs;

        // timeMs is treated as seconds: 1799 gives 29 minutes 59 seconds, and 3725 gives 1 hour, 2
        // minutes, 5 seconds.
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        // With hours the result is colon-separated, as in 1:02:05; otherwise it is minutes and
        // seconds with unit marks. The 1800-second countdown never reaches an hour, so it always
        // uses the second form.
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d分%02d秒", minutes, seconds).toString();
        }
    }
}
