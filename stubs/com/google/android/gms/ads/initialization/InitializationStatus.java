/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which the registries here do not serve; no ad service is
 * reached. The status that initialization reports; the stand-in has no adapters to describe.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
