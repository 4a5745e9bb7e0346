/*
 * Checks the rules that decide whether and where an ad is shown. Each test sets its inputs before
 * startGame: online parameters through the UMConfigure stub, and Config fields such as CHANNEL. It
 * then sends spots or calls XlabHelper's show and hide methods, moves the clock with idle, and
 * reads the ads on screen through ads() and gravities() and the reward results through a callback
 * list. Both stubs answer after a 300 ms round trip, so each idle of 1000 ms or more gives time
 * for a load to finish.
 */
package com.gallavik;

import static com.gallavik.JobsTest.BANNER;
import static com.gallavik.JobsTest.BOTTOM;
import static com.gallavik.JobsTest.INTERSTITIAL;
import static com.gallavik.JobsTest.NATIVE;
import static com.gallavik.JobsTest.REWARD;
import static com.gallavik.JobsTest.TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.gallavik.ad.FeedAdHelper3;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends GameTestCase {

    @Test
    public void theYmGateHoldsUmengBackOnTheFirstLaunchOnly() throws Exception {
        // Both Umeng flags are cleared before the first launch, so the test expects no UMConfigure
        // log and isGetUmengSuccess still false.
        field(Xlab.class, "isGetCanInitYmFirst").set(null, false);
        Xlab.isCanInitYm = false;
        startGame();
        idle(1000);
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertFalse(SPUtils.getBoolean("isGetUmengSuccess"));
        ((java.util.concurrent.atomic.AtomicBoolean) field(Xlab.class, "init").get(null)).set(false);
        Xlab.init(app);
        idle(1000);
        assertTrue(logged("UMConfigure", "preInit"));
        assertTrue(SPUtils.getBoolean("isGetUmengSuccess"));
    }

    @Test
    public void theRemotePlanComesBeforeTheLocalOne() {
        // The remote AdControl plan maps the main spot to Native_Normal only, so a list of exactly
        // NATIVE shows that this plan was used and not the local one.
        UMConfigure.setOnlineParam("AdControl", "{\"SpotMainActivity\":[\"Native_Normal\"]}");
        startGame();
        XlabHelper.sendGameSpot(XlabHelper.Spot_Main_Activity);
        idle(2000);
        assertEquals(List.of(NATIVE), ads());
    }

    @Test
    public void theLocalPlanIsTheOneOfThisGamesNameOnly() {
        // With a different app label, the main spot is expected to show nothing.
        app.getApplicationInfo().nonLocalizedLabel = "Another game";
        startGame();
        XlabHelper.sendGameSpot(XlabHelper.Spot_Main_Activity);
        idle(2000);
        assertTrue(ads().isEmpty());
    }

    @Test
    public void aPlanKeyNamesSeveralSpotsAndASpecialSpotIsCancelledByItsChance() {
        startGame();
        // Spot_Test is expected to show nothing at first and to show one interstitial once
        // SPOT_VALID_CHANCE is set to 100.
        XlabHelper.sendGameSpot(XlabHelper.Spot_Test);
        idle(2000);
        assertTrue(ads().isEmpty());
        SPUtils.put(Constants.SPOT_VALID_CHANCE, 100);
        XlabHelper.sendGameSpot(XlabHelper.Spot_Test);
        idle(1000);
        assertEquals(List.of(INTERSTITIAL), ads());
    }

    @Test
    public void aBadEventStopsOnlyItsOwnSpot() {
        // SpotA lists Banner then Native_Normal and is expected to show nothing, while SpotB must
        // still place its Banner_Top at TOP gravity.
        UMConfigure.setOnlineParam("AdControl", "{\"SpotA\":[\"Banner\",\"Native_Normal\"],\"SpotB\":[\"Banner_Top\"]}");
        startGame();
        XlabHelper.sendGameSpot("SpotA");
        idle(2000);
        assertTrue(ads().isEmpty());
        XlabHelper.sendGameSpot("SpotB");
        idle(1000);
        assertEquals(List.of(TOP), gravities());
    }

    @Test
    public void theCourseStopsEveryShowUntilItEnds() {
        startGame();
        // While the course is running, both the banner and the reward are held back, and the
        // reward callback gets a single false.
        XlabHelper.sendGameSpot(XlabHelper.Spot_Start_Course);
        XlabHelper.showBannerAd(3);
        List<Boolean> paid = new ArrayList<>();
        XlabHelper.showRewardVideoAd(paid::add);
        idle(1000);
        assertTrue(ads().isEmpty());
        assertEquals(List.of(false), paid);
        XlabHelper.sendGameSpot(XlabHelper.Spot_End_Course);
        XlabHelper.showBannerAd(3);
        idle(1000);
        assertEquals(List.of(BANNER), ads());
    }

    @Test
    public void eachEntryPointHasItsOwnHalfSecondCooldown() {
        startGame();
        // The first call is shown and 1000 ms pass. The next three calls come at the same instant,
        // and the list holds only CENTER, so this showBannerAd(3), 0 ms after showBannerAd(1), is
        // held back.
        XlabHelper.showBannerAd(3);
        idle(1000);
        XlabHelper.showBannerAd(1);
        XlabHelper.moveBanner(2, 0);
        XlabHelper.showBannerAd(3);
        assertEquals(List.of(Gravity.CENTER), gravities());
        // At 400 ms the call is still inside the half second and stays blocked. At 600 ms it is
        // past it and adds BOTTOM.
        idle(400);
        XlabHelper.showBannerAd(3);
        assertEquals(List.of(Gravity.CENTER), gravities());
        idle(200);
        XlabHelper.showBannerAd(3);
        assertEquals(List.of(BOTTOM), gravities());
    }

    @Test
    public void theStoreBeforeTheFirstUnderscorePicksThePlan() {
        startGame();
        // Each pair is a channel and its expected plan: xiaomi gives 1, 233 gives 2 and official
        // gives 0, whatever follows the first underscore.
        String[][] plans = {{"xiaomi_test", "1"}, {"xiaomi", "1"}, {"233_x", "2"}, {"official_test", "0"}, {"official", "0"}};
        for (String[] plan : plans) {
            com.gallavik.Config.CHANNEL = plan[0];
            assertEquals(plan[0], Integer.parseInt(plan[1]), XlabMean.checkIsSpecial());
        }
    }

    @Test
    public void theXiaomiPlanShowsNoBannerAndPaysRewardsAtOnceInTheShieldedAreaOnly() {
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        startGame();
        // The shielded list holds cn. In this state the two banner calls are expected to show
        // nothing, and the reward pays true at once, before any idle.
        SPUtils.put("shielded_area", "[\"cn\"]");
        XlabHelper.showBannerAd(3);
        XlabHelper.show2BannerAd(3);
        idle(1000);
        assertTrue(ads().isEmpty());
        List<Boolean> paid = new ArrayList<>();
        XlabHelper.showRewardVideoAd(paid::add);
        assertEquals(List.of(true), paid);
        idle(1000);
        assertEquals(List.of(NATIVE), ads());
        // With an empty shielded list the reward ad is shown. Its reward only comes after
        // AdNetwork.AD_LENGTH_MS (3000 ms) on screen, so after 1000 ms paid still holds just the
        // earlier true.
        SPUtils.put("shielded_area", "");
        XlabHelper.showRewardVideoAd(paid::add);
        idle(1000);
        assertEquals(List.of(true), paid);
        assertTrue(ads().contains(REWARD));
    }

    @Test
    public void theShieldedAreaMatchesTheCityIgnoringSpacesAndCase() {
        startGame();
        // No AUTH_CITY is stored yet, and the device is expected to be outside the shielded area.
        assertTrue(XlabHelper.notInShieldedArea());
        SPUtils.put("AUTH_CITY", "beijing");
        // For beijing: shanghai alone gives true, and Bei jing gives false because spaces and case
        // are ignored. c n and a value that is not JSON are both expected to give false.
        String[][] areas = {{"[\"shanghai\"]", "true"}, {"[\"shanghai\",\"Bei jing\"]", "false"}, {"[\"c n\"]", "false"}, {"not json", "false"}};
        for (String[] area : areas) {
            SPUtils.put("shielded_area", area[0]);
            assertEquals(area[0], Boolean.parseBoolean(area[1]), XlabHelper.notInShieldedArea());
        }
    }

    @Test
    public void theSpecialFeedAdIsAnchoredByTheSignsOfXAndY() {
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        startGame();
        // Each case is a suffix and its expected gravity: positive x with negative y gives
        // BOTTOM|START, zero for both gives CENTER, and a suffix with no x or y gives TOP.
        String[][] cases = {{"x:10_y:-20", "" + (Gravity.BOTTOM | Gravity.START)}, {"x:0_y:0", "" + Gravity.CENTER}, {"w:0", "" + Gravity.TOP}};
        for (String[] c : cases) {
            XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_" + c[0]);
            idle(1000);
            FrameLayout.LayoutParams params = place(ads().get(0));
            assertEquals(c[0], Integer.parseInt(c[1]), params.gravity);
            // The kind is spelled tpye3, and the hide call uses it exactly as spelled.
            XlabHelper.hideNativeAd(0f, "tpye3");
            idle(1000);
        }
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_x:10_y:-20");
        idle(1000);
        FrameLayout.LayoutParams params = place(ads().get(0));
        // x:10 is expected to give a left margin of 11 dp, y:-20 a bottom margin of 21 dp, and the
        // width 81 dp.
        assertEquals(SizeUtils.dp2px(11), params.leftMargin);
        assertEquals(SizeUtils.dp2px(21), params.bottomMargin);
        assertEquals(SizeUtils.dp2px(81), params.width);
    }

    @Test
    public void theSpecialFeedAdHandsTypes4And5OnAndHidesByKind() {
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        startGame();
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_type:4");
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_type:5");
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_type:3");
        idle(1000);
        assertEquals(3, ads().size());
        // Types 4 and 5 are shown with their own templates. AllExcludeTpye3 must then leave only
        // the template 3 ad.
        assertTrue(ads().containsAll(List.of("YOUR_AD_ID_FEED template 4", "YOUR_AD_ID_FEED template 5")));
        XlabHelper.hideNativeAd(0f, "AllExcludeTpye3");
        idle(100);
        assertEquals(1, ads().size());
        assertTrue(ads().get(0).endsWith("template 3"));
    }

    @Test
    public void theSpecialFeedAdRefreshesItself() {
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        startGame();
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_refresh:5");
        idle(1000);
        // The first ad's label view is kept so it can be compared by identity.
        Object first = labels(game.getWindow().getDecorView()).get(0);
        idle(5000);
        assertEquals(1, ads().size());
        // After refresh:5 and 5000 ms there is still one ad, but it is a new view.
        assertFalse(first == labels(game.getWindow().getDecorView()).get(0));
        XlabHelper.hideNativeAd(0f, "tpye3");
        // After the hide, 12000 ms pass with no ad, so the refresh does not bring it back. Showing
        // it again starts a new refresh.
        idle(12000);
        assertTrue(ads().isEmpty());
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special_refresh:5");
        idle(1000);
        first = labels(game.getWindow().getDecorView()).get(0);
        idle(5000);
        assertFalse(first == labels(game.getWindow().getDecorView()).get(0));
    }

    @Test
    public void theNtvCdCooldownHoldsBackSpotShowsOnly() {
        // NTV_CD is 30. After the close, the spot show 1000 ms later is held back, while
        // intervalNativeAd(5, ...) still shows an ad by 5500 ms.
        UMConfigure.setOnlineParam("NTV_CD", "30");
        com.gallavik.Config.CHANNEL = "xiaomi_test";
        startGame();
        idle(1000);
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special");
        idle(1000);
        close(game.getWindow().getDecorView(), ads().get(0));
        idle(1000);
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_SPECIAL_YM, "Native_Special");
        idle(1000);
        assertTrue(ads().isEmpty());
        XlabHelper.intervalNativeAd(5, XlabHelper.GRAVITY_SPECIAL_YM, false);
        idle(5500);
        assertEquals(1, ads().size());
    }

    @Test
    public void everyFeedIdButTheLastCanBeDrawn() {
        com.gallavik.Config.AD_ID_FEED_ARR = new String[]{"feed_a", "feed_b", "feed_c"};
        startGame();
        for (int i = 0; i < 40; i++) {
            FeedAdHelper3.loadAd();
        }
        Set<String> drawn = new TreeSet<>();
        // The feed id is the last space-separated word of each Feed load3.Num is log. After 40
        // loads the set must equal feed_a and feed_b, so feed_c never appears and both of the
        // others do.
        ShadowLog.getLogsForTag("Xlab").stream().filter(log -> log.msg.startsWith("Feed load3.Num is"))
                .forEach(log -> drawn.add(log.msg.substring(log.msg.lastIndexOf(' ') + 1)));
        assertEquals(Set.of("feed_a", "feed_b"), drawn);
    }

    @Test
    public void anIntervalShowWaitsForTheIntervalSinceTheLastOne() {
        startGame();
        // With a 60 s interval, showInterstitialAd(true) 1000 ms after a close is held back, while
        // the plain showInterstitialAd() still shows.
        XlabHelper.intervalInterstitialAd(60, false);
        XlabHelper.showInterstitialAd(true);
        idle(1000);
        close(game.getWindow().getDecorView(), INTERSTITIAL);
        idle(1000);
        XlabHelper.showInterstitialAd(true);
        idle(1000);
        assertTrue(ads().isEmpty());
        XlabHelper.showInterstitialAd();
        idle(1000);
        assertEquals(List.of(INTERSTITIAL), ads());
    }

    @Test
    public void aRewardThatCannotLoadPaysFalse() {
        // An empty id makes the stub's load fail with empty placement id after 300 ms, so paid
        // gets false.
        com.gallavik.Config.AD_ID_REWARD_VIDEO = "";
        startGame();
        List<Boolean> paid = new ArrayList<>();
        XlabHelper.showRewardVideoAd(paid::add);
        idle(1000);
        assertEquals(List.of(false), paid);
        // With the id set to 0, true is expected at once with no idle, and no reward ad is
        // expected on screen.
        com.gallavik.Config.AD_ID_REWARD_VIDEO = "0";
        XlabHelper.showRewardVideoAd(paid::add);
        assertEquals(List.of(false, true), paid);
        assertFalse(ads().contains(REWARD));
    }
}
