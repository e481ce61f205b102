/*
 * Robolectric tests of SDK start-up. Every test begins from reset singletons, and start() builds
 * an activity and runs YSDKCore.init on it. Assertions read back core values, toasts and log lines
 * grouped by tag. A test that needs the server calls serve, which writes its answers to a temp
 * properties file and starts the local SDK server on its fixed port; tearDown stops it. Requests
 * run on the type-2 looper, so drainRequests posts a marker there and waits for it, relying on
 * that looper running posts in order.
 */
package com.tencent.ysdk.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.TestSupport;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.verification.VerificationTips;
import com.tencent.ysdk.libware.apk.ApkCommentReader;
import com.tencent.ysdk.module.ModuleRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Static state survives between tests under Robolectric, so each test resets it first.
        TestSupport.resetSdk();
    }

    @After
    public void tearDown() {
        // server is set only by tests that call serve.
        if (server != null) {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    private Activity start() {
        // setup() drives a plain Activity through create, start and resume before init sees it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKCore.getInstance().init(activity);
        return activity;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        // ShadowLog keeps every item logged under the tag during the test, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits for the request thread to run what was queued before this call. */
    private static void drainRequests() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // Type 2 is the request looper (the test loopersByTypeAndThePool checks this), so the
        // marker runs only after the requests queued before it.
        new android.os.Handler(YSDKCore.getInstance().getLooper(2)).post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails the test instead of hanging when the request thread is stuck for 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private void serve(String answers) throws Exception {
        File data = File.createTempFile("answers", ".properties");
        Files.write(data.toPath(), answers.getBytes("UTF-8"));
        // Keeping the server in the field lets tearDown stop it even when an assertion fails.
        server = stubs.server.SdkServer.start(stubs.server.SdkServer.PORT, data.getPath());
    }

    @Test
    public void initRunsTheWholeChainOnceAndSwapsTheActivityAfter() throws Exception {
        Activity first = start();
        YSDKCore core = YSDKCore.getInstance();
        assertEquals("1000000001", core.getQqAppId());
        assertEquals("wx0000000000000001", core.getWxAppId());
        assertEquals("1000000001", core.getOfferId());
        assertTrue(core.isDebugMode());
        assertEquals("You are using: http://127.0.0.1:18080/ysdktest", ShadowToast.getTextOfLatestToast());
        assertEquals("10000144", core.getChannelId());
        assertEquals("MineWorld2", core.getChannelName());
        assertEquals(1, core.getChannelVersionCode());
        assertTrue(ModuleRegistry.getInstance().getModule("icon") instanceof
                com.tencent.ysdk.module.icon.impl.IconModule);
        // StatReporter logs type 1 for create.
        assertTrue(logs("YSDK_STAT").contains("lifecycle type=1"));

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // A second init hands the core the new activity.
        core.init(second);
        assertSame(second, core.getActivity());
        // The second init adds just one YSDK_STAT line, for two in all.
        assertEquals(2, logs("YSDK_STAT").size());
        // Destroying the earlier activity, which is no longer current, leaves the current one in
        // place.
        core.onDestroy(first);
        assertSame(second, core.getActivity());
    }

    @Test
    public void aNativeLibraryThatFailsToLoadIsLogged() throws Exception {
        YSDKCore.getInstance(); // holds libYSDK: a second class loader's YSDKCore can't load it
        final String name = YSDKCore.class.getName();
        // Reads the compiled class bytes through the test's own loader.
        final byte[] bytes = getClass().getClassLoader()
                .getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
        ClassLoader second = new ClassLoader(getClass().getClassLoader()) {
            {
                // Defining the class directly in the child loader, without going to the parent,
                // makes a second, distinct YSDKCore.
                defineClass(name, bytes, 0, bytes.length);
            }
        };
        // Initialising the copy runs its static initialiser. The test passes only if the failed
        // load is logged under YSDK and no error escapes.
        Class.forName(name, true, second);
        assertTrue(logs("YSDK").contains("YSDKSo module is bad"));
    }

    @Test
    public void cloudSettingsPulledAtOneStartWinAtTheNext() throws Exception {
        // The cloud answer turns YSDK_ICON_SWITCH off.
        serve("cloud={\"ret\":0,\"settings\":{\"YSDK_ICON_SWITCH\":\"false\"}}\n");
        start();
        drainRequests();
        // During the start that pulled the settings, the switch still reads as on.
        assertTrue(Config.isSwitchEnabled("YSDK_ICON_SWITCH", false));

        TestSupport.resetSdk();
        start();
        // After a reset and a new start, the saved cloud value wins even against a default of
        // true.
        assertFalse(Config.isSwitchEnabled("YSDK_ICON_SWITCH", true));
        assertTrue(logs("YSDK ICON").contains("icon is closed"));
        // A switch the answer did not name keeps reading as on.
        assertTrue(Config.isSwitchEnabled("YSDK_ICON_POP_SHOW_ONCE", false));
    }

    @Test
    public void failedPullsReachTheListenerAndSaveNothing() throws Exception {
        start();
        drainRequests();
        // With no server running, the first request log line carries errorCode=1001.
        assertTrue(logs("YSDK_REQUEST").get(0).contains("errorCode=1001"));

        // An answer that is not JSON gives errorCode=1002 in the second line.
        serve("cloud=not json\n");
        com.tencent.ysdk.module.cloud.CloudSettingApi.pullCloudSettings(0);
        drainRequests();
        assertTrue(logs("YSDK_REQUEST").get(1).contains("errorCode=1002"));
        TestSupport.resetSdk();
        start();
        // Neither failure saved settings, so at the next start the switch still reads as on.
        assertTrue(Config.isSwitchEnabled("YSDK_ICON_SWITCH", false));
    }

    @Test
    public void platformAppsAreQueriedThroughThePackageManager() {
        // Before any init, WX reads as not installed.
        assertFalse(YSDKCore.getInstance().isAppInstalled(ePlatform.WX));
        Activity activity = start();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0.1";
        // Robolectric's package manager now reports the platform app as installed with this
        // version name.
        shadowOf(activity.getPackageManager()).installPackage(wx);
        YSDKCore core = YSDKCore.getInstance();
        assertTrue(core.isAppInstalled(ePlatform.WX));
        assertEquals("8.0.1", core.getPlatformVersion(ePlatform.WX));
        assertFalse(core.isAppInstalled(ePlatform.QQ));
        // An app that is not installed, and the None platform, give an empty version string.
        assertEquals("", core.getPlatformVersion(ePlatform.QQ));
        assertEquals("", core.getPlatformVersion(ePlatform.None));
    }

    @Test
    public void channelRules() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        // The zip comment holds the channel id that readComment returns.
        zip.setComment("10001234");
        zip.close();
        assertEquals("10001234", ApkCommentReader.readComment(apk));
        zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.close();
        // An archive without a comment gives an empty string.
        assertEquals("", ApkCommentReader.readComment(apk));
        try {
            // A missing file must throw IOException rather than return "".
            ApkCommentReader.readComment(new File(apk.getPath() + ".missing"));
            fail();
        } catch (java.io.IOException expected) {
        }
        YSDKCore core = YSDKCore.getInstance();
        // "" and "00000000" pass, while "10000144", the channel id start() reads, is rejected.
        assertTrue(core.isChannelValid(""));
        assertTrue(core.isChannelValid("00000000"));
        assertFalse(core.isChannelValid("10000144"));
    }

    @Test
    public void loopersByTypeAndThePool() throws Exception {
        YSDKCore core = YSDKCore.getInstance();
        // Type 0 maps to the main looper; types 1, 2 and 7 map to named threads.
        assertSame(Looper.getMainLooper(), core.getLooper(0));
        assertEquals("YSDK_BG", core.getLooper(1).getThread().getName());
        assertEquals("YSDK_REQUEST", core.getLooper(2).getThread().getName());
        assertEquals("YSDK_TEMP", core.getLooper(7).getThread().getName());
        // Type 3 shares type 7's looper.
        assertSame(core.getLooper(7), core.getLooper(3));
        final String[] name = new String[1];
        final CountDownLatch ran = new CountDownLatch(1);
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                name[0] = Thread.currentThread().getName();
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Only the prefix is checked, so the thread's number within the pool does not matter.
        assertTrue(name[0].startsWith("YSDK_TEMP_THREADS- pool-1"));
    }

    @Test
    public void debugTipsLogOnlyInDebugModeOthersAlways() {
        VerificationTips.showBeaconWarning();
        VerificationTips.showEnvPermissionTips();
        // Before init, the two tip calls log 4 lines in total.
        assertEquals(4, logs("YSDK_TIPS").size());
        start();
        // start adds 2 lines, for the channel.ini warning.
        assertEquals("the channel.ini warning", 6, logs("YSDK_TIPS").size());
        VerificationTips.showBeaconWarning();
        // Calling the beacon warning again after init adds 2 more lines.
        assertEquals(8, logs("YSDK_TIPS").size());
        // A null argument still shows the time-error toast.
        VerificationTips.showSslTimeErrorTips(null);
        assertEquals("系统异常，请调整手机时间到当地时间并重启后重试！", ShadowToast.getTextOfLatestToast());
        // The first tips line is logged at INFO level.
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("YSDK_TIPS").get(0).type);
    }
}
