/*
 * Drives the EBS verification plugin from the page's side through CordovaPage, with Robolectric
 * shadows shaping what EbsApi checks. installEbsApp and grantVerificationPermission set the two
 * preconditions EbsApi.requestVerification needs, and "set" must store a bank before any request
 * passes its first check. A verification that starts the EBS app answers nothing at once; the test
 * feeds the app's result back with receiveResult, or the permission answer with
 * onRequestPermissionsResult, and reads the deferred reply with page.later(). Each test gets a
 * fresh page, so callback ids restart at cb1 and count every exec in order.
 */
package cordova.plugin.cub.ebs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.selsavio.CUBmobilenew.CordovaPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.rtlabs.ebs.sdk.adapter.EbsApi;

@RunWith(RobolectricTestRunner.class)
public class CordovaPluginCubEbsTest {
    /**
     * Service name the bridge routes to the EBS plugin.
     */
    private static final String EBS = "CordovaPluginCubEbs";

    private CordovaPage page;
    /**
     * The shadow records activities started by the plugin and permission requests, and getNext...
     * calls pop them one at a time.
     */
    private ShadowActivity activity;

    @Before
    public void start() throws Exception {
        // A new page per test means a new activity and a callback counter back at zero.
        page = new CordovaPage();
        activity = shadowOf(page.activity);
    }

    /**
     * Registers the package with the shadow package manager so that EbsApi.isInstalledApp's
     * getPackageInfo lookup succeeds.
     */
    private void installEbsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = EbsApi.EBS_PACKAGE;
        shadowOf(page.activity.getPackageManager()).installPackage(info);
    }

    /**
     * Makes checkSelfPermission return granted; without it EbsApi.requestVerification starts
     * nothing and returns false.
     */
    private void grantVerificationPermission() {
        shadowOf(page.activity.getApplication()).grantPermissions(EbsApi.VERIFICATION_PERMISSION);
    }

    /** With the app installed and the bank set, but without the permission: Android is asked. */
    private ShadowActivity.PermissionsRequest requestVerificationWithoutPermission() throws Exception {
        installEbsApp();
        page.exec(EBS, "set", "bank-system", "Bank");

        // Empty means no answer yet: the callback stays open until the permission answer arrives.
        assertEquals("", requestVerification());
        // Android's permission request is itself recorded as a started activity; popping it here
        // leaves only the EBS intent for callers to read next.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, activity.getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        assertEquals(EbsApi.VERIFICATION_PERMISSION, asked.requestedPermissions[0]);
        // Returned so the caller can send its requestCode and permissions back to
        // onRequestPermissionsResult.
        return asked;
    }

    private String requestVerification() throws Exception {
        // Arguments in the order sid, adapter URI, DBO URI, public DBO URI; the verification tests
        // read each back from the intent's extras.
        return page.exec(EBS, "requestVerification", "sid-1", "https://adapter", "https://dbo", "https://dbo/public");
    }

    @Test
    public void setStoresTheBankAndRefusesAnEmptyInfoSystem() throws Exception {
        // With every field empty the missing configuration is reported first, before any field
        // check.
        assertEquals("F09 cb1 sEbsSDK isn't configured, u should call 'set' method",
                page.exec(EBS, "requestVerification", "", "", "", ""));
        assertEquals("S01 cb2 sOK", page.exec(EBS, "set", "bank-system", "Bank"));
        // Status 9 is Cordova's ERROR status.
        assertEquals("F09 cb3 sInvalid bank info system", page.exec(EBS, "set", "", "Bank"));
        // The refused 'set' left the stored bank in place: the request gets past that check.
        assertEquals("F09 cb4 sSid isn't correct", page.exec(EBS, "requestVerification", "", "", "", ""));
    }

    @Test
    public void isInstalledAppAnswersWhetherTheEbsAppIsThere() throws Exception {
        // Nothing installed, so the lookup fails and the boolean payload is false ("f").
        assertEquals("S01 cb1 f", page.exec(EBS, "isInstalledApp"));
        installEbsApp();
        assertEquals("S01 cb2 t", page.exec(EBS, "isInstalledApp"));
    }

    @Test
    public void openAppInStoreStartsTheEbsAppsStorePage() throws Exception {
        // Answered at once, and started with plain startActivity, so it is read with
        // getNextStartedActivity rather than the for-result queue.
        assertEquals("S01 cb1 sOK", page.exec(EBS, "openAppInStore"));
        Intent store = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=ru.rtlabs.mobile.ebs.gosuslugi"), store.getData());
    }

    @Test
    public void requestVerificationReportsTheFirstEmptyFieldThenTheMissingEbsApp() throws Exception {
        // "set" takes cb1, so the four checks below are cb2 to cb5.
        page.exec(EBS, "set", "bank-system", "Bank");
        // Each call empties one field; the error names the first empty one in the order adapter,
        // DBO, public DBO, so one message per call.
        assertEquals("F09 cb2 sAdapter url address isn't correct", page.exec(EBS, "requestVerification", "s", "", "d", "p"));
        assertEquals("F09 cb3 sDBO KO Uri isn't correct", page.exec(EBS, "requestVerification", "s", "a", "", "p"));
        assertEquals("F09 cb4 sDBO KO Public Uri isn't correct", page.exec(EBS, "requestVerification", "s", "a", "d", ""));
        // All fields filled but the app is missing: refused at once, and the null below shows
        // neither a permission request nor the EBS app was started.
        assertEquals("F09 cb5 sEBS is not installed", requestVerification());
        assertEquals(null, activity.getNextStartedActivityForResult());
    }

    @Test
    public void verificationInTheEbsAppAnswersWithItsResultAsJson() throws Exception {
        installEbsApp();
        grantVerificationPermission();
        page.exec(EBS, "set", "bank-system", "Bank");

        // The answer to cb2 waits for the EBS app's result.
        assertEquals("", requestVerification());
        Intent started = activity.getNextStartedActivityForResult().intent;
        assertEquals(EbsApi.EBS_PACKAGE, started.getPackage());
        // The bank from "set" travels as infoSystem and title, beside the four request arguments.
        assertEquals("bank-system", started.getStringExtra("infoSystem"));
        assertEquals("Bank", started.getStringExtra("title"));
        assertEquals("sid-1", started.getStringExtra("sid"));
        assertEquals("https://adapter", started.getStringExtra("adapterUri"));
        assertEquals("https://dbo", started.getStringExtra("dboKoUri"));
        assertEquals("https://dbo/public", started.getStringExtra("dboKoPublicUri"));

        // receiveResult matches the started intent to its request code and delivers the result to
        // the activity, which hands it on to the plugin.
        activity.receiveResult(started, Activity.RESULT_OK, new Intent()
                .putExtra(EbsApi.EXTRA_STATE, "SUCCESS")
                .putExtra(EbsApi.EXTRA_SECRET, "secret-1"));
        // No errors extra was sent, so the errors array in the JSON is empty rather than missing.
        assertEquals("S01 cb2 s{\"state\":\"SUCCESS\",\"errors\":[],\"secret\":\"secret-1\"}", page.later());
    }

    @Test
    public void cancelAndFailureOfTheEbsAppAnswerTheirErrors() throws Exception {
        installEbsApp();
        grantVerificationPermission();
        page.exec(EBS, "set", "bank-system", "Bank");

        requestVerification();
        // A null result intent reads as CANCEL in EbsApi.getVerificationResult.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("F09 cb2 sAuthorization aborted user", page.later());

        requestVerification();
        // State FAILURE gives an error whose text leaves out the app's error list.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(EbsApi.EXTRA_STATE, "FAILURE")
                .putExtra(EbsApi.EXTRA_ERRORS, new String[] {"expired"}));
        // The second request used cb3, since "set" and the first request took cb1 and cb2.
        assertEquals("F09 cb3 sAuthorization was unsuccessful", page.later());
    }

    @Test
    public void missingPermissionIsAskedForAndTheSameRequestRetriedOnceGranted() throws Exception {
        // The helper already popped the permission intent, so the next for-result intent below is
        // the EBS app.
        ShadowActivity.PermissionsRequest asked = requestVerificationWithoutPermission();
        grantVerificationPermission();
        // Hands the dialog's answer straight to the activity; once granted, the plugin retries the
        // request it kept.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent started = activity.getNextStartedActivityForResult().intent;
        // The retry carries the first request's arguments and still answers the open callback cb2.
        assertEquals("sid-1", started.getStringExtra("sid"));

        activity.receiveResult(started, Activity.RESULT_OK, new Intent()
                .putExtra(EbsApi.EXTRA_STATE, "SUCCESS")
                .putExtra(EbsApi.EXTRA_SECRET, "secret-2")
                .putExtra(EbsApi.EXTRA_ERRORS, new String[] {"late"}));
        // On success the app's errors are passed through in the JSON as well.
        assertEquals("S01 cb2 s{\"state\":\"SUCCESS\",\"errors\":[\"late\"],\"secret\":\"secret-2\"}", page.later());
    }

    @Test
    public void refusedPermissionAnswersDenied() throws Exception {
        ShadowActivity.PermissionsRequest asked = requestVerificationWithoutPermission();
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // The refusal is answered through the pending callback, so it is read with later().
        assertEquals("F09 cb2 sVerification permission denied", page.later());
        assertEquals(null, activity.getNextStartedActivityForResult());
    }
}
