/*
 * Turns named game spots into ad actions. GamePlanA sends each spot through four handlers in turn.
 * currency toggles Constants.PREF_CAN_SHOW_AD around a course. erRenMiniGame and testGame act only
 * for particular Config.AD_APP_ID values. onLineAd looks the spot up in a JSON ad plan and a list
 * of special spots. Both are read from SPUtils, or, failing that, from entries in the plan asset
 * keyed by the game id that getGameId finds. Each matching event string then goes to ymAdEvent,
 * which parses it into banner, native or interstitial calls on XlabHelper. The static fields keep
 * the plan, special-spot list and game id between calls.
 */
package com.gallavik;

import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ReadParaUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamePlan {
    private static final String AdTypeBanner = "Banner";
    private static final String AdTypeNative = "Native";
    private static final String AdTypeInsert = "Insert";
    private static final String AdEventHide = "Hide";
    private static final String AdPositionBottom = "Bottom";
    private static final String AdPositionTop = "Top";
    private static final String AdPositionTopAndLeft = "TopAndLeft";
    private static final String AdPositionTopAndRight = "TopAndRight";
    private static final String AdPositionBottomAndLeft = "BottomAndLeft";
    private static final String AdPositionBottomAndRight = "BottomAndRight";
    /**
     * Asset read by getGameId, getLocalAdControl and getLocalSpecialSpot, each through
     * ReadParaUtils.getAssetsPara with a parameter name.
     */
    private static String planTxtName = "redteacat_plan.txt";
    private static String lastSpot = "0";
    /**
     * Null means no retry is queued; otherwise it is the spot the queued retry will replay.
     */
    private static String onLineAdSpot;
    private static Long lastTime = Long.valueOf(0);

    /**
     * "0" in mAdControl and mSpecialSpot, and "-1" in mGameId, mean no value was found.
     */
    private static String mAdControl = "0";
    private static String mSpecialSpot = "0";
    private static String mGameId = "-1";

    /**
     * Every spot passes through all four handlers in this order, and each handler ignores spots it
     * does not recognise.
     */
    public static void GamePlanA(final String spot) {//在特定的点调用
        currency(spot);
        onLineAd(spot);
        testGame(spot);
        erRenMiniGame(spot);
    }

    /**
     * Only the course start and end spots change the flag; any other spot leaves it as it is.
     */
    private static void currency(String spot) {
        switch (spot) {
            case XlabHelper.Spot_Start_Course:
                XlabHelper.log("Spot_Start_Course is false");
                Constants.PREF_CAN_SHOW_AD = false;
                break;
            case XlabHelper.Spot_End_Course:
                XlabHelper.log("Spot_Start_Course is true");
                Constants.PREF_CAN_SHOW_AD = true;
                break;
        }
    }

    private static void onLineAd(String spot) {
        try {
            // Until the remote flag is set, one retry re-queues itself on the UI thread every second
            // with no limit. Only the latest spot is kept in onLineAdSpot, so if several spots
            // arrive before the flag is set, the earlier ones are dropped.
            if (SPUtils.getBoolean("isGetUmengSuccess") == false) {
                // Retry once the remote plan is available; a spot that finds a retry queued waits for it
                if (onLineAdSpot == null) {
                    // The retry clears onLineAdSpot before replaying, so if the flag is still
                    // false the replay queues a fresh retry instead of finding the old one
                    // pending.
                    ThreadUtils.runOnUiThreadDelayed(()->{String waiting = onLineAdSpot; onLineAdSpot = null; onLineAd(waiting);},1000);
                }
                onLineAdSpot = spot;
                return;
            }
            // The game id is re-read on every call that gets past the flag check, before the local
            // fallbacks below depend on it.
            getGameId();

            mAdControl = SPUtils.getString("AdControl","0");
            if (mAdControl.equals("0")){
                LogUtils.d("Ym ad plan is null,use local");
                // mAdControl changes only when a game id was found and the asset holds a value
                // other than "_default_"; otherwise it stays "0" and the next check returns.
                getLocalAdControl();
            }
            if (mAdControl.equals("0")) {
                LogUtils.d("ad plan is null");
                return;
            }
            LogUtils.d("mAdControl=" + mAdControl);

            // Expected to hold a JSON array of spot names whose ads should fire only part of the
            // time.
            mSpecialSpot = SPUtils.getString(Constants.SPOT_VALID,"0");
            if (mSpecialSpot.equals("0")){
                LogUtils.d("plan special spot is null,use local");
                getLocalSpecialSpot();
            }

            if (mSpecialSpot.equals("0") == false) {
                // A percentage, defaulting to 0, so a listed spot with no stored chance is always
                // cancelled.
                int specialSpotChance = SPUtils.getInt(Constants.SPOT_VALID_CHANCE,0);
                JSONArray specialSpotJArr = new JSONArray(mSpecialSpot);
                for (int k=0; k<specialSpotJArr.length(); k++) {
                    if (spot.equals(specialSpotJArr.get(k))) {
                        LogUtils.d(spot +" is special spot,chance is "+ specialSpotChance);
                        // randomNum lies in 0..98; with a chance of 30 the spot goes on for draws
                        // 0..29 and is cancelled otherwise, and a chance of 99 or more never
                        // cancels. A spot listed twice gets two separate draws.
                        int randomNum = (int)(Math.random()*99);
                        if (randomNum >= specialSpotChance) {
                            LogUtils.d(spot +" is special spot,so cancel");
                            return;
                        }
                    }
                }
            }

            // Plan keys are spot names joined by "__", and each value is an array of event
            // strings; for example, key "A__B" with ["Banner_Top","Insert_All"] fires both events
            // for spot A and for spot B.
            JSONObject plan = new JSONObject(mAdControl);
            Iterator keys = plan.keys();
            String keyValue = null;
            while (keys.hasNext()) {
                keyValue = (keys.next()).toString();
                boolean isMySpot = false;
                String ymSpots[] = keyValue.split("__");
                for (int k=0; k<ymSpots.length; k++) {
                    LogUtils.d("ymSpots"+k+ymSpots[k]);
                    // isMySpot is a flag, so a key naming the same spot twice still fires its
                    // events only once.
                    if (ymSpots[k].equals(spot)) {//isMySpot
                        isMySpot = true;
                    }
                }
                if (isMySpot) {
                    // Events run in array order; an exception in one skips the rest of this spot
                    // and is logged by the catch below.
                    JSONArray events = plan.getJSONArray(keyValue);
                    for (int j=0; j<events.length(); j++) {
                        ymAdEvent(spot,events.get(j).toString());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(true,"onLineAd error,e="+e);
            e.printStackTrace();
        }
    }

    /**
     * Event strings have the form Type_Mode or Type_Mode_Extra; for example, "Native_Hide_X"
     * reaches hideNative with controller "X". A Banner, Native or Insert event with no "_" throws
     * at split("_")[1], and onLineAd catches it. Any other type does nothing.
     */
    private static void ymAdEvent(String spot,String ymEvent) {
        String[] eventName;
        String event;
        if (ymEvent.contains("_")) {
            eventName = ymEvent.split("_");
            event = eventName[0];
        } else {
            event = ymEvent;
        }
        LogUtils.d("ymAdEvent="+ymEvent);
        switch (event) {
            case AdTypeBanner:
                XlabHelper.log("Spot_Banner");
                // The second part is either "Hide" or a position name; getAdPosition turns unknown
                // names into the bottom position.
                String adPosition = ymEvent.split("_")[1];
                if (AdEventHide.equals(adPosition)){
                    XlabHelper.hideBannerAd();
                }else{
                    XlabHelper.showBannerAd(getAdPosition(adPosition));
                }
                break;
            case AdTypeNative:
                XlabHelper.log("Spot_Native");
                String adMode = ymEvent.split("_")[1];
                if (adMode.equals("Hide")){
                    XlabHelper.log("Spot_Native_Hide");
                    hideNative(ymEvent);
                }else if (adMode.equals("Normal")){
                    XlabHelper.log("Spot_Native_Normal");
                    XlabHelper.showNativeAd(XlabHelper.GRAVITY_CENTER);
                }else if (adMode.equals("Special")){
                    XlabHelper.log("Spot_Native_Special");
                    // Outside the shielded area, the whole event string goes to the ad. Inside it,
                    // only the technologies and bonus view spots fall back to a centred native ad,
                    // and other spots show nothing.
                    if (XlabHelper.notInShieldedArea()){
                        XlabHelper.log("Spot_Native_Other");
                        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, ymEvent);
                    } else {
                        if (spot.contains("openTechnologiesView") || spot.contains("openBonusView")){
                            LogUtils.d("Special but use Normal");
                            XlabHelper.showNativeAd(XlabHelper.GRAVITY_CENTER);
                        }
                    }
                }else if (adMode.equals("Square")){
                    XlabHelper.log("Spot_Native_Square");
                }else if (adMode.equals("Insert")){
                    XlabHelper.log("Spot_Native_Insert");
                }else if (adMode.equals("Banner")){
                    XlabHelper.log("Spot_Native_Banner");
                }
                break;
            case AdTypeInsert:
                XlabHelper.log("Spot_Insert");
                adMode = ymEvent.split("_")[1];
                // Modes other than "All" and "Half" show nothing.
                if (adMode.equals("All")){
                    XlabHelper.showInterstitialAd();
                }else if(adMode.equals("Half")){
                    XlabHelper.showHalfInsertScreen();
                }
                break;
        }

    }

    /**
     * Maps a position name to a XlabHelper gravity; any unlisted name, such as "Left", gives
     * GRAVITY_BOTTOM.
     */
    private static int getAdPosition(String position) {
        int adPosition;
        switch (position) {
            case AdPositionBottom:
                adPosition = XlabHelper.GRAVITY_BOTTOM;
                break;
            case AdPositionTop:
                adPosition = XlabHelper.GRAVITY_TOP;
                break;
            case AdPositionTopAndLeft:
                adPosition = XlabHelper.GRAVITY_TOP_LEFT;
                break;
            case AdPositionTopAndRight:
                adPosition = XlabHelper.GRAVITY_TOP_RIGHT;
                break;
            case AdPositionBottomAndLeft:
                adPosition = XlabHelper.GRAVITY_BOTTOM_LEFT;
                break;
            case AdPositionBottomAndRight:
                adPosition = XlabHelper.GRAVITY_BOTTOM_RIGHT;
                break;
            default:
                adPosition = XlabHelper.GRAVITY_BOTTOM;
                break;
        }
        return adPosition;
    }

    /**
     * Acts only when Config.AD_APP_ID equals this exact value; otherwise every spot is ignored.
     */
    private static void erRenMiniGame(String spot) {
        if (!Config.AD_APP_ID.equals("YOUR_AD_APP_ID_MINI_GAME")) {
            return;
        }
        switch (spot) {
            case XlabHelper.Spot_Select_Activity:
                XlabHelper.log("Spot_Select_Activity is true");
                // Showing needs the device to be outside the shielded area, but leaving the screen
                // hides the native ad unconditionally.
                if (XlabHelper.notInShieldedArea()) {
                    XlabHelper.log("Spot_Select_Activity show");
                    XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL);
                }
                break;
            case XlabHelper.Spot_Leave_Select_Activity:
                XlabHelper.log("Spot_Leave_Select_Activity is true");
                XlabHelper.hideNativeAd();
                break;
        }
    }

    /**
     * The asset's "Game" entry is a JSON object whose values are arrays of [app name, channel,
     * game id]. An entry matches when its name equals the current app name and its channel equals
     * Config.CHANNEL or "All". Each match overwrites the result, so the last match in key order
     * wins.
     */
    private static void getGameId() {
        // This local starts at "-1" and is copied to the static at the end, so a call that finds
        // no match or hits a read error sets GamePlan.mGameId back to "-1", which turns off both
        // local fallbacks.
        String mGameId = "-1";
        try {
            String fileParas = ReadParaUtils.getAssetsPara(planTxtName, "Game");
            JSONObject games = new JSONObject(fileParas);
            Iterator keys = games.keys();
            String keyValue = null;
            while (keys.hasNext()) {
                keyValue = (keys.next()).toString();
                JSONArray jaryGame = games.getJSONArray(keyValue);
                String keyGameName = jaryGame.get(0).toString();
                String nowGameName = AppUtils.getAppName(Xlab.getContext());
                LogUtils.d("keyGameName="+keyGameName+",GameName="+nowGameName);
                if (keyGameName.equals(nowGameName)) {
                    String keyChannel = jaryGame.get(1).toString();
                    String nowChannel = Config.CHANNEL;
                    LogUtils.d("keyChannel="+keyChannel+",Channel="+nowChannel);
                    if (keyChannel.equals(nowChannel) || keyChannel.equals("All")) {
                        mGameId = jaryGame.get(2).toString();
                        LogUtils.d("gameId="+mGameId);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("get GameId error,e="+e);
        }
        GamePlan.mGameId = mGameId;
    }

    /**
     * Reads the asset parameter "AdControl_" plus the game id, so id 7 reads "AdControl_7"; a read
     * error is logged and mAdControl keeps its value.
     */
    private static void getLocalAdControl() {
        try {
            if (mGameId != null && !mGameId.equals("-1")) {
                String parName = "AdControl" + "_" + mGameId;
                String fileParas = ReadParaUtils.getAssetsPara(planTxtName, parName);
                if (!fileParas.equals("_default_")) {
                    mAdControl = fileParas;
                }
            }
        } catch (Exception e) {
            LogUtils.e("getLocalAdControl error,e="+e);
        }
    }

    /**
     * Uses the same lookup as getLocalAdControl, with the parameter "SpecialSpot_" plus the game
     * id, and fills mSpecialSpot.
     */
    private static void getLocalSpecialSpot() {
        try {
            if (mGameId != null && !mGameId.equals("-1")) {
                String parName = "SpecialSpot" + "_" + mGameId;
                String fileParas = ReadParaUtils.getAssetsPara(planTxtName, parName);
                if (!fileParas.equals("_default_")) {
                    mSpecialSpot = fileParas;
                }
            }
        } catch (Exception e) {
            LogUtils.e("getLocalSpecialSpot error,e="+e);
        }
    }

    /**
     * The event's third part chooses the controller; "Native_Hide" has no third part, so the split
     * index throws, the exception is swallowed, and the default controller is passed.
     */
    private static void hideNative(String ymEvent) {
        String nativeController = "AllExcludeTpye3";
        try {
            nativeController = ymEvent.split("_")[2];
        } catch (Exception e) {
        }
        XlabHelper.hideNativeAd(10.0F, nativeController);
    }

    /**
     * Acts only for this Config.AD_APP_ID value, and then the test spot is only logged.
     */
    private static void testGame(String spot) {
        if(Config.AD_APP_ID.equals("YOUR_AD_APP_ID_TEST")){
            switch (spot){
                case XlabHelper.Spot_Test:
                    XlabHelper.log("Spot_Test is true");
                    break;
            }
        }
    }

}
