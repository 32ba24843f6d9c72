package com.lorrevel.zigbeelock.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older user screens, started by the host with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderUserScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestCloud.hostRunningTask(app);
        TestCloud.signInNewAccount();
    }

    @Test
    public void userIsRenamedInTheCloud() throws Exception {
        InventedUser user = createUser("Grandma");
        Intent intent = new Intent(app, UserModifyNameActivity.class).putExtra("user", user);
        UserModifyNameActivity screen = Robolectric.buildActivity(UserModifyNameActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.et_moidfy_name);
        assertEquals("Grandma", name.getText().toString());

        name.setText("Grandpa");
        screen.tvBaseRight.performClick();
        TestCloud.await(screen::isFinishing);
        InventedUser renamed = shadowOf(screen).getResultIntent().getParcelableExtra("user");
        assertEquals("Grandpa", renamed.getAttrList().get(0).getAttrValue());
        TestCloud.Reply users = new TestCloud.Reply();
        UserManagerBiz.getInventedUser(app, users);
        JSONObject page = (JSONObject) users.get().getData();
        assertEquals("Grandpa", JSON.parseArray(page.getJSONArray("data").toString(), InventedUser.class)
                .get(0).getAttrList().get(0).getAttrValue());
    }

    private InventedUser createUser(String name) throws Exception {
        InventedUserAttr attr = new InventedUserAttr();
        attr.setAttrKey("name");
        attr.setAttrValue(name);
        List<InventedUserAttr> attrs = new ArrayList<>();
        attrs.add(attr);
        TestCloud.Reply created = new TestCloud.Reply();
        UserManagerBiz.createUser(attrs, app, created);
        return JSON.parseObject(created.get().getData().toString(), InventedUser.class);
    }
}
