/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which the registries here do not serve; no ad service is
 * reached. Hears when a full-screen ad is closed or cannot be shown.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
