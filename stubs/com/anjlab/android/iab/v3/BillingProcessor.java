/*
 * Stand-in for the billing library (com.anjlab.android.iab.v3). That library is not served by the registries here,
 * and the billing service behind it, the phone's store app, is not on these machines. This stand-in answers unpaid:
 * no purchase completes, and a product counts as purchased only after a test's own call to markPurchasedForTest. The
 * service counts as available unless a test's own call has taken it away.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    /** The error code the handler hears when a purchase cannot be made: no billing service here. */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final String STORE = "billing_stand_in";
    private static final String SERVICE_MISSING = "service_missing";

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBillingHandler handler;
    private boolean initialized = false;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return !store(context).getBoolean(SERVICE_MISSING, false);
    }

    /** Tells the handler onBillingInitialized on the main thread, unless released before. */
    public void initialize() {
        mainHandler.post(() -> {
            if (handler == null) return;
            initialized = true;
            handler.onBillingInitialized();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPurchased(String productId) {
        return store(context).getBoolean(productId, false);
    }

    /** Completes no purchase: the handler hears onBillingError on the main thread. */
    public boolean purchase(Activity activity, String productId) {
        mainHandler.post(() -> {
            if (handler != null) handler.onBillingError(BILLING_UNAVAILABLE, null);
        });
        return false;
    }

    public void release() {
        initialized = false;
        handler = null;
    }

    /** For tests only: records the product as bought, as a finished purchase would. */
    public static void markPurchasedForTest(Context context, String productId) {
        store(context).edit().putBoolean(productId, true).apply();
    }

    /** For tests only: the phone has no billing service. */
    public static void removeServiceForTest(Context context) {
        store(context).edit().putBoolean(SERVICE_MISSING, true).apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
