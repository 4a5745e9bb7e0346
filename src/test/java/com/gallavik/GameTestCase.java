/*
 * A base for Robolectric tests: the @Before step puts back, mostly by reflection, the static
 * fields of the SDK, its ad helpers and the ad network, statistics and Umeng classes, so no state
 * leaks from one test into the next. Subclasses then call startGame, or Xlab.init and openGame
 * themselves, and drive time with idle. The ads, place, gravities and close helpers all rest on
 * labels, which finds ads as TextViews whose text begins with "AD ".
 */
package com.gallavik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallavik.ad.FeedAdHelper3;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A new process for each test: the SDK's static state as at class loading, the permissions
 * granted, Xlab.init on the application and the game activity open, as the game runs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected Application app;
    protected UnityPlayerActivity game;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LogUtils' plain forms log only for a debuggable app, and logged() reads those lines.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the SDK's clock shows the date
        ((AtomicBoolean) field(Xlab.class, "init").get(null)).set(false);
        // With init set back to false above, Xlab.init does its work again in each test; these
        // flags return to their values at class loading.
        field(Xlab.class, "isGetCanInitYmFirst").set(null, true);
        field(Xlab.class, "mContext").set(null, app); // FeedAdHelper3 makes its container from it
        Xlab.isCanInitYm = true;
        for (Field f : XlabMean.class.getDeclaredFields()) {
            if (f.getName().startsWith("last")) {
                f.setAccessible(true);
                // Every XlabMean field whose name starts with "last" goes far into the past;
                // halving MIN_VALUE leaves room, since the current time minus it, about now +
                // 4.6e18, still fits below Long.MAX_VALUE, about 9.2e18.
                f.set(null, Long.MIN_VALUE / 2);
            }
        }
        field(XlabMean.class, "isBannerFirst").set(null, true);
        Constants.PREF_CAN_SHOW_AD = true;
        XlabHelper.inGameScene.set(false);
        // The channel and ad IDs set here are what tests change and what expected labels such as
        // "YOUR_AD_ID_FEED template 3" are built from.
        Config.CHANNEL = "official_test";
        Config.AD_ID_REWARD_VIDEO = "YOUR_AD_ID_REWARD_VIDEO";
        Config.AD_ID_FEED_ARR = new String[]{"YOUR_AD_ID_FEED_1", "YOUR_AD_ID_FEED_2", "YOUR_AD_ID_FEED_3"};
        field(GamePlan.class, "onLineAdSpot").set(null, null);
        field(FeedAdHelper3.class, "mAd").set(null, null);
        field(FeedAdHelper3.class, "isShowing").set(null, false);
        field(FeedAdHelper3.class, "isFirstStartRefresh").set(null, true);
        ((AtomicBoolean) field(FeedAdHelper3.class, "isLoaded").get(null)).set(false);
        // The container is a static view that outlives each test's activity; it is emptied and
        // detached, because Android refuses to add a view that still has a parent.
        ViewGroup container = (ViewGroup) field(FeedAdHelper3.class, "mContainer").get(null);
        container.removeAllViews();
        if (container.getParent() != null) ((ViewGroup) container.getParent()).removeView(container);
        for (String helper : new String[]{"BannerAdHelper", "BannerAdHelper2", "BannerAdHelper3", "NativeAdHelper",
                "NativeDialogAdHelper", "FeedDialogAdHelper", "FeedAdHelper", "FeedAdHelper2", "FeedAdHelper4",
                "FeedAdHelper5", "InterstitialAdHelper", "HalfInterstitialAdHelper", "FeedInterstitialAdHelper",
                "RewardVideoAdHelper"}) {
            // Each named helper keeps its state in a static SLOT object; its five reference fields
            // are cleared and its flags and times zeroed, so no ad, dialog or pending call crosses
            // tests.
            Object slot = field(Class.forName("com.gallavik.ad." + helper), "SLOT").get(null);
            for (String state : new String[]{"ad", "container", "dialog", "pendingShow", "pendingAction"}) {
                field(slot.getClass(), state).set(slot, null);
            }
            field(slot.getClass(), "loading").set(slot, false);
            field(slot.getClass(), "showing").set(slot, false);
            field(slot.getClass(), "lastShowTime").set(slot, 0L);
            field(slot.getClass(), "interval").set(slot, 0L);
        }
        field(Class.forName("com.gallavik.ad.FeedAdHelper"), "isFeed1").set(null, true);
        field(Class.forName("com.adnet.AdNetwork"), "appId").set(null, null);
        field(Class.forName("com.lambda.event.StatisticSDK"), "param").set(null, null);
        ((Map<?, ?>) field(Class.forName("com.umeng.commonsdk.UMConfigure"), "CONSOLE").get(null)).clear();
    }

    /**
     * getDeclaredField looks only at fields declared on owner itself, not inherited ones;
     * setAccessible opens private ones.
     */
    protected static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Xlab.init with the permissions granted, then the game activity. */
    protected void startGame() {
        // Granting these three first lets init take its full path; the test without permissions
        // calls Xlab.init directly instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Xlab.init(app);
        openGame();
    }

    protected void openGame() {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // window exists for the view searches below.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The ads on the game screen, each as "placement template N". */
    protected List<String> ads() {
        List<String> ads = new ArrayList<>();
        for (TextView label : labels(game.getWindow().getDecorView())) {
            // substring(3) drops the "AD " prefix that labels matches.
            ads.add(label.getText().toString().substring(3));
        }
        return ads;
    }

    /** The layout of the container on the game screen that holds the ad with this label. */
    protected FrameLayout.LayoutParams place(String ad) {
        // Direct children of the content frame are the ad containers; the layout params of the
        // child holding the label are returned.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            for (TextView label : labels(content.getChildAt(i))) {
                if (label.getText().toString().equals("AD " + ad)) {
                    return (FrameLayout.LayoutParams) content.getChildAt(i).getLayoutParams();
                }
            }
        }
        throw new AssertionError(ad + " is not on the screen: " + ads());
    }

    /** The gravity of each container on the game screen that holds an ad, in screen order. */
    protected List<Integer> gravities() {
        List<Integer> gravities = new ArrayList<>();
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Children holding no ad label add no entry.
            if (!labels(content.getChildAt(i)).isEmpty()) {
                gravities.add(((FrameLayout.LayoutParams) content.getChildAt(i).getLayoutParams()).gravity);
            }
        }
        return gravities;
    }

    /** Clicks the "X" of the ad with this label, in the view tree given. */
    protected static void close(View root, String ad) {
        for (TextView label : labels(root)) {
            if (label.getText().toString().equals("AD " + ad)) {
                // The close control is expected as a Button beside the label in the same parent;
                // each such Button is clicked.
                ViewGroup box = (ViewGroup) label.getParent();
                for (int i = 0; i < box.getChildCount(); i++) {
                    if (box.getChildAt(i) instanceof Button) box.getChildAt(i).performClick();
                }
                return;
            }
        }
        throw new AssertionError(ad + " is not shown");
    }

    protected static List<TextView> labels(View view) {
        List<TextView> found = new ArrayList<>();
        // A matching TextView ends the descent; otherwise groups are walked depth first, so labels
        // come in view order.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("AD ")) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(labels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    protected static boolean logged(String tag, String text) {
        // Matches a substring of any message logged under tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
