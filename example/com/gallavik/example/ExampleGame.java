/*
 * Drives the SDK in a Robolectric test the way a game would: it grants permissions, sets the
 * channel, starts Xlab, builds the game activity, then triggers a game spot, a top banner and a
 * reward video. Between steps, play advances the main looper so that delayed loads, timeouts and
 * timers run. printScreen and labels walk the content frame to print each ad container's gravity
 * and text, and clickClose closes the full-screen ad.
 */
package com.gallavik.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallavik.Xlab;
import com.gallavik.XlabHelper;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's part, as a Unity game plays it: its Application starts the SDK, its activity
 * opens, and its scripts call XlabHelper. The game's native rewarded() is the shadow below.
 * Run with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleGame.GameNative.class)
public class ExampleGame {

    @Implements(XlabHelper.class)
    public static class GameNative {
        @Implementation
        protected static void rewarded(boolean rewarded) {
            System.out.println("GAME received rewarded(" + rewarded + ")");
        }
    }

    @Test
    public void play() {
        // Robolectric log output, the SDK's debug lines included, goes to the console between the
        // GAME lines.
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        // A game in development: debuggable, so the SDK logs all it does; the clock shows the date.
        application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Robolectric's clock starts at its own fixed time; this moves it to the host's current
        // time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before Xlab.init, like every Config value the game gives.
        com.gallavik.Config.CHANNEL = "official_test";
        Xlab.init(application);
        // setup() takes the activity through create, start and resume, so the SDK has a current
        // activity for its ad containers.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Xlab.cacheAd();
        play(1);

        XlabHelper.sendGameSpot(XlabHelper.Spot_Main_Activity);
        play(2);
        printScreen(game, "after the game spot " + XlabHelper.Spot_Main_Activity);

        XlabHelper.showBannerAd(XlabHelper.GRAVITY_TOP);
        play(1);
        printScreen(game, "after showBannerAd(GRAVITY_TOP)");

        XlabHelper.showRewardVideoAdImpl();
        play(4);
        printScreen(game, "after the reward video played 4 s");
        // Closing the video makes its ad place report whether it rewarded, remove the container
        // and load the next video.
        clickClose(game);
        play(1);
        printScreen(game, "after the player closed the video");
    }

    private static void play(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then,
        // such as FeedAd's 5 s load timeout; play(4) runs everything due within 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Clicks the close button of the full-screen ad, the last one put on the screen.
     */
    private static void clickClose(UnityPlayerActivity game) {
        ArrayList<View> buttons = new ArrayList<>();
        game.findViewById(android.R.id.content).findViewsWithText(buttons, "X", View.FIND_VIEWS_WITH_TEXT);
        // The last match is the most recently added close button; with no match, get(-1) throws
        // and the test fails.
        buttons.get(buttons.size() - 1).performClick();
    }

    private static void printScreen(UnityPlayerActivity game, String when) {
        System.out.println("GAME screen " + when + ":");
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View container = content.getChildAt(i);
            // Ad containers carry FrameLayout params holding the gravity AdSlot gave them; a
            // centred ad prints gravity=0x11.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            for (TextView label : labels(container)) {
                System.out.println("GAME   gravity=0x" + Integer.toHexString(params.gravity) + " " + label.getText());
            }
        }
    }

    private static List<TextView> labels(View view) {
        List<TextView> found = new ArrayList<>();
        // Close-button text is left out; other TextViews, buttons included, are collected
        // depth-first.
        if (view instanceof TextView && !((TextView) view).getText().toString().equals("X")) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(labels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
