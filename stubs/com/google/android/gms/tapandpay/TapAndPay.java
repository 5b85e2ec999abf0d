/*
 * Stand-in for Google's TapAndPay SDK, which no registry serves: written from the calls of
 * GooglePayPlugin. The constants' values are its own.
 */
package com.google.android.gms.tapandpay;

import android.app.Activity;

public final class TapAndPay {
    public static final int CARD_NETWORK_VISA = 1;
    public static final int CARD_NETWORK_MASTERCARD = 2;
    public static final int TOKEN_PROVIDER_VISA = 1;
    public static final int TOKEN_PROVIDER_MASTERCARD = 2;
    public static final String EXTRA_ISSUER_TOKEN_ID = "extra_issuer_token_id";

    private TapAndPay() {}

    public static TapAndPayClient getClient(Activity activity) {
        return new TapAndPayClient(activity);
    }
}
