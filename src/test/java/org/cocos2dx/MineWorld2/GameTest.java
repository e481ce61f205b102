/*
 * Runs the game's AppActivity under Robolectric and checks what its screen, toasts and dialogs
 * show. The SDK's results reach the activity through YSDKCallback: login, wakeup, relation, crash
 * and pay. plain and handOff build the launch intents, with platform 1, token, pf and pf key.
 * start builds and fully sets up the activity. part and status read the three views inside the
 * content's first child. Only the pay-confirmation test starts the local pay server on
 * PayServer.PORT.
 */
package org.cocos2dx.MineWorld2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.TestSupport;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PayServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final String LOGGED_IN = "Logged in: open id OPENID_A, platform 1";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        // The pay ids are static on AppActivity and would otherwise carry over between tests.
        AppActivity.ysdkSid = AppActivity.ysdkPid = AppActivity.ysdkShopid = "";
    }

    private static Intent plain() {
        return new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
    }

    /**
     * A null open id leaves only that extra out, giving the hand-off the wakeup test uses to log
     * out.
     */
    private static Intent handOff(String openId) {
        Intent intent = plain();
        intent.putExtra(UserApi.EXTRA_PLATFORM, 1);
        if (openId != null) {
            intent.putExtra(UserApi.EXTRA_OPEN_ID, openId);
        }
        intent.putExtra(UserApi.EXTRA_ACCESS_TOKEN, "TOKEN");
        intent.putExtra(UserApi.EXTRA_PF, "PF");
        intent.putExtra(UserApi.EXTRA_PF_KEY, "PFKEY");
        return intent;
    }

    private static ActivityController<AppActivity> start(Intent intent) {
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    /** The screen's parts: 0 status, 1 waiting indicator, 2 result. */
    private static View part(AppActivity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    private static String status(AppActivity activity) {
        return ((TextView) part(activity, 0)).getText().toString();
    }

    @Test
    public void handOffLogsInAndIsRestoredAtNextStart() throws Exception {
        // The hand-off logs in at once: the status shows OPENID_A, the waiting indicator is hidden
        // and the token, pf and pf key are copied into static fields.
        AppActivity activity = start(handOff("OPENID_A")).get();
        assertEquals(LOGGED_IN, status(activity));
        assertEquals(View.GONE, part(activity, 1).getVisibility());
        assertEquals("TOKEN", AppActivity.ysdkOpenKey);
        assertEquals("PF", AppActivity.ysdkPf);
        assertEquals("PFKEY", AppActivity.ysdkPfkey);

        // With the static open id cleared and the SDK reset, the restored login cannot come from
        // either; this time the waiting indicator stays visible.
        AppActivity.ysdkOpenId = "";
        TestSupport.resetSdk();
        AppActivity next = start(plain()).get();
        assertEquals(LOGGED_IN, status(next));
        assertEquals(View.VISIBLE, part(next, 1).getVisibility());
    }

    @Test
    public void failedLoginFlagsToastAndLogOut() {
        AppActivity activity = start(handOff("OPENID_A")).get();
        UserLoginRet ret = new UserLoginRet();
        // Flag 1004 shows its own toast, logs out and empties the static platform.
        ret.flag = 1004;
        new YSDKCallback(activity).OnLoginNotify(ret);
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("Logged out", status(activity));
        assertEquals("", AppActivity.ysdkPlatform);
    }

    @Test
    public void wakeupsFollowTheHandOffAccount() {
        ActivityController<AppActivity> controller = start(handOff("OPENID_A"));
        AppActivity activity = controller.get();
        // The same account again keeps the status and platform 1.
        controller.newIntent(handOff("OPENID_A"));
        assertEquals(LOGGED_IN, status(activity));
        assertEquals(1, activity.platform);

        // A different account opens an alert dialog and leaves OPENID_A logged in.
        controller.newIntent(handOff("OPENID_B"));
        assertEquals("平台上登录的是另一个账号，与游戏当前账号不同",
                ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
        assertEquals(LOGGED_IN, status(activity));

        controller.newIntent(handOff(null));
        assertEquals("Logged out", status(activity));
    }

    @Test
    public void relationAndCrashTexts() {
        AppActivity activity = start(handOff("OPENID_A")).get();
        YSDKCallback callback = new YSDKCallback(activity);
        UserRelationRet relation = new UserRelationRet();
        // An empty relation ends the result text with the error line; a person adds "nick_name:"
        // and "city:" lines.
        callback.OnRelationNotify(relation);
        TextView result = (TextView) part(activity, 2);
        assertTrue(result.getText().toString().endsWith("relationRet.persons is bad"));

        PersonInfo person = new PersonInfo();
        person.nickName = "Nick";
        person.city = "Shenzhen";
        relation.persons.add(person);
        callback.OnRelationNotify(relation);
        assertTrue(result.getText().toString().contains("nick_name: Nick\n"));
        assertTrue(result.getText().toString().contains("city: Shenzhen\n"));

        // A zone in which it is now 17:30, so the crash text must read the 24-hour clock.
        TimeZone zone = TimeZone.getDefault();
        // The offset is 17:30 as milliseconds of day minus the current milliseconds into the UTC
        // day. At 09:00 UTC that is +8.5 h; at 20:00 UTC it is -2.5 h. The regex allows any
        // minutes past 17 so that a slow run still matches.
        TimeZone.setDefault(new SimpleTimeZone(
                (int) ((17 * 60 + 30) * 60000L - System.currentTimeMillis() % 86400000L), "GMT"));
        try {
            assertTrue(callback.OnCrashExtMessageNotify().matches(
                    "new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d 17:\\d\\d:\\d\\d"));
        } finally {
            // Restored in finally so later tests keep the real zone.
            TimeZone.setDefault(zone);
        }
    }

    private static PayRet pay(int ret, int flag, int payState) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.flag = flag;
        payRet.payState = payState;
        return payRet;
    }

    @Test
    public void paidOrderIsConfirmedByThePayServer() throws Exception {
        HttpServer server = PayServer.start(PayServer.PORT);
        try {
            AppActivity activity = start(handOff("OPENID_A")).get();
            YSDKCallback callback = new YSDKCallback(activity);
            YSDKCallback.saveYsdkPayId("SID", "PID", "SHOP");
            assertEquals("PID", AppActivity.ysdkPid);
            // With all three ids the pay server confirms the order: success toast, ids cleared.
            callback.OnPayNotify(pay(0, 0, 0));
            assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
            assertEquals("", AppActivity.ysdkSid + AppActivity.ysdkPid + AppActivity.ysdkShopid);

            // An empty pid still reaches the server but ends with a failure toast.
            YSDKCallback.saveYsdkPayId("SID", "", "SHOP");
            callback.OnPayNotify(pay(0, 0, 0));
            assertEquals("充值金币失败！", ShadowToast.getTextOfLatestToast());

            // logged out: the server refuses an order without openid, the ids stay
            activity.letUserLogout();
            // Logged out, the failure toast differs and the saved ids are kept.
            YSDKCallback.saveYsdkPayId("SID", "PID", "SHOP");
            callback.OnPayNotify(pay(0, 0, 0));
            assertEquals("充值失败,请联系客服！", ShadowToast.getTextOfLatestToast());
            assertEquals("SID", AppActivity.ysdkSid);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void otherPayOutcomesToastAndClearIds() throws Exception {
        AppActivity activity = start(handOff("OPENID_A")).get();
        YSDKCallback callback = new YSDKCallback(activity);
        // Each row is (ret, flag, payState) and its toast. With ret 0, payState picks the toast;
        // with ret 1, the flag does, and 9 falls to the generic error. Every row clears the ids.
        Object[][] cases = {
            {pay(0, 0, 1), "用户取消支付"}, {pay(0, 0, 2), "支付异常"}, {pay(0, 0, -1), "用户支付结果未知，建议查询余额"},
            {pay(1, 4002, 0), "支付失败，参数错误"}, {pay(1, 4001, 0), "用户取消支付"}, {pay(1, 9, 0), "支付异常"},
        };
        for (Object[] c : cases) {
            YSDKCallback.saveYsdkPayId("SID", "PID", "SHOP");
            callback.OnPayNotify((PayRet) c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals("", AppActivity.ysdkSid);
        }
        // None of these outcomes logs the player out.
        assertEquals(LOGGED_IN, status(activity));

        // Flag 3100 logs out. The fresh start after resetSdk then also shows "Logged out", so this
        // logout drops what the first test restored from.
        callback.OnPayNotify(pay(1, 3100, 0));
        assertEquals("登录态过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("Logged out", status(activity));
        TestSupport.resetSdk();
        assertEquals("Logged out", status(start(plain()).get()));
    }
}
