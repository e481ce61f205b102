/*
 * Keeps one shared record of the logged-in user's open id, login source, avatar URL and decoded
 * bitmap, and shows that avatar in an ImageView. updateLoginInfo has to run first to set the URL.
 * loadAvatar then either posts the cached bitmap to the view, or starts a download thread that
 * caches the result in avatar and posts it back to the view.
 */
package com.tencent.ysdk.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 页面头像加载
 */
public class AvatarLoader {

    private static volatile AvatarLoader instance = null;

    private String openId = "";
    private String loginSource = "";

    String avatarUrl = "";

    Bitmap avatar = null;

    private AvatarLoader() {

    }

    public static AvatarLoader getInstance() {
        if (instance == null) {
            synchronized (AvatarLoader.class) {
                if (instance == null) {
                    instance = new AvatarLoader();
                }
            }
        }
        return instance;
    }

    public String getUrlForOpenId(String openId) {
        if (!StringUtil.isEmpty(openId) && openId.equals(this.openId)) {
            return avatarUrl;
        }
        return "";
    }

    public void loadAvatar(ImageView view) {
        // 获取头像信息
        UserLoginRet lr = UserApi.getInstance().getLoginRecord();
        if (StringUtil.isEmpty(lr.open_id)) {
            return;
        }
        // Only the user last passed to updateLoginInfo gets an avatar; a login record for any
        // other open id leaves the view unchanged.
        if (!lr.open_id.equals(this.openId)) {
            return;
        }
        if (avatar != null) {
            view.post(new AvatarSetTask(this, view));
        } else {
            if (!TextUtils.isEmpty(avatarUrl)) {
                new Thread(new AvatarDownloadTask(this, view)).start();
            }
        }
    }

    public void updateLoginInfo(String openId, String loginSource, String avatarUrl) {
        if (StringUtil.isEmpty(openId) || this.openId != openId) {
            this.openId = openId;
            this.loginSource = loginSource;
            this.avatarUrl = avatarUrl;
            // Clearing the cached bitmap makes the next loadAvatar download from the new URL
            // instead of showing the previous user's image.
            this.avatar = null;
        }
    }

    /**
     * Drops the shared instance so the next getInstance builds a new one with empty fields;
     * references already held keep the old object.
     */
    public void resetInstance() {
        instance = null;
    }
}
