/*
 * Tests how UserApi turns intent hand-offs into a login record, listener calls and wakeups, and
 * checks that the avatar loader follows the logged-in open id. setUp resets the SDK and records
 * every callback in two lists. innerLogins collects the inner login listener's results. notices
 * collects the game listener's calls as "login flag openid" or "wakeup flag platform" strings, so
 * one toString comparison checks the whole sequence and its order. handOff builds every intent
 * used here.
 */
package com.tencent.ysdk.module.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.ysdk.TestSupport;
import com.tencent.ysdk.framework.AvatarLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private final List<String> notices = new ArrayList<String>();
    private final List<UserLoginRet> innerLogins = new ArrayList<UserLoginRet>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        UserApi.setUserInnerLoginListener(new UserLoginListener() {
            public void onUserLogin(UserLoginRet ret) {
                innerLogins.add(ret);
            }
        });
        UserApi.getInstance().setUserListener(new UserListener() {
            public void OnLoginNotify(UserLoginRet ret) {
                notices.add("login " + ret.flag + " " + ret.open_id);
            }

            public void OnWakeupNotify(WakeupRet ret) {
                notices.add("wakeup " + ret.flag + " " + ret.platform);
            }

            public void OnRelationNotify(UserRelationRet relationRet) {
            }
        });
    }

    /**
     * For "A" this gives platform 2, token-A, pay-A, pf and login type 1; null gives an intent
     * carrying only the platform.
     */
    private static Intent handOff(String openId) {
        Intent intent = new Intent().putExtra(UserApi.EXTRA_PLATFORM, 2);
        return openId == null ? intent : intent.putExtra(UserApi.EXTRA_OPEN_ID, openId)
                .putExtra(UserApi.EXTRA_ACCESS_TOKEN, "token-" + openId).putExtra(UserApi.EXTRA_PAY_TOKEN, "pay-" + openId)
                .putExtra(UserApi.EXTRA_PF, "pf").putExtra(UserApi.EXTRA_LOGIN_TYPE, 1);
    }

    @Test
    public void handOffLogsInOnceAndWakeupsTellTheAccount() {
        UserApi api = UserApi.getInstance();
        // Without a platform extra the intent is ignored, so the record keeps an empty open id.
        api.handleIntent(new Intent().putExtra(UserApi.EXTRA_OPEN_ID, "A"));
        assertEquals("", api.getLoginRecord().open_id);

        api.handleIntent(handOff("A"));
        UserLoginRet record = api.getLoginRecord();
        assertEquals(0, record.ret);
        assertEquals("token-A", record.getAccessToken());
        assertEquals("pay-A", record.getPayToken());
        assertEquals(1, record.getLoginType());
        assertEquals(2, record.platform);
        assertEquals(1, innerLogins.size());
        assertTrue("the game is told only once it is in front", notices.isEmpty());
        // onResume delivers the login notice that was held back while the game was not in front.
        api.onResume(null);
        assertEquals("[login 0 A]", notices.toString());

        // While paused, the two hand-offs add no notice. After resume they arrive in order: the
        // same account A gives flag 3302 and account B gives 3303. The open-id-less hand-off then
        // gives 3301 and empties the login record.
        api.onPause(null);
        api.handleIntent(handOff("A"));
        api.handleIntent(handOff("B"));
        assertEquals(1, notices.size());
        api.onResume(null);
        api.handleIntent(handOff(null));
        assertEquals("[login 0 A, wakeup 3302 2, wakeup 3303 2, wakeup 3301 2]", notices.toString());
        // Wakeups never reach the inner login listener; its single entry is still the first login.
        assertEquals(1, innerLogins.size());
        assertEquals("", api.getLoginRecord().open_id);
    }

    /**
     * Writes a black size-by-size PNG to a temp file and returns its file: URI.
     */
    private static String png(int size) throws Exception {
        File file = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    /**
     * The drawable is cleared first so the loop can tell when the new image arrives. It polls up
     * to 100 times at 50 ms, idling the main looper where the loader delivers its result. The
     * image is identified by its width; if none arrives, the cast of null throws
     * NullPointerException.
     */
    private static int loadedWidth(ImageView view) throws InterruptedException {
        view.setImageDrawable(null);
        AvatarLoader.getInstance().loadAvatar(view);
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void avatarFollowsTheLoggedInOpenId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        AvatarLoader avatars = AvatarLoader.getInstance();
        UserApi api = UserApi.getInstance();
        api.handleIntent(handOff("A"));
        String urlA = png(2);
        avatars.updateLoginInfo("A", "qq", urlA);
        assertEquals(urlA, avatars.getUrlForOpenId("A"));
        // An open id with no stored info gives an empty URL.
        assertEquals("", avatars.getUrlForOpenId("B"));
        assertEquals(2, loadedWidth(view));

        // Logging out and in as B, then loading B's 3-pixel image, shows the loader uses the
        // current open id, not the first one.
        api.handleIntent(handOff(null));
        api.handleIntent(handOff("B"));
        avatars.updateLoginInfo("B", "qq", png(3));
        assertEquals(3, loadedWidth(view));
    }
}
