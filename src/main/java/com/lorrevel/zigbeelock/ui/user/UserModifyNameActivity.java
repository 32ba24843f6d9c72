/*
 * Edits a user's "name" attribute. initSubView fills the text field from the user passed in the
 * "user" extra, and a text watcher shows the clear icon only while there is text. The title bar's
 * save button writes the new name into the attribute list and sends it with updateUserInfo. After
 * a 200 reply the updated user is returned to the caller as the activity result and the screen
 * closes.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;

import java.util.List;

public class UserModifyNameActivity extends BaseActivity {
    private static final String TAG = "UserModifyNameActivity";
    EditText editText;//用户名
    ImageView ivDelete;//删除用户名
    InventedUser user;
    List<InventedUserAttr> userAttrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_modify_name);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        editText = (EditText) findViewById(R.id.et_moidfy_name);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        setTitle("修改名称");
        user = getIntent().getParcelableExtra("user");
        tvBaseRight.setText("保存");
        tvBaseRight.setVisibility(View.VISIBLE);

        // Every "name" attribute is checked with no break, so if several exist the last one's
        // value is shown. A user without one starts with an empty field.
        for (int i = 0; i < user.getAttrList().size(); i++) {
            if (user.getAttrList().get(i).getAttrKey().equals("name")) {
                editText.setText(user.getAttrList().get(i).getAttrValue());
            }

        }

    }

    @Override
    public void setListener() {
        super.setListener();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: " + s);
                // The clear icon tracks the text: it is hidden for an empty field and shown
                // otherwise, including right after ivDelete empties the field.
                if (s.length() == 0) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: " + s);
            }
        });

        tvBaseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is refused, so a name made only of spaces is still
                // sent.
                if (editText.getText() != null && !editText.getText().toString().equals("")) {
                    updateUser();
                } else {
                    Toast.makeText(UserModifyNameActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

    }

    private void updateUser() {
        userAttrList = user.getAttrList();
        // Every attribute whose key is "name" takes the new text; all other attributes are sent
        // unchanged.
        for (int i = 0; i < userAttrList.size(); i++) {
            if (userAttrList.get(i).getAttrKey().equals("name")) {
                userAttrList.get(i).setAttrValue(editText.getText().toString());
            }
        }
        UserManagerBiz.updateUserInfo(user.getUserId(), 2, userAttrList, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // A non-200 reply or a failed request leaves the screen open with no message, so
                // the user can tap save again.
                if (response.getCode() == 200) {
                    Log.d(TAG, "onResponse: 修改成功");
                    Intent intent = new Intent();
                    user.setAttrList(userAttrList);//更新用户信息
                    intent.putExtra("user", user);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });

    }
}
