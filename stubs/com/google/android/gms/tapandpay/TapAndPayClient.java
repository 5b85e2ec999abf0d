/*
 * Stand-in for Google's TapAndPay SDK, which no registry serves: written from the calls of
 * GooglePayPlugin. The wallet is kept on the device in the app's SharedPreferences; the
 * create-wallet and push-tokenize screens are the wallet's activities, started for result.
 */
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class TapAndPayClient {
    private static final String ACTION_CREATE_WALLET = "com.google.android.gms.tapandpay.CREATE_WALLET";
    private static final String ACTION_PUSH_TOKENIZE = "com.google.android.gms.tapandpay.PUSH_TOKENIZE";
    private static final String WALLET_ID = "walletId";
    private static final String HARDWARE_ID = "hardwareId";

    private final SharedPreferences wallet;

    TapAndPayClient(Activity activity) {
        wallet = activity.getSharedPreferences("tapandpay", Context.MODE_PRIVATE);
    }

    public Task<String> getActiveWalletId() {
        String walletId = wallet.getString(WALLET_ID, null);
        if (walletId == null) {
            return Tasks.forException(new ApiException(new Status(TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET)));
        }
        return Tasks.forResult(walletId);
    }

    /**
     * Makes the wallet, then opens the wallet's screen for it; the screen answers RESULT_OK or
     * RESULT_CANCELED.
     */
    public void createWallet(Activity activity, int requestCode) {
        wallet.edit().putString(WALLET_ID, UUID.randomUUID().toString()).apply();
        activity.startActivityForResult(new Intent(ACTION_CREATE_WALLET), requestCode);
    }

    /**
     * Made once for the device, then kept.
     */
    public Task<String> getStableHardwareId() {
        if (!wallet.contains(HARDWARE_ID)) {
            wallet.edit().putString(HARDWARE_ID, UUID.randomUUID().toString()).apply();
        }
        return Tasks.forResult(wallet.getString(HARDWARE_ID, null));
    }

    /**
     * The wallet answers RESULT_OK with EXTRA_ISSUER_TOKEN_ID, or RESULT_CANCELED.
     */
    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        Intent intent = new Intent(ACTION_PUSH_TOKENIZE)
                .putExtra("opaquePaymentCard", request.opaquePaymentCard)
                .putExtra("network", request.network)
                .putExtra("tokenServiceProvider", request.tokenServiceProvider)
                .putExtra("displayName", request.displayName)
                .putExtra("lastDigits", request.lastDigits)
                .putExtra("userAddress", request.userAddress);
        activity.startActivityForResult(intent, requestCode);
    }
}
