/*
 * Loads and shows one feed ad inside a single shared FrameLayout laid over the current game
 * activity, with all state held in static fields. loadAd picks an ad id and replaces the FeedAd.
 * On error or timeout it loads again with the other id choice. On success it sets isLoaded and, if
 * asked, goes on to showAd. showAd parses a "key:value_key:value" string into type, position, size
 * and refresh values, throttles spot shows, loads first when nothing is ready, then attaches the
 * container and shows. hideAd tears this down and starts a new load; closing the ad calls it.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.XlabHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdHelper3 {

    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * The one ad object that load and show both use; each load replaces it, and hideAd destroys it
     * and sets it to null.
     */
    private static FeedAd mAd;
    /**
     * One container is reused across shows and activities, so it has to be detached from any old
     * parent before it is added again.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Set only in onLoaded and cleared in onShown, so an ad that has been shown counts as not
     * loaded even if FeedAd still reports it as loaded.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    /**
     * Only TYPE_SPOT shows are throttled and record FEED_SHOW_TIME. Only TYPE_REFRESH replaces an
     * ad that is already showing. TYPE_TIMER takes neither path.
     */
    public static int TYPE_SPOT=0;
    public static int TYPE_TIMER=1;
    public static int TYPE_REFRESH=2;
    private static boolean isFeed1=true;
    private static boolean isShowing = false;
    private static boolean isSpecialGame = false;
    private static boolean isFirstStartRefresh = true;
    private static final Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Values parsed from the show parameters. analysisSpecialAd resets them to the *_ignore
     * defaults on every show.
     */
    private static int iType=0;
    private static int iX=0;
    private static int iY=0;
    private static int iH=0;
    private static int iW=0;
    private static int iRefresh=0;
    private static int iMore=0;

    /**
     * Defaults used when a key is absent. With them, iType 3 keeps the show in this class and the
     * ad is 81x81 dp at the top left, with margins of 21 dp and 101 dp.
     */
    private static final int iType_ignore=3;
    private static final int iX_ignore=20;
    private static final int iY_ignore=100;
    private static final int iH_ignore=80;
    private static final int iW_ignore=80;
    private static final int iRefresh_ignore=0;
    private static final int iMore_ignore=1;

    public static void loadAd() {
        loadAd(false, false);
    }

    public static void loadAd(final boolean needShow, final boolean needUseLastId) {
        loadAd(needShow, needUseLastId,0,0,0,TYPE_SPOT,"0");
    }

    public static void loadAd(final boolean needShow, final boolean needUseLastId,final int gravity,final int horizontalMargin,final int verticalMargin,final int type,final String paras) {

        // An ad that has loaded and not yet been shown is kept, so calling this again does not
        // throw it away.
        if (FeedAdHelper3.isAdLoaded()) {
            LogUtils.d("Feed load3.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity==null){
            LogUtils.d("Feed load3.currentActivity is null");
            return;
        }

        // The previous FeedAd is destroyed before a new one is made, so only one load is in flight
        // through mAd at a time.
        if (mAd != null) {
            LogUtils.d("Feed load3.mAd destroy and new");
            mAd.destroy();
            mAd = null;
        }
        mAd=new FeedAd();
        int idArrLen = Config.AD_ID_FEED_ARR.length;
        LogUtils.d("Feed load3.idArrLen=" + idArrLen);
        String feedId;
        int num=1;
        // With needUseLastId the last entry is used. Otherwise, with more than two entries, the
        // index runs from 0 to length-2, so the last entry is kept for the retry path. For
        // example, with 4 ids, random()*3 truncates to 0, 1 or 2.
        if (needUseLastId){
            feedId = Config.AD_ID_FEED_ARR[idArrLen-1];
        }else{
            if(idArrLen>1){
                if(idArrLen>2){
                    num = (int) (Math.random() * (Config.AD_ID_FEED_ARR.length-1));
                }else{
                    num = (int) (Math.random() * Config.AD_ID_FEED_ARR.length-1);
                }
                feedId = Config.AD_ID_FEED_ARR[num];
            }else{
                feedId = Config.AD_ID_FEED;
            }

        }
        LogUtils.d("Feed load3.Num is "+num+" ,and feedId is " + feedId);
        LogUtils.d("Feed load3.start load");
        mAd.loadAd(currentActivity, mContainer, feedId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("Feed load3.success");
                mAdLoading.set(false);
                isLoaded.set(true);
                LogUtils.d("Feed load3.needShow is "+needShow);
                if (needShow){
                    FeedAdHelper3.showAd(gravity,horizontalMargin,verticalMargin,type,paras);
                }
            }

            @Override
            public void onError(String e) {

                LogUtils.e("Feed load3.error.e="+e);

                mAdLoading.set(false);
                // Each failure starts another load that flips the id choice, last id then random
                // id and back. The show arguments are passed through, so a show that asked for a
                // load still happens when a later load succeeds.
                if (!needUseLastId){
                    LogUtils.e("Feed load3.error.use last id");
                    loadAd(needShow,true,gravity,horizontalMargin,verticalMargin,type,paras);
                }else{
                    loadAd(needShow,false,gravity,horizontalMargin,verticalMargin,type,paras);
                }
            }

            @Override
            public void onTimeout() {
                LogUtils.e("Feed load3.timeout");
                if (!needUseLastId){
                    LogUtils.e("Feed load3.timeout.use last id");
                    loadAd(needShow,true,gravity,horizontalMargin,verticalMargin,type,paras);
                }else{
                    loadAd(needShow,false,gravity,horizontalMargin,verticalMargin,type,paras);
                }
            }
        });
    }

    public static boolean isAdLoaded() {
        // All three must hold: an ad object exists, it reports loaded, and it has not been shown
        // since onLoaded.
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    public static void showAd(final int gravity, final int horizontalMargin, final int verticalMargin) {
        showAd(gravity, horizontalMargin, verticalMargin,TYPE_SPOT,"0");
    }
    public static void showAd(final int gravity, final int horizontalMargin, final int verticalMargin ,final int type) {
        showAd(gravity, horizontalMargin, verticalMargin,type,"0");
    }
    public static void showAd(final int gravity, final int horizontalMargin, final int verticalMargin,final int type,final String paras) {
        LogUtils.d("Feed show.gravity="+gravity+",horizontalMargin="+horizontalMargin+",verticalMargin="+verticalMargin+",type="+type+",paras"+paras);
        if (!Constants.PREF_CAN_SHOW_AD){
            LogUtils.d("Feed show.Can not show");
            return;
        }
        long thisTime=System.currentTimeMillis();
        if (mAd == null) {
            // A new, unloaded FeedAd only carries setType here. isAdLoaded is false for it, so the
            // flow below goes on to load.
            mAd = new FeedAd();
        }

        analysisSpecialAd(paras);

        // Types 4 and 5 hand the whole show over to the other helpers. Any other value, including
        // the default 3, shows here with type 3.
        if (iType==iType_ignore){
            mAd.setType(3);
        }else if(iType==4){
            FeedAdHelper4.showAd(gravity, horizontalMargin, verticalMargin,type,paras);
            return;
        }else if(iType==5){
            FeedAdHelper5.showAd(gravity, horizontalMargin, verticalMargin,type,paras);
            return;
        }else{
            mAd.setType(3);
        }

        if (type==TYPE_SPOT){
            // NTV_CD is in seconds, with a local default. For example, with NTV_CD 30 the
            // cool-down is 30000 ms. A spot show 15000 ms after the last recorded one returns
            // here.
            long lastTime=SPUtils.getLong("FEED_SHOW_TIME",0);
            long localCD=(long) SPUtils.getInt("NTV_CD",AdConstants.getLocalNtvInterval())*1000;
            if (thisTime-lastTime<localCD){
                LogUtils.d("Feed show.Interval too short,umeng set cd is " + localCD+"ms,and now interval is "+(thisTime-lastTime)+"ms");
                return;
            }
        }
        if (isShowing) {
            // A refresh hides the current ad first. hideAd starts a plain load. If that load has
            // not reported success yet, isAdLoaded below is false, and the loadAd call there
            // replaces it with a load that shows when it succeeds.
            if (type==TYPE_REFRESH){
                LogUtils.d("Feed show3.refresh");
                hideAd();
            }else{
                LogUtils.d("Feed show3.showing");
                return;
            }
        }
        if (!isAdLoaded()){
            LogUtils.d("Feed show3.Is unload,goto load");
            loadAd(true, false,gravity,horizontalMargin,verticalMargin,type,paras);
            return;
        }

        final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // Shows happen only over the activity whose class name matches
        // AppUtils.getUnityActivityName(). Any other screen skips the show, but the load above has
        // already been kept.
        if (currentActivity==null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())){
            LogUtils.d("Feed show3.currentActivity is null or not game activity");
            return ;
        }

        // Only refresh periods of 5 seconds or more are scheduled. The delayed task shows again as
        // TYPE_REFRESH only on the first run or when this call was itself a refresh, so one chain
        // of refreshes runs instead of a new chain per spot show. hideAd() cancels the chain.
        if (iRefresh>=5){
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFirstStartRefresh || type==TYPE_REFRESH){
                        isFirstStartRefresh=false;
                        showAd(gravity, horizontalMargin, verticalMargin,TYPE_REFRESH,paras);
                    }
                }
            },iRefresh*1000L);
        }

        int leftW=ViewGroup.LayoutParams.WRAP_CONTENT;
        // A zero width or height means WRAP_CONTENT. Any other value gets 1 dp added, so w:100
        // gives dp2px(101).
        if (iW!=0 ) {
            leftW=SizeUtils.dp2px(iW+1);
        }
        int leftH=ViewGroup.LayoutParams.WRAP_CONTENT;
        if (iH!=0 ) {
            leftH=SizeUtils.dp2px(iH+1);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(leftW, leftH);

        // The signs of x and y choose the anchored edges. A positive value is a margin from the
        // left or top edge and a negative one from the right or bottom edge, both 1 dp more than
        // the absolute value. For example, x:-20 and y:-50 give right 21 dp and bottom 51 dp at
        // BOTTOM|END.
        if (iX > 0 && iY > 0) {      //居左上
            params.leftMargin = SizeUtils.dp2px(iX+1);
            params.topMargin = SizeUtils.dp2px(iY+1);
            params.gravity = Gravity.TOP;
        } else if (iX < 0 && iY > 0) {      //居右上
            params.rightMargin = SizeUtils.dp2px(1-iX);
            params.topMargin = SizeUtils.dp2px(iY+1);
            params.gravity = Gravity.TOP|Gravity.END;
        } else if (iX > 0 && iY < 0) {      //居左下
            params.leftMargin = SizeUtils.dp2px(iX+1);
            params.bottomMargin = SizeUtils.dp2px(1-iY);
            params.gravity = Gravity.BOTTOM|Gravity.START;
        } else if (iX < 0 && iY < 0) {      //居右下
            params.rightMargin = SizeUtils.dp2px(1-iX);
            params.bottomMargin = SizeUtils.dp2px(1-iY);
            params.gravity = Gravity.BOTTOM|Gravity.END;
        } else if (iX == 0 && iY > 0 ) {      //居中上
            params.topMargin = SizeUtils.dp2px(iY + 1);
            params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        } else if (iX == 0 && iY <  0) {      //居中下
            params.bottomMargin = SizeUtils.dp2px(1-iY);
            params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        } else if (iX > 0 && iY ==  0) {      //居左中
            params.leftMargin = SizeUtils.dp2px(iX + 1);
            params.gravity = Gravity.CENTER_VERTICAL;
        } else if (iX < 0 && iY ==  0) {      //居右中
            params.rightMargin = SizeUtils.dp2px(1 - iX);
            params.gravity = Gravity.CENTER_VERTICAL|Gravity.END;
        } else if ( iX == 0 && iY ==  0) {      //居中
            params.gravity = Gravity.CENTER;
        }

        // A view can have only one parent, so addContentView would fail if the container were
        // still attached to an earlier activity.
        if (mContainer.getParent() != null) {
            LogUtils.d("Feed show3 ad,clean Container parent child");
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        currentActivity.addContentView(mContainer,params);
        LogUtils.d("Feed show3 ad,and "+Constants.PREF_CAN_SHOW_AD);
        mAd.showAd(currentActivity, mContainer,paras, new AdShowListener() {
            @Override
            public void onShown() {
                LogUtils.d("Feed show3.onShown");
                isLoaded.set(false);
                // With the special gravity and more=1, isShowing stays false, so later show calls
                // are not stopped by the "showing" check. iMore is read when the callback runs, so
                // a later parse can change the outcome.
                if (gravity==XlabHelper.GRAVITY_SPECIAL_YM && iMore==1){
                    isShowing=false;
                }else{
                    isShowing=true;
                }
                // Only spot shows record their time, so refresh and timer shows never start or
                // extend the cool-down.
                if (type==TYPE_SPOT){
                    long thisTime=System.currentTimeMillis();
                    SPUtils.put("FEED_SHOW_TIME",thisTime);
                }

            }

            @Override
            public void onClose() {
                LogUtils.d("Feed show3.onClose");
                isShowing = false;
                // Closing goes through hideAd, which also removes the container and preloads the
                // next ad.
                FeedAdHelper3.hideAd();
            }

            @Override
            public void onRewarded() {
                LogUtils.d("Feed show3.onRewarded");
                isShowing=true;
            }

            @Override
            public void onError(String e) {
                LogUtils.e("Feed show3.onError"+e);
                isShowing=false;
            }
        });
    }

    /**
     * Hiding always destroys the ad, cancels a pending refresh, so that the next show starts a
     * new chain, and starts a new background load with no show, so an ad is ready for the next
     * call.
     */
    public static void hideAd() {
        LogUtils.d("Feed show3 ad,hide");
        mRefreshHandler.removeCallbacksAndMessages(null);
        isFirstStartRefresh=true;
        if (mAd!=null){
            mAd.destroy();
            mAd=null;
        }
        if (mContainer.getParent() != null) {
            LogUtils.d("Feed show3 ad,clean Container parent child");
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        isShowing=false;
        FeedAdHelper3.loadAd();
    }

    private static void analysisSpecialAd(String paras){
        // Every field is reset first, so values from an earlier parameter string never carry over
        // into this show.
        iType=iType_ignore;
        iX=iX_ignore;
        iY=iY_ignore;
        iH=iH_ignore;
        iW=iW_ignore;
        iRefresh=iRefresh_ignore;
        iMore=iMore_ignore;
        try{
            LogUtils.d("Feed show3.AdMsg="+paras);
            // Entries are split on "_" and then on ":". For example, "type:3_x:-10_refresh:30"
            // sets iType 3, iX -10 and iRefresh 30 and leaves the rest at their defaults. The
            // default "0" and unknown keys match no case, so nothing changes.
            String[]arr=paras.split("_");
            for (int i=0;i<arr.length;i++){
                LogUtils.d("Feed show3.paras="+arr[i]);
                switch (arr[i].split(":")[0]){
                    case "type":
                        iType=Integer.parseInt(arr[i].split(":")[1]);
                        LogUtils.d("Feed show3.iType="+iType);
                        break;
                    case "x":
                        iX=Integer.parseInt(arr[i].split(":")[1]);
                        LogUtils.d("Feed show3.iX="+iX);
                        break;
                    case "y":
                        iY=Integer.parseInt(arr[i].split(":")[1]);
                        LogUtils.d("Feed show3.iY="+iY);
                        break;
                    case "h":
                        iH=Integer.parseInt(arr[i].split(":")[1]);
                        LogUtils.d("Feed show3.iH="+iH);
                        break;
                    case "w":
                        iW=Integer.parseInt(arr[i].split(":")[1]);
                        LogUtils.d("Feed show3.iW="+iW);
                        break;
                    case "refresh":
                        iRefresh=Integer.parseInt(arr[i].split(":")[1]);
                        break;
                    case "more":
                        iMore=Integer.parseInt(arr[i].split(":")[1]);
                        LogUtils.d("Feed show3.iMore="+iMore);
                        break;
                    default:
                        break;
                }
            }
            // An iRefresh of 0, whether absent or given as refresh:0, falls back to the stored
            // feed_refresh_square value. That value also defaults to 0, which turns refresh off.
            if (iRefresh==0){
                iRefresh= SPUtils.getInt("feed_refresh_square",0);
            }
            LogUtils.d("Feed show3.iRefresh="+iRefresh);
        }catch (Exception e){
            LogUtils.e(true,"Feed show3.analysisSpecialAd error,e="+e);
        }
    }
}
