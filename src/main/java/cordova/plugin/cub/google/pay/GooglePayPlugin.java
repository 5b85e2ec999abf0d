/*
 * Wraps a `TapAndPayClient` so JavaScript can check availability, read the active wallet id, read
 * the stable hardware id and push-tokenize a card. The client is built once in `initialize` and
 * shared by every action. Each `execute` stores its callback in a field before dispatching.
 * Tokenization and activity results answer through that field, so a newer call takes over any
 * pending answer. Before a wallet-creation or tokenize screen is launched, this plugin registers
 * for activity results, and `onActivityResult` routes the answer by request code.
 */
package cordova.plugin.cub.google.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.TapAndPayStatusCodes;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePayPlugin extends CordovaPlugin {

    /**
     * Both codes are handled in onActivityResult.
     */
    private static final int REQUEST_CODE_PUSH_TOKENIZE = 100;
    private static final int REQUEST_CREATE_WALLET = 200;

    /**
     * Overwritten by every `execute`. `tokenize`, its catch block and `onActivityResult` all
     * answer through this field rather than through a parameter.
     */
    private CallbackContext callbackContext;

    private TapAndPayClient tapAndPayClient;
    private String walletId;
    private String hardwareId;

    private static final String TAG = "GooglePayPlugin";

    @Override
    public void initialize(CordovaInterface initCordova, CordovaWebView webView) {
        super.initialize(initCordova, webView);
        cordova = initCordova;
        // Built from the activity once here, so `checkGooglePayAvailability` only tests that this
        // assignment produced an object.
        this.tapAndPayClient = TapAndPay.getClient(cordova.getActivity());

        Log.i(TAG, "INITIALIZED");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Log.i(TAG, "EXECUTE ACTION - " + action);
        // Only the count is logged: arguments carry card data and the user's address
        Log.i(TAG, "WITH PARAMS - " + args.length());

        // Stored before dispatch so that activity results triggered by this action reach this
        // call's callback.
        this.callbackContext = callbackContext;

        if ("checkGooglePayAvailability".equals(action)) {
            this.checkGooglePayAvailability(callbackContext);
            return true;
        } else if ("getActiveWalletID".equals(action)) {
            this.getActiveWalletID(callbackContext);
            return true;
        } else if ("getHardwareId".equals(action)) {
            this.getHardwareId(callbackContext);
            return true;
        } else if ("tokenize".equals(action)) {
            this.tokenize(args);
            return true;
        } else {
            // An unknown action both sends an error and returns false to Cordova.
            callbackContext.error("INVALID ACTION \"" + action + "\"");
            return false;
        }
    }

    private void checkGooglePayAvailability(CallbackContext callbackContext) {
        Log.i(TAG, "CALL checkGooglePayAvailability");
        // No query is made to the service; availability means only that a client object exists.
        if (this.tapAndPayClient != null) {
            callbackContext.success();
        } else {
            callbackContext.error("GPAY_UNAVAILABLE'");
        }
    }

    private void getActiveWalletID(CallbackContext callbackContext) {
        Log.i(TAG, "CALL getActiveWalletID");
        // Answers asynchronously through the given callback. When called from `onActivityResult`,
        // that callback is the shared field, i.e. the one stored by the latest `execute`.
        this.tapAndPayClient.getActiveWalletId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                Log.i(TAG, "getActiveWalletID onComplete CALL - " + task.isSuccessful());
                if (task.isSuccessful()) {
                    walletId = task.getResult();
                    callbackContext.success(walletId);
                } else {
                    // Assumes the failure is an `ApiException`, whose status code selects between
                    // creating a wallet and answering an error.
                    int errorCode = ((ApiException) task.getException()).getStatusCode();

                    // When no wallet is active, wallet creation is started; onActivityResult
                    // repeats the query once the creation screen answers RESULT_OK. Failures are
                    // answered here alone: a failure listener would answer "error" before the
                    // repeated query answers the new wallet's id.
                    if (errorCode == TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET) {
                        cordova.setActivityResultCallback(GooglePayPlugin.this);
                        tapAndPayClient.createWallet(cordova.getActivity(), REQUEST_CREATE_WALLET);
                    } else {
                        callbackContext.error("error");
                    }
                }

            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                Log.i(TAG, "getActiveWalletID onCanceled CALL");
                callbackContext.error("error");
            }
        });
    }

    private void getHardwareId(CallbackContext callbackContext) {
        Log.i(TAG, "CALL getHardwareId");
        this.tapAndPayClient.getStableHardwareId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        Log.i(TAG, "getHardwareId onComplete CALL" + task.isSuccessful());

                        if (task.isSuccessful()) {
                            hardwareId = task.getResult();
                            callbackContext.success(hardwareId);
                        } else {
                            // Reset on an unsuccessful task so that the cached id never holds a
                            // value from an earlier success.
                            hardwareId = "";
                            callbackContext.error("error");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i(TAG, "getHardwareId onFailure CALL" + e.getMessage());
                        callbackContext.error("error");
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.i(TAG, "getHardwareId onCanceled CALL");
                        callbackContext.error("error");
                    }
                });
    }

    /**
     * Expected args: card blob, network, display name, last digits, and an address object. Every
     * address field is required, because getString throws when a key is absent. Any exception is
     * logged and answered with "error".
     */
    private void tokenize(JSONArray args) {
        Log.i(TAG, "tokenize CALL");
        try {
            // Indexes 0 to 3 are the card blob, network, display name and last digits; `getString`
            // throws when an index is missing, which falls through to the catch block.
            String opaquePaymentCard = args.getString(0);
            String network = args.getString(1);
            String displayName = args.getString(2);
            String lastDigits = args.getString(3);


            JSONObject userAddressAsJsObject = args.getJSONObject(4);

            // Registered before `pushTokenize` launches its screen, so the result tagged
            // `REQUEST_CODE_PUSH_TOKENIZE` returns to `onActivityResult`.
            cordova.setActivityResultCallback(this);

            UserAddress address =
                    UserAddress.newBuilder()
                            .setName(userAddressAsJsObject.getString("name"))
                            .setAddress1(userAddressAsJsObject.getString("address"))
                            .setLocality(userAddressAsJsObject.getString("locality"))
                            .setAdministrativeArea(userAddressAsJsObject.getString("administrativeArea"))
                            .setCountryCode(userAddressAsJsObject.getString("countryCode"))
                            .setPostalCode(userAddressAsJsObject.getString("postalCode"))
                            .setPhoneNumber(userAddressAsJsObject.getString("phoneNumber"))
                            .build();

            PushTokenizeRequest pushRequest =
                    new PushTokenizeRequest.Builder()
                            .setOpaquePaymentCard(opaquePaymentCard.getBytes(StandardCharsets.UTF_8))
                            .setNetwork(
                                    network.equals("VISA")
                                            ? TapAndPay.CARD_NETWORK_VISA
                                            : TapAndPay.CARD_NETWORK_MASTERCARD)
                            .setTokenServiceProvider(
                                    network.equals("VISA")
                                            ? TapAndPay.TOKEN_PROVIDER_VISA
                                            : TapAndPay.TOKEN_PROVIDER_MASTERCARD)
                            .setDisplayName(displayName)
                            .setLastDigits(lastDigits)
                            .setUserAddress(address)
                            .build();

            // Nothing is answered here; the outcome arrives in `onActivityResult` under
            // `REQUEST_CODE_PUSH_TOKENIZE`.
            this.tapAndPayClient.pushTokenize(
                    cordova.getActivity(),
                    pushRequest,
                    REQUEST_CODE_PUSH_TOKENIZE);
        } catch (Exception e) {
            Log.i(TAG, "tokenize error - " + e.getMessage());
            callbackContext.error("error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"onActivityResult with code " + resultCode + " on request " + requestCode);

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PUSH_TOKENIZE) {
            // Both branches set keepCallback, which leaves the JavaScript callback registered
            // after this answer. Result codes other than `RESULT_CANCELED` and `RESULT_OK` send
            // nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, "canceled");
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            } else if (resultCode == Activity.RESULT_OK) {
                // `getStringExtra` returns null when the extra is absent, in which case the OK
                // result carries a null payload.
                String issuerTokenId = data.getStringExtra(TapAndPay.EXTRA_ISSUER_TOKEN_ID);

                PluginResult result = new PluginResult(PluginResult.Status.OK, issuerTokenId);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }
        } else if (requestCode == REQUEST_CREATE_WALLET) {
            // The new wallet's id is asked for again; a creation that did not finish is an error.
            if (resultCode == Activity.RESULT_OK) {
                // The repeated query answers through the shared field, which holds the callback of
                // the `execute` that started wallet creation unless a later call replaced it.
                getActiveWalletID(callbackContext);
            } else {
                callbackContext.error("error");
            }
        }
    }
}
