/*
 * Drives the lock's user-management screen. The Presenter starts UserManagerBiz and LockBiz
 * requests, parses the responses with fastjson and posts results to the UserManagerView through
 * mActivity.runOnUiThread. A typical chain runs getInventedUser, which shows the virtual users and
 * then calls getAllKeyList. For a wifi lock, getAllKeyList calls getWifiKeyList, which decodes the
 * device's key attributes and passes them to filterKeyList, which delivers the unbound keys
 * through setKeyList. Bind, unbind and bound-key queries report back through bindSuccess,
 * unBindSuccess and setUserKeyList, and the current lock's iot id is read from SharepUtils.
 */
package com.lorrevel.zigbeelock.contract;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.UserInfoKeyBean;
import com.lorrevel.zigbeelock.bean.WifiLockKey;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper.ALiHttpCallback;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserManagerContract {
    private static final String TAG = "UserManagerContract";

    /**
     * Callbacks the presenter drives; each is invoked from a Runnable posted to mActivity's UI
     * thread, so implementations may touch widgets directly.
     */
    public interface UserManagerView extends IContract.IView {
        void setKeyList(List<FilterKey> keyList);
        void setUserKeyList(List<FilterKey> keyList);
        void refreshUserList(List<InventedUser> list);
        void unBindSuccess(FilterKey filterKey);
        void bindSuccess(FilterKey filterKey);
        void clearKeyList();

        //true=wifi锁
        boolean isWifiLock();
    }

    /**
     * Several methods cast view to Context for requests, so the attached view must be a Context
     * such as an Activity or those calls throw ClassCastException.
     */
    public static class Presenter extends BasePresenter<UserManagerView>{

        /**
         * The view's list is cleared first so stale keys don't remain while the reload runs. When
         * the view reports a wifi lock, the request uses no iotId and goes through getWifiKeyList
         * instead. With no view attached, the non-wifi request is still made.
         */
        public void getAllKeyList(String iotId){
            if (view!=null){
                view.clearKeyList();
                if (view.isWifiLock()){
                    getWifiKeyList();
                    return;
                }
            }
            LogUtils.d(TAG, "开始获取当前锁下面的所有钥匙（非wifi锁）");
            // On success this callback does nothing, so on this path no key list reaches the view
            // from here; only failures show a toast with "获取钥匙" appended to the error message.
            UserManagerBiz.getAllKey2(iotId, (Context) view, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                }

                @Override
                public void ALiHttpFailed(IoTRequest request, final Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, e.getMessage()+"获取钥匙", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }


        /**
         * The server decides which of the given keys are still unbound. Its reply, not the input
         * list, is what reaches setKeyList.
         */
        public void filterKeyList(List<FilterKey> list) {
            LogUtils.d(TAG, "开始过滤钥匙得到还未绑定虚拟用户的钥匙");
            UserManagerBiz.filterKey(list, (Context) view, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    List<FilterKey> filterKeyList = JSON.parseArray(response.getData().toString(), FilterKey.class);
                    // Only the first entry whose lockUserId is "25" is removed, and the loop
                    // breaks right after, so the shifted indices after remove are never read. A
                    // second "25" entry would stay in the list.
                    for (int i=0;i<filterKeyList.size();i++){
                        if (filterKeyList.get(i).getLockUserId().equals("25")) {
                            filterKeyList.remove(filterKeyList.get(i));
                            break;
                        }
                    }
                    LogUtils.d(TAG, "过滤钥匙成功");
                    // The HTTP callback is not assumed to run on the main thread, so the view
                    // update is posted to it.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((UserManagerView)view).setKeyList(filterKeyList);
                        }
                    });
                }

                @Override
                public void ALiHttpFailed(IoTRequest request, final Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        /**
         * Deletes one key identified by its lockUserId and lockUserType. A success changes no view
         * state, so the caller must refresh the lists itself.
         */
        public void deleteKey(final FilterKey key) {
            LockBiz.deleteKey(key.getLockUserId(), key.getLockUserType(), (Context) view, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                }

                @Override
                public void ALiHttpFailed(IoTRequest request, final Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        }


        /**
         * After the server deletes the virtual user, getInventedUser reloads users and keys, so
         * the screen is rebuilt rather than patched locally.
         */
        public void deleteUser(String name){
            UserManagerBiz.deleteVirtualUser(name, (Context) view, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    getInventedUser();
                }

                @Override
                public void ALiHttpFailed(IoTRequest request, final Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, e.getMessage()+"--删除用户", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        //获取虚拟用户
        public void getInventedUser(){
            LogUtils.d(TAG, "开始获取虚拟用户");
            UserManagerBiz.getInventedUserList((Context) view, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    // A success callback whose code is not 200 does nothing, neither refreshing
                    // users nor loading keys.
                    if (response.getCode() == 200) {
                        Log.d(TAG, response.getData().toString());
                        List<InventedUser> userlist = JSON.parseArray(response.getData().toString(), InventedUser.class);
                        LogUtils.d(TAG, "虚拟用户获取成功！");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((UserManagerView)view).refreshUserList(userlist);
                                // Keys are loaded only after the user list is shown, so both lists
                                // come from the same refresh.
                                getAllKeyList(SharepUtils.getInstance().loadIotId());
                            }
                        });
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest request, final Exception e) {
                    LogUtils.d(TAG, "虚拟用户获取失败！"+e.getMessage());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Keys are still loaded when the user request fails, so the key list
                            // appears even without users.
                            getAllKeyList(SharepUtils.getInstance().loadIotId());
                        }
                    });
                }
            });
        }

        /**
         * Overload for keys not bound to a virtual user. Both outcomes are ignored, so a failure
         * gives no feedback.
         */
        public void deleteKey(String lockUserId, int lockUserType){
            LockBiz.deleteUnbindKey(lockUserId, lockUserType, (Context) view, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

                }

                @Override
                public void ALiHttpFailed(IoTRequest request, Exception e) {

                }
            });
        }

        //取消绑定
        public void unBindKey(String iotId, final FilterKey filterKey){
            // The first argument is the caller's iotId and the fifth is the stored lock id from
            // SharepUtils; the two are passed separately.
            UserManagerBiz.unBindKey(iotId, filterKey.getLockUserId(), filterKey.getLockUserType(), SharepUtils.getInstance().loadIotId(), mActivity, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    Log.d(TAG, "ALiHttpSuccess: 解绑成功");
                    // Only a 200 response removes the key on screen. The view check guards only
                    // the posted update, so a detached view skips it silently.
                    if (ioTResponse.getCode() == 200){
                        if (view != null)
                        mActivity.runOnUiThread(()->{
                            ((UserManagerView)view).unBindSuccess(filterKey);
                        });
                    }
                }
                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

                }
            });
        }

        //绑定用户钥匙
        public void bindKey(String iotId, final FilterKey filterKey){
            // The permission type from the key is passed along with id and type, unlike unBindKey,
            // so the server records the key's permission level.
            UserManagerBiz.bindKey(iotId, filterKey.getLockUserId(), filterKey.getLockUserType(), filterKey.getLockUserPermType(), SharepUtils.getInstance().loadIotId(), mActivity, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    // As in unBindKey, a non-200 code or a detached view leaves the screen
                    // unchanged, and failures are ignored.
                    if (ioTResponse.getCode() == 200){
                        if (view != null)
                            mActivity.runOnUiThread(()->{
                                ((UserManagerView)view).bindSuccess(filterKey);
                            });
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

                }
            });
        }

        //获取已绑定钥匙信息
        public void getBoundKeyList(String iotId){
            UserManagerBiz.getBoundKeyList(iotId, mActivity, new ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    // The payload is cast to org.json's JSONArray, not fastjson's, so each element
                    // is taken as a string and parsed again with fastjson.
                    JSONArray jsonArray = (JSONArray) ioTResponse.getData();
                    List<FilterKey> userKeyList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            UserInfoKeyBean userInfoKeyBean = JSON.parseObject(jsonArray.getString(i), UserInfoKeyBean.class);
                            // Only iotId, lockUserId, lockUserType and permission type are kept;
                            // other fields of the bean are dropped.
                            FilterKey filterKey = new FilterKey(userInfoKeyBean.getIotId(), userInfoKeyBean.getLockUserId(), userInfoKeyBean.getLockUserType(), userInfoKeyBean.getLockUserPermType());
                            // Duplicates are skipped using FilterKey's own equals, so the same key
                            // returned twice is listed once.
                            if (!userKeyList.contains(filterKey))
                            userKeyList.add(filterKey);
                        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            // A malformed element is logged and skipped; the remaining elements
                            // are still converted.
                            e.printStackTrace();
                        }
                    }
                    if (view != null)
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((UserManagerView) view).setUserKeyList(userKeyList);
                            }
                        });
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

                }
            });
        }

        //wifi锁获取所有钥匙
        public void getWifiKeyList(){
            LogUtils.d(TAG, "开始获取当前锁下面的所有钥匙（wifi锁）");
            // Reads the device attributes. "UserKey" is required, since a missing one makes the
            // getString call below throw, while "UserKeys" is optional.
            LockBiz.getDeviceAttribut(mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    LogUtils.d(TAG, "wifi锁钥匙获取成功！");
                    JSONObject jsonObject2 = JSON.parseObject(response.getData().toString());
                    JSONObject jsonObject3 = jsonObject2.getJSONObject("UserKey");
                    WifiLockKey userKey = JSON.parseObject(jsonObject3.getString("value"), WifiLockKey.class);
                    List<FilterKey> list = new ArrayList<>();
                    String iotId = SharepUtils.getInstance().loadIotId();
                    // Entries are counted by N, not by the split length, so N must not exceed the
                    // number of comma-separated entries or split[i] throws
                    // ArrayIndexOutOfBoundsException.
                    String[] split = userKey.getU().split(",");
                    for(int i=0;i<userKey.getN();i++){
                        FilterKey filterKey = new FilterKey();
                        // Each entry is read by fixed position: two digits of user id, one of
                        // type, one of permission. For "0312" this gives id "3" (leading zero
                        // dropped by parseInt), type 1 and permission 2; entries shorter than four
                        // characters throw StringIndexOutOfBoundsException.
                        filterKey.setLockUserId(String.valueOf(Integer.parseInt(split[i].substring(0, 2))));
                        filterKey.setLockUserType(Integer.parseInt(split[i].substring(2, 3)));
                        filterKey.setLockUserPermType(Integer.parseInt(split[i].substring(3, 4)));
                        filterKey.setIotId(iotId);
                        list.add(filterKey);
                    }
                    // The same iotId from SharepUtils is stamped on every key, for both
                    // attributes.
                    if (jsonObject2.getJSONObject("UserKeys")!=null) {
                        JSONObject jsonObject4 = jsonObject2.getJSONObject("UserKeys");
                        WifiLockKey multiKey = JSON.parseObject(jsonObject4.getString("value"), WifiLockKey.class);
                        String[] strings = multiKey.getU().split(",");
                        // Only N(UserKeys) minus N(UserKey) entries are taken, read from the start
                        // of the UserKeys list. For example, UserKey N=5 and UserKeys N=8 add
                        // strings[0..2]. If the difference is zero or negative, nothing is added.
                        for (int i=0; i<multiKey.getN()-userKey.getN(); i++){
                            FilterKey filterKeyMulti = new FilterKey();
                            filterKeyMulti.setLockUserId(String.valueOf(Integer.parseInt(strings[i].substring(0, 2))));
                            filterKeyMulti.setLockUserType(Integer.parseInt(strings[i].substring(2, 3)));
                            filterKeyMulti.setLockUserPermType(Integer.parseInt(strings[i].substring(3, 4)));
                            filterKeyMulti.setIotId(iotId);
                            list.add(filterKeyMulti);
                        }
                    }
                    // filterKeyList is called from the UI thread; it starts its own request and
                    // posts its own result.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterKeyList(list);
                        }
                    });
                }

                @Override
                public void ALiHttpFailed(IoTRequest request, Exception e) {
                    // A failure is only logged, so the wifi key list stays as cleared by
                    // getAllKeyList.
                    LogUtils.d(TAG, "wifi锁钥匙获取失败！" + e.getMessage());
                }
            });
        }

    }

}
