/*
 * Presenter for a key's time windows (dayparting). It builds a SetKeyTimeLimitationParam from a
 * date range, the key's lock user id and type, and up to three start/end slots taken from
 * timeList. The result is then sent through UserManagerBiz.setKeyTimeLimitation. buildTimeParam
 * and clearTime both replace the shared paramTime field. clearTime also empties timeList in place,
 * so a later buildTimeParam call sets no time slots.
 */
package com.lorrevel.zigbeelock.contract;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.bean.DaypartingBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.KeyTimeLimitationParam;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;

import java.util.List;

public class DaypartingConctract {
    public interface IDaypartingView extends IContract.IView{


    }


    public static class  Presenter extends BasePresenter<IDaypartingView>{


        /**
         * Holds the most recently built or cleared parameter object, replaced on every
         * buildTimeParam or clearTime call.
         */
        SetKeyTimeLimitationParam paramTime;

        /**
         * Ordered time windows; index 0, 1 and 2 map to the first, second and third slots of the
         * parameter.
         */
        List<DaypartingBean> timeList;

        /**
         * 查询此用户的时间段
         * @param item
         */
        public void getTime(FilterKey item) {
            // The query is keyed by the FilterKey's lock user id and lock user type. Both
            // callbacks are empty, so the response is not stored in timeList.
            KeyTimeLimitationParam param = new KeyTimeLimitationParam();
            param.setKeyID(item.getLockUserId());
            param.setLockType(item.getLockUserType());
            UserManagerBiz.getKeyDayparting(param, mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {

                }

                @Override
                public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {

                }
            });
        }


        ////获取并赋值保存参数值 只是创建数据
        public SetKeyTimeLimitationParam buildTimeParam(String startDate,String endDate ,FilterKey  item) {
            paramTime = new SetKeyTimeLimitationParam();
            // Slashes in the dates become dashes, so "a/b/c" is sent as "a-b-c".
            paramTime.setStartDate(startDate.replace("/", "-"));
            paramTime.setEndDate(endDate.replace("/", "-"));
            paramTime.setKeyID(item.getLockUserId());
            paramTime.setLockType(item.getLockUserType());
            // When timeList is null or empty, only the dates, key id and lock type are set and all
            // slot fields stay unset. Example: with two entries, slots one and two come from the
            // list and slot three gets "255:255". With four or more entries, the size==3 test
            // fails, so slot three is also filled with "255:255".
            if (timeList != null && timeList.size() >= 1) {
                paramTime.setFirstEndTime(timeList.get(0).getEndTime());
                paramTime.setFirstStartTime(timeList.get(0).getStartTime());
                if (timeList.size() >= 2) {
                    paramTime.setSecondEndTime(timeList.get(1).getEndTime());
                    paramTime.setSecondStartTime(timeList.get(1).getStartTime());
                    if (timeList.size() == 3) {
                        paramTime.setThirdEndTime(timeList.get(2).getEndTime());
                        paramTime.setThirdStartTime(timeList.get(2).getStartTime());
                    } else {
                        paramTime.setThirdEndTime("255:255");
                        paramTime.setThirdStartTime("255:255");
                    }
                } else {
                    //只有一个时间数据
                    paramTime.setSecondEndTime("255:255");
                    paramTime.setSecondStartTime("255:255");
                    paramTime.setThirdEndTime("255:255");
                    paramTime.setThirdStartTime("255:255");
                }

            }
            return paramTime;
        }


///清空时间列表并重置参数
    public void clearTime(FilterKey  item) {
        // Unlike buildTimeParam, this sets every date and slot field to "255:255". The object is
        // kept only in paramTime and is not returned or sent.
        paramTime = new SetKeyTimeLimitationParam();
        paramTime.setStartDate("255:255");
        paramTime.setEndDate("255:255");
        paramTime.setKeyID(item.getLockUserId());
        paramTime.setLockType(item.getLockUserType());

        paramTime.setStartDate("255:255");
        paramTime.setEndDate("255:255");
        paramTime.setFirstStartTime("255:255");
        paramTime.setFirstEndTime("255:255");
        paramTime.setSecondEndTime("255:255");
        paramTime.setSecondStartTime("255:255");
        paramTime.setThirdEndTime("255:255");
        paramTime.setThirdStartTime("255:255");

        // clear() mutates the shared list itself, so any other holder of the same list reference
        // also sees it emptied.
        if (timeList != null) {
            timeList.clear();
        }
    }

        /**
         * 设置此钥匙的时间段
         * @param paramTime
         */
        public void setKeyTime(SetKeyTimeLimitationParam paramTime) {
            // The parameter passed in is sent as given, not the paramTime field. The response code
            // is read but not acted on.
            UserManagerBiz.setKeyTimeLimitation(paramTime, mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {
                    aLiResponse.getCode();
                }

                @Override
                public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {

                }
            });
        }
    }
}
