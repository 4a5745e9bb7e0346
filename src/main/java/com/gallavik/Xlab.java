/*
 * Starts the SDKs the app uses, once per process, and makes the application Context available to
 * other classes. init registers an OAID callback and starts activity tracking. It then pre-inits
 * and inits Umeng, the ad SDK and the statistics SDK. On the first launch Umeng is gated by
 * canInitYm, and the SDK inits also need the listed permissions. The other public methods let
 * callers init Umeng or the ad SDK, or preload every ad helper, on their own.
 */
package com.gallavik;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.lambda.event.Param;
import com.lambda.event.StatisticSDK;
import com.lambda.event.UserInfo;
import com.gallavik.ad.AdSDK;
import com.gallavik.ad.BannerAdHelper;
import com.gallavik.ad.BannerAdHelper2;
import com.gallavik.ad.FeedAdHelper;
import com.gallavik.ad.FeedAdHelper2;
import com.gallavik.ad.FeedDialogAdHelper;
import com.gallavik.ad.FeedInterstitialAdHelper;
import com.gallavik.ad.HalfInterstitialAdHelper;
import com.gallavik.ad.InterstitialAdHelper;
import com.gallavik.ad.NativeAdHelper;
import com.gallavik.ad.NativeDialogAdHelper;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.internal.Umeng;
import com.gallavik.promo.PromoSDK;
import com.gallavik.service.PermanentService;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.PermissionUtils;
import com.gallavik.utils.ReadParaUtils;
import com.gallavik.utils.SPUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class Xlab {

    /**
     * Null until init runs; after that it holds the application context rather than the context
     * passed in.
     */
    private static Context mContext;
    private static final AtomicBoolean init = new AtomicBoolean();
    /**
     * True until canInitYm has made its decision; after that, canInitYm returns the cached
     * isCanInitYm.
     */
    private static boolean isGetCanInitYmFirst = true;

    public static Context getContext() {
        return mContext;
    }
    public static boolean isCanInitYm = true;


    public static void init(Context context) {
        // getAndSet returns the previous value, so only the first call continues, even when init
        // is called from several threads.
        if (init.getAndSet(true)) {
            return;
        }
        mContext = context.getApplicationContext();

        // When an OAID is supplied, the callback stores it in SPUtils and passes it to
        // StatisticSDK; initCode is only logged.
        int initCode = MdidSdkHelper.InitSdk(context, true, (_support, idSupplier) -> {
            LogUtils.d("oaid: " + idSupplier.getOAID());
            SPUtils.put("oaid", idSupplier.getOAID());
            StatisticSDK.setOaid(idSupplier.getOAID());
        });
        LogUtils.d("initCode: " + initCode);
        ActivityLifecycleTracker.startTrack((Application) context.getApplicationContext());
        // is_first stays true until the last line of the first init, so only on the first launch
        // can canInitYm stop Umeng; on later launches Umeng is always pre-inited and inited here.
        boolean is_first = SPUtils.getBoolean("is_first",true);
        if (!canInitYm() && is_first) {
            LogUtils.d("Can not preInit Ym");
        } else {
            LogUtils.d("Ym preInit");
            Umeng.preInit(context);
        }
        // Location is left out of the required set when PromoSDK says not to request it. If any
        // required permission is missing, Umeng.init, AdSDK.init and initEvent are skipped in this
        // call; initUmeng, initAdSDK and initEvent can run them separately.
        if (PermissionUtils.granted(context, PromoSDK.doNotRequestLocationPermission() ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (!canInitYm() && is_first) {
                LogUtils.d("Can not init Ym");
            } else {
                LogUtils.d("Ym init");
                Umeng.init(context);
            }
            AdSDK.init(context);
            initEvent(context);
        }
        // Channels whose name contains "233" or "xiaomi" do not start the permanent service.
        if (!(Config.CHANNEL.contains("233") || Config.CHANNEL.contains("xiaomi"))) {
            PermanentService.startService(context);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A portrait screen sets Config.ORIENTATION to "1"; a landscape one leaves the value
        // unchanged.
        if (dm.widthPixels < dm.heightPixels) {
            Config.ORIENTATION = "1";
        }
        // Written after every other step, so is_first reads true throughout the whole first init.
        SPUtils.put("is_first", false);
    }


    /**
     * Uses the same first-launch gate as init, and because canInitYm caches its answer, the
     * decision matches the one init made.
     */
    public static void initUmeng(Context context) {
        boolean is_first = SPUtils.getBoolean("is_first",true);
        if (!canInitYm() && is_first) {
            LogUtils.d("Can not initumeng Ym");
        } else {
            Umeng.init(context.getApplicationContext());
        }
    }

    public static void initAdSDK(Context context) {
        AdSDK.init(context);
    }

    /**
     * 预缓存所有广告
     */
    public static void cacheAd() {
        // Starts a load on each ad helper in turn; this method does not wait for any load to
        // finish.
        BannerAdHelper.loadAd();
        BannerAdHelper2.loadAd();
        NativeAdHelper.loadAd();
        NativeDialogAdHelper.loadAd();
        InterstitialAdHelper.loadAd();
        HalfInterstitialAdHelper.loadAd();
        RewardVideoAdHelper.loadAd();
        FeedAdHelper.loadAd();
        FeedAdHelper2.loadAd();
        FeedDialogAdHelper.loadAd();
        FeedInterstitialAdHelper.loadAd();
    }

    /**
     * Registers the statistics SDK with an empty user id, the string "false" and the build
     * channel.
     */
    public static void initEvent(Context context) {
        StatisticSDK.init(context, new Param.Builder()
                .setBaseUrl("https://tracking.example/")
                .setSecretKey("YOUR_SECRET_KEY")
                .setUserInfo(new UserInfo("", Boolean.FALSE.toString()))
                .setChannel(Config.CHANNEL)
                .build());
    }

    // Decides once, by the "ym_dl" percentage in the assets, whether Umeng may be initialised
    private static boolean canInitYm() {
        if (!isGetCanInitYmFirst) {
            return isCanInitYm;
        }
        // Starts at 100, so a missing asset, a missing "ym_dl" key, a non-numeric value or a read
        // error all allow Umeng.
        int isChanceYminit = 100;
        try {
            String ymSwitch = ReadParaUtils.getAssetsPara("redteacat.txt");
            if (!ymSwitch.equals("_default_")){
                String ymChance = ReadParaUtils.getParaValue(ymSwitch,"ym_dl");
                if (!ymChance.equals("_default_")){
                    isChanceYminit = Integer.parseInt(ymChance);
                    LogUtils.e("isChanceYminit time="+isChanceYminit);
                }else {
                    isChanceYminit = 100;
                }
            }else {
                isChanceYminit = 100;
            }
        } catch(Exception e){
            LogUtils.e("isChanceYminit error,e="+e);
        }
        if (isChanceYminit == 100) {
            LogUtils.e("isChanceYminit return "+true);
            isCanInitYm = true;
        }else{
            // randomNum lies in 0..99; with a chance of 30, Umeng is allowed for draws 0..29, and
            // a chance of 0 or less never allows it.
            int randomNum = (int)(Math.random()*100);
            LogUtils.e("isChanceYminit randomNum="+randomNum);
            if (randomNum < isChanceYminit) {
                LogUtils.e("isChanceYminit return "+true);
                isCanInitYm = true;
            } else {
                LogUtils.e("isChanceYminit return "+false);
                isCanInitYm = false;
            }
        }
        // The flag is cleared only here, so the answer is fixed for the rest of the process.
        isGetCanInitYmFirst = false;
        return isCanInitYm;
    }
}
