/*
 * Hosts a lock's tabbed screen, in which a bottom menu switches among fragments kept in a list
 * indexed by menu position, with currentIndex naming the visible one. initSubView builds that list
 * and shows entry 0. On the normal path it builds four tabs from the launching intent's iotId and
 * lock list; when nft_iotId is set, it builds a single tab and hides the menu. Both paths save the
 * lock id through SharepUtils and then fetch account-and-device data into the application object.
 * While the activity is started it listens on the mobile channel and routes lock events to the
 * visible fragment.
 */
package com.lorrevel.zigbeelock.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.AccountAndDev;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DownStream.DSRemoteUnlock;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.ui.pass.TempPassFragment;
import com.lorrevel.zigbeelock.ui.user.UserManagerFragment;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.BottomItem;
import com.lorrevel.zigbeelock.views.BottomMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    FragmentManager fragmentManager;
    BottomMenuView bottomMenuView;
    List<Fragment> fragments;
    /**
     * Lock list from the "lockinfos" extra, filled only on the normal path and passed to the first
     * and last tabs.
     */
    List<CommDevInfo> lockDevInfos;
    /**
     * Set only on the normal path; the notification path saves nft_iotId instead.
     */
    private String iotId;
    /**
     * Index into fragments of the shown fragment; starting at 0 makes initSubView add the first
     * tab and setListener highlight the first menu item.
     */
    private int currentIndex = 0;
    /**
     * Starts empty and is replaced in notificationClick by the "nft_iotId" extra, which
     * getStringExtra returns as null when absent.
     */
    String nft_iotId = "";

    /**
     * 下行响应
     */
    IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        // First offers every message to the visible fragment through IMobileDownstream; a fragment
        // not implementing it throws ClassCastException, which is caught and ignored so the event
        // switch below still runs.
        @Override
        public void onCommand(String service, String payload) {
            Log.d(TAG, "onCommand: " + payload);
            try {
                IMobileDownstream current = (IMobileDownstream) fragments.get(currentIndex);
                current.CallBackCommand(service, payload);
            } catch (Exception e) {
                e.toString();
            }
            switch (service) {
                case "/thing/events": {
                    // The event's "identifier" picks the case, and its "value" is read back as
                    // text and parsed again into the event bean.
                    JSONObject jsonObject = JSON.parseObject(payload);
                    switch (jsonObject.getString("identifier")) {
                        case "RemoteUnlockNotification":
                            DSRemoteUnlock dsRemoteUnlock = JSON.parseObject(jsonObject.getString("value"), DSRemoteUnlock.class);
                            // Status 0 is logged as a successful remote unlock and any other value
                            // as a failure; neither changes the UI.
                            if (dsRemoteUnlock.getStatus() == 0) {
                                Log.d(TAG, "onCommand: 远程开门成功");
                            } else {
                                Log.d(TAG, "onCommand: 远程开门失败");
                            }
                            break;
                        case "KeyList":
                            // Key events reach UserManagerFragment only when it is the visible
                            // tab; otherwise they are dropped.
                            if (fragments.get(currentIndex) instanceof UserManagerFragment) {
                                ((UserManagerFragment) fragments.get(currentIndex)).mobileDownstream(payload);
                            }
                            break;
                        // A new key makes the user tab fetch its list again through
                        // getInventedUser rather than read the payload.
                        case "KeyAddedNotification":
                            if (fragments.get(currentIndex) instanceof UserManagerFragment) {
                                ((UserManagerFragment) fragments.get(currentIndex)).getInventedUser();
                            }
                            break;
                    }
                }
                break;
                case "": {
                    TempPassFragment tempPassFragment = (TempPassFragment) fragments.get(currentIndex);
                }
            }
        }

        @Override
        public boolean shouldHandle(String s) {
            // Accepts only the one service that onCommand's event switch handles.
            if (s.equals("/thing/events")) {
                return true;
            } else {
                return false;
            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitleVisibility(false);

    }

    @Override
    protected void notificationClick() {
        super.notificationClick();
        try {
            // If reading the extra throws, nft_iotId falls back to an empty string.
            nft_iotId = getIntent().getStringExtra("nft_iotId");
        } catch (Exception e) {
            nft_iotId = "";
            e.toString();
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        fragments = new ArrayList<Fragment>();
        bottomMenuView = findViewById(R.id.bt_menu);
        bottomMenuView.setTextColor(ContextCompat.getColor(this, R.color.green));
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A null id takes the normal path. Any non-null value other than a single space takes the
        // notification path, and that includes an empty string.
        if (!" ".equals(nft_iotId) && nft_iotId != null) {
            // Saved before accountAndDev runs, because that request reads the id back through
            // SharepUtils.loadIotId.
            SharepUtils.getInstance().saveIotId(nft_iotId);
            // A notification opens the lock's first tab alone, with no lock list.
            fragments.add(TempPassFragment.newInstance(null));
            // With one fragment in the list, hiding the menu means no tab click can ask
            // switchFragment for another position.
            bottomMenuView.setVisibility(View.GONE);
            fragmentTransaction.add(R.id.fl_content, fragments.get(currentIndex)).commit();
            setGoneLine();
            accountAndDev();
        } else {
            iotId = getIntent().getStringExtra("iotId");
            // Unchecked cast of the serialized extra; it is null when the extra is absent.
            lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
            SharepUtils.getInstance().saveIotId(iotId);
            // The list order must match getData's items, 0 temp passwords, 1 user management, 2
            // history, 3 settings, because switchFragment uses the clicked position as the list
            // index.
            fragments = new ArrayList<Fragment>();
            fragments.add(TempPassFragment.newInstance(lockDevInfos));
            fragments.add(UserManagerFragment.newInstance(iotId));
            fragments.add(HistoryFragment.newInstance(iotId));
            fragments.add(SystemSetFragment.newInstance(iotId, lockDevInfos));

            // Only the first tab is attached now; switchFragment adds the others on first visit.
            fragmentTransaction.add(R.id.fl_content, fragments.get(currentIndex)).commit();
            setGoneLine();
            accountAndDev();
        }

    }


    @Override
    public void setListener() {
        // Each clicked position goes straight to switchFragment as an index into fragments.
        bottomMenuView.setBottomItem(getData());
        bottomMenuView.setBottomItemOnClickListener(new BottomMenuView.BottomItemOnClickListener() {
            @Override
            public void bottomItemOnClick(View view, int position, BottomItem bottomItem) {
                Log.d(TAG, "bottomItemOnClick: ");
                switchFragment(position);
            }
        });
        /**
         * 默认取第0个
         */

        bottomMenuView.setShowIndex(currentIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so downstream messages reach the fragments only
        // while the activity is started.
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
    }

    /**
     * Builds four items, each with a label and two icons; their positions 0 to 3 must line up with
     * the fragments list.
     */
    public List<BottomItem> getData() {
        List<BottomItem> bottomItems = new ArrayList<>();
        bottomItems.add(new BottomItem(getString(R.string.tab_temp_ps),
                R.drawable.temporary_icon_password,
                R.drawable.temporary_icon_password2));
        bottomItems.add(new BottomItem(getString(R.string.tab_user_manager),
                R.drawable.temporary_icon_use,
                R.drawable.temporary_icon_use2));
        bottomItems.add(new BottomItem(getString(R.string.tab_history),
                R.drawable.temporary_history,
                R.drawable.temporary_history2));
        bottomItems.add(new BottomItem(getString(R.string.tab_set),
                R.drawable.temporary_icon_set,
                R.drawable.temporary_icon_set2));
        return bottomItems;
    }

    /**
     * 切换fragment
     *
     * @param index
     */
    private void switchFragment(int index) {
        // Clicking the visible tab does nothing. Only positions 0 and 1 adjust the title bar, so
        // tabs 2 and 3 keep whatever the previous tab set.
        if (index != currentIndex) {
            switch (index) {
                case 0:
                    setFuncButtonVisibility(true);
                    break;
                case 1:
                    setTitle("用户管理");
                    setBackButtonVisibility(false);
                    setFuncButtonVisibility(false);
                    break;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A tab is added to fl_content on its first visit and only hidden and shown
            // afterwards, so its state survives switches; for example, going 0, 2, 0 adds history
            // once and then hides it.
            if (fragments.get(index).isAdded()) {
                fragmentTransaction.hide(fragments.get(currentIndex)).show(fragments.get(index)).commit();
            } else {
                fragmentTransaction.hide(fragments.get(currentIndex)).add(R.id.fl_content, fragments.get(index)).
                        show(fragments.get(index)).commit();
            }
            // Updated after the commit so that the next switch hides the fragment shown now.
            currentIndex = index;
        }
    }

    /**
     * Stores account-and-device data for the saved lock id in the application object.
     */
    private void accountAndDev() {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        HttpUtils.request("/uc/getByAccountAndDev", "1.0.2", params, this,
                new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        // Only code 200 replaces the stored value; other codes and the empty
                        // failure callback leave it as it was.
                        if (ioTResponse.getCode() == 200) {
                            final String str = ioTResponse.getData().toString();
                            AccountAndDev accountAndDev = JSON.parseObject(str, AccountAndDev.class);
                            LorrevelApplication.getInstance().setAccountAndDev(accountAndDev);
                        }
                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

                    }
                });
    }

    /**
     * The history tab's record lists call these on their activity; the tab (position 2) answers them.
     */
    @Override
    public void requestNewData() {
        ((HistoryFragment) fragments.get(2)).requestLatestData();
    }

    @Override
    public void showStick() {
        ((HistoryFragment) fragments.get(2)).showStick();
    }

    @Override
    public void hideStick() {
        ((HistoryFragment) fragments.get(2)).hideStick();
    }

    /**
     * Lets a fragment see every downstream message before onCommand's event switch handles it.
     */
    interface IMobileDownstream {
        void CallBackCommand(String service, String payload);
    }
}
