/*
 * Stand-in for the EBS SDK, which no registry serves: written from the calls of
 * CordovaPluginCubEbs. It talks to the separate EBS app through Android intents.
 */
package ru.rtlabs.ebs.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class EbsApi {
    public static final String EBS_PACKAGE = "ru.rtlabs.mobile.ebs.gosuslugi";
    public static final String VERIFICATION_PERMISSION = EBS_PACKAGE + ".permission.VERIFICATION";
    private static final String ACTION_VERIFICATION = EBS_PACKAGE + ".action.VERIFICATION";
    // Extras of the EBS app's answer
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_SECRET = "secret";
    public static final String EXTRA_ERRORS = "errors";

    private EbsApi() {}

    public static boolean isInstalledApp(Context context) {
        try {
            context.getPackageManager().getPackageInfo(EBS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void requestInstallApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + EBS_PACKAGE));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Returns false, starting nothing, unless the EBS app is installed and this app holds the
     * verification permission.
     */
    public static boolean requestVerification(Activity activity, VerificationRequest request, int requestCode, VerificationRequestMode mode) {
        if (!isInstalledApp(activity)
                || activity.checkSelfPermission(VERIFICATION_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Intent intent = new Intent(ACTION_VERIFICATION)
                .setPackage(EBS_PACKAGE)
                .putExtra("infoSystem", request.infoSystem)
                .putExtra("title", request.title)
                .putExtra("sid", request.sid)
                .putExtra("adapterUri", request.adapterUri)
                .putExtra("dboKoUri", request.dboKoUri)
                .putExtra("dboKoPublicUri", request.dboKoPublicUri)
                .putExtra("mode", mode.name());
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * No answer (the user left the EBS app) reads as CANCEL, an answer without a state as FAILURE.
     */
    public static VerificationResult getVerificationResult(Intent intent) {
        if (intent == null) {
            return new VerificationResult(VerificationState.CANCEL, null, null);
        }
        String state = intent.getStringExtra(EXTRA_STATE);
        return new VerificationResult(
                state == null ? VerificationState.FAILURE : VerificationState.valueOf(state),
                intent.getStringExtra(EXTRA_SECRET),
                intent.getStringArrayExtra(EXTRA_ERRORS));
    }
}
