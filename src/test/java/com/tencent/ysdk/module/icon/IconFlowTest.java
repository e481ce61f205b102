/*
 * Drives the icon module end to end under Robolectric, checking the floating windows it adds for a
 * logged-in player. Each test resets the SDK, starts a local SDK server and logs in through an
 * intent hand-off. After the login, settle drains the SDK's two worker loopers and then the main
 * looper. windows then filters the views held by the shadow window manager by class. touch, child
 * and idleFor feed gestures, reach nested views by index path and advance the main looper's clock,
 * so no window may be looked up before settle has run.
 */
package com.tencent.ysdk.module.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.TestSupport;
import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.icon.impl.FloatWindowManager;
import com.tencent.ysdk.module.icon.impl.IconModule;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatView;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopView;
import com.tencent.ysdk.module.icon.impl.floatingviews.H5View;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconView;
import com.tencent.ysdk.module.icon.impl.floatingviews.ResultView;
import com.tencent.ysdk.module.user.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class IconFlowTest {
    /**
     * Reassigned when badAnswerShowsNoIcon restarts the server, so tearDown stops whichever one is
     * current.
     */
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears SDK state left by an earlier test before this test's server and login.
        TestSupport.resetSdk();
        server = SdkServer.start(SdkServer.PORT, "stubs/sdk-server/answers.properties");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Callers may look up windows as soon as this returns, because settle runs last; the token
     * goes into the hand-off unchanged, so an empty string gives an empty access token.
     */
    private void startAndLogin(String token) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKCore.getInstance().init(activity);
        YSDKCore.getInstance().handleIntent(new Intent().putExtra(UserApi.EXTRA_PLATFORM, 2)
                .putExtra(UserApi.EXTRA_OPEN_ID, "open-1").putExtra(UserApi.EXTRA_ACCESS_TOKEN, token));
        UserApi.getInstance().onResume(activity);
        settle();
    }

    /** Waits for the load and request threads, then runs the window thread. */
    private void settle() throws Exception {
        // A looper runs its messages in order, so the posted runnable counts the latch down only
        // after the work queued before it on looper 1 and then looper 2. The 20-second bound turns
        // a stuck thread into a failed assertion instead of a hang.
        for (int type = 1; type <= 2; type++) {
            final CountDownLatch done = new CountDownLatch(1);
            new Handler(YSDKCore.getInstance().getLooper(type)).post(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
        // Tasks the worker threads posted to the main looper run only when the test thread idles
        // it here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<T>();
        // "window" is the value of Context.WINDOW_SERVICE; the shadow lists the views still added,
        // so a removed window drops out of the result.
        WindowManager wm = (WindowManager) YSDKCore.getInstance().getContext().getSystemService("window");
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Each index descends one level, so child(pop, 0, 2) is the third child of pop's first child;
     * a non-ViewGroup on the way throws ClassCastException.
     */
    private static View child(View group, int... path) {
        for (int index : path) {
            group = ((ViewGroup) group).getChildAt(index);
        }
        return group;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loginShowsIconAndSceneOnePopOnlyOnce() throws Exception {
        startAndLogin("token-1");
        assertEquals(1, windows(IconView.class).size());
        assertEquals("助手", windows(IconView.class).get(0).getText().toString());
        ForcePopView pop = windows(ForcePopView.class).get(0);
        assertEquals("欢迎回来", ((TextView) child(pop, 0, 0)).getText().toString());
        assertEquals("知道了", ((TextView) child(pop, 0, 2)).getText().toString());
        child(pop, 0, 2).performClick();
        assertEquals(0, windows(ForcePopView.class).size());

        // The second login after resetSdk uses the same token and expects no pop, so whatever
        // marks the pop as seen must outlive resetSdk.
        TestSupport.resetSdk();
        startAndLogin("token-1");
        // a new icon window (the first start's stays, nothing removed it), no pop again
        assertEquals(2, windows(IconView.class).size());
        assertEquals(0, windows(ForcePopView.class).size());
    }

    @Test
    public void dragSnapsTapOpensPanelAndEntriesOpenAndCloseViews() throws Exception {
        startAndLogin("token-1");
        IconView icon = windows(IconView.class).get(0);
        int screenWidth = FloatWindowManager.getInstance().getScreenWidth();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10, 10) to (210, 60) is a shift of (200, 50), which equals the asserted
        // position, so the icon starts at the origin and follows the finger's offset.
        touch(icon, MotionEvent.ACTION_MOVE, 210, 60);
        assertEquals(200, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        assertEquals(50, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);
        // Release moves the icon to the right edge: x becomes screen width minus the icon width.
        touch(icon, MotionEvent.ACTION_UP, 210, 60);
        assertEquals(screenWidth - IconView.WIDTH, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);

        // Down and up at one point with no move counts as a tap and opens the panel, placed flush
        // right beside the icon.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        FloatView panel = windows(FloatView.class).get(0);
        assertEquals(screenWidth - FloatView.WIDTH, ((WindowManager.LayoutParams) panel.getLayoutParams()).x);
        assertEquals(Gravity.RIGHT, panel.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // The first entry hides the panel and opens an H5 window whose WebView is child 1; child
        // 0, 0 of that window closes it.
        child(panel, 0).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        H5View h5 = windows(H5View.class).get(0);
        assertEquals("about:blank", shadowOf((WebView) child(h5, 1)).getLastLoadedUrl());
        child(h5, 0, 0).performClick();
        assertEquals(0, windows(H5View.class).size());

        // The icon shows the same panel again, and its second entry opens the result window, whose
        // removal after closing takes the 400 ms advanced below.
        icon.performClick();
        child(panel, 1).performClick();
        ResultView result = windows(ResultView.class).get(0);
        assertEquals("加速完成", ((TextView) child(result, 0, 0)).getText().toString());
        child(result, 0, 2).performClick();
        idleFor(400);
        assertEquals(0, windows(ResultView.class).size());

        // After 10 s without touches the icon is at half opacity; the pause test shows that 11 s
        // while paused leaves it fully opaque.
        idleFor(10000);
        assertEquals(0.5f, icon.getAlpha(), 0f);
    }

    @Test
    public void pauseHidesResumeShowsDestroyRemovesEveryWindow() throws Exception {
        startAndLogin("token-1");
        IconView icon = windows(IconView.class).get(0);
        ForcePopView pop = windows(ForcePopView.class).get(0);
        // Pause hides windows with GONE rather than removing them, so the same views become
        // visible again on resume.
        YSDKCore.getInstance().onPause(activity);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, pop.getVisibility());
        idleFor(11000);
        assertEquals(1f, icon.getAlpha(), 0f);
        YSDKCore.getInstance().onResume(activity);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, pop.getVisibility());

        // Opens one window of each kind so that onDestroy, plus 400 ms for delayed removals, must
        // remove them all.
        icon.performClick();
        FloatWindowManager.getInstance().loadH5Url("about:blank");
        FloatWindowManager.getInstance().showAcceleratedView("t", "m");
        YSDKCore.getInstance().onDestroy(activity);
        idleFor(400);
        assertEquals(0, windows(ForcePopView.class).size());
        assertEquals(0, windows(H5View.class).size());
        assertEquals(0, windows(ResultView.class).size());
        assertEquals(0, windows(IconView.class).size());
        assertEquals(0, windows(FloatView.class).size());
    }

    @Test
    public void badAnswerShowsNoIcon() throws Exception {
        server.stop(0);
        startAndLogin("token-1"); // no server
        assertEquals(0, windows(IconView.class).size());
        TestSupport.resetSdk();
        server = SdkServer.start(SdkServer.PORT, "stubs/sdk-server/answers.properties");
        startAndLogin(""); // refused: no token
        assertEquals(0, windows(IconView.class).size());
    }

    @Test
    public void missingSwitchKeepsModuleOff() throws Exception {
        // Config holds its values in a static field; empty Properties leave the icon switch unset
        // for a module built with no login.
        Field properties = Config.class.getDeclaredField("properties");
        properties.setAccessible(true);
        Object iniValues = properties.get(null);
        properties.set(null, new Properties());
        // The test passes if none of the three calls throws; finally restores the properties for
        // later tests.
        try {
            IconModule module = new IconModule();
            module.init();
            module.loadIcon(); // both once reached a null handler
            module.hideIcon();
        } finally {
            properties.set(null, iniValues);
        }
    }
}
