package com.adnet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's SDK, whose ad servers can't be had here. A load is answered on
 * the main thread after a short delay, like a network round trip: an ad for a non-empty
 * placement id once init was called, else an error. A shown ad is a placeholder: a solid box in
 * its template's colour with the word AD, the placement id and the template, and a close button
 * "X". It reports shown at once, close when X is clicked, and the reward once it has stayed on
 * screen for AD_LENGTH_MS.
 */
public class AdNetwork {
    private static final String TAG = "AdNetwork";
    private static final long ROUND_TRIP_MS = 300;
    public static final long AD_LENGTH_MS = 3000;
    private static String appId;

    public interface LoadListener {
        void onLoaded(Ad ad);

        void onError(String message);
    }

    public interface ShowListener {
        void onShown();

        void onClose();

        void onRewarded();
    }

    public static void init(Context context, String appId) {
        AdNetwork.appId = appId;
        Log.i(TAG, "init appId=" + appId);
    }

    public static void load(String placementId, LoadListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (appId == null) {
                listener.onError("ad network not initialised");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onError("empty placement id");
            } else {
                listener.onLoaded(new Ad(placementId));
            }
        }, ROUND_TRIP_MS);
    }

    public static class Ad {
        private final String placementId;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private View view;

        Ad(String placementId) {
            this.placementId = placementId;
        }

        public void show(ViewGroup container, int template, ShowListener listener) {
            Context context = container.getContext();
            FrameLayout box = new FrameLayout(context);
            box.setBackgroundColor(templateColor(template));
            TextView label = new TextView(context);
            label.setText("AD " + placementId + " template " + template);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Button close = new Button(context);
            close.setText("X");
            close.setTextColor(Color.WHITE);
            close.setMinWidth(0);
            close.setMinimumWidth(0);
            close.setMinHeight(0);
            close.setMinimumHeight(0);
            close.setPadding(24, 8, 24, 8);
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF7F0000));
            states.addState(new int[]{}, new ColorDrawable(0xFFD32F2F));
            close.setBackground(states);
            close.setOnClickListener(v -> {
                destroy();
                listener.onClose();
            });
            box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            container.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = box;
            listener.onShown();
            handler.postDelayed(listener::onRewarded, AD_LENGTH_MS);
        }

        public void destroy() {
            handler.removeCallbacksAndMessages(null);
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }

        private static int templateColor(int template) {
            switch (template) {
                case 3:
                    return 0xFF1565C0;
                case 4:
                    return 0xFF2E7D32;
                case 5:
                    return 0xFF6A1B9A;
                default:
                    return 0xFF37474F;
            }
        }
    }
}
