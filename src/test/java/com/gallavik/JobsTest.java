/*
 * Each test starts a fresh game through GameTestCase, calls the Xlab and XlabHelper entry points
 * the game calls, and checks the outcome on the screen, in SPUtils, in dialogs and toasts, or in
 * log lines. Expected ads are "id template N" strings built from the ad IDs that the base class
 * sets, and positions are checked as gravities and dp margins. Waits are made with idle, so the
 * amounts between calls set the delays each step is expected to take.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.gallavik.service.PermanentService;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One test for each job of the SDK, called as the game calls it.
 */
public class JobsTest extends GameTestCase {
    /**
     * Labels of the first template of each ad ID, as ads() returns them.
     */
    static final String BANNER = "YOUR_AD_ID_BANNER template 0";
    static final String NATIVE = "YOUR_AD_ID_NATIVE template 0";
    static final String INTERSTITIAL = "YOUR_AD_ID_INTERSTITIAL template 0";
    static final String REWARD = "YOUR_AD_ID_REWARD_VIDEO template 0";
    /**
     * TOP and BOTTOM are the horizontally centred gravities that the banner and native placement
     * tests expect.
     */
    static final int TOP = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    static final int BOTTOM = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    @Test
    public void startInitialisesTheSdks() {
        startGame();
        idle(1000);
        // After one second of main-looper time, init is expected to have stored an oaid, turned
        // is_first from its default true to false and received Umeng's online parameters.
        assertFalse(SPUtils.getString("oaid").isEmpty());
        assertFalse(SPUtils.getBoolean("is_first", true));
        assertTrue(SPUtils.getBoolean("isGetUmengSuccess"));
        assertEquals("1", com.gallavik.Config.ORIENTATION);
        // PermanentService is expected as the first service started.
        assertEquals(PermanentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        XlabHelper.onEventPurchase();
        // The statistics log line carries the event, the channel and the stored oaid.
        assertTrue(logged("StatisticSDK", "event=purchase channel=official_test oaid=" + SPUtils.getString("oaid")));
    }

    @Test
    public void withoutPermissionsTheGameStartsUmengAdsAndEventsLater() {
        Xlab.init(app);
        openGame();
        XlabHelper.onEventPurchase();
        XlabHelper.showBannerAd(3);
        idle(1000);
        // Without granted permissions, neither the early event nor the banner gets through, and
        // Umeng has not answered.
        assertTrue(ads().isEmpty());
        assertFalse(SPUtils.getBoolean("isGetUmengSuccess"));
        // Started here by hand with the activity as context.
        Xlab.initUmeng(game);
        Xlab.initAdSDK(game);
        Xlab.initEvent(game);
        XlabHelper.onEventPurchase();
        idle(600);
        XlabHelper.showBannerAd(3);
        idle(1000);
        assertEquals(List.of(BANNER), ads());
        assertTrue(SPUtils.getBoolean("isGetUmengSuccess"));
        // Exactly one purchase line: the event sent before initEvent is not replayed later.
        assertEquals(1, ShadowLog.getLogsForTag("StatisticSDK").stream().filter(log -> log.msg.contains("event=purchase")).count());
    }

    @Test
    public void cacheAdPreloadsTheAds() {
        startGame();
        Xlab.cacheAd();
        idle(1000);
        assertTrue(XlabHelper.isInterstitialAdLoaded());
        assertTrue(XlabHelper.isRewardVideoAdLoaded());
        // Loading fills both caches without putting any ad on screen.
        assertTrue(ads().isEmpty());
    }

    @Test
    public void aGameSpotRunsTheGamesPlan() {
        startGame();
        XlabHelper.sendGameSpot(XlabHelper.Spot_Main_Activity); // both before Umeng answers
        XlabHelper.sendGameSpot(XlabHelper.Spot_Main_Activity);
        idle(2000);
        assertEquals(List.of(BANNER), ads());
        assertEquals(List.of(BOTTOM), gravities());
        // Two spots give one banner at the bottom and one ymAdEvent line, not two.
        assertEquals(1, ShadowLog.getLogsForTag("Xlab").stream().filter(log -> log.msg.startsWith("ymAdEvent=")).count());
    }

    @Test
    public void bannersShowMoveHideAndShowInPairs() {
        startGame();
        XlabHelper.showBannerAd(2.9);
        idle(1000);
        // showBannerAd(2.9) is expected to centre the banner; moveBanner then puts it at the top
        // with a 20 dp margin.
        assertEquals(List.of(Gravity.CENTER), gravities());
        XlabHelper.moveBanner(XlabHelper.GRAVITY_TOP, 20);
        assertEquals(List.of(TOP), gravities());
        assertEquals(SizeUtils.dp2px(20), place(BANNER).topMargin);
        XlabHelper.hideBannerAd();
        assertTrue(ads().isEmpty());
        XlabHelper.show2BannerAd(3);
        idle(1000);
        // show2BannerAd(3) places a pair in the bottom corners and show2BannerAd(0) places them at
        // the sides, vertically centred.
        assertEquals(List.of(Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END), gravities());
        XlabHelper.hideBannerAd();
        XlabHelper.show2BannerAd(0);
        idle(1000);
        assertEquals(List.of(Gravity.CENTER_VERTICAL | Gravity.START, Gravity.CENTER_VERTICAL | Gravity.END), gravities());
    }

    @Test
    public void theXiaomiPlanShowsATopBannerFirst() {
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        startGame();
        XlabHelper.showBannerAd(XlabHelper.GRAVITY_BOTTOM, 1000f);
        // Although the bottom was asked for, only a top banner shows after 500 ms; the bottom one
        // follows within another second.
        idle(500);
        assertEquals(List.of(TOP), gravities());
        idle(1000);
        assertEquals(List.of(TOP, BOTTOM), gravities());
    }

    @Test
    public void nativeAdsShowWithTheirOverloadsAndHide() {
        startGame();
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_TOP, 10, 30);
        idle(1000);
        assertEquals(List.of(NATIVE), ads());
        // The numbers after the gravity come back as left margin 10 dp and top margin 30 dp.
        FrameLayout.LayoutParams params = place(NATIVE);
        assertEquals(TOP, params.gravity);
        assertEquals(SizeUtils.dp2px(10), params.leftMargin);
        assertEquals(SizeUtils.dp2px(30), params.topMargin);
        XlabHelper.hideNativeAd();
        idle(100);
        assertTrue(ads().isEmpty());
    }

    @Test
    public void nativeAdsTakeTheDialogStyleWhenTheOnlineParameterSaysSo() {
        // Set before start so Umeng's fetch stores it; native_use_dialog is one of Umeng's string
        // parameters.
        UMConfigure.setOnlineParam("native_use_dialog", "1");
        startGame();
        idle(1000);
        XlabHelper.showNativeAd(2);
        idle(2000);
        // The dialog is expected later than two seconds after the call but within three.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing the ad inside the dialog dismisses the dialog itself.
        close(dialog.getWindow().getDecorView(), NATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSpecialFeedAdIsPlacedAndSizedFromItsParas() {
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        startGame();
        // x -10 becomes a right margin with END gravity, and every size comes out one dp above the
        // number in the string: 10 to 11, 50 to 51, 100 to 101, 60 to 61.
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_x:-10_y:50_w:100_h:60");
        idle(1000);
        FrameLayout.LayoutParams params = place(ads().get(0));
        assertEquals(Gravity.TOP | Gravity.END, params.gravity);
        assertEquals(SizeUtils.dp2px(11), params.rightMargin);
        assertEquals(SizeUtils.dp2px(51), params.topMargin);
        assertEquals(SizeUtils.dp2px(101), params.width);
        assertEquals(SizeUtils.dp2px(61), params.height);
    }

    @Test
    public void interstitialsShowFullHalfAndFeed() {
        startGame();
        Xlab.cacheAd();
        idle(1000);
        assertTrue(XlabHelper.isInterstitialAdLoaded());
        XlabHelper.showXlabAd(XlabHelper.TYPE_INSERT_SCREEN);
        idle(100);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, place(INTERSTITIAL).width);
        close(game.getWindow().getDecorView(), INTERSTITIAL);
        XlabHelper.showHalfInsertScreen();
        idle(100);
        assertEquals(SizeUtils.dp2px(300), place(INTERSTITIAL).width);
        XlabHelper.showFeedInterstitialAd();
        idle(1000);
        // The half interstitial was not closed, so it stays and the feed interstitial joins it,
        // both centred, the feed one as template 3.
        assertEquals(List.of(INTERSTITIAL, "YOUR_AD_ID_FEED template 3"), ads());
        assertEquals(List.of(Gravity.CENTER, Gravity.CENTER), gravities());
    }

    @Test
    public void aRewardVideoPaysOnlyWhenWatchedToItsEnd() {
        startGame();
        List<Boolean> paid = new ArrayList<>();
        XlabHelper.showRewardVideoAd(paid::add);
        idle(1000);
        close(game.getWindow().getDecorView(), REWARD);
        XlabHelper.showRewardVideoAd(paid::add);
        idle(4000);
        // Closing the first video after one second pays false; the second is watched four seconds
        // and pays true only once it is closed.
        assertEquals(List.of(false), paid);
        close(game.getWindow().getDecorView(), REWARD);
        assertEquals(List.of(false, true), paid);
    }

    /**
     * Static because the shadow method is static; cleared at the start of the test that uses it.
     */
    static final List<Boolean> NATIVE_REWARDS = new ArrayList<>();

    /**
     * A Robolectric shadow that replaces XlabHelper.rewarded, so calls meant for the game's native
     * side land in NATIVE_REWARDS.
     */
    @Implements(XlabHelper.class)
    public static class GameNative {
        @Implementation
        protected static void rewarded(boolean rewarded) {
            NATIVE_REWARDS.add(rewarded);
        }
    }

    @Test
    @Config(shadows = GameNative.class)
    public void showRewardVideoAdImplPaysTheGamesNativeCallback() {
        NATIVE_REWARDS.clear();
        startGame();
        XlabHelper.showRewardVideoAdImpl();
        idle(4000);
        close(game.getWindow().getDecorView(), REWARD);
        assertEquals(List.of(true), NATIVE_REWARDS);
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        SPUtils.put("shielded_area", "[\"cn\"]");
        XlabHelper.showRewardVideoAdImpl();
        // On xiaomi with "cn" in shielded_area the reward is paid at once, with no looper time and
        // no ad closed.
        assertEquals(List.of(true, true), NATIVE_REWARDS);
    }

    @Test
    public void intervalAdsShowOnTimeAndSkipGameScenesWhenAsked() {
        startGame();
        XlabHelper.intervalNativeAd(10, true);
        idle(9000);
        // Nothing at nine seconds, the native ad by ten and a half.
        assertTrue(ads().isEmpty());
        idle(1500);
        assertEquals(List.of(NATIVE), ads());
        XlabHelper.hideNativeAd();
        XlabHelper.setInGameScene(true);
        XlabHelper.intervalInterstitialAd(10, false);
        idle(10500);
        // With false as second argument, being in a game scene does not hold back the
        // interstitial.
        assertEquals(List.of(INTERSTITIAL), ads());
    }

    @Test
    public void promotionEventsAreSentOncePerInstall() {
        startGame();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Set after startGame and before the events, so the calls below see an install from
        // yesterday.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = yesterday.getTimeInMillis();
        XlabHelper.onEventRegister();
        XlabHelper.onEventRegister();
        // The second register call sends nothing.
        assertEquals(1, ShadowLog.getLogsForTag("StatisticSDK").stream().filter(log -> log.msg.contains("event=register")).count());
        // Days of the year are compared, so on 1 January the install of the day before is no next day.
        int nextDayEvents = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > 1 ? 1 : 0;
        assertEquals(nextDayEvents, ShadowLog.getLogsForTag("StatisticSDK").stream().filter(log -> log.msg.contains("event=next_day_stay")).count());
    }

    @Test
    public void exitAsksThenFinishesTheGame() {
        startGame();
        assertTrue(XlabHelper.appExitWithCallBack());
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        // On the official channel the call returns true; on xiaomi it returns false and leaves an
        // alert dialog whose positive button finishes the game.
        assertFalse(XlabHelper.appExitWithCallBack());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(game.isFinishing());
    }

    @Test
    public void antiAddictionTipsShowOnceWhenTheOnlineFlagIsSet() {
        startGame();
        XlabHelper.showAntiAddictionTips();
        // Without the online flag no tips dialog appears.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        UMConfigure.setOnlineParam("SHOW_ANTI_ADDICTION_TIPS", "true");
        // SHOW_ANTI_ADDICTION_TIPS is Umeng's boolean parameter; initUmeng fetches again and
        // stores true.
        Xlab.initUmeng(app);
        idle(1000);
        XlabHelper.showAntiAddictionTips();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        tips.dismiss();
        XlabHelper.showAntiAddictionTips();
        // Once dismissed, a further call shows no new dialog.
        assertEquals(tips, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void authenticationRefusesAnEmptyFieldAndSavesTheCity() {
        startGame();
        XlabHelper.showAuthenticationDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // Empty fields give a toast and leave the dialog open.
        assertEquals("请填写完整的实名信息", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        String[] values = {"张三", "110101199003077777", "Beijing"};
        List<EditText> edits = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), edits);
        // The three values go into the first three fields in view order.
        for (int i = 0; i < values.length; i++) edits.get(i).setText(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Beijing", SPUtils.getString("AUTH_CITY"));
        XlabHelper.showAuthenticationDialog();
        edits.clear();
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), edits);
        // Reopening fills the third field with the saved city.
        assertEquals("Beijing", edits.get(2).getText().toString());
    }

    /**
     * Depth first, so EditTexts come in view order.
     */
    private static void collect(android.view.View view, List<EditText> edits) {
        if (view instanceof EditText) edits.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), edits);
        }
    }

    @Test
    public void channelNameControlParametersAndToast() {
        UMConfigure.setOnlineParam(XlabHelper.ENTICE_CLICK_TIME, "3");
        startGame();
        idle(1000);
        // ENTICE_CLICK_TIME is one of Umeng's string parameters; set online as "3", it is what
        // getControlParameters returns for "any".
        assertEquals("3", XlabHelper.getControlParameters("any"));
        com.gallavik.Config.CHANNEL = "xiaomi_abc";
        // Each channel string is expected to yield its display name, XiaoMi here and vivo below.
        assertEquals("XiaoMi", XlabHelper.getChannelName());
        com.gallavik.Config.CHANNEL = "vivo_abc";
        assertEquals("vivo", XlabHelper.getChannelName());
        XlabHelper.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
