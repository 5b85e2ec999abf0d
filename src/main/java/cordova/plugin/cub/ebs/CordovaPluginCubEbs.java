/*
 * Bridges JavaScript calls to the EbsApi SDK so a web app can check for the verification app, open
 * its store page and run a verification. `set` must run first: it stores `infoSystem` and `title`,
 * which `buildRequest` later reads, and `checkRequestData` rejects every request while
 * `infoSystem` is empty. `requestVerification` launches the SDK screen and keeps the callback in a
 * field. The answer then comes back through `onActivityResult`, which turns the SDK result into a
 * JSON string or an error message. If the launch fails while the permission is missing, the
 * request and callback are stored, the permission is asked for, and `onRequestPermissionResult`
 * retries the same request.
 */
package cordova.plugin.cub.ebs;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import ru.rtlabs.ebs.sdk.adapter.EbsApi;
import ru.rtlabs.ebs.sdk.adapter.VerificationRequest;
import ru.rtlabs.ebs.sdk.adapter.VerificationRequestMode;
import ru.rtlabs.ebs.sdk.adapter.VerificationResult;
import ru.rtlabs.ebs.sdk.adapter.VerificationState;

public class CordovaPluginCubEbs extends CordovaPlugin {
    // Код запроса разрешения на верификацию
    private final int VERIFICATION_PERMISSION_REQUEST_CODE = 1;
    // Код запроса результата верификации
    private final int EBS_VERIFICATION_REQUEST_CODE = 2;

    // Хранение колбэка
    private CallbackContext callbackContext;
    // Запрос на верификацию
    private VerificationRequest request;
    // Данные об искомой системе в банке
    private String infoSystem;
    /**
     * Stored with `infoSystem` by `set` and read only by `buildRequest`; unlike `infoSystem`, it
     * is never checked for emptiness.
     */
    private String title;

    // Сериализаторы/десериализаторы
    private final Gson gson = new Gson();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext context) throws JSONException {
        // Argument positions are fixed per action. 'set' reads infoSystem from index 0 and title
        // from index 1. 'requestVerification' reads indexes 0 to 3. A missing index throws
        // JSONException to Cordova. Unknown actions return false.
        switch (action) {
            // Настройка данных банка
            case "set":
                set(args.getString(0), args.getString(1), context);
                return true;
            // Проверка установлено ли приложение
            case "isInstalledApp":
                isInstalledApp(context);
                return true;
            // Совершение перехода на страницу установки приложения ЕБС
            case "openAppInStore":
                openAppInStore(context);
                return true;
            // Совершение запроса на верификацию через приложение ЕБС
            case "requestVerification":
                requestVerification(
                        args.getString(0),
                        args.getString(1),
                        args.getString(2),
                        args.getString(3),
                        context
                );
                return true;
        }
        return false;
    }

    /**
     * Only `infoSystem` is validated. A call with an empty `infoSystem` answers an error and
     * leaves any earlier stored values unchanged.
     */
    private void set(String infoSystem, String title, CallbackContext context) {
        if (infoSystem == null || infoSystem.isEmpty()) {
            context.error(RequestVerificationErrors.INVALID_INFO_SYSTEM.message);
        } else {
            this.infoSystem = infoSystem;
            this.title = title;
            context.success();
        }
    }

    /**
     * Answers OK with a boolean payload rather than choosing between success and error, so the
     * JavaScript success callback receives true or false.
     */
    private void isInstalledApp(CallbackContext context) {
        boolean installed = isInstalledApp();
        context.sendPluginResult(new PluginResult(PluginResult.Status.OK, installed));
    }

    private boolean isInstalledApp() {
        return EbsApi.isInstalledApp(cordova.getContext());
    }

    /**
     * Success is sent right after handing off the store request, so it does not report whether a
     * store page actually opened.
     */
    private void openAppInStore(CallbackContext context) {
        EbsApi.requestInstallApp(cordova.getContext());
        context.success();
    }

    /**
     * When the check fails, `checkRequestData` has already answered the error and nothing is
     * launched.
     */
    private void requestVerification(String sid, String adapterUri, String dboKoUri, String dboKoPublicUri, CallbackContext context) {
        if (checkRequestData(sid, adapterUri, dboKoUri, dboKoPublicUri, context)) {
            VerificationRequest request = buildRequest(sid, adapterUri, dboKoUri, dboKoPublicUri);
            requestVerification(request, context);
        }
    }

    private VerificationRequest buildRequest(String sid, String adapterUri, String dboKoUri, String dboKoPublicUri) {
        return VerificationRequest.builder()
                .infoSystem(infoSystem)
                .title(title)
                .sid(sid)
                .adapterUri(adapterUri)
                .dboKoUri(dboKoUri)
                .dboKoPublicUri(dboKoPublicUri)
                .build();
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. For example, with `sid`
     * "" and `adapterUri` "", only `INVALID_SID` is sent. Because `infoSystem` is checked first,
     * an unconfigured plugin answers `SDK_IS_NOT_CONFIGURED` whatever the arguments are.
     */
    private boolean checkRequestData(String sid, String adapterUri, String dboKoUri, String dboKoPublicUri, CallbackContext context) {
        if (infoSystem == null || infoSystem.isEmpty()) {
            context.error(RequestVerificationErrors.SDK_IS_NOT_CONFIGURED.message);
        } else if (sid == null || sid.isEmpty()) {
            context.error(RequestVerificationErrors.INVALID_SID.message);
        } else if (adapterUri == null || adapterUri.isEmpty()) {
            context.error(RequestVerificationErrors.INVALID_ADAPTER_URL.message);
        } else if (dboKoUri == null || dboKoUri.isEmpty()) {
            context.error(RequestVerificationErrors.INVALID_DBO_KO_URI.message);
        } else if (dboKoPublicUri == null || dboKoPublicUri.isEmpty()) {
            context.error(RequestVerificationErrors.INVALID_DBO_KO_PUBLIC_URI.message);
        } else {
            return true;
        }
        return false;
    }

    private void requestVerification(VerificationRequest request, CallbackContext callbackContext) {
        // True means the SDK launched its screen; the answer then arrives in `onActivityResult`
        // under `EBS_VERIFICATION_REQUEST_CODE`.
        final boolean result = EbsApi.requestVerification(
                cordova.getActivity(),
                request,
                EBS_VERIFICATION_REQUEST_CODE,
                VerificationRequestMode.AUTOMATIC
        );
        // When the app is absent, this answers that error without storing the callback.
        if (!isInstalledApp()) {
            callbackContext.error(RequestVerificationErrors.EBS_NOT_INSTALLED.message);
            return;
        }
        // The callback is kept and this plugin is registered for activity results, so
        // `onActivityResult` can answer this call later.
        if (result) {
            this.callbackContext = callbackContext;
            cordova.setActivityResultCallback(this);
        } else {
            // The permission is already held yet the launch failed, which is reported as the app
            // not being installed.
            if (cordova.hasPermission("ru.rtlabs.mobile.ebs.gosuslugi.permission.VERIFICATION")) {
                callbackContext.error(RequestVerificationErrors.EBS_NOT_INSTALLED.message);
            } else {
                // Both are kept so that `onRequestPermissionResult` can retry exactly this request
                // with the same callback.
                this.request = request;
                this.callbackContext = callbackContext;
                requestVerificationPermission();
            }
        }
    }

    private void requestVerificationPermission() {
        cordova.requestPermission(this, VERIFICATION_PERMISSION_REQUEST_CODE, "ru.rtlabs.mobile.ebs.gosuslugi.permission.VERIFICATION");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied entry in `grantResults` fails the whole call and drops the callback;
        // only when nothing is denied is the stored request retried.
        if (requestCode == VERIFICATION_PERMISSION_REQUEST_CODE) {
            for (int r:grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    if (callbackContext != null) {
                        callbackContext.error(RequestVerificationErrors.PERMISSION_DENIED.message);
                        callbackContext = null;
                    }
                    return;
                }
            }

            if (callbackContext != null && request != null) {
                requestVerification(request, callbackContext);
                // Cleared after the retry so that a later permission result cannot launch the same
                // request again.
                request = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Answers only while a call is pending. Clearing the callback afterwards means that any
        // later result with the same code is ignored.
        if (callbackContext != null) {
            if (requestCode == EBS_VERIFICATION_REQUEST_CODE) {
                VerificationResult result = EbsApi.getVerificationResult(intent);
                onVerificationResult(result, callbackContext);
                callbackContext = null;
            }
        }
    }

    /**
     * A valid result is sent as a JSON string, not an object, so JavaScript has to parse it. Among
     * invalid results, only the `CANCEL` state gets its own message; every other state answers
     * `FAILURE`.
     */
    private void onVerificationResult(VerificationResult result, CallbackContext context) {
        if(result.isValid()) {
            JsonObject json = generateJsonFromVerificationResult(result);
            context.sendPluginResult(new PluginResult(PluginResult.Status.OK, gson.toJson(json)));
        } else {
            String message;
            if (result.getState() == VerificationState.CANCEL) {
                message = RequestVerificationErrors.CANCEL.message;
            } else {
                message = RequestVerificationErrors.FAILURE.message;
            }
            context.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
        }
    }

    /**
     * Produces `{"state": <enum name>, "errors": [...], "secret": <secret>}`. When the SDK returns
     * null errors, `"errors"` is still present as an empty array.
     */
    private JsonObject generateJsonFromVerificationResult(VerificationResult result) {
        JsonObject json = new JsonObject();
        json.addProperty("state", result.getState().name());
        String[] errors = result.getErrors();
        JsonArray jsonErrors = new JsonArray();
        if (errors != null) {
            for (String error : errors) {
                jsonErrors.add(error);
            }
        }
        json.add("errors", jsonErrors);
        json.addProperty("secret", result.getSecret());

        return json;
    }
}
