/*
 * Starts older screens directly with the intent extras each one reads, then checks views, toasts,
 * results and the next activity. Tests that touch the cloud sign in a new account first. They read
 * the device record back through cloudRecord to confirm server-side effects. The scan tests set
 * the camera permission on the application shadow and drive the permission library's activities by
 * hand.
 */
package com.lorrevel.zigbeelock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.ui.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The older gateway, language and scan screens, each started by the host with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderGatewayScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test hosts the app on the test cloud, though only some of them sign in.
        TestCloud.host(app);
    }

    @Test
    public void languageScreenMovesTheCheckToTheTappedLanguage() {
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The Chinese row is checked at start; tapping the English row moves the check there.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.personalcent_china).getVisibility());
        screen.findViewById(R.id.personalcent_english_ll).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.personalcent_english).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.personalcent_china).getVisibility());
    }

    @Test
    public void timeManagerScreenShowsWithoutTheTitleBar() {
        TimeManagerActivity screen = Robolectric.buildActivity(TimeManagerActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.LinearLayout_main_page_title).getVisibility());
        // isShown needs the view and every ancestor visible, so the content stays on screen
        // although the title bar is gone.
        assertTrue(screen.findViewById(R.id.LinearLayout_main_page_content).isShown());
    }

    @Test
    public void gatewayIsRenamedInTheCloud() throws Exception {
        TestCloud.signInNewAccount();
        String gateway = TestCloud.bindNewDevice(app, IoTCloud.GATEWAY);
        // "nikeName" and "iotid" are the extra keys the screen reads; the seeded name fills the
        // edit box.
        Intent intent = new Intent(app, UpdateGwNameActivity.class).putExtra("nikeName", "Hall").putExtra("iotid", gateway);
        UpdateGwNameActivity screen = Robolectric.buildActivity(UpdateGwNameActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.udate_username);
        assertEquals("Hall", name.getText().toString());

        name.setText("Garage");
        // The screen finishes at once with the new name as its result, but the cloud rename
        // completes later, hence the wait below.
        screen.tvBaseRight.performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Garage", shadowOf(screen).getResultIntent().getStringExtra("name"));
        TestCloud.await(() -> "Garage".equals(nickName(gateway)));
    }

    @Test
    public void emptyGatewayNameIsRefused() {
        // No sign-in is needed because an empty name is refused before any cloud call.
        Intent intent = new Intent(app, UpdateGwNameActivity.class).putExtra("nikeName", "Hall").putExtra("iotid", "gw");
        UpdateGwNameActivity screen = Robolectric.buildActivity(UpdateGwNameActivity.class, intent).setup().get();
        // The delete button empties the name field.
        screen.findViewById(R.id.udate_username_delete).performClick();
        screen.tvBaseRight.performClick();
        assertEquals(screen.getString(R.string.please_input_user_name), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void scanOpensTheScannerWhenTheCameraIsAllowed() {
        // Granted before setup, so the screen skips the request and opens the scanner straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanAsksForTheCameraFirstAndOpensTheScannerOnceAllowed() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // the permission library's screen looks for a rationale to show first, then asks
        Intent rationale = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), rationale.getComponent().getClassName());
        // Running the rationale screen makes it start the actual request screen, captured next.
        Robolectric.buildActivity(PermissionActivity.class, rationale).setup();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        // the user allows the camera
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver permission results, so the granted result is fed in by
        // hand. The looper is then idled so the library's callback can start the scanner.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void namedGatewayIsBoundToTheAccountThenTheDeviceListOpens() throws Exception {
        TestCloud.signInNewAccount();
        IoTCloud cloud = IoTCloud.get();
        // nanoTime gives each run its own device name, so earlier bindings cannot collide with
        // this one.
        String name = "gw-" + System.nanoTime();
        cloud.powerOn(IoTCloud.GATEWAY, name);
        // The gateway is powered on and provisioned before the screen opens, and its cloud token
        // travels as an extra.
        cloud.provision(IoTCloud.GATEWAY);
        Intent intent = new Intent(app, AddGwActivity.class).putExtra("deviceName", name)
                .putExtra("token", cloud.tokenOf(IoTCloud.GATEWAY, name));
        AddGwActivity screen = Robolectric.buildActivity(AddGwActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) screen.findViewById(R.id.add_gw_ser)).getText().toString());

        screen.findViewById(R.id.add_gw_ok).performClick();
        // Waits until the screen starts another activity, which happens only after the
        // asynchronous bind succeeds.
        Intent next = TestCloud.await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(NewDevListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.add_gw_ok_1), ShadowToast.getTextOfLatestToast());
        // The record exists only once the gateway is bound to this account.
        assertNotNull(cloudRecord(cloud.iotIdOf(IoTCloud.GATEWAY, name)));
    }

    /** The device's cloud record as the signed-in account sees it (fails when it is not bound to the account). */
    private org.json.JSONObject cloudRecord(String iotId) throws Exception {
        TestCloud.Reply reply = new TestCloud.Reply();
        HttpUtils.request("/uc/getByAccountAndDev", "1.0.2", Collections.singletonMap("iotId", (Object) iotId), app, reply);
        // A non-200 code fails the test here, which is how an unbound device is reported.
        assertEquals(200, reply.get().getCode());
        return (org.json.JSONObject) reply.get().getData();
    }

    private String nickName(String iotId) throws Exception {
        // optString yields an empty string when the field is absent, so the rename wait keeps
        // polling instead of throwing.
        return cloudRecord(iotId).optString("nickName");
    }
}
