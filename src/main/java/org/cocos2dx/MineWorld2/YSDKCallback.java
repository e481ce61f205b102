/*
 * Receives the SDK's login, wake-up, relationship, crash-report and payment callbacks and turns
 * them into actions on the app's main activity. The activity is held in a static field that the
 * constructor sets, so every callback acts on the activity most recently passed to any instance.
 * Login and payment results first end the activity's waiting state, then branch on result codes.
 * Failed logins log the user out. A successful payment is confirmed over HTTP with the pay server,
 * using purchase ids and credentials from AppActivity's static fields.
 */
package org.cocos2dx.MineWorld2;

import android.app.Activity;
import android.util.Log;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class YSDKCallback implements UserListener, BuglyListener, PayListener {
    /**
     * The field is static, so constructing another instance replaces the activity that every
     * instance uses.
     */
    public static AppActivity mainActivity;

    public YSDKCallback(Activity activity) {
        // The cast throws ClassCastException unless the activity is an AppActivity.
        mainActivity = (AppActivity) activity;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("YSDK MineWorld", "called");
        Log.d("YSDK MineWorld", "ret.flag" + Integer.toString(ret.flag));
        Log.d("YSDK MineWorld", ret.toString());
    	// This is called before the switch, so every flag, success or not, ends the waiting state.
    	mainActivity.stopWaiting();
        // A flag of 0 logs the user in; each listed failure flag shows its own toast before
        // logging out, and any other flag logs out silently.
        switch (ret.flag) {
            case 0:
            	mainActivity.letUserLogin();
                break;
            case 1001:
            	mainActivity.showToastTips("用户取消授权，请重试");
            	mainActivity.letUserLogout();
                break;
            case 1002:
            	mainActivity.showToastTips("QQ登录失败，请重试");
            	mainActivity.letUserLogout();
                break;
            case 1003:
            	mainActivity.showToastTips("QQ登录异常，请重试");
            	mainActivity.letUserLogout();
                break;
            case 1004:
            	mainActivity.showToastTips("手机未安装手Q，请安装后重试");
            	mainActivity.letUserLogout();
                break;
            case 1005:
            	mainActivity.showToastTips("手机手Q版本太低，请升级后重试");
            	mainActivity.letUserLogout();
                break;
            case 2000:
            	mainActivity.showToastTips("手机未安装微信，请安装后重试");
            	mainActivity.letUserLogout();
                break;
            case 2001:
            	mainActivity.showToastTips("手机微信版本太低，请升级后重试");
            	mainActivity.letUserLogout();
                break;
            case 2002:
            	mainActivity.showToastTips("用户取消授权，请重试");
            	mainActivity.letUserLogout();
                break;
            case 2003:
            	mainActivity.showToastTips("用户拒绝了授权，请重试");
            	mainActivity.letUserLogout();
                break;
            case 2004:
            	mainActivity.showToastTips("微信登录失败，请重试");
            	mainActivity.letUserLogout();
                break;
            case 3100:
            	mainActivity.showToastTips("您尚未登录或者之前的登录已过期，请重试");
            	mainActivity.letUserLogout();
                break;
            case 3101:
            	mainActivity.showToastTips("您的账号没有进行实名认证，请实名认证后重试");
            	mainActivity.letUserLogout();
                break;
            default:
            	mainActivity.letUserLogout();
                break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d("YSDK MineWorld", "called");
        Log.d("YSDK MineWorld", "flag:" + ret.flag);
        Log.d("YSDK MineWorld", "msg:" + ret.msg);
        // The platform is stored before the flag is checked, so every wake-up updates it, even for
        // 3302.
        mainActivity.platform = ret.platform;
        // 3302 keeps the current session, 3303 shows the different-account prompt, and 3301 and
        // any other flag log the user out.
        if (3302 == ret.flag) {
        	// no action for this flag
        }
        else if (ret.flag == 3303) {
            Log.d("YSDK MineWorld", "diff account");
            mainActivity.showDiffLogin();
        } 
        
        else if (ret.flag == 3301) {
            Log.d("YSDK MineWorld", "need login");
            mainActivity.letUserLogout();
        } 
        
        else {
            Log.d("YSDK MineWorld", "logout");
            mainActivity.letUserLogout();
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        // Builds a readable multi-line report of the result and, at most, the first person's
        // profile; the report is logged and handed to the activity either way.
        String result = "";
        result += "flag:" + relationRet.flag + "\n";
        result += "msg:" + relationRet.msg + "\n";
        result += "platform:" + relationRet.platform + "\n";
        // A null or empty list gives the fallback line instead of profile fields.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
        	PersonInfo personInfo = relationRet.persons.firstElement();
        	String nick_name = "nick_name: " + personInfo.nickName + "\n";
        	String open_id = "open_id: " + personInfo.openId + "\n";
        	String userId = "userId: " + personInfo.userId + "\n";
        	String gender = "gender: " + personInfo.gender + "\n";
        	String picture_small = "picture_small: " + personInfo.pictureSmall + "\n";
        	String picture_middle = "picture_middle: " + personInfo.pictureMiddle + "\n";
        	String picture_large = "picture_large: " + personInfo.pictureLarge + "\n";
        	String province = "provice: " + personInfo.province + "\n";
        	String city = "city: " + personInfo.city + "\n";
        	String country = "country: " + personInfo.country + "\n";
        	result += "UserInfoResponse json: \n" + nick_name + open_id + userId + gender + picture_small + picture_middle + picture_large + province + city + country;
        } else {
        	result += "relationRet.persons is bad";
        }

        Log.d("YSDK MineWorld", "OnRelationNotify" + result);
        mainActivity.sendResult(result);
    }

    @Override
    public String OnCrashExtMessageNotify() {
        // Locale.CHINA has no effect here, since the format string has no placeholders.
        Log.d("YSDK MineWorld",
                String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date nowTime = new Date();
        // The pattern gives a 24-hour timestamp in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String timeString = formatter.format(nowTime);
        return "new Upload extra crashing message for bugly on " + timeString;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra binary data is attached to crash reports.
        return null;
    }

	@Override
	public void OnPayNotify(PayRet ret) {
		mainActivity.stopWaiting();
		// When ret is 0 the outcome is read from payState; any other ret is handled by flag.
		if (ret.ret == 0) {
			switch (ret.payState) {
			case 0:
                // All three purchase ids must be non-empty; otherwise a failure toast is shown and
                // the method returns before any request is sent.
                if(AppActivity.ysdkSid.equals("") || AppActivity.ysdkPid.equals("") || AppActivity.ysdkShopid.equals("")) {
                    mainActivity.showToastTips("充值金币失败！");
                   return;
                }
                try {
                 	// The query carries the openid and openkey, the three purchase ids, pf, pfkey
                 	// and platform, appended as they are.
                 	String surl = AppActivity.payServer + "/pay/ysdk/pay/?openid=" + AppActivity.ysdkOpenId + "&openkey=" + AppActivity.ysdkOpenKey + "&sid=" + AppActivity.ysdkSid + "&pid=" + AppActivity.ysdkPid + "&shopid=" + AppActivity.ysdkShopid + "&pf=" + AppActivity.ysdkPf + "&pfkey=" + AppActivity.ysdkPfkey  + "&p=" + AppActivity.ysdkPlatform;
	                JSONObject jsonObject = AppActivity.httpGet(surl);
                	// A reply without ret shows nothing and skips saveYsdkPayId.
                	if(jsonObject.has("ret")) {
	                	if(jsonObject.getInt("ret") == 0) {
	                		mainActivity.showToastTips("充值成功！");
	                		// Only a server ret of 0 records analytics and passes empty strings to
	                		// saveYsdkPayId; any other value shows a contact-support toast
	                		// instead.
	                		AppActivity.YsdkUMengPayAnalytics();
	                        saveYsdkPayId("", "", "");
	                	} else {
	                		mainActivity.showToastTips("充值失败,请联系客服！");
	                	}
                	}
                } catch (JSONException e) {
                	e.printStackTrace();
                }

                break;
			case 1:
                mainActivity.showToastTips("用户取消支付");
                saveYsdkPayId("", "", "");
				break;
			case 2:
                mainActivity.showToastTips("支付异常");
                saveYsdkPayId("", "", "");
				break;
			case -1:
                mainActivity.showToastTips("用户支付结果未知，建议查询余额");
                saveYsdkPayId("", "", "");
				break;
			// Other payStates do nothing beyond ending the wait.
			default:
				break;
		}
	} else {
		switch (ret.flag) {
		// This flag, whose toast reports an expired login, also logs the user out and calls
		// YsdkDelUserDefault before passing empty strings.
		case 3100:
            mainActivity.showToastTips("登录态过期，请重新登录");
			mainActivity.letUserLogout();
            AppActivity.YsdkDelUserDefault();
            saveYsdkPayId("", "", "");
			break;
		case 4002:
            mainActivity.showToastTips("支付失败，参数错误");
            saveYsdkPayId("", "", "");
			break;
		case 4001:
            mainActivity.showToastTips("用户取消支付");
            saveYsdkPayId("", "", "");
			break;
		default:
            mainActivity.showToastTips("支付异常");
            saveYsdkPayId("", "", "");
			break;
		}

	}
	}

    public native static void sendToServerYSDKPay(String payId, String payKey, String payData);
    public native static void saveYsdkPayId(String payId, String payKey, String payData);
}
