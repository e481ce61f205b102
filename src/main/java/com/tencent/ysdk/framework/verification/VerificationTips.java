/*
 * Prints integration troubleshooting hints to the log under the YSDK_TIPS tag, one static method
 * per known problem, for other code to call at the point that problem shows up. Most methods first
 * ask the YSDKCore singleton whether debug mode is on and log nothing otherwise.
 * showSslTimeErrorTips, showEnvPermissionTips and showRealNameTips skip that check and always log.
 * The class holds no state, so its methods can be called in any order; the two login
 * troubleshooting methods end by calling showRealNameTips.
 */
package com.tencent.ysdk.framework.verification;

import android.widget.Toast;

import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.libware.log.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 输出YSDK接入相关的检查提示
 */
public class VerificationTips {
    /**
     * YSDK集成米大师相关提示信息
     */
    public static void showMidasIntegrationTips() {
        // Debug mode is read from the YSDKCore singleton on every call, so a change to that flag
        // affects the very next hint.
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "YSDK已经集成midas，游戏在接入过程中请不要再单独初始化或者调用米大师相关接口");
            Logger.log("YSDK_TIPS", "YSDK关于米大师接入、游戏币模式、道具直购等说明，请参考YSDK wiki：");
            Logger.log("YSDK_TIPS", "YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E7%B1%B3%E5%A4%A7%E5%B8%88%E7%AE%80%E4%BB%8B");
            Logger.log("YSDK_TIPS", "YSDK 从1.2.2版本开始切换为midas集成版，该版本支付不再依赖腾讯充值APP，而且接入有较大调整。游戏接入时可以参考文档更新");
            Logger.log("YSDK_TIPS", "YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5");
        }
    }

    
    /**
     * The exception argument is never read; the exception name and stack line logged below are
     * fixed example text to look for. Unlike the debug-gated hints, this runs in every build, and
     * it is the only method that also tells the end user something, through a Toast asking them to
     * correct the device clock.
     */
    public static void showSslTimeErrorTips(SSLPeerUnverifiedException e) {
        Logger.log("YSDK_TIPS", "当游戏调用登录接口报下面的异常导致游戏无法登录时，请先检查手机的时间设置是否正确,YSDK的登录模块使用HTTPS，对设备时间有要求。");
        Logger.log("YSDK_TIPS", "javax.net.ssl.SSLPeerUnverifiedException: No peer certificate");
        Logger.log("YSDK_TIPS", "\t at com.android.org.conscrypt.SSLSessionImpl.getPeerCertificates(SSLSessionImpl.java:146)");
        // Android requires Toast.makeText to run on a thread that has a Looper, normally the main
        // thread; the Context is fetched from the YSDKCore singleton at call time.
        Toast.makeText(YSDKCore.getInstance().getContext(), "系统异常，请调整手机时间到当地时间并重启后重试！", Toast.LENGTH_LONG).show();
    }

    
    /**
     * Marks a missing channel.ini exception as harmless, so integrators can ignore it in debug
     * logs.
     */
    public static void showChannelIniWarning() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "注意：如果存在下面的异常并不会影响游戏的正常使用和登录，游戏可以不用关注。");
            Logger.log("YSDK_TIPS", "java.io.FileNotFoundException: channel.ini");
        }
    }

    
    public static void showPayErrorCodeTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "注意，游戏支付失败常见的错误码以及对应的解决方案，可以参考下面的链接：");
            Logger.log("YSDK_TIPS", "支付错误码：http://wiki.open.qq.com/wiki/Android%E5%B8%B8%E8%A7%81%E9%94%99%E8%AF%AF%E7%A0%81%E6%9F%A5%E8%AF%A2");
        }
    }

    
    /**
     * Gives two causes of a null payment context: initialization has not finished, or the SDK's
     * onDestory has already run, which the message says belongs only at app exit.
     */
    public static void showPayContextNullTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "注意，YSDK拉起支付时的上下文为空，无法正常拉起支付，请检查：");
            Logger.log("YSDK_TIPS", "1. 是否已经完成了YSDK的初始化");
            Logger.log("YSDK_TIPS", "2. 是否调用了YSDK的onDestory？YSDK的onDestory函数请在应用退出时调用，一般推荐在Main Activity的onDestory调用");
        }
    }

    
    /**
     * Lists known payment issues, such as a charge that succeeds without a callback, where the
     * advice is to query the balance. It also lists the three activity names that appear in the
     * registration error caused by leaving an old payment apk in the game.
     */
    public static void showMidasPayNotes() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "注意，目前YSDK的支付使用米大师，支付过程中可能会遇到以下问题，请游戏关注：");
            Logger.log("YSDK_TIPS", "（1）由于米大师SDK的兼容性问题，在部分机型上，可能会遇到充值成功以后，无法正常弹出或者无法弹出完整支付成功界面或者，没有收到回调的问题，此时充值已经到账，建议应用触发查余额逻辑拉取余额解决。");
            Logger.log("YSDK_TIPS", "（2）由于第三方支付的实现方式的原因，游戏可能会遇到充值成功以后，没有收到成功回调的问题。通过下面的地址了解：");
            Logger.log("YSDK_TIPS", "    游戏币托管模式充值注意事项：http://wiki.open.qq.com/wiki/%E6%B8%B8%E6%88%8F%E6%8E%A5%E5%85%A5%E7%B1%B3%E5%A4%A7%E5%B8%88%E6%B5%81%E7%A8%8B#2.2.2_.E6.B3.A8.E6.84.8F.E4.BA.8B.E9.A1.B9");
            Logger.log("YSDK_TIPS", "（3）游戏在如果使用过老版本YSDK，集成过TencentPay.apk的，在更新到1.2.2版本以上时，切记删除该apk。负责会导致拉起支付时有如下提示：");
            Logger.log("YSDK_TIPS", "    需要注册以下Activity的权限但是未按要求注册：");
            Logger.log("YSDK_TIPS", "    com.tencent.midas.qq.APMidasQQWalletActivity");
            Logger.log("YSDK_TIPS", "    com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
            Logger.log("YSDK_TIPS", "    com.tencent.midas.wx.APMidasWXPayActivity");
        }
    }

    
    public static void showBeaconWarning() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "注意：目前的beacon SDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
            Logger.log("YSDK_TIPS", "beacon: no appkey !! ");
        }
    }

    
    /**
     * The QQ, WeChat and payment init-failure hints share one pattern: they matter only if that
     * module is integrated, and they point at that module's id entry in ysdkconf.ini.
     */
    public static void showQqInitFailTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "QQ 模块初始化失败，如果没有接入QQ模块，则不用关注，如果接入QQ模块，请确认ysdkconf.ini中手Q的appid信息是否配置正确");
        }
    }

    
    public static void showWeChatInitFailTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "微信模块初始化失败，如果没有接入微信模块，则不用关注，如果接入微信模块，请确认ysdkconf.ini中微信的appid信息是否配置正确");
        }
    }
    
    
    public static void showPayInitFailTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "支付模块初始化失败，如果没有接入支付模块，则不用关注，如果接入支付模块，请确认ysdkconf.ini中支付的offerid信息是否配置正确");
        }
    }

    
    /**
     * After logging the checklist link, this chains into showRealNameTips, because a missing
     * real-name activity declaration can also break login. That nested call already sits inside
     * the debug check here.
     */
    public static void showQqLoginTroubleshoot() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "游戏接入过程中，如果遇到手Q登录无回调、手Q无法登录、手Q弹100044、100416等错误，请按照下面的检查步骤检查");
            Logger.log("YSDK_TIPS", "手Q登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.1_.E6.89.8BQ.E7.99.BB.E5.BD.95.E5.BC.82.E5.B8.B8.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4.EF.BC.88.E6.89.8BQ.E7.95.8C.E9.9D.A2.E6.8A.A5.E9.94.99.E3.80.81.E6.B2.A1.E6.9C.89.E5.9B.9E.E8.B0.83.E7.AD.89.EF.BC.89");
            showRealNameTips();
        }
    }

    
    public static void showOpenSdkWarning() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "注意：目前的OpenSDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
            Logger.log("YSDK_TIPS", "java.lang.ClassNotFoundException: com.tencent.stat.StatConfig");
        }
    }

    
    public static void showWeChatLoginTroubleshoot() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "游戏接入过程中，如果遇到微信登录无回调、无法拉起微信等错误，请按照下面的检查步骤检查");
            Logger.log("YSDK_TIPS", "微信登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.2_.E5.BE.AE.E4.BF.A1.E7.99.BB.E5.BD.95.E4.B8.8D.E4.BA.86.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4");
            showRealNameTips();
        }
    }

    
    /**
     * Logs without a debug check. It explains that a reply with ret -2 and the message "app is not
     * existed" means the game lacks permission for that environment.
     */
    public static void showEnvPermissionTips() {
        Logger.log("YSDK_TIPS", "当游戏调用接口报下面的错误时，表示游戏尚无对应YSDK环境权限。");
        Logger.log("YSDK_TIPS", "\"{\"ret\":-2,\"msg\":\"client request's app is not existed\"}\" ");
        Logger.log("YSDK_TIPS", "游戏可以按照下面的链接在open官网开通对应的权限。");
        Logger.log("YSDK_TIPS", "YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
    }

    
    /**
     * This method has no debug check of its own, so direct calls always log, while calls from the
     * two login troubleshooting methods happen only in debug mode. The package in the example
     * error is fixed text and is not read from the running app.
     */
    public static void showRealNameTips() {
        Logger.log("YSDK_TIPS", "YSDK 从1.2.0版本开始支持未实名用户登录游戏需要实名认证的功能，游戏需要在AndroidMainfest添加对应声明。");
        Logger.log("YSDK_TIPS", "具体添加方法参照：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.3_.E5.AE.9E.E5.90.8D.E5.88.B6.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
        Logger.log("YSDK_TIPS", "如果游戏没有添加上述声明，在登录时会出现无法登陆或者登录crash。同时会出现下面的日志：");
        Logger.log("YSDK_TIPS", "errorType:android.content.ActivityNotFoundException：");
        Logger.log("YSDK_TIPS", "errorMessage:Unable to find explicit activity class {com.tencent.tmgp.yybtestsdk/com.tencent.ysdk.module.realName.impl.RegisterRealNameActivity}; have you declared this activity in your AndroidManifest.xml?");
    }

    
    public static void showLoginNotifyTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "LoginNotify 主要返回登陆相关的信息,回调设置请参考YSDK Demo");
            Logger.log("YSDK_TIPS", "LoginNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
        }
    }

    
    /**
     * Notes that the wakeup callback carries only launch information, so login data must come from
     * onLoginNotify.
     */
    public static void showWakeupNotifyTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "WakeupNotify 仅仅返回本次应用启动的信息，不会返回登录信息，登录信息请关注onLoginNotify,回调设置请参考YSDK Demo");
            Logger.log("YSDK_TIPS", "WakeupNotify中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
        }
    }

    
    public static void showRelationNotifyTips() {
        if(YSDKCore.getInstance().isDebugMode()) {
            Logger.log("YSDK_TIPS", "RelationNotify 主要返回获取用户个人信息或者关系链相关的信息,回调设置请参考YSDK Demo");
            Logger.log("YSDK_TIPS", "RelationNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
        }
    }
}
