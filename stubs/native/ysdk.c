/* Stand-in for the SDK's native part, libYSDK.so: YSDKCore only loads it, so it is empty. */
