/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which the registries here do not serve; no ad service is
 * reached. A loaded interstitial is a plain full-screen dialog naming its ad unit; it closes on a tap or back.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final String adUnitId;
    private boolean immersiveMode = false;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Hands a loaded ad to onAdLoaded on the main thread, or reports onAdFailedToLoad for an empty ad unit id. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "No ad unit id.", "com.google.android.gms.ads"));
            else
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
        });
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /** Puts the ad up; as the person closes it, onAdDismissedFullScreenContent runs on the main thread. */
    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, immersiveMode
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        TextView text = new TextView(activity);
        text.setText("Ad " + adUnitId + "\nTap to close");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> {
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
        dialog.show();
    }
}
