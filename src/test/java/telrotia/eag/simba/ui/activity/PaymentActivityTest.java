/*
 * Tests the payment screen reached from the intro, with the test server installed and the device
 * readied before each test. openPayment signs in and follows Next, and the terms dialog must be
 * read before an operator is chosen. Static helpers find showing dialogs by a view id, finish and
 * close the terms page, tap one of three operator tiles, fake WebView link requests, and build an
 * SMS_RECEIVED broadcast from hand-packed 7-bit text. The tests cover terms links, M-Pesa number
 * checking and its reference, the Tigo secure page and its SMS code, a payer already subscribed,
 * and a payment push delivered to FireBaseListenerService.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.SimbaServer;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.services.FireBaseListenerService;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Kept from TestServer.use so tests can grant a subscription partway.
     */
    private SimbaServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
        TestServer.deviceReady();
    }

    /** Signs in on the intro and follows its Next button to the payment screen, past the reveal. */
    static PaymentActivity openPayment() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Tapped once while signed out, which starts nothing; the second tap after signing in
        // records the PaymentActivity intent.
        intro.findViewById(R.id.intro_btn_next).performClick();
        TestServer.signIn(intro, "0712345678", "simba123");
        intro.findViewById(R.id.intro_btn_next).performClick();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        // Settles the server calls the payment screen makes on setup, such as loading the terms.
        TestServer.settle();
        return payment;
    }

    /** The latest dialog still showing that holds a view with this id. */
    static Dialog showing(int viewId) {
        Dialog found = null;
        // Keeps the last match in shown order, so the most recently shown dialog wins; null when
        // none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                found = d;
            }
        }
        return found;
    }

    /** The terms page finishes loading and the user closes it. */
    static void readTerms() {
        Dialog terms = showing(R.id.wv1);
        WebView page = terms.findViewById(R.id.wv1);
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand
        // with the last loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        terms.dismiss();
    }

    /** Taps the operator tile at position (0 Tigo Pesa, 1 M-Pesa, 2 Airtel Money) and returns its dialog. */
    static Dialog operator(PaymentActivity payment, int position) {
        RecyclerView grid = payment.findViewById(R.id.rvUserProfile);
        // Three tiles are required first, so a missing operator fails here rather than on a null
        // view holder.
        assertEquals(3, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.flRoot).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static WebResourceRequest link(String url) {
        // A minimal request for shouldOverrideUrlLoading: a main-frame GET with a user gesture and
        // no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void termsShowUntilReadAndTheirLinksOpen() {
        PaymentActivity payment = openPayment();
        WebView terms = showing(R.id.wv1).findViewById(R.id.wv1);
        // The terms URL is the remote-config image_url with terms/subscription appended.
        String page = payment.remoteConfig.getString("image_url") + "terms/subscription";
        assertEquals(page, shadowOf(terms).getLastLoadedUrl());

        // True means the client handled the link itself; the next check shows it loaded in the
        // same WebView.
        assertTrue(shadowOf(terms).getWebViewClient().shouldOverrideUrlLoading(terms, link(page + "#refunds")));
        assertEquals(page + "#refunds", shadowOf(terms).getLastLoadedUrl());

        readTerms();
        // Once the terms are read, a new payment screen started through PaymentActivity.start
        // shows no terms dialog.
        PaymentActivity.start(new int[2], payment, false, null);
        Robolectric.buildActivity(PaymentActivity.class, shadowOf(payment).getNextStartedActivity()).setup();
        assertNull(showing(R.id.wv1));
    }

    @Test
    public void mpesaChecksTheNumberThenShowsTheServersReference() {
        PaymentActivity payment = openPayment();
        readTerms();
        Dialog dialog = operator(payment, 1);
        EditText number = dialog.findViewById(R.id.etNumber);
        // The number field starts with the signed-in number.
        assertEquals("0712345678", number.getText().toString());

        // Nine digits, one short, so Next must reject it.
        number.setText("071234567");
        dialog.findViewById(R.id.btnNext).performClick();
        assertEquals(payment.getString(R.string.strwrongnolenth), number.getError().toString());
        // No new dialog opened: this dialog is still the latest.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        number.setText("0712345678");
        dialog.findViewById(R.id.btnNext).performClick();
        // A valid number makes some other dialog the latest while the operator dialog stays open.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        TestServer.await(() -> payment.sessionPrefs.getPaymentReference() != null);
        String reference = payment.sessionPrefs.getPaymentReference();
        // The server's references start with SMB.
        assertTrue(reference.startsWith("SMB"));
        TextView info = dialog.findViewById(R.id.txtinfo);
        assertTrue(info.getText().toString().contains(reference));
        assertTrue(dialog.isShowing());

        // Tapping the info text copies the reference to the clipboard.
        info.performClick();
        ClipboardManager clipboard = (ClipboardManager) payment.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(reference, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tigoOpensTheSecurePageInItsWebView() throws Exception {
        PaymentActivity payment = openPayment();
        readTerms();
        Dialog dialog = operator(payment, 0);
        // The user pays from another number than the one signed in.
        ((EditText) dialog.findViewById(R.id.etNumber)).setText("0754999888");
        dialog.findViewById(R.id.btnNext).performClick();
        // For Tigo, the number dialog closes and the secure page opens in tigoDialog's WebView.
        assertFalse(dialog.isShowing());
        WebView page = payment.tigoDialog.findViewById(R.id.wv1);
        TestServer.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String secure = shadowOf(page).getLastLoadedUrl();
        // The secure page sits under the simba_api base, with a reference starting SMB.
        assertTrue(secure, secure.startsWith(payment.remoteConfig.getString("simba_api") + "payment/secure/SMB"));
        // Fetches the page from the test server. The \\A delimiter makes next() return the whole
        // stream.
        try (java.util.Scanner html = new java.util.Scanner(new java.net.URL(secure).openStream(), "UTF-8").useDelimiter("\\A")) {
            // The page names the number typed in the dialog, in international form, not the
            // signed-in number.
            assertTrue(html.next().contains("sent to +255754999888"));
        }
        // SmsReceiver is enabled while the secure page waits for its code.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, payment.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(payment, "telrotia.eag.simba.services.SmsReceiver")));

        // Links inside the secure page stay in the same WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(secure + "?step=2")));
        assertEquals(secure + "?step=2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSubscriberWhoPaysAgainGetsTheServersPropertiesBack() {
        PaymentActivity payment = openPayment();
        readTerms();
        Dialog dialog = operator(payment, 2);
        // Granted before Next, so this payer is already subscribed on the server when paying.
        server.grantSubscription("0712345678", "2999-12-31");
        dialog.findViewById(R.id.btnNext).performClick();
        // The dialog closes once the server answers with the properties.
        TestServer.await(() -> !dialog.isShowing());
        assertTrue(UserProperty.is_subscribed(payment));
        // No payment reference is kept for this payer.
        assertNull(payment.sessionPrefs.getPaymentReference());
    }

    /** An SMS_RECEIVED broadcast as the phone sends it: one GSM PDU from an alphanumeric sender. */
    static Intent sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // Sender length in semi-octets of its packed 7-bit form: "SIMBA" has 5 characters, 35
        // bits, so (35 + 3) / 4 = 9.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        // pack is called twice; both calls give the same bytes, one for the data and one for its
        // length.
        pdu.write(pack(sender), 0, pack(sender).length);
        pdu.write(new byte[]{0, 0, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 9);
        // Body length in characters, since 7-bit text counts septets; the packed body follows.
        pdu.write(body.length());
        pdu.write(pack(body), 0, pack(body).length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // A single PDU in the pdus extra with format 3gpp, the shape the platform's SMS parsing
        // reads.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    static byte[] pack(String text) {
        // (n * 7 + 7) / 8 rounds n * 7 bits up to whole bytes: 5 characters need 35 bits, so 5
        // bytes.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < text.length(); i++, bit += 7) {
            // Puts the character's bits at its bit offset. The compound |= narrows to a byte, so
            // bits past this byte drop off here.
            out[bit / 8] |= text.charAt(i) << (bit % 8);
            // Offsets 0 and 1 leave room for all 7 bits. From offset 2 up, the high bits spill
            // into the next byte, shifted down by 8 minus the offset. The second character sits at
            // offset 7, so all but its lowest bit go to byte 1 shifted right by 1.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        return out;
    }

    @Test
    public void anSmsFromTheConfiguredSenderPutsItsCodeIntoTheSecurePage() {
        PaymentActivity payment = openPayment();
        readTerms();
        // Next is tapped with the prefilled number, opening the Tigo secure page.
        operator(payment, 0).findViewById(R.id.btnNext).performClick();
        WebView page = payment.tigoDialog.findViewById(R.id.wv1);
        TestServer.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String secure = shadowOf(page).getLastLoadedUrl();

        payment.sendBroadcast(sms("PROMO", "Win 500 points today"));
        // Idling the main looper delivers the broadcast to the registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
        // An SMS from another sender leaves the page untouched.
        assertEquals(secure, shadowOf(page).getLastLoadedUrl());

        payment.sendBroadcast(sms("SIMBA", "Your code is 4829 13"));
        shadowOf(Looper.getMainLooper()).idle();
        // From SIMBA, the digits are joined without the space, so "4829 13" becomes 482913. That
        // value goes into the page's first form field through a javascript URL.
        assertEquals("javascript:var uselessvar = document.forms[0].elements[0].value=\"482913\";", shadowOf(page).getLastLoadedUrl());
        ClipboardManager clipboard = (ClipboardManager) payment.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("482913", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPaymentReceivedPushStoresThePropertyShowsTheResultAndRestarts() throws Exception {
        PaymentActivity payment = openPayment();
        readTerms();
        // The user closes M-Pesa once and comes back to it.
        operator(payment, 1).dismiss();
        // Settled after closing, so the reopened tile starts from a quiet state.
        TestServer.settle();
        Dialog dialog = operator(payment, 1);
        dialog.findViewById(R.id.btnNext).performClick();
        // The reference shows that M-Pesa went through with the prefilled number.
        TestServer.await(() -> payment.sessionPrefs.getPaymentReference() != null);

        server.grantSubscription("0712345678", "2999-12-31");
        Map<String, String> data = new HashMap<>();
        data.put("key_name", "payment_received_key");
        data.put("success", "true");
        data.put("title", "Malipo");
        data.put("message", "Payment received");
        // The push carries the server's current properties as JSON, after the subscription was
        // granted.
        data.put("user_properties", new Gson().toJson(TestServer.properties(payment).getUserProperties().get(0)));
        // Delivered straight to the service's onMessageReceived, as a Firebase push would arrive.
        Robolectric.buildService(FireBaseListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserProperty.is_subscribed(payment));
        Dialog result = showing(R.id.btnSubmit);
        // Counts showing result dialogs whose base context is this screen; closing and reopening
        // M-Pesa must still give only one.
        int results = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == payment && d.findViewById(R.id.btnSubmit) != null) results++;
        }
        assertEquals("one result for one payment", 1, results);
        assertEquals("Malipo", ((TextView) result.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Payment received", ((TextView) result.findViewById(R.id.txt_content)).getText().toString());
        // The dialog's platform theme writes white; its card is white too.
        assertNotEquals(Color.WHITE, ((TextView) result.findViewById(R.id.txt_title)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) result.findViewById(R.id.txt_content)).getCurrentTextColor());
        // After payment, SmsReceiver is disabled again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, payment.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(payment, "telrotia.eag.simba.services.SmsReceiver")));

        result.findViewById(R.id.btnSubmit).performClick();
        // The result button starts SplashActivity and finishes the payment screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());
    }
}
