/*
 * Shows a sharing sheet at the bottom of the screen, as wide as the screen, that lists only the
 * share targets the Umeng share API reports as installed. onCreateDialog sets up the window style,
 * gravity and width. onCreateView inflates the grid, fills the adapter through initPlatform and
 * wires the cancel text. Taps on grid items pass through the adapter to a listener the caller sets
 * with setListener. The field is read at tap time, so the listener can be set before or after the
 * dialog is shown.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.adapter.ShareAdapter;
import com.lorrevel.zigbeelock.bean.PlatformBean;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment {
    RecyclerView rv_share;
    ShareAdapter shareAdapter;
    /**
     * Rebuilt on each onCreateView in a fixed order: QQ, WeChat, SMS, WhatsApp, DingTalk. Targets
     * that are not installed are skipped, so the list is empty when none are installed.
     */
    List<PlatformBean> list;
    /**
     * When null, taps on grid items are ignored.
     */
    private ItemOnClickListener listener;
    TextView tv_cancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container);
        rv_share = view.findViewById(R.id.rv_share);
        // Four columns per row, so five installed targets take two rows (4 + 1).
        rv_share.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        shareAdapter = new ShareAdapter(getActivity());
        rv_share.setAdapter(shareAdapter);

        // Must run after the adapter is created, because it hands the list to shareAdapter.
        initPlatform();

        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消
                dismiss();
            }
        });

        // The inner listener reads the outer field when a tap happens, so a later call to
        // setListener still takes effect.
        shareAdapter.setListener(new ItemOnClickListener() {
            @Override
            public void onClick(View view, Object tag, int position) {
                if (listener!=null){
                    listener.onClick(view,tag,position);
                }
            }
        });

        return view;
    }

    /**
     * Each check asks UMShareAPI whether the app is installed. The number passed with each
     * PlatformBean runs from 1 to 5 in check order and does not depend on how many entries were
     * skipped.
     */
    private void initPlatform() {
        list = new ArrayList<>();
        //是否安装了QQ
        if (UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
            // The QQ and WhatsApp labels are literals; the other labels come from string
            // resources.
            PlatformBean bean = new PlatformBean("QQ", 1);
            list.add(bean);
        }
        //是否安装了微信
        if (UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            PlatformBean bean = new PlatformBean(getString(R.string.wechat), 2);
            list.add(bean);
        }
        //是否安装了短信
        if (UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.SMS)) {
            PlatformBean bean = new PlatformBean(getString(R.string.message), 3);
            list.add(bean);
        }
        //是否安装了WhatsApp
        if (UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WHATSAPP)) {
            PlatformBean bean = new PlatformBean("whatsApp", 4);
            list.add(bean);
        }
        //是否安装了钉钉
        if (UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.DINGTALK)) {
            PlatformBean bean = new PlatformBean(getString(R.string.dingtalk), 5);
            list.add(bean);
        }
        shareAdapter.setPlatformList(list);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment later replaces the layout set here with the view from onCreateView, so
        // the lasting effect of this method is the style and window settings.
        Dialog dialog = new Dialog(getActivity(),R.style.share_dialog);
        //去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_share);
        // Tapping outside dismisses the sheet just as the cancel text does.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity plus MATCH_PARENT width anchors the sheet to the screen's lower edge
        // across the full width; the height is left as the window attributes give it.
        params.gravity = Gravity.BOTTOM;
        // 宽度充满屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    //点击事件
    public void setListener(ItemOnClickListener listener) {
        this.listener = listener;
    }
}
