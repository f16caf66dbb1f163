package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's ad inspector error (outside ad service). */
public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
