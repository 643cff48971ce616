/*
 * Runs at process start to pre-initialise the analytics SDK with a fixed app key and channel. It
 * then switches off IMEI, IMSI and ICCID collection and passes false to each of the six UYMManager
 * enableYm calls. Full initialisation is left out, and every failure is logged instead of thrown,
 * so the app still starts.
 */
package com.brirolor.starcurriculum;

import android.app.Application;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.uyumao.sdk.UYMManager;

/**
 * 友盟 SDK 预初始化，不调用 UMConfigure.init。
 */
public final class MainApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();

        // The outer Throwable catch keeps any SDK failure, Errors included, from escaping
        // onCreate; the failure is only logged.
        try {
            UMConfigure.setLogEnabled(false);

            String appKey = "YOUR_UMENG_APPKEY"; // 替换为您的友盟AppKey
            String channel = "official"; // 渠道名称

            // preInit runs before the collection switches below, so those switches are applied to
            // the pre-initialised SDK.
            UMConfigure.preInit(this, appKey, channel);

            // 隐私保护：不收集 IMEI、IMSI、ICCID；SDK 中缺少对应方法时跳过
            try {
                UMConfigure.enableImeiCollection(false);
            } catch (Exception e) {
                Log.d(TAG, "enableImeiCollection方法不存在，已跳过");
            }
            try {
                UMConfigure.enableImsiCollection(false);
            } catch (Exception e) {
                Log.d(TAG, "enableImsiCollection方法不存在，已跳过");
            }
            try {
                UMConfigure.enableIccidCollection(false);
            } catch (Exception e) {
                Log.d(TAG, "enableIccidCollection方法不存在，已跳过");
            }

            // UYMManager：ym1～ym6 均传 false
            try {
                UYMManager.enableYm1(this, false);
                UYMManager.enableYm2(this, false);
                UYMManager.enableYm3(this, false);
                UYMManager.enableYm4(this, false);
                UYMManager.enableYm5(this, false);
                UYMManager.enableYm6(this, false);
            } catch (Exception e) {
                Log.d(TAG, "UYMManager方法不存在，已跳过: " + e.getMessage());
            }

        } catch (Throwable e) {
            Log.e(TAG, "友盟SDK预初始化失败", e);
        }
    }
    private static final String TAG = "MainApplication";
}
