/*
 * Lets the user choose between Chinese and English. A tap on either row shows that row's marker
 * text and hides the other's; no locale or setting is changed here.
 */
package com.lorrevel.zigbeelock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;

public class LanguageActivity extends BaseActivity {


    private LinearLayout mChinaLL;
    private LinearLayout mEngLish;
    private TextView mChinaTv;
    private TextView mEnglishTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setTitle(R.string.personalcent_language_select);
    }


    @Override
    protected void  initSubView(){
        super.initSubView();
        // Views are looked up through the base class's subFindViewById and get click routing
        // through setSubViewOnClickListener, so taps arrive in baseViewOnClickListerCallBack.
        mChinaLL = (LinearLayout) subFindViewById(R.id.personalcent_china_ll);
        mEngLish = (LinearLayout) subFindViewById(R.id.personalcent_english_ll);
        mChinaTv = (TextView) subFindViewById(R.id.personalcent_china);
        mEnglishTv = (TextView) subFindViewById(R.id.personalcent_english);
        setSubViewOnClickListener(mChinaLL);
        setSubViewOnClickListener(mEngLish);
        setSubViewOnClickListener(mChinaTv);
        setSubViewOnClickListener(mEnglishTv);
    }

    @Override
    protected  void baseViewOnClickListerCallBack(View v){
        // Only the two row ids have cases, so taps on the text views themselves fall through the
        // switch and change nothing.
        switch (v.getId()) {
            //中文
            case R.id.personalcent_china_ll:
                mChinaTv.setVisibility(View.VISIBLE);
                mEnglishTv.setVisibility(View.GONE);
                break;
            case R.id.personalcent_english_ll:
                mEnglishTv.setVisibility(View.VISIBLE);
                mChinaTv.setVisibility(View.GONE);
                break;
        }
    }
}
