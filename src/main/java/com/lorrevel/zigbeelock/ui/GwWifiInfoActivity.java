/*
 * Runs a Wi-Fi health check for a gateway. It looks for the named device on the local network,
 * grades signal strength, channel crowding and ping latency, and shows an overall verdict.
 * Discovery started in initData fills GWDevList. Two seconds after each resume, a timer marks the
 * device as found or not; at three seconds, a daemon timer reads scan results into the per-channel
 * counters. Tapping the check button pings pingHost fifty times on a worker thread. Back on the UI
 * thread it grades the ping, calls checkWifiState for strength and channel, and shows the weaker
 * grade. onPause cancels both timers, and onResume schedules them anew.
 */
package com.lorrevel.zigbeelock.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.IDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.PingNetEntity;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.utils.PingNetUtils;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GwWifiInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The host the check pings: the MQTT host of the gateways' product key (a1cjtElFNfY), which the
     * gateway talks to. The tests and ShowLauncher point it at 127.0.0.1.
     */
    public static String pingHost = "a1cjtElFNfY.iot-as-mqtt.cn-shanghai.aliyuncs.com";
    private int REQUEST_CODE_ACCESS_COARSE_LOCATION = 0; //WIFI  定位权限
    WifiManager wifiManager;
    /**
     * Names reported by local discovery. The onResume task checks deviceName against this list
     * only once, two seconds after resume, so a device found later counts only after the next
     * resume.
     */
    ArrayList<String> GWDevList = new ArrayList<>();
    private String iotid;
    private String deviceName;
    private TextView wifiInfoResult, wifiCheckResult, wifiCheck, //WiFi信息检测结果
            wifiStrengthResult, wifiPassagewayResult, wifiPingResult;
    private LinearLayout wifiCheckResultLl;
    private int owned;//网关绑定状态
    private Timer timer;
    private TimerTask task;

    /**
     * Number of scanned networks on each 2.4 GHz channel from 1 to 14, filled by sortchannel on
     * the timer thread. currentChannel is the connected network's channel, or -1 if its frequency
     * is not in getCourChannelByFrequency's table.
     */
    private int oneChannel, twoChannel, threeChannel, fourChannel, fiveChannel, sixChannel, sevenChannel,
            eightChannel, nineChannel, tenChannel, elevenChannel, twelveChannel, thirteenChannel,
            fourteenChannel, currentChannel;//wifi信道质量

    public ProgressLoadingDialog progressLoadingDialog;//加载框
    /**
     * Sum of the whole-millisecond times of one check's fifty pings. A ping with no time adds
     * nothing, yet the average still divides by 50.
     */
    private int pingTime;//ping包总时长
    private Timer wifiTimer;
    /**
     * Blocks a second ping run. It is set before the worker starts and cleared only in the UI
     * callback that shows the results.
     */
    private boolean pingRunning;//是否正在ping
    /**
     * Volatile because the ping worker thread reads it after onDestroy sets it on the UI thread.
     */
    private volatile boolean destroyed;

    /**
     * Strength grades run from 1 (worst) to 5 and ping grades from 1 to 4. The verdict compares
     * the two numbers directly, so a higher number means better in both.
     */
    private int StrengthResult;//WIfi强度结果
    private String StrengthResultSs; //WiFi强度结果  信号描述

    private int PingResult;//Ping包结果
    private String PingResultSs;//Ping包结果描述
    private boolean PacketLoss;//是否存在丢包
    /**
     * Latest scan results, replaced on each MyTimerTask run.
     */
    ArrayList<ScanResult> list;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gw_wifi_info);
        setTitle(R.string.wifi_info_check);
        iotid = getIntent().getStringExtra("iotid");
        owned = getIntent().getIntExtra("owned", 6);
        deviceName = getIntent().getStringExtra("deviceName");
        LogUtils.d("TAG",deviceName);

        // Shown at once. The ping worker dismisses it when a check ends, and onClick shows it
        // again for each new check. Its cancel listener does nothing.
        progressLoadingDialog = ProgressLoadingDialog.show(this, getString(R.string.checking), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        initData();
    }

    //网络状态
    private void initData() {
        // Cleared so each run starts empty. The listener appends every found name without checking
        // for duplicates.
        GWDevList.clear();
        LogUtils.d("TAG", "开始获取设备");
        LocalDeviceMgr.getInstance().startDiscovery(this, new IDiscoveryListener() {
            @Override
            public void onLocalDeviceFound(DeviceInfo deviceInfo) {
                GWDevList.add(deviceInfo.deviceName);
                LogUtils.d("TAG", GWDevList.toString());
            }

            @Override
            public void onEnrolleeDeviceFound(List<DeviceInfo> list) {
                LogUtils.d("TAG", list.toString());
            }
        });

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scan results on newer Android versions need location permission, so the request comes
        // before the scan.
        requestLocationPermission();
        startScan(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once, two seconds after resume, and posts to the UI thread because a TimerTask runs
        // on the timer's own thread. The text it sets is what onClick later compares with
        // R.string.no to refuse a check.
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        if (GWDevList.contains(deviceName)) {
                            wifiInfoResult.setText(getResources().getString(R.string.key_add_waiting_ok));
                            wifiInfoResult.setTextColor(getResources().getColor(R.color.color_14CFA0));
                        } else {
                            wifiInfoResult.setText(getResources().getString(R.string.no));
                            wifiInfoResult.setTextColor(Color.RED);
                        }
                    }
                });
            }
        };

        timer = new Timer();
        timer.schedule(task, 2 * 1000); //2秒后执行

        // Reads scan results one second after the found-check, which gives the scan started in
        // initData time to finish. The timer is a daemon, so it does not keep the process alive.
        MyTimerTask task1 = new MyTimerTask();
        wifiTimer = new Timer(true);
        wifiTimer.schedule(task1, 3 * 1000);
    }


    @Override
    protected void onPause() {
        // Cancelling here stops tasks scheduled in onResume from firing once the activity leaves
        // the foreground. onResume creates fresh timers each time.
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (wifiTimer != null) {
            wifiTimer.cancel();
            wifiTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ping worker and its UI callback check this flag so they leave the views alone after
        // destruction.
        destroyed = true;
        LocalDeviceMgr.getInstance().stopDiscovery();
    }

    @Override
    protected void initSubView() {
        wifiInfoResult = subFindViewById(R.id.gw_wifi_result_info); //WiFi信息检测结果
        wifiStrengthResult = subFindViewById(R.id.gw_connect_wifi_strength_result);//WiFi强度
        wifiPassagewayResult = subFindViewById(R.id.gw_connect_wifi_passageway_result);//WiFi信道质量
        wifiCheckResultLl = subFindViewById(R.id.gw_wifi_check_result_ll);
        wifiPingResult = subFindViewById(R.id.gw_connect_wifi_ping_result);//ping包结果
        wifiCheckResult = subFindViewById(R.id.gw_wifi_check_result);//検出結果
        wifiCheck = subFindViewById(R.id.wifi_check);//重新检测
        wifiCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wifi_check) {
            String wifi_info_result = wifiInfoResult.getText().toString().trim();
            // Only the exact R.string.no text blocks a check. Any other text, including the found
            // text, lets it run.
            if (wifi_info_result.equals(getString(R.string.no))) {
                Toast.makeText(this, getString(R.string.gw_dev_bind_wifi_prt), Toast.LENGTH_LONG).show();
                return;
            }
            // The dialog is shown before the pingRunning test. A tap during a run therefore
            // re-shows it, and the running worker dismisses it.
            if (progressLoadingDialog != null) {
                progressLoadingDialog.show();
            }
            if (pingRunning) {
                return;
            }
            pingRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 每次检测重新统计
                    pingTime = 0;
                    PacketLoss = false;
                    // Fifty single pings, 200 ms apart, so one check takes at least ten seconds
                    // plus each ping's own time.
                    for (int i = 0; i < 50; i++) {
                        PingNetEntity p = PingNetUtils.ping(new PingNetEntity(pingHost,
                                1, 1, new StringBuffer()));
                        Log.i("testPing", p.getIp());
                        Log.i("testPing", "" + i); //次数
                        // Each time string is reduced to whole milliseconds. For "23.4 ms",
                        // removing "ms" leaves "23.4 ", cutting at the dot gives "23", and 23 is
                        // added to the total.
                        if (TimeUtils.isNotEmpty(p.getPingTime())) {
                            String s = p.getPingTime().replace("ms", "");
                            if (s.contains(".")) {
                                s = s.substring(0, s.indexOf("."));
                                s = s.replace(" ", "");
                            }
                            String s2 = s.replace(" ", "");

                            pingTime = pingTime + Integer.valueOf(s2);
                        }
                        Log.i("testPing", "time=" + p.getPingTime());  //ping 时长
                        Log.i("testPing", "" + p.isResult()); //是否正常连接
                        // One failed ping anywhere in the fifty marks the run as losing packets,
                        // and that outranks any average.
                        if (p.isResult() == false) { //判断是否存在丢包
                            PacketLoss = true;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the activity was destroyed during the run, the worker stops here without
                    // touching the dialog or the views.
                    if (destroyed) {
                        return;
                    }
                    progressLoadingDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            pingRunning = false;
                            // Integer division over all fifty attempts. For example, a total of
                            // 2600 ms gives 52, which falls in the 50–100 band and sets grade 3.
                            int averagePing = pingTime / 50; //Ping包平均时间
                            // This runs on the UI thread, so the runOnUiThread calls inside
                            // checkWifiState execute immediately. StrengthResult is therefore
                            // current before the comparison below.
                            checkWifiState();//检测WiFi状态
                            if (PacketLoss == true) {
                                PingResult = 1;
                                PingResultSs = getString(R.string.very_poor);
                                wifiPingResult.setText(PingResultSs);
                                wifiPingResult.setTextColor(Color.RED);
                            } else if (averagePing > 100) {
                                PingResult = 2;
                                PingResultSs = getString(R.string.poor);
                                wifiPingResult.setText(PingResultSs);
                                wifiPingResult.setTextColor(Color.RED);
                            } else if (averagePing <= 100 && averagePing >= 50) {
                                PingResult = 3;
                                PingResultSs = getString(R.string.generally);
                                wifiPingResult.setText(PingResultSs);
                                wifiPingResult.setTextColor(GwWifiInfoActivity.this.getResources().getColor(R.color.color_14CFA0));
                            } else if (averagePing < 50) {
                                PingResult = 4;
                                wifiPingResult.setTextColor(GwWifiInfoActivity.this.getResources().getColor(R.color.color_14CFA0));
                                PingResultSs = getString(R.string.good);
                                wifiPingResult.setText(PingResultSs);
                            }


                            // Shows the lower of the two grades, and the strength text wins a tie.
                            // For example, strength 4 and ping 2 shows the ping's "poor" in red,
                            // because 2 is below 3.
                            if (StrengthResult > PingResult) {
                                wifiCheckResultLl.setVisibility(View.VISIBLE);
                                if (PingResult < 3) {
                                    wifiCheckResult.setTextColor(Color.RED);
                                } else {
                                    wifiCheckResult.setTextColor(getResources().getColor(R.color.color_14CFA0));
                                }
                                wifiCheckResult.setText(" " + PingResultSs);
                            } else {
                                if (StrengthResult < 3) {
                                    wifiCheckResult.setTextColor(Color.RED);
                                } else {
                                    wifiCheckResult.setTextColor(getResources().getColor(R.color.color_14CFA0));
                                }
                                wifiCheckResultLl.setVisibility(View.VISIBLE);
                                wifiCheckResult.setText(" " + StrengthResultSs);
                            }

                        }
                    });
                }
            }).start();

        }
    }


    public void startScan(Context context) {
        LocationManager systemService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Scans only while the GPS provider is on. Otherwise it shows a tip, and the later
        // getScanResults call returns whatever results the system already holds.
        if (systemService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            wifiManager.startScan();
        } else {
            Toast.makeText(context, getString(R.string.gps_tip), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Runs on the timer thread. It reads the latest scan results and counts them into the per-channel
     * counters that checkWifiState uses.
     */
    class MyTimerTask extends TimerTask {
        private MyTimerTask() {
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void run() {
            // Counted on the timer thread. checkWifiState reads the counters later on the UI
            // thread.
            list = (ArrayList<ScanResult>) wifiManager.getScanResults(); //wifi扫描质量
            // Reordering does not change the per-channel counts that sortchannel makes.
            sortByLevel(list);
            sortchannel(list);
        }
    }


    /**
     * 按level排序ScanResult扫描结果集合
     */
    private void sortByLevel(ArrayList<ScanResult> list) {
        // Compares index i with each index from 1 onward and swaps when the entry at i has the
        // lower level. Its only caller counts the list afterwards, so the order it leaves does not
        // affect the tallies.
        ScanResult temp;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 1; j < list.size(); j++) {
                if (list.get(i).level < list.get(j).level) {
                    temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                }
            }
        }

    }

    /**
     * Tallies each scan result into the channel counters by its frequency, counting each scan afresh.
     */
    public void sortchannel(ArrayList<ScanResult> list) {
        // A frequency not in getChannelByFrequency's 2.4 GHz table, such as a 5 GHz network, adds
        // to no counter.
        oneChannel = twoChannel = threeChannel = fourChannel = fiveChannel = sixChannel = sevenChannel = eightChannel
                = nineChannel = tenChannel = elevenChannel = twelveChannel = thirteenChannel = fourteenChannel = 0;
        for (int i = 0; i < list.size(); i++) {
            ScanResult result = list.get(i);
            getChannelByFrequency(result.frequency);
        }
    }

    /**
     * 判断WIFI的连接状态
     */
    public boolean isWifiConnect() {
        // Reports only whether the Wi-Fi network is connected, as given by the per-type
        // NetworkInfo.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean bo = mWifi.isConnected();
        return bo;
    }


    /**
     * WiFi相关信息
     */
    public void checkWifiState() {
        // When Wi-Fi is not connected, nothing is updated here, and StrengthResult keeps its
        // previous value.
        if (isWifiConnect()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            final int wifi = wifiInfo.getRssi();

            // WifiInfo.getFrequency needs API 21, so older devices get a strength grade but no
            // channel grade.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int freq = wifiInfo.getFrequency();
                currentChannel = getCourChannelByFrequency(freq);
                // Each case passes the current channel's count plus its two neighbours' counts,
                // with 0 for the missing neighbour of channel 1 or 14. 5 GHz channels and -1 match
                // no case and leave the channel text unchanged.
                switch (String.valueOf(currentChannel)) {
                    case "1"://扣除已连接的逻辑干扰
                        wifiPassagewayResult(oneChannel, twoChannel, 0);
                        break;
                    case "2":
                        wifiPassagewayResult(twoChannel, oneChannel, threeChannel);
                        break;
                    case "3":
                        wifiPassagewayResult(threeChannel, twoChannel, fourChannel);
                        break;
                    case "4":
                        wifiPassagewayResult(fourChannel, threeChannel, fiveChannel);
                        break;
                    case "5":
                        wifiPassagewayResult(fiveChannel, fourChannel, sixChannel);
                        break;
                    case "6":
                        wifiPassagewayResult(sixChannel, fiveChannel, sevenChannel);
                        break;
                    case "7":
                        wifiPassagewayResult(sevenChannel, sixChannel, eightChannel);
                        break;
                    case "8":
                        wifiPassagewayResult(eightChannel, sevenChannel, nineChannel);
                        break;
                    case "9":
                        wifiPassagewayResult(nineChannel, eightChannel, tenChannel);
                        break;
                    case "10":
                        wifiPassagewayResult(tenChannel, nineChannel, elevenChannel);
                        break;
                    case "11":
                        wifiPassagewayResult(elevenChannel, twelveChannel, tenChannel);
                        break;
                    case "12":
                        wifiPassagewayResult(twelveChannel, thirteenChannel, elevenChannel);
                        break;
                    case "13":
                        wifiPassagewayResult(thirteenChannel, twelveChannel, fourteenChannel);
                        break;
                    case "14":
                        wifiPassagewayResult(fourteenChannel, thirteenChannel, 0);
                        break;
                }
            }
            runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    wifiStrenthResult(wifi);
                }
            });
        }
    }

    /**
     * The first argument is the count on the connected channel, and a count of 1 is treated as no
     * other network there. More than 2 reads poor, exactly 2 reads interference, 1 with any
     * network on a neighbour reads generally, and 1 with none reads good. A count of 0 leaves the
     * text as it was. Example: with counts 1, 0 and 2 on channels 6, 5 and 7, the neighbour sum 2
     * gives generally.
     */
    private void wifiPassagewayResult(final int oneChannel, final int twoChannel, final int nearbyChannel) {

        runOnUiThread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                if (oneChannel > 2) {
                    wifiPassagewayResult.setText(getString(R.string.poor));
                } else if (oneChannel > 1) {
                    wifiPassagewayResult.setText(getString(R.string.interference));
                } else if (oneChannel == 1 && (twoChannel + nearbyChannel) > 0) {
                    wifiPassagewayResult.setText(getString(R.string.generally));
                } else if (oneChannel == 1) {
                    wifiPassagewayResult.setText(getString(R.string.good));
                }
            }
        });

    }

    /**
     * Grades the connected network's RSSI in dBm, from 5 (very good, above −30) down to 1 (very
     * poor, −90 and below). For example, −55 falls in the good band and sets 4.
     */
    private void wifiStrenthResult(int wifi) {

        // A boundary value belongs to the weaker band: −30 grades 4, −67 grades 3, −70 grades 2
        // and −90 grades 1. An RSSI of 0 or above matches no band, so StrengthResult and
        // StrengthResultSs stay as before.
        if (wifi > -30 && wifi < 0) {
            StrengthResult = 5;
            StrengthResultSs = getString(R.string.very_good);
            wifiStrengthResult.setTextColor(GwWifiInfoActivity.this.getResources().getColor(R.color.color_14CFA0));

        } else if (wifi > -67 && wifi <= -30) {
            StrengthResult = 4;
            StrengthResultSs = getString(R.string.good);
            wifiStrengthResult.setTextColor(GwWifiInfoActivity.this.getResources().getColor(R.color.color_14CFA0));

        } else if (wifi > -70 && wifi <= -67) {
            StrengthResult = 3;
            StrengthResultSs = getString(R.string.generally);
            wifiStrengthResult.setTextColor(GwWifiInfoActivity.this.getResources().getColor(R.color.color_14CFA0));

        } else if (wifi > -90 && wifi <= -70) {
            StrengthResult = 2;
            StrengthResultSs = getString(R.string.poor);
            wifiStrengthResult.setTextColor(Color.RED);

        } else if (wifi <= -90) {
            StrengthResult = 1;
            StrengthResultSs = getString(R.string.very_poor);
            wifiStrengthResult.setTextColor(Color.RED);
        }
        wifiStrengthResult.setText(StrengthResultSs);
    }


    /**
     * Adds one to the counter of the 2.4 GHz channel whose centre frequency in MHz matches; for
     * example, 2437 counts for channel 6. Any other frequency changes nothing.
     */
    public void getChannelByFrequency(int Frequency) {
        switch (Frequency) {
            case 2412:
                oneChannel++;
                break;
            case 2417:
                twoChannel++;
                break;
            case 2422:
                threeChannel++;
                break;
            case 2427:
                fourChannel++;
                break;
            case 2432:
                fiveChannel++;
                break;
            case 2437:
                sixChannel++;
                break;
            case 2442:
                sevenChannel++;
                break;
            case 2447:
                eightChannel++;
                break;
            case 2452:
                nineChannel++;
                break;
            case 2457:
                tenChannel++;
                break;
            case 2462:
                elevenChannel++;
                break;
            case 2467:
                twelveChannel++;
                break;
            case 2472:
                thirteenChannel++;
                break;
            case 2484:
                fourteenChannel++;
                break;
        }
    }

    // 请求访问位置权限
    public void requestLocationPermission() {
        // 如果android版本大于等于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 请求允许模糊定位的权限码
            int hasPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            } else {
                // 请求用户给予该权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Duration 0 is Toast.LENGTH_SHORT. The tip appears only when the system
                    // reports that a rationale should be shown, which happens after an earlier
                    // denial.
                    Toast.makeText(this, getString(R.string.wifi_tip), 0).show();
                }
                // The request is asynchronous and returns before the user answers, so initData
                // calls startScan straight after whether or not permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }
    }

    /**
     * 根据频率获取wifi信道
     */

    public int getCourChannelByFrequency(int Frequency) {
        // Returns -1 for a frequency not in the table. Both 2.4 GHz channels 1–14 and 5 GHz
        // channels 149–165 are mapped, but checkWifiState grades only 1–14.
        int ch = -1;
        switch (Frequency) {
            case 2412:
                ch = 1;
                break;
            case 2417:
                ch = 2;
                break;
            case 2422:
                ch = 3;
                break;
            case 2427:
                ch = 4;
                break;
            case 2432:
                ch = 5;
                break;
            case 2437:
                ch = 6;
                break;
            case 2442:
                ch = 7;
                break;
            case 2447:
                ch = 8;
                break;
            case 2452:
                ch = 9;
                break;
            case 2457:
                ch = 10;
                break;
            case 2462:
                ch = 11;
                break;
            case 2467:
                ch = 12;
                break;
            case 2472:
                ch = 13;
                break;
            case 2484:
                ch = 14;
                break;
            case 5745:
                ch = 149;
                break;
            case 5765:
                ch = 153;
                break;
            case 5785:
                ch = 157;
                break;
            case 5805:
                ch = 161;
                break;
            case 5825:
                ch = 165;
                break;
        }
        return ch;

    }

}
