package org.cocos2dx.MineWorld2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The game's launcher activity: starts the SDK, registers YSDKCallback as its user listener and
 * forwards the lifecycle. The engine's screen is not rebuilt here: a plain screen built in code
 * shows the player's state, a waiting indicator and the last result text.
 */
public class AppActivity extends Activity {
    static {
        // 游戏引擎的 native 部分（stubs/native/mineworld2.c 为其替身）
        System.loadLibrary("MineWorld2");
    }

    private static final String TAG = "MineWorld2";
    /** SharedPreferences file that holds the game's user defaults. */
    private static final String USER_DEFAULT = "UserDefault";

    /**
     * Read by YsdkUMengPayAnalytics; nothing in this class sets sid, pid or shopid.
     */
    public static String ysdkSid = "";
    public static String ysdkPid = "";
    public static String ysdkShopid = "";
    public static String ysdkOpenId = "";
    public static String ysdkOpenKey = "";
    public static String ysdkPf = "";
    public static String ysdkPfkey = "";
    public static String ysdkPlatform = "";
    /** Scheme and host of the game's pay server: PAY_SERVER in ysdkconf.ini. */
    public static String payServer = "https://pay.example";

    /**
     * Kept so the static YsdkDelUserDefault can reach preferences; it stays null until the first
     * onCreate.
     */
    private static Context appContext;

    /** The platform of the last wake-up. */
    public int platform = 0;

    private TextView statusView;
    private ProgressBar waitingView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the static helpers work from here on.
        appContext = getApplicationContext();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        waitingView = new ProgressBar(this);
        resultView = new TextView(this);
        layout.addView(statusView);
        layout.addView(waitingView);
        layout.addView(resultView);
        setContentView(layout);

        // 恢复上次保存的用户信息
        SharedPreferences prefs = getSharedPreferences(USER_DEFAULT, MODE_PRIVATE);
        // Restored before the SDK starts, so the screen shows the saved user even when no login
        // arrives.
        ysdkOpenId = prefs.getString("ysdkOpenId", "");
        ysdkOpenKey = prefs.getString("ysdkOpenKey", "");
        ysdkPlatform = prefs.getString("ysdkPlatform", "");
        ysdkPf = prefs.getString("ysdkPf", "");
        ysdkPfkey = prefs.getString("ysdkPfkey", "");
        showUser();

        YSDKCore.getInstance().init(this);
        // The second argument matches the field's start value.
        payServer = Config.readConfig("PAY_SERVER", "https://pay.example");
        YSDKCallback callback = new YSDKCallback(this);
        // The listener is set before handleIntent. Any notice UserApi raises now still waits for
        // its onResume.
        UserApi.getInstance().setUserListener(callback);
        YSDKCore.getInstance().handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a later getIntent return this hand-off instead of the launch intent.
        setIntent(intent);
        YSDKCore.getInstance().handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKCore.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSDKCore.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YSDKCore.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YSDKCore.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YSDKCore.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void showUser() {
        // An empty open id, as after letUserLogout, shows as logged out.
        if (ysdkOpenId.equals("")) {
            statusView.setText("Logged out");
        } else {
            statusView.setText("Logged in: open id " + ysdkOpenId + ", platform " + ysdkPlatform);
        }
    }

    public void stopWaiting() {
        waitingView.setVisibility(View.GONE);
    }

    /** Takes the SDK's login record as the game's user, saves it as user defaults and shows it. */
    public void letUserLogin() {
        // Reads UserApi's current record, so it reflects the latest hand-off.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        ysdkOpenId = ret.open_id;
        ysdkOpenKey = ret.getAccessToken();
        // Stored as text, for example platform 1 becomes "1".
        ysdkPlatform = String.valueOf(ret.platform);
        ysdkPf = ret.pf;
        ysdkPfkey = ret.pf_key;
        // apply writes in the background; the statics above are already set.
        getSharedPreferences(USER_DEFAULT, MODE_PRIVATE).edit()
                .putString("ysdkOpenId", ysdkOpenId)
                .putString("ysdkOpenKey", ysdkOpenKey)
                .putString("ysdkPlatform", ysdkPlatform)
                .putString("ysdkPf", ysdkPf)
                .putString("ysdkPfkey", ysdkPfkey)
                .apply();
        showUser();
    }

    /**
     * Clears only the statics. The saved defaults stay until YsdkDelUserDefault removes them, and
     * onCreate restores them.
     */
    public void letUserLogout() {
        ysdkOpenId = "";
        ysdkOpenKey = "";
        ysdkPlatform = "";
        ysdkPf = "";
        ysdkPfkey = "";
        showUser();
    }

    public void showToastTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }

    /** The platform app is logged in with another account than the game's. */
    public void showDiffLogin() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("平台上登录的是另一个账号，与游戏当前账号不同")
                .setPositiveButton("确定", null)
                .show();
    }

    public void sendResult(String result) {
        resultView.setText(result);
    }

    /** GET url and parse the answer as JSON; no answer or an unreadable one gives an empty object. */
    public static JSONObject httpGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s to connect and 5 s to read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read on a non-empty buffer returns at least 1 or -1, so the loop ends only at
                // end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                // Runs after success and after failure alike.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "httpGet failed: " + url, e);
            return new JSONObject();
        }
    }

    /**
     * Pay analytics: the analytics service is outside this build, so the pay event is written to
     * the log.
     */
    public static void YsdkUMengPayAnalytics() {
        Log.i(TAG, "pay event: sid=" + ysdkSid + " pid=" + ysdkPid + " shopid=" + ysdkShopid
                + " openid=" + ysdkOpenId + " platform=" + ysdkPlatform);
    }

    /** Removes the saved user defaults. */
    public static void YsdkDelUserDefault() {
        // Needs an earlier onCreate for appContext. It clears the whole UserDefault file but
        // leaves the statics as they are.
        appContext.getSharedPreferences(USER_DEFAULT, MODE_PRIVATE).edit().clear().apply();
    }
}
