/*
 * Presenter for the password screen: time checks and byte conversions for building temporary
 * passwords, plus device-attribute queries. Date strings use the "yyyy-MM-dd HH:mm" pattern. The
 * *ToChar helpers turn hex text into arrays of byte-valued chars. getTempPassword branches on
 * view.isWifiLock(): Wi-Fi locks read the "OTP" entry from the device attributes, and other locks
 * call LockBiz.getTempPassword. getWifiState reads the "WifiState" entry from the same attribute
 * response. Several methods cast the view to Context, so the attached view must be a Context.
 */
package com.lorrevel.zigbeelock.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.WifiLockOtpBean;
import com.lorrevel.zigbeelock.bean.WifiStateBean;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.ConvertUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PassWordContract {

    private static final String TAG = "OldDevPassWordActivity";

    public interface View  extends IContract.IView{

        void refreshUiFromPassword();

        void successWifiOTP(WifiLockOtpBean oldPassWordBean);
        void failWifiOTP();

        void lockSate(WifiStateBean oldPassWordBean);

        boolean isWifiLock();

    }



    public static class Presenter extends BasePresenter<View> {


        /**
         * 如果第二个时间大于第一个时间  返回true
         * 等于  返回false
         * 小于  返回false
         *
         * @param oldTime
         * @param newTime
         * @return
         */
        public  boolean compareTime(String oldTime, String newTime) {



            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date oldData = formatter.parse(oldTime);
                Date newData = formatter.parse(newTime);

                // Only a strictly later newTime gives true. Equal times, earlier times and
                // unparseable input all give false.
                if (newData.getTime() < oldData.getTime()) {

                    return false;
                } else if (newData.getTime() == oldData.getTime()) {
                    return false;
                } else if (newData.getTime() > oldData.getTime()) {
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "compareTime: " + e.getMessage());
                e.printStackTrace();
            }
            return false;
        }


        public String initCurrentTime(){
            //初始化默认的时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = sdf.format(new Date(System.currentTimeMillis()));//24小时制
            return time;
        }
        /**
         * Returns 3 if the start is still in the future. Once started, it returns 1 if the end is
         * less than one hour (3,600,000 ms) away, else 2. An end 30 minutes ahead gives 1, 90
         * minutes ahead gives 2, and an end already past also gives 1 because the difference is
         * negative. A parse error gives 0.
         */
        public int lessTime(PassWordBean passWordBean) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Calendar calendar = Calendar.getInstance();
            try {
                Date endDate = sdf.parse(passWordBean.getEndDate());
                Date startDate = sdf.parse(passWordBean.getStartDate());

                if (startDate.getTime() <= calendar.getTimeInMillis()) {
                    if (endDate.getTime() - calendar.getTimeInMillis() < 60 * 60 * 1000) {
                        return 1;
                    } else {
                        return 2;
                    }

                } else {
                    return 3;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }


        /**
         * Reads the first 12 hex digits as six bytes, two digits per char. For example,
         * "0A1B2C3D4E5F" gives chars with values 10, 27, 44, 61, 78, 95. Fewer than 12 characters
         * throws StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
         */
        public char[] hexRandomToChar(String random) {

            char[] randomChars = new char[6];
            int asc;
            for (int i = 0; i < randomChars.length; i++) {
                asc = Integer.parseInt(random.substring((i * 2), (i * 2) + 2), 16);
                randomChars[i] = (char) (asc & 0xff);

            }
            return randomChars;
        }

        public Bitmap getCacheBitmapFromView(android.view.View view) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            final Bitmap drawingCache = view.getDrawingCache();
            Bitmap bitmap;
            if (drawingCache != null) {
                // The cached bitmap is copied so that the result stays valid after the drawing
                // cache is turned off on the next line.
                bitmap = Bitmap.createBitmap(drawingCache);
                view.setDrawingCacheEnabled(false);
            } else {
                // A null cache, for example from a view not yet laid out, yields null.
                bitmap = null;
            }
            return bitmap;
        }



        public void deleteUnbindKey() {
            // (Context) view throws ClassCastException unless the attached view is a Context.
            LockBiz.deleteUnbindKey("25", 5, (Context) view, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {
                    Log.e(TAG, "ALiHttpSuccess: " + "删除接口调用成功");
                    // A code other than 200 is shown as a failure toast, and a 200 response shows
                    // nothing.
                    if (aLiResponse.getCode() != 200) {
                        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show());
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {

                    Log.e(TAG, "ALiHttpSuccess: " + "删除接口调用失败");
                    mActivity.runOnUiThread(() -> Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show());
                }
            });
        }


        public void getTempPassword() {
            // The view must be attached here: view is dereferenced with no null check.
            if(view.isWifiLock()){
                //wifiOTP
                getWifiPassword();
            }else{
                //普通密码
                //生成密码
                LockBiz.getTempPassword((Context) view, new ALiHttpHelper.ALiHttpCallback() {
                    // The generated password is not read from the response, and the view is not
                    // notified on either outcome.
                    @Override
                    public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {

                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {

                    }
                });
            }
        }


        public void getWifiPassword() {

            LogUtils.d("SetPassWordActivity", "开始获取临时锁");
            /**此处获取临时锁*/
            LockBiz.getDeviceAttribut(mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {
                    // The response data is parsed twice. First the whole data object is parsed,
                    // then its "OTP" field, which is itself a JSON string, is parsed into
                    // WifiLockOtpBean.
                    WifiLockOtpBean wifiLockOtpBean = JSON.parseObject(JSON.parseObject(String.valueOf(
                            aLiResponse.getData())).getString("OTP"), WifiLockOtpBean.class);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("SetPassWordActivity", "获取成功！"+JSON.toJSONString(wifiLockOtpBean));
                            view.successWifiOTP(wifiLockOtpBean);
                        }
                    });
                }

                @Override
                public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {
                    LogUtils.d(TAG, "获取失败！");
                    ToastUtils.showLong("当前网络不稳定，请求数据超时，请稍后在试！！");
                    // This runs on the callback's thread, unlike the success path, which posts to
                    // the UI thread.
                    view.failWifiOTP();
                }
            });
        }


        public char[] startTimeToChar(String startTime) {
            char[] start = new char[4];
            int asc;
            // '-' is swapped for '/' because the Date(String) constructor parses slash-separated
            // dates. The value is whole seconds since the Unix epoch, narrowed to int.
            String startHex = ConvertUtil.intToHexString((int) (new Date(startTime.replace("-", "/")).getTime() / 1000));

            System.out.println(startHex);
            // Four bytes are read, high to low, from the first eight hex digits, so
            // ConvertUtil.intToHexString must return at least eight characters.
            for (int i = 0; i < start.length; i++) {
                asc = Integer.parseInt(startHex.substring(i * 2, i * 2 + 2), 16);

                start[i] = (char) (asc & 0xFF);
                Log.d(TAG, "startTimeToChar: " + startHex.substring(i * 2, i * 2 + 2));
                Log.d(TAG, "startTimeToChar: " + (asc & 0xFF));

            }
            return start;
        }

        public char[] endTimeToChar(String endTime) {
            char[] end = new char[4];
            int asc;
            Date date = new Date("2000/1/1 00:00:00");

            // Unlike startTimeToChar, the seconds count here starts from the reference date built
            // on the line above, not from the Unix epoch. Both dates are parsed in the default
            // time zone.
            String endHex = ConvertUtil.intToHexString((int) ((new Date(endTime.replace("-", "/")).getTime() - date.getTime()) / 1000));
            System.out.println(endHex);
            for (int i = 0; i < end.length; i++) {
                asc = Integer.parseInt(endHex.substring(i * 2, i * 2 + 2), 16);
                end[i] = (char) (asc & 0xFF);
                Log.d(TAG, "endTimeToChar: " + endHex.substring(i * 2, i * 2 + 2));
            }
            return end;
        }

        public void getWifiState() {
            LockBiz.getDeviceAttribut(mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {

                    // As in getWifiPassword, the "WifiState" field holds nested JSON that is
                    // parsed a second time into WifiStateBean.
                    WifiStateBean wifiStateBean = JSON.parseObject(JSON.parseObject(String.valueOf(
                            aLiResponse.getData())).getString("WifiState"), WifiStateBean.class);
                    mActivity.runOnUiThread(()->{
                        view.lockSate(wifiStateBean);
                    });
                }

                @Override
                public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {
                    ToastUtils.showLong(e.getMessage());
                }
            });
        }
    }
}
