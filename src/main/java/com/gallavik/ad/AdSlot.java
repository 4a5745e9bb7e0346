package com.gallavik.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gallavik.Constants;
import com.gallavik.XlabHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SizeUtils;

import java.util.function.Supplier;

/**
 * The code that the ad helpers share: one ad place. A show loads first when nothing is loaded,
 * then puts the ad in a container on the current activity, or in a dialog, at the given gravity
 * and margins (dp). On close or hide the ad is removed and destroyed, and the next one loaded.
 */
final class AdSlot {
    private final String name;
    private final Supplier<String> id;
    private final int type;
    private final int widthDp;
    private final int heightDp;
    private final boolean inDialog;
    /**
     * Null after a failed load or a hide. It is set to the new unit as soon as a load starts,
     * before that unit is loaded.
     */
    private FeedAd ad;
    private boolean loading;
    private boolean showing;
    private ViewGroup container;
    private Dialog dialog;
    /**
     * Only the latest show waits. A second show before the load ends replaces the first, whose
     * action is then never called.
     */
    private Runnable pendingShow;
    private XlabHelper.Action pendingAction;
    /**
     * 0 until the first onShown, so the first interval show is never too soon.
     */
    private long lastShowTime;
    /**
     * The least time (ms) between two interval shows, set by the interval timers.
     */
    long interval;

    /**
     * widthDp and heightDp may be ViewGroup.LayoutParams.MATCH_PARENT.
     */
    AdSlot(String name, Supplier<String> id, int type, int widthDp, int heightDp, boolean inDialog) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.inDialog = inDialog;
    }

    boolean isLoaded() {
        // A shown ad does not count as loaded, so neither show nor load reuses it.
        return !showing && ad != null && ad.isLoaded();
    }

    boolean tooSoon() {
        // Example: with an interval of 30000 and the last show 20 s ago, 20000 < 30000, so it is
        // too soon. An interval of 0 is never too soon.
        return System.currentTimeMillis() - lastShowTime < interval;
    }

    void load() {
        load(null, null);
    }

    /**
     * A load asked for by a show keeps that show, and its action, until the ad is there.
     */
    private void load(Runnable then, XlabHelper.Action action) {
        // Stored even while a load is running, so that load's success serves this show.
        if (then != null) {
            pendingShow = then;
            pendingAction = action;
        }
        if (loading || showing || isLoaded()) {
            return;
        }
        loading = true;
        FeedAd next = new FeedAd();
        next.setType(type);
        // Set before the network answers, so failed and hide can destroy this unit.
        ad = next;
        LogUtils.d(name + " load.start");
        next.loadAd(ActivityLifecycleTracker.getCurrentActivity(), container, id.get(), new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d(name + " load.success");
                loading = false;
                // Cleared before the show runs, so a show that needs another load can set a new
                // pending show.
                Runnable show = pendingShow;
                pendingShow = null;
                pendingAction = null;
                if (show != null) {
                    show.run();
                }
            }

            @Override
            public void onError(String e) {
                failed("error,e=" + e);
            }

            @Override
            public void onTimeout() {
                failed("timeout");
            }
        });
    }

    /**
     * Loads run one at a time, and nothing replaces the ad while it loads.
     */
    private void failed(String why) {
        LogUtils.e(name + " load." + why);
        loading = false;
        ad.destroy();
        ad = null;
        XlabHelper.Action action = pendingAction;
        pendingShow = null;
        pendingAction = null;
        // The waiting show's action gets false, so a reward caller is answered even when no ad
        // came. Nothing retries here; the next load comes from the next show or load call.
        end(action, false);
    }

    /**
     * The action, when there is one, gets whether the network reported the reward before the ad
     * was closed, and false when no ad could be shown.
     */
    void show(int gravity, int horizontalMargin, int verticalMargin, XlabHelper.Action action) {
        LogUtils.d(name + " show.gravity=" + gravity + ",horizontalMargin=" + horizontalMargin + ",verticalMargin=" + verticalMargin);
        // Checked before loading, so no load starts while shows are off.
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d(name + " show.Can not show");
            end(action, false);
            return;
        }
        if (showing) {
            LogUtils.d(name + " show.showing");
            // A show while this place shows only moves it, and its action is never called.
            move(gravity, horizontalMargin, verticalMargin);
            return;
        }
        if (!isLoaded()) {
            LogUtils.d(name + " show.Is unload,goto load");
            // Retried from onLoaded with the same arguments. A failed load answers the action with
            // false.
            load(() -> show(gravity, horizontalMargin, verticalMargin, action), action);
            return;
        }
        Activity activity = ActivityLifecycleTracker.getCurrentActivity();
        // Checked after the load, since the activity can be gone by the time the ad has loaded.
        if (activity == null) {
            LogUtils.d(name + " show.currentActivity is null");
            end(action, false);
            return;
        }
        // Set before showAd, so a close or error reported at once finds showing true and hide
        // cleans up.
        showing = true;
        container = new FrameLayout(activity);
        if (inDialog) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable: only the ad's close or an error ends the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(container, new ViewGroup.LayoutParams(px(widthDp), px(heightDp)));
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.gravity = gravity;
            // In pixels, offset from the edge that the gravity picks.
            attributes.x = SizeUtils.dp2px(horizontalMargin);
            attributes.y = SizeUtils.dp2px(verticalMargin);
            dialog.show();
        } else {
            activity.addContentView(container, params(gravity, horizontalMargin, verticalMargin));
        }
        // FeedAd.showAd reads neither the activity nor paras.
        ad.showAd(activity, container, "0", new AdShowListener() {
            private boolean rewarded;

            @Override
            public void onShown() {
                LogUtils.d(name + " show.onShown");
                // The interval counts from when the network reports the show, not from the call.
                lastShowTime = System.currentTimeMillis();
            }

            @Override
            public void onClose() {
                LogUtils.d(name + " show.onClose,rewarded=" + rewarded);
                // hide runs before end, so an action that shows again finds the place free and a
                // new load started.
                hide();
                end(action, rewarded);
            }

            @Override
            public void onRewarded() {
                LogUtils.d(name + " show.onRewarded");
                // Only recorded here. A video closed before onRewarded gives false.
                rewarded = true;
            }

            @Override
            public void onError(String e) {
                LogUtils.e(name + " show.onError" + e);
                hide();
                // An error answers false even after a reward.
                end(action, false);
            }
        });
    }

    /**
     * Moves a shown ad; a dialog stays where it is.
     */
    void move(int gravity, int horizontalMargin, int verticalMargin) {
        // Ignored when nothing shows, so no position is kept for a later show.
        if (showing && !inDialog) {
            container.setLayoutParams(params(gravity, horizontalMargin, verticalMargin));
        }
    }

    /**
     * Also drops a show that waits for its load.
     */
    void hide() {
        // Cleared before the showing check, so hide cancels a waiting show even when nothing is
        // up; that show's action is not called.
        pendingShow = null;
        pendingAction = null;
        if (!showing) {
            return;
        }
        LogUtils.d(name + " hide");
        showing = false;
        // A dialog's container has no parent to remove it from; dismissing closes the window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // The unit is destroyed and a fresh load started, so the next show can start at once.
        ad.destroy();
        ad = null;
        load();
    }

    private FrameLayout.LayoutParams params(int gravity, int horizontalMargin, int verticalMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(px(widthDp), px(heightDp), gravity);
        // Both sides get the same margin, so it works from whichever edge the gravity picks.
        params.leftMargin = params.rightMargin = SizeUtils.dp2px(horizontalMargin);
        params.topMargin = params.bottomMargin = SizeUtils.dp2px(verticalMargin);
        return params;
    }

    private static int px(int dp) {
        // MATCH_PARENT (-1) is kept as is, since converting it would lose the marker.
        return dp == ViewGroup.LayoutParams.MATCH_PARENT ? dp : SizeUtils.dp2px(dp);
    }

    private static void end(XlabHelper.Action action, boolean rewarded) {
        // Places whose caller passes no action pass null.
        if (action != null) {
            action.onReward(rewarded);
        }
    }
}
