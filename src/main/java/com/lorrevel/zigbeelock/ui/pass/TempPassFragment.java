/*
 * A fragment that shows the user's devices as horizontally swiped cards and, for the card in view,
 * draws recent lock events and the battery level. init reads the device list from the arguments
 * and fixes a three-month time window. businessLogic, and each settle on a new card, call
 * getOpenLockHistroy. That method requests the event history and the device attributes.
 * DevPushOrHistoyBiz returns the history through refreshData, which builds an index-to-text map;
 * door-open entries are filled later by asynchronous user lookups. updateView passes the map and
 * the entries to the BezierView once a text exists for every entry.
 */
package com.lorrevel.zigbeelock.ui.pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.CardScaleHelper;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.adapter.TempPsAdapter;
import com.lorrevel.zigbeelock.base.BaseFragment;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.BatteryView;
import com.lorrevel.zigbeelock.views.BezierView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing IDataRefreshListener lets the DevPushOrHistoyBiz built with this fragment deliver
 * query results back through refreshData.
 */
public class TempPassFragment extends BaseFragment implements IDataRefreshListener {
    private static final String TAG = "TempPassFragment";
    TempPsAdapter psAdapter;
    BezierView bezierView;
    BatteryView batteryView;
    TextView tvTitile, tv_battery;
    ImageView iv_action_left;
    TextView tvRight;
    ConstraintLayout clNull;
    RecyclerView rvLock;
    List<CommDevInfo> devInfoList;
    /**
     * 记录recyclerview当前索引
     */
    private int recyclerviewIndex;
    /**
     * Reports the settled card position through its scroll listener, and that position drives the
     * title and the history reload.
     */
    private CardScaleHelper mCardScaleHelper = null;
    private DevPushOrHistoyBiz devPushOrHistoyBiz;
    /**
     * Epoch milliseconds, computed once in init and reused by every history request.
     */
    private long startTime, endtime;
    /**
     * The latest history reply; updateView compares the tip count with its entry count, so
     * refreshData assigns it before any tips are added.
     */
    private HistoryInfo historyInfo;
    /**
     * Keys are positions in historyInfo's data list and values are the display texts; entries may
     * arrive out of order from network callbacks.
     */
    HashMap<Integer, String> openTips;
    View divider_action;

    /**
     * The list goes in through a cast to Serializable, so the caller must pass a serializable List
     * implementation such as ArrayList, or the cast throws ClassCastException.
     */
    public static TempPassFragment newInstance(List<CommDevInfo> devInfoList) {
        TempPassFragment fragment = new TempPassFragment();
        Bundle args = new Bundle();
        args.putSerializable("devInfoList", (Serializable) devInfoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initXml(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the layout root's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_temp_pass, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        tvTitile = view.findViewById(R.id.tv_action_title);
        iv_action_left = view.findViewById(R.id.iv_action_left);
        tvRight = view.findViewById(R.id.tv_action_right);
        divider_action=view.findViewById(R.id.divider_action);
        divider_action.setVisibility(View.GONE);
        tvRight.setTextColor(getResources().getColor(R.color.green));
        tvRight.setText("临时密码");
        tvTitile.setTextColor(getResources().getColor(R.color.gray_title));
        rvLock = view.findViewById(R.id.rv_lock);
        clNull = view.findViewById(R.id.cl_null);
        bezierView = view.findViewById(R.id.bezierView);
        batteryView = view.findViewById(R.id.batteryView);
        tv_battery = view.findViewById(R.id.tv_battery);

        psAdapter = new TempPsAdapter();

        // A horizontal linear layout plus the attached CardScaleHelper makes the cards scroll
        // sideways one by one.
        rvLock.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvLock.setAdapter(psAdapter);
        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.attachToRecyclerView(rvLock);

        devPushOrHistoyBiz = new DevPushOrHistoyBiz(mActivity, this);
        // The end is one clock read and the start is a second read moved back three months;
        // Calendar.add clamps the day, so 31 May becomes 28 or 29 February.
        Date enddata = new Date(System.currentTimeMillis());
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date());
        startDate.add(Calendar.MONTH, -3);
        startTime = startDate.getTime().getTime();
        endtime = enddata.getTime();
        openTips = new HashMap<>();
        // Requires creation through newInstance, since getArguments is otherwise null; the list
        // itself may still be null, which updateTitle allows for.
        devInfoList = (List<CommDevInfo>) getArguments().getSerializable("devInfoList");

        // recyclerviewIndex is still 0 here, so the first card's name is shown.
        updateTitle();

    }

    @Override
    protected void updateBase() {

    }


    @Override
    protected void businessLogic(Bundle savedInstanceState) {
        getOpenLockHistroy();
    }


    @Override
    protected void initListener() {

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent =new Intent(mActivity, SetPassWordActivity.class);
                startActivity(intent);
            }
        });

        // Every card tap, whatever the item or position, leads to the same confirmation; the
        // position is not passed on to openLock.
        psAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onClick(View v, Object object, int position) {
                showDialog();
            }
        });

        mCardScaleHelper.setOnScrollListener(new CardScaleHelper.onScrollListener() {
            @Override
            public void onScrolled(int position) {
                // Only a change of card triggers a reload, so repeated scroll reports for the same
                // card send no duplicate requests.
                if (position != recyclerviewIndex) {
                    recyclerviewIndex = position;
                    updateTitle();
                    getOpenLockHistroy();
                }
            }
        });
        iv_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }
    //开锁
    private void openLock() {
        // No lock identifier is passed from this fragment, and neither callback acts on the reply.
        LockBiz.openLock(getContext(), new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding restores the activity's separator line and hides its right-side view; showing
        // reverses both and refreshes the title for the current card.
        if (hidden) {
            mActivity.setVisibleLine();
            mActivity.tvBaseRight.setVisibility(View.GONE);
        } else {
            mActivity.setGoneLine();
            updateTitle();
            mActivity.tvBaseRight.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 获取当前条目开门记录
     */
    private void getOpenLockHistroy() {
        // These codes match the cases that refreshData turns into texts.
        List<String> eventCodes = new ArrayList<>();
        eventCodes.add("DoorOpenNotification");
        eventCodes.add("DoorUnlockedAlarm");
        eventCodes.add("KeyAddedNotification");
        eventCodes.add("KeyDeletedNotification");
        eventCodes.add("LowElectricityAlarm");
        eventCodes.add("TamperAlarm");
        eventCodes.add("HijackingAlarm");
        eventCodes.add("RemoteUnlockNotification");
        eventCodes.add("TryOpenDoorAlarm");
        // The window runs from three months before init to the moment of init. It is not moved
        // forward on later requests, so events after init fall outside it.
        // The events are the stored lock's, as are the battery and the key owners below (the
        // list's first entry is the lock's gateway, and a notification brings no list).
        devPushOrHistoyBiz.requestQueryLockHistory(SharepUtils.getInstance().loadIotId(), eventCodes, startTime, endtime, 1, 5, 0);
        // The battery read is sent alongside the history query, and the two replies are handled
        // independently in either order.
        getDeviceAttribute();
    }

    private void updateTitle() {
        // A fixed default title is used when there is no list or the current device has no
        // nickname.
        if (devInfoList == null || devInfoList.get(recyclerviewIndex).getNickName() == null) {
            tvTitile.setText("云安主机");
        } else {
            tvTitile.setText(devInfoList.get(recyclerviewIndex).getNickName());
        }
    }

    @Override
    public void refreshData(Object obj, int sort) {
        // Any other result type is ignored. Example: entries [DoorOpenNotification, TamperAlarm,
        // DoorOpenNotification] give index 1 its text at once and start lookups for 0 and 2. The
        // check at the loop's end sees 1 of 3 and draws nothing, and the second lookup to finish
        // makes it 3 of 3 and draws.
        if (obj instanceof HistoryInfo) {
            historyInfo = (HistoryInfo) obj;
            // tips belong to the previous history, start over for the new one
            openTips.clear();
            if (historyInfo.getData().size() == 0) {
                // An empty reply shows the empty layout and makes no call to bezierView, so the
                // chart keeps whatever it drew before.
                clNull.setVisibility(View.VISIBLE);
            } else {
                clNull.setVisibility(View.GONE);
                Log.d(TAG, "refreshData: " + historyInfo.getData().size());
                for (int i = 0; i < historyInfo.getData().size(); i++) {
                    Log.d(TAG, "refreshData: " + historyInfo.getData().get(i).getEvent_code());
                    switch (historyInfo.getData().get(i).getEvent_code()) {
                        case "DoorOpenNotification":
                            // Door-open entries are the only ones whose text needs a network call;
                            // updateInfo later stores it under this same index.
                            getKeyUserInfo(i, historyInfo.getData().get(i).getKeyID(), historyInfo.getData().get(i).getLockType());
                            break;
                        case "DoorUnlockedAlarm":
                            openTips.put(i, "门未锁好报警");
                            break;
                        case "KeyAddedNotification":
                            openTips.put(i, "添加钥匙");
                            break;
                        case "KeyDeletedNotification":
                            openTips.put(i, "删除钥匙");
                            break;
                        case "LowElectricityAlarm":
                            openTips.put(i, "低电量报警");
                            break;
                        case "TamperAlarm":
                            openTips.put(i, "防撬报警");
                            break;
                        case "HijackingAlarm":
                            openTips.put(i, "胁持报警");
                            break;
                        case "RemoteUnlockNotification":
                            openTips.put(i, "手机远程开门");
                            break;
                        case "TryOpenDoorAlarm":
                            openTips.put(i, "验证失败报警");
                            break;

                    }
                }
                // Draws now only if no door-open lookups are pending; otherwise the last
                // updateInfo call does it.
                updateView();
            }
        }

    }

    /**
     * Looks up the user bound to this key on the stored lock. Every outcome calls updateInfo
     * exactly once, so each door-open index gets some text.
     */
    private void getKeyUserInfo(int index, String keyid, int locktye) {
        UserManagerBiz.getKeyUserInfo(keyid, locktye, SharepUtils.getInstance().loadIotId(), getContext(), new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "onResponse: 有绑定");
                // A non-200 reply, or a user without a "name" attribute, still records a tip with
                // no name, so the entry counts toward completion.
                if (response.getCode() == 200) {
                    InventedUser inventedUser = JSON.parseObject(response.getData().toString(), InventedUser.class);
                    for (int j = 0; j < inventedUser.getAttrList().size(); j++) {
                        // The first attribute keyed "name" wins; if its value is null, updateInfo
                        // falls back to the key-type text.
                        if (inventedUser.getAttrList().get(j).getAttrKey().equals("name")) {
                            updateInfo(index, keyid, locktye, inventedUser.getAttrList().get(j).getAttrValue());
                            return;
                        }
                    }
                    updateInfo(index, keyid, locktye, null);
                } else {
                    updateInfo(index, keyid, locktye, null);
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Log.e(TAG, "onFailure: 未绑定");
                updateInfo(index, keyid, locktye, null);
            }
        });
    }

    /**
     * A known name gives name plus the "opened the door" suffix. Otherwise type 1, 2 or 3 names
     * fingerprint, password or card with the key id; for example type 2 with key "07" gives
     * password + "07" + suffix. Type 5 gives the temporary-password text without an id, and any
     * other type stores an empty string that still counts.
     */
    private void updateInfo(int index, String keyId, int locktye, String name) {
        String tip = "";
        if (name != null) {
            tip = name + "开门了";
        } else {
            switch (locktye) {
                case 1:
                    tip = "指纹" + keyId + "开门了";
                    break;
                case 2:
                    tip = "密码" + keyId + "开门了";
                    break;
                case 3:
                    tip = "感应卡" + keyId + "开门了";
                    break;
                case 5:
                    tip = "临时密码开门了";
            }
        }
        // put replaces any text already held at this index, so a repeated callback cannot push the
        // count past the entry total.
        openTips.put(index, tip);
        updateView();
    }

    private void updateView() {
        // Runs on whichever thread delivered the last result, so the check happens here and the
        // drawing is posted to the UI thread.
        if (openTips.size() == historyInfo.getData().size()) {
            Activity activity = getActivity();
            // A detached fragment has no activity, and the update is dropped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bezierView.setOpenTips(openTips);
                    bezierView.setDataBeanList(historyInfo.getData());
                }
            });
        }
    }

    //获取设备属性
    private void getDeviceAttribute() {
        LockBiz.getDeviceAttribut(getContext(), new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "onResponse: 线程" + Thread.currentThread().getName());
                // Parsing happens on the callback thread before the activity check; a reply
                // without a battery field would fail at the getValue call inside the posted
                // runnable.
                final DevVolumeLanguageBean bean = JSON.parseObject(response.getData().toString(), DevVolumeLanguageBean.class);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        batteryView.setPower(bean.getBatteryPercentage().getValue());
                        // The label is read back from the view after setPower rather than taken
                        // directly from the reply.
                        tv_battery.setText(batteryView.getPower() + "%");
                    }
                });
            }
            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }

        });
    }

    private void showDialog() {
        IosDefaultDialog defaultDialog = new IosDefaultDialog(getActivity(), 0);
        // Cancel only closes the dialog, while confirm sends the open request first and then
        // closes it.
        defaultDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultDialog.dismiss();
            }
        });
        defaultDialog.setTitle("是否确认开门！");
        defaultDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLock();
                defaultDialog.dismiss();
            }
        });
        defaultDialog.show();
    }

}
