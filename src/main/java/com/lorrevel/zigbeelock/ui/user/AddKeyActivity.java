/*
 * Handles the first step of adding a key. It reads the key type and the target user from the
 * launching intent and shows the icon for that type. It then lets the user choose a permission
 * level and hands all three values to AddKeyWaitingActivity. The two level rows share the power
 * field with the next button: tapping a row rewrites power, and the button forwards whatever value
 * it holds as userLimit. The listeners in setListener use the views and keyType that initSubView
 * fills in.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.InventedUser;

/**
 * @description: 添加钥匙
 */
public class AddKeyActivity extends BaseActivity {


    ImageView ivType;
    ImageView ivGeneral;
    ImageView ivHijack;

    TextView tvNext;
    ConstraintLayout clGeneral;
    ConstraintLayout clHijack;

    int keyType;
    /**
     * Starts at 1, so the general level counts as chosen until the hijack row is tapped, which
     * sets it to 3.
     */
    int power = 1;
    InventedUser inventedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_key);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        inventedUser = getIntent().getParcelableExtra("user");
        ivType = findViewById(R.id.iv_key_type);
        ivGeneral = findViewById(R.id.iv_general);
        ivHijack = findViewById(R.id.iv_hijack);
        tvNext = findViewById(R.id.tv_add_key_next);
        clGeneral = findViewById(R.id.cl_general);
        clHijack = findViewById(R.id.cl_time);

        // A missing extra gives 0, which matches no case below, so ivType is left untouched.
        keyType = getIntent().getIntExtra("type", 0x00);
        switch (keyType) {
            case 1:
                //指纹
                ivType.setImageResource(R.drawable.use_icon_zhiwen);
                break;
            case 2:
                //密码
                ivType.setImageResource(R.drawable.use_icon_password);
                break;
            case 3:
                //卡
                ivType.setImageResource(R.drawable.use_icon_card);
                break;
        }
        setTitle("添加钥匙");
    }

    @Override
    public void setListener() {
        super.setListener();
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Carries type, level and user to the waiting screen. finish drops this step, so
                // backing out of the waiting screen does not return here.
                Intent intent = new Intent(AddKeyActivity.this, AddKeyWaitingActivity.class);
                /**
                 * 钥匙类型
                 */
                intent.putExtra("type", keyType);
                /**
                 * 用户权限
                 */
                intent.putExtra("userLimit", power);
                intent.putExtra("user", inventedUser);
                startActivity(intent);
                finish();
            }
        });

        clGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one check mark is visible at a time, and it always mirrors the current
                // value of power.
                power = 1;
                ivHijack.setVisibility(View.GONE);
                ivGeneral.setVisibility(View.VISIBLE);
            }
        });
        clHijack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                power = 3;
                ivHijack.setVisibility(View.VISIBLE);
                ivGeneral.setVisibility(View.GONE);
            }
        });

    }


}
