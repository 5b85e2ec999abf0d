/*
 * Drives the Google Pay plugin from the page's side through CordovaPage, with the TapAndPay client
 * that keeps its wallet and hardware ids in SharedPreferences. Calls that open a wallet screen
 * (wallet creation, push tokenization) answer nothing at once; the test returns the screen's
 * result with receiveResult and reads the reply with page.later(), which first runs the main
 * looper so the task listeners fire. Ids are checked by asking twice and comparing.
 */
package cordova.plugin.cub.google.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.selsavio.CUBmobilenew.CordovaPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GooglePayPluginTest {
    /**
     * Service name the bridge routes to the Google Pay plugin.
     */
    private static final String PAY = "GooglePayPlugin";

    private CordovaPage page;
    private ShadowActivity activity;

    @Before
    public void start() throws Exception {
        page = new CordovaPage();
        activity = shadowOf(page.activity);
    }

    /**
     * Builds an address with all seven fields the plugin reads, sends tokenize, and returns the
     * push-tokenize intent the client started.
     */
    private Intent tokenize(String network) throws Exception {
        JSONObject address = new JSONObject()
                .put("name", "Ivan Petrov")
                .put("address", "Lenina 1")
                .put("locality", "Moscow")
                .put("administrativeArea", "MOW")
                .put("countryCode", "RU")
                .put("postalCode", "101000")
                .put("phoneNumber", "+70000000000");
        // Arguments in the order card, network, display name, last digits, address; empty because
        // the token id comes only after the wallet screen answers.
        assertEquals("", page.exec(PAY, "tokenize", "opaque-card", network, "My card", "4242", address));
        return activity.getNextStartedActivityForResult().intent;
    }

    @Test
    public void checkGooglePayAvailabilityAnswersOk() throws Exception {
        assertEquals("S01 cb1 sOK", page.exec(PAY, "checkGooglePayAvailability"));
    }

    /** The id is answered once the task's listeners have run, and the same id again. */
    private void assertAnswersTheSameIdAgain(String action) throws Exception {
        String first = page.later();
        // Thirty-six hex digits and dashes, the form of the UUID string the client stores.
        assertTrue(first, first.matches("S01 cb1 s[0-9a-f-]{36}"));

        page.exec(PAY, action);
        // The second call is cb2 but must carry the stored id unchanged.
        assertEquals(first.replace("cb1", "cb2"), page.later());
    }

    @Test
    public void getActiveWalletIdCreatesTheMissingWalletAndAnswersItsId() throws Exception {
        // No wallet is stored yet, so the client's lookup fails with the no-active-wallet status
        // and the wallet's creation screen is opened.
        page.exec(PAY, "getActiveWalletID");
        // Nothing is answered until the wallet's creation screen comes back.
        assertEquals("", page.later());
        // RESULT_OK from that screen lets the plugin answer the new wallet id on cb1.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertAnswersTheSameIdAgain("getActiveWalletID");
    }

    @Test
    public void getHardwareIdAnswersTheSameIdEachTime() throws Exception {
        page.exec(PAY, "getHardwareId");
        assertAnswersTheSameIdAgain("getHardwareId");
    }

    @Test
    public void tokenizePushesTheCardAndAnswersTheIssuerTokenId() throws Exception {
        Intent pushed = tokenize("VISA");
        // The card string reaches the wallet as its UTF-8 bytes.
        assertArrayEquals("opaque-card".getBytes(StandardCharsets.UTF_8), pushed.getByteArrayExtra("opaquePaymentCard"));
        assertEquals(TapAndPay.CARD_NETWORK_VISA, pushed.getIntExtra("network", -1));
        // VISA sets both the card network and the token provider to their VISA values.
        assertEquals(TapAndPay.TOKEN_PROVIDER_VISA, pushed.getIntExtra("tokenServiceProvider", -1));
        assertEquals("My card", pushed.getStringExtra("displayName"));
        assertEquals("4242", pushed.getStringExtra("lastDigits"));
        UserAddress address = (UserAddress) pushed.getSerializableExtra("userAddress");
        assertEquals("Ivan Petrov", address.name);
        assertEquals("Lenina 1", address.address1);
        assertEquals("Moscow", address.locality);
        assertEquals("MOW", address.administrativeArea);
        assertEquals("RU", address.countryCode);
        assertEquals("101000", address.postalCode);
        assertEquals("+70000000000", address.phoneNumber);

        activity.receiveResult(pushed, Activity.RESULT_OK, new Intent().putExtra(TapAndPay.EXTRA_ISSUER_TOKEN_ID, "token-1"));
        // S11 is success with keepCallback set, carrying the token id from the result extra.
        assertEquals("S11 cb1 stoken-1", page.later());
    }

    @Test
    public void tokenizeTakesAnyOtherNetworkAsMastercardAndAnswersCancel() throws Exception {
        // Any network name other than VISA, here MIR, is sent as Mastercard.
        Intent pushed = tokenize("MIR");
        assertEquals(TapAndPay.CARD_NETWORK_MASTERCARD, pushed.getIntExtra("network", -1));
        assertEquals(TapAndPay.TOKEN_PROVIDER_MASTERCARD, pushed.getIntExtra("tokenServiceProvider", -1));

        activity.receiveResult(pushed, Activity.RESULT_CANCELED, null);
        // A canceled screen answers an error, again with keepCallback set.
        assertEquals("F19 cb1 scanceled", page.later());
    }

    @Test
    public void unknownActionAndAnAddressWithoutAFieldAnswerErrors() throws Exception {
        // An unknown action is answered at once with the ERROR status and the action's name in
        // quotes.
        assertEquals("F09 cb1 sINVALID ACTION \"pay\"", page.exec(PAY, "pay"));
        // An address with only a name fails at once with the plain text "error".
        assertEquals("F09 cb2 serror", page.exec(PAY, "tokenize", "opaque-card", "VISA", "My card", "4242",
                new JSONObject().put("name", "Ivan Petrov")));
    }
}
