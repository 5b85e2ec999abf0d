/*
 * Stand-in for Google's TapAndPay SDK, which no registry serves: written from the calls of
 * GooglePayPlugin. The value is its own.
 */
package com.google.android.gms.tapandpay;

public final class TapAndPayStatusCodes {
    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;

    private TapAndPayStatusCodes() {}
}
