/*
 * Collects the app's channel id, display name and version code when loadChannelInfo is called with
 * an activity, and serves them through package-level getters. The channel id comes from the APK
 * comment. Failing that it comes from the CHANNEL key of assets/channel.ini, or else from a fixed
 * default. Reading the asset goes through YSDKCore's current activity rather than the one passed
 * in, so YSDKCore must already hold an activity when loadChannelInfo runs. The getters return an
 * empty string or zero until loading has happened.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.res.AssetManager;

import com.tencent.ysdk.framework.verification.VerificationTips;
import com.tencent.ysdk.libware.apk.ApkCommentReader;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.PackageUtil;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道信息形象，一些渠道参数信息
 * 这里提供渠道号，渠道版本号，渠道应用名称
 * 
 * 如果没有渠道号没有写到APK的Comment里，为了保证联调，我们会读取assets/channel.ini的CHANNEL字段
 */
public class ChannelConfig {
    private static volatile ChannelConfig instance = null;

    private String channelId = "";
    private String extraInfo = "";
    private String appName = "";
    private int versionCode = 0;

    /** 作为渠道号的默认值 **/
    private static final String DEFAULT_CHANNEL = "00000000";

    private ChannelConfig() {
    }

    public static ChannelConfig getInstance() {
        if (instance == null) {
            synchronized (ChannelConfig.class) {
                if (instance == null) {
                    instance = new ChannelConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Order of sources: the APK comment first, then assets/channel.ini, then DEFAULT_CHANNEL, so
     * the result is never empty.
     */
    private String readChannelId(Activity activity) {
        String channelId = "";
        String apkPath = activity.getPackageCodePath();
        try {
            // An IOException here does not stop the lookup: like an empty comment, it falls
            // through to the asset fallback below.
            channelId = ApkCommentReader.readComment(new File(apkPath));
            Logger.info("Comment: " + channelId);
            if(!StringUtil.isEmpty(channelId)){
                return channelId;
            }           
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("Read apk file for channelId Error");
        }
        
        channelId = readChannelFromAssets();
        if (StringUtil.isEmpty(channelId)) {
            channelId = DEFAULT_CHANNEL;
        }
        return channelId;
    }

    private String readAppName(Activity activity) {
        // Uses the application label as resolved by the package manager, not any configured name.
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    private int readVersionCode(Activity activity) {
        return PackageUtil.getVersionCode(activity, activity.getApplicationContext().getPackageName());
    }
    
    private String readChannelFromAssets(){
        String channelId = "";
        // The warning is shown every time this fallback is reached, whether or not channel.ini
        // exists.
        VerificationTips.showChannelIniWarning();
        InputStream is = null;
        try{
            AssetManager am = YSDKCore.getInstance().getActivity().getResources().getAssets();
            is = am.open("channel.ini");
            Properties p = new Properties();
            p.load(is);
            // A missing CHANNEL key gives an empty string, which readChannelId then replaces with
            // DEFAULT_CHANNEL.
            channelId = p.getProperty("CHANNEL", "");
        }catch (IOException e) {
            e.printStackTrace();
            Logger.debug("YSDKGame", "CHANNEL ID ERROR");
        }finally {
            if(is != null){
                try{
                    is.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }   
            }
        }
        return channelId;
    }

    /**
     * 读取渠道和app信息，包括channelID, versionCode, appname
     * 
     * @param activity
     */
    public void loadChannelInfo(Activity activity) {
        // Each call re-reads all three values and overwrites what an earlier call stored.
        channelId = readChannelId(activity);
        appName = readAppName(activity);
        versionCode = readVersionCode(activity);
    }

    /**
     * 检查渠道号是否合法有效
     * 
     * @return true表示渠道号合法， false表示无效
     */
    protected boolean isChannelValid(String channelId) {
        boolean valid = true;
        // Only an empty id or exactly DEFAULT_CHANNEL counts as valid; any other value returns
        // false.
        if (!StringUtil.isEmpty(channelId) && !channelId.equals(DEFAULT_CHANNEL)) {
            Logger.debug("YSDKGame", "reg channel is not default");
            // 注册渠道号不合法的情况下的提示
            valid = false;
        } else {
            // 注册的渠道号合法
            valid = true;
        }
        return valid;
    }

    /**
     * Empty until loadChannelInfo runs; after that it is never empty, because readChannelId falls
     * back to DEFAULT_CHANNEL.
     */
    protected String getChannelId() {
        return this.channelId;
    }

    protected String getAppName() {
        return this.appName;
    }

    protected int getVersionCode() {
        return this.versionCode;
    }
}
