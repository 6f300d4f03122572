/*
 * Tests that start SDK jobs from the game through the native bridge and from the SDK user API.
 * They check each callback result, the toasts and the stored username. Setup wraps MainActivity's
 * own SDK callback in one that records every result, runs init again with it, drops what init
 * reported and adds a user on the server. result(status) idles the looper until a result with that
 * status arrives and removes it. A results list that ends empty therefore shows nothing else was
 * reported.
 */
package com.sh.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ixrorix.sdk.R;
import com.ixrorix.sdk.ZYSDK;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.model.LoginModel;
import com.sh.data.APPData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 4 to 10: each SDK result reaches MainActivity's callback and is recorded on its way. */
public class SdkJobsTest extends GameTestBase {
    /**
     * Toasts are built from these fields, for example hero(12), level 30 and S7(7). The pay test
     * marks 12_345 as paid, which expects the game order id to be roleId and orderId joined by an
     * underscore.
     */
    private static final String ORDER = "{\"sid\":7,\"roleId\":\"12\",\"orderId\":\"345\",\"serverName\":\"S7\","
            + "\"roleName\":\"hero\",\"level\":30,\"rechargeCfg\":{\"rmb\":6,\"name\":\"gems\",\"desc\":\"60 gems\"}}";

    /**
     * A copy-on-write list, so streaming it on the test thread never meets a concurrent
     * modification while callbacks add results.
     */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();

    @Before
    public void launchAndRecordResults() throws Exception {
        launch();
        // Keeps MainActivity's callback and forwards every result to it, so the app's side
        // effects, such as the stored username, still happen.
        final ZYCallback app = SDKCore.get().getCallback();
        // Cleared so that ZYSDK.init runs again with the recording callback and waitFor has a
        // change to wait for.
        SDKCore.get().setInitialized(false);
        ZYSDK.init(activity, new ZYCallback() {
            @Override
            public <T> void onResult(int status, boolean ok, T data) {
                results.add(new Object[]{status, ok, data});
                app.onResult(status, ok, data);
            }
        });
        waitFor(() -> SDKCore.get().isInitialized());
        // Drops the init result, so only results of each test's own actions remain.
        results.clear();
        // The account the tests sign in as; login returns its openid, isReal and mobile in its
        // data.
        server.addUser("alice", "secret", "open-1", true, "13800000000");
    }

    /** Waits for the next result with this status. */
    private Object[] result(int status) {
        // Takes the first match and removes it, so two calls with the same status consume two
        // results in order; waitFor fails the test if none arrives.
        waitFor(() -> results.stream().anyMatch(r -> (int) r[0] == status));
        Object[] found = results.stream().filter(r -> (int) r[0] == status).findFirst().get();
        results.remove(found);
        return found;
    }

    private Dialog submitLogin(String name, String password) {
        // ReqGetUserName2 is expected to open the login dialog; the latest dialog's fields are
        // filled and its button clicked.
        activity.getNativeAndroid().callFromGame("ReqGetUserName2", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_user_pass)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        return dialog;
    }

    private void login() {
        submitLogin("alice", "secret");
        // Waits for the login result, so later steps run while logged in.
        result(546);
    }

    @Test
    public void loginFromGameMakesOpenIdTheUsername() {
        Dialog dialog = submitLogin("alice", "secret");
        Object[] login = result(546);
        assertEquals(true, login[1]);
        assertEquals("open-1", ((LoginModel) login[2]).getOpenId());
        // After login, the stored username is the openid from the server, not the account name.
        assertEquals("open-1", APPData.getInstance().getUsername());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginWithEmptyFieldOrWrongPasswordIsRefused() {
        Dialog dialog = submitLogin("alice", "");
        // An empty password must be refused with a toast and no result. The wrong password reaches
        // the server, which answers code 1 with the message checked below.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_user_pass)).setText("wrong");
        dialog.findViewById(R.id.btn_login).performClick();
        Object[] login = result(546);
        assertEquals(false, login[1]);
        assertEquals("账号或密码错误", login[2]);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SDKCore.get().isLogin());
        // The failed login result was the only one reported.
        assertTrue(results.isEmpty());
    }

    @Test
    public void payFromGameIsTrueOnlyOnceTheOrderIsPaid() {
        login();
        // Before setPaid, the order created for this request tests as code 4, so the result is
        // false with the server's message.
        activity.getNativeAndroid().callFromGame("1007", ORDER);
        Object[] unpaid = result(819);
        assertEquals(false, unpaid[1]);
        assertEquals("订单未支付", unpaid[2]);

        server.setPaid("12_345");
        // A second pay creates a new server order for the same game order id, which now tests as
        // paid.
        activity.getNativeAndroid().callFromGame("1007", ORDER);
        assertEquals(true, result(819)[1]);
    }

    @Test
    public void roleReportsCallBackAndToastTheRole() {
        login();
        // Each of the three report types must give a true result and a toast of roleName(roleId),
        // level and serverName(sid) taken from ORDER.
        for (String type : new String[]{"1004", "1001", "1005"}) {
            activity.getNativeAndroid().callFromGame(type, ORDER);
            assertEquals(true, result(551)[1]);
            assertEquals("角色:hero(12) 等级:30 区服:S7(7)", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void switchAccountFromGameRestoresPlaceholder() {
        login();
        // After 1003, the openid is replaced by the same fixed username that
        // changeUserFromSdkReloadsTheGame expects.
        activity.getNativeAndroid().callFromGame("1003", "");
        assertEquals("ceshi", APPData.getInstance().getUsername());
    }

    @Test
    public void changeUserFromSdkReloadsTheGame() {
        login();
        // Changing user from the SDK side must report success, send an empty ResReLoadGame, reset
        // the username and log out.
        ZYSDK.getUser().changeUser(activity);
        assertEquals(true, result(547)[1]);
        assertEquals("", sentToGame("ResReLoadGame"));
        assertEquals("ceshi", APPData.getInstance().getUsername());
        assertFalse(SDKCore.get().isLogin());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        // The first back press only toasts; it reports nothing and keeps the activity.
        activity.onBackPressed();
        assertEquals("再次退出关闭应用", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
        // one key press, down and up, asks the SDK to exit once
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The second press is expected to give one true result, finish the activity and kill the
        // process.
        assertEquals(true, result(550)[1]);
        assertTrue(results.isEmpty());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void realNameAndPhoneBindAnswerFromTheLoggedInUser() {
        // Both read false before login and true once the logged-in user's data is present.
        assertFalse(ZYSDK.getUser().isRealName());
        assertFalse(ZYSDK.getUser().isMobileBind());
        login();
        assertTrue(ZYSDK.getUser().isRealName());
        assertTrue(ZYSDK.getUser().isMobileBind());
        ZYSDK.getUser().realName(activity);
        assertEquals(true, result(548)[1]);
        ZYSDK.getUser().phoneBind(activity);
        // The phone-bind result carries 12300000000, a different number from the mobile added for
        // alice.
        assertEquals("12300000000", result(549)[2]);
    }
}
