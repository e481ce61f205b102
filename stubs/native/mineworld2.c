/*
 * Stand-in for the game's engine side (C++ in the real game, libMineWorld2.so), which is not
 * rebuilt: only YSDKCallback's native saveYsdkPayId, keeping the three pay ids in AppActivity's
 * static ysdkSid, ysdkPid and ysdkShopid.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_MineWorld2_YSDKCallback_saveYsdkPayId(
        JNIEnv *env, jclass caller, jstring sid, jstring pid, jstring shopid) {
    jclass activity = (*env)->FindClass(env, "org/cocos2dx/MineWorld2/AppActivity");
    const char *type = "Ljava/lang/String;";
    (*env)->SetStaticObjectField(env, activity, (*env)->GetStaticFieldID(env, activity, "ysdkSid", type), sid);
    (*env)->SetStaticObjectField(env, activity, (*env)->GetStaticFieldID(env, activity, "ysdkPid", type), pid);
    (*env)->SetStaticObjectField(env, activity, (*env)->GetStaticFieldID(env, activity, "ysdkShopid", type), shopid);
}
