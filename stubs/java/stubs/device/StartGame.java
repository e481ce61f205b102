package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.module.user.UserApi;

import org.cocos2dx.MineWorld2.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device: the start command's launcher. Starts the SDK and pay server stand-ins,
 * launches AppActivity with the extras given as -Dextras=key=value,key=value (platform and
 * login_type as int), lets the SDK's background work run and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartGame -Dextras=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        HttpServer sdkServer = stubs.server.SdkServer.start(stubs.server.SdkServer.PORT, "stubs/sdk-server/answers.properties");
        HttpServer payServer = stubs.server.PayServer.start(stubs.server.PayServer.PORT);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
            for (String pair : System.getProperty("extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                if (key.equals(UserApi.EXTRA_PLATFORM) || key.equals(UserApi.EXTRA_LOGIN_TYPE)) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            Activity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
            // the SDK's requests run on its own threads: give them a few seconds
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("=== screen ===");
            printTexts(activity.getWindow().getDecorView(), "  ");
            System.out.println("=== toasts ===");
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                System.out.println("  " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            }
            System.out.println("=== dialog ===");
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null) {
                ShadowAlertDialog shadow = Shadow.extract(alert);
                System.out.println("  " + shadow.getTitle() + ": " + shadow.getMessage());
            }
            System.out.println("=== floating windows ===");
            ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
            for (View view : windows.getViews()) {
                if (view != activity.getWindow().getDecorView()) {
                    System.out.println("  " + view.getClass().getName());
                    printTexts(view, "    ");
                }
            }
        } finally {
            sdkServer.stop(0);
            payServer.stop(0);
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        } else {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "]");
        }
    }
}
