/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which the registries here do not serve; no ad service is
 * reached. An error of the ads SDK: code, message and domain.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
