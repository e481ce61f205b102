/*
 * Starts the SDK from the host activity and forwards that activity's lifecycle events to the user,
 * icon and statistics modules. init must run first. It records the activity and application
 * context on every call. On its first successful call only, it also reads ysdkconf.ini and the
 * config, sets up logging, requests, channel info, settings and modules, and then marks itself
 * initialized. The other methods read values that init filled in, or delegate to ChannelConfig,
 * ThreadManager, UserApi and IconApi.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.framework.config.IniConfigReader;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.PackageUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.ModuleRegistry;
import com.tencent.ysdk.module.cloud.CloudSettingApi;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

/**
 * YSDK内核类，管理YSDK业务模块的开启
 */
public class YSDKCore {
    static {
        // Runs once when the class loads; a load failure (an UnsatisfiedLinkError too) is logged
        // and startup continues.
        try {
            System.loadLibrary("YSDK");
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("YSDK", "YSDKSo module is bad");
        }
    }
    
    /** 单例**/
    private static volatile YSDKCore instance = null;

    /**
     * Guards the one-time setup in init. It is set only after every setup step finishes, so an
     * exception partway leaves it false and the next init call retries all the steps.
     */
    private boolean initialized = false;
    /**
     * Set true only by checkDebugUrl, and only when the configured URL contains "test"; it is
     * never reset to false.
     */
    private boolean debugMode = false;
    private Activity currentActivity = null;
    private Context appContext = null;
    /**
     * Fixed version string, returned by getSdkVersion and logged during init.
     */
    private String sdkVersion = "1.2.4";
    private String qqAppId = "";
    private String wxAppId = "";
    private String offerId = "";
    /**
     * Seconds since the epoch at the last onPause; 0 until the first pause.
     */
    private long lastPauseTime = 0;

    /** 获取单例对象**/
    public static YSDKCore getInstance() {
        if (instance == null) {
            synchronized (YSDKCore.class) {
                if (instance == null) {
                    instance = new YSDKCore();
                }
            }
        }
        return instance;
    }

    /** 私有化构造函数**/
    private YSDKCore() {
    }
    
    private void checkDebugUrl(){
       // init calls this only after Config.init, so the URL is read from loaded configuration,
       // with an empty string when the key is absent.
       String url = Config.readConfig("YSDK_URL", "");
       Logger.warn("YSDK", "You are using: " + url);
       // A URL containing "test" anywhere, even in the host name, triggers a long toast showing
       // the URL, a dump of all config values, and debug mode.
       if(!StringUtil.isEmpty(url) && url.contains("test")){
           Toast.makeText(appContext, "You are using: " + url, Toast.LENGTH_LONG).show();
           Config.printAllConfig();
           this.debugMode = true;
       }
    }
    
    /**
     * 获取YSDK的子线程
     * 
     * @param threadType
     *            线程类型
     * @return 线程的looper
     */
    public Looper getLooper(int threadType) {
        return ThreadManager.getInstance().getLooper(threadType);
    }

    /**
     * SDK 处理 onActivityResult
     * @param requestCode 请求码
     * @param responseCode 响应码
     * @param data 应答数据
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        Logger.debug("YSDK_DOCTOR", "onActivityResult");
    }

    /**
     * YSDK初始化
     * 
     * @param activity
     *            从Anction.onCreate获取的activity对象，请游戏提交正对应的值
     */
    public void init(Activity activity) {
        Log.d("YSDK_DOCTOR", "onCreate start");
        // The activity and context are replaced on every call, even when already initialized, so
        // getActivity returns the activity most recently passed to init.
        this.currentActivity = activity;
        Logger.debug("YSDK", this.currentActivity.toString());
        appContext = this.currentActivity.getApplicationContext();
        
        if (!this.initialized) {        
            // The log level and QQ app id are read directly from ysdkconf.ini because Logger.init
            // takes them and runs before Config.init. The level defaults to the string form of
            // Log.DEBUG, which is "3".
            String logLevel = IniConfigReader.readValue(activity, "ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(Log.DEBUG));
            qqAppId = IniConfigReader.readValue(activity, "ysdkconf.ini", "QQ_APP_ID", "");
            Logger.init(qqAppId, logLevel);
            Logger.debug("YSDK", "YSDKVersion:" + sdkVersion);
            Logger.debug("YSDK", "YSDK TAG:");

            Config.init();

            // These two ids are read from Config only after Config.init has run, unlike qqAppId
            // above.
            wxAppId = Config.readConfig("WX_APP_ID", "");
            offerId = Config.readConfig("OFFER_ID", "");

            checkDebugUrl();

            RequestManager.getInstance().init(activity);
            // ChannelConfig's asset fallback reads through getActivity, which works here because
            // the activity was stored at the top of this method.
            ChannelConfig.getInstance().loadChannelInfo(activity);

            ConfigManager.getInstance().load();
            
            ModuleRegistry.getInstance().init(activity);
            
            CloudSettingApi.pullCloudSettings(0);

            this.initialized = true;
        } else {
            Logger.debug("YSDK", "YSDK has been initialized:");
        }

        // Reported on every init call, whether it is the first one or a repeat.
        StatReporter.reportLifecycle(1);
        Log.d("YSDK", "onCreate end");
    }

    /**
     * SDK 处理 onNewIntent
     * @param intent 数据
     */
    public void handleIntent(Intent intent) {
        Logger.debug("YSDK_DOCTOR", "handleIntent");
        UserApi.getInstance().handleIntent(intent);
    }

    /**
     * 判断某个平台的APP是否安装
     * @param platform 平台ID
     * @return 是否安装
     */
    public boolean isAppInstalled(ePlatform platform) {
        // Uses the application context stored by init; before init this context is null and the
        // method returns false.
        Context context = getContext();
        
        if (null != context) {
            if (platform == ePlatform.WX) {
                return PackageUtil.isAppInstalled(context, "com.tencent.mm");
            } else if (platform == ePlatform.QQ) {
                return PackageUtil.isAppInstalled(context, "com.tencent.mobileqq");
            }
        }
        // Any other platform value also gives false.
        return false;
    }

    /**
     * 判断渠道ID是否合法
     * @param channelId 渠道ID
     * @return
     */
    public boolean isChannelValid(String channelId) {
        return ChannelConfig.getInstance().isChannelValid(channelId);
    }
    
    /**
     * 获取SDK版本号
     * @return
     */
    public String getSdkVersion() {
        return this.sdkVersion;
    }

    /**
     * 获取某个平台的版本号
     * @param platform
     * @return
     */
    public String getPlatformVersion(ePlatform platform) {
        Context context = getContext();
        
        if (null == context) {
            return "";
        }

        // Returns the version name of the matching installed package; any other platform, or a
        // missing context, gives an empty string.
        if (platform == ePlatform.WX) {
            return PackageUtil.getVersionName(context, "com.tencent.mm");
        } else if (platform == ePlatform.QQ) {
            return PackageUtil.getVersionName(context, "com.tencent.mobileqq");
        }

        return "";
    }

    /**
     * SDK 处理 onPause
     * @param activity
     */
    public void onPause(Activity activity) {
        Logger.debug("YSDK_DOCTOR", "onPause:" + activity.toString());
        // Stored in whole seconds; for example, 12345678 ms becomes 12345.
        lastPauseTime = System.currentTimeMillis() / 1000;  
        UserApi.getInstance().onPause(activity);
        IconApi.getInstance().onPause(activity);
    }

    /**
     * SDK 处理 onStop
     * @param activity
     */
    public void onStop(Activity activity) {
        Logger.debug("YSDK_DOCTOR", "onStop:" + activity.toString());
        StatReporter.reportLifecycle(3);
    }

    /** 返回调试模式**/
    public boolean isDebugMode() {
        return this.debugMode;
    }

    /** 获取YSDK当前生命周期的Activity对象**/
    public Activity getActivity() {
        return this.currentActivity;
    }

    /**
     * SDK 处理 onRestart
     * @param activity
     */
    public void onRestart(Activity activity) {
        Logger.debug("YSDK_DOCTOR", "onRestart:" + activity.toString());
        StatReporter.reportLifecycle(2);
    }
    
    public Context getContext() {
        // Application context, not the activity, so it stays usable after onDestroy clears the
        // activity; null until init runs.
        return this.appContext;
    }

    /**
     * SDK 处理 onResume
     * @param activity
     */
    public void onResume(Activity activity) {
        Logger.debug("YSDK_DOCTOR", "onResume:" + activity.toString());
        UserApi.getInstance().onResume(activity);
        IconApi.getInstance().onResume(activity);
    }

    /**
     * 获取渠道ID
     * @return 渠道ID
     */
    public String getChannelId() {
        // Empty until init has loaded channel info.
        return ChannelConfig.getInstance().getChannelId();
    }

    /**
     * SDK 处理 onDestroy
     * @param activity
     */
    public void onDestroy(Activity activity) {
        Logger.debug("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());
        // Clears the stored activity only when it is the one being destroyed. Destroying an older
        // activity after a newer one was passed to init therefore keeps the newer one.
        if (getActivity() != null && getActivity().equals(activity)) {
            this.currentActivity = null;
        }
        StatReporter.reportLifecycle(4);
        IconApi.getInstance().onDestroy(activity);
    }

    /**
     * 获取渠道版本ID
     * @return ID
     */
    public int getChannelVersionCode() {
        // Version code of the host app itself, loaded by ChannelConfig; 0 before init.
        return ChannelConfig.getInstance().getVersionCode();
    }

    /**
     * 获取渠道名称
     * @return 名称
     */
    public String getChannelName() {
        // Returns the host app's label as loaded by ChannelConfig, not a channel-specific name.
        return ChannelConfig.getInstance().getAppName();
    }

    public String getOfferId() {
        return this.offerId;
    }

    /**
     * 应用上次暂停的时间
     * @return 上次暂停的时间，秒
     */
    public long getLastPauseTime() {
        return this.lastPauseTime;
    }
    
    public String getQqAppId() {
        return this.qqAppId;
    }

    public String getWxAppId() {
        return this.wxAppId;
    }
}
