/*
 * Shows a card payment page in a WebView and reports how it ended to the fragment that opened it.
 * launchForResult puts the price, currency, store credentials, payment method and reservation
 * identifiers into Intent extras, and onCreate reads them back. onCreate then builds a timestamped
 * SHA-256 hash and POSTs a form to the gateway. The gateway cannot call back directly, so the
 * WebViewClient watches each requested URL and finishes with RESULT_OK or RESULT_FAILED when the
 * success or fail address appears. Closing through the action bar finishes with RESULT_CANCELED.
 */
package de.mibetix.reservation.payment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.io.BaseEncoding;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.PaymentMethod;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Extra keys shared by launchForResult and onCreate; a key changed in one place only makes
     * onCreate read the default value.
     */
    private static final String ARG_CURRENCY = "currency";
    private static final String ARG_PRICE = "price";
    private static final String ARG_PAYMENT_METHOD = "payment_method";
    /**
     * Custom result code sent when the gateway redirects to FAIL_URL; it stays distinct from
     * RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_FAILED = 99;
    private static final String ARG_STORE_ID = "store_id";
    private static final String ARG_STORE_SECRET = "store_secret";
    private static final String ARG_RESERVATION_HASH = "reservation_hash";
    private static final String ARG_ORDER_ID = "order_id";
    private static final String ARG_PAYMENT_ID = "payment_id";
    private static final String ARG_CRS_SESSION_ID = "_crs_session_id";
    /**
     * Both addresses go to the gateway as responseSuccessURL and responseFailURL; the WebView only
     * has to notice a request to them, not load them.
     */
    private static final String SUCCESS_URL = "https://www.success.com";
    private static final String FAIL_URL = "https://www.fail.com";

    /**
     * paymentMethod must be non-null because its value is dereferenced here, and onCreate reads
     * that value back with getStringExtra. The request code comes back in the caller's
     * onActivityResult together with RESULT_OK, RESULT_FAILED or RESULT_CANCELED.
     */
    public static void launchForResult(Fragment fragment, int REQUEST_PAYMENT, String store_id, String store_secret, int currency, double price, PaymentMethod paymentMethod, String reservationHash, int orderId, String paymentId, String crsSessionId) {
        Intent i = new Intent(fragment.getActivity(), PaymentActivity.class);
        i.putExtra(ARG_CURRENCY, currency);
        i.putExtra(ARG_PRICE, price);
        i.putExtra(ARG_PAYMENT_METHOD, paymentMethod.value);
        i.putExtra(ARG_STORE_ID, store_id);
        i.putExtra(ARG_STORE_SECRET, store_secret);
        i.putExtra(ARG_RESERVATION_HASH, reservationHash);
        i.putExtra(ARG_ORDER_ID, orderId);
        i.putExtra(ARG_PAYMENT_ID, paymentId);
        i.putExtra(ARG_CRS_SESSION_ID, crsSessionId);
        fragment.startActivityForResult(i, REQUEST_PAYMENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationApp.get(this).getComponent().inject(this);
        setContentView(R.layout.activity_payment);
        // The close icon replaces the up arrow, and onOptionsItemSelected treats any item as a
        // cancel; the check skips this when the theme supplies no action bar.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        setTitle(R.string.payment_title);
        WebView browser = (WebView) findViewById(R.id.webview);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Called for every resource the page requests, not just top-level pages, and
                // contains() also matches the address with a path or query added. Returning
                // super's value lets loading continue normally.
                if (url.contains(SUCCESS_URL)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (url.contains(FAIL_URL)) {
                    setResult(RESULT_FAILED);
                    finish();
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner once the first page has loaded; later page loads call this
                // again with no further effect.
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        final String store_id = getIntent().getStringExtra(ARG_STORE_ID);
        String store_secret = getIntent().getStringExtra(ARG_STORE_SECRET);
        // The colons and hyphen in this format are why dateTime is URL-encoded before it goes into
        // the form body.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");
        // The time is sent as Berlin time (timezone below), whatever zone the device is set to
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        String dateTime = sdf.format(new Date());
        int currency = getIntent().getIntExtra(ARG_CURRENCY, 0);
        double price = getIntent().getDoubleExtra(ARG_PRICE, 0);
        // Gateway hash: SHA-256 over the hex form of store id, date, amount, currency and secret
        final String dataToHash = sha256(toHex(store_id + dateTime + price + currency + store_secret));
        // Confirm page that the gateway is given as preauth-redirect-url, identified by the
        // payment id.
        String url = getString(R.string.confirm_url) + "?preauth-redirect-id=" + getIntent().getStringExtra(ARG_PAYMENT_ID);
        try {
            // postUrl sends the bytes as a form body. Only dateTime passes through URLEncoder, so
            // each ':' becomes %3A. The order id is formatted with %d and falls back to -1 if the
            // extra is missing.
            browser.postUrl("https://www.ipg-online.com/connect/gateway/processing", String.format(Locale.getDefault(), "txntype=%s&timezone=%s&txndatetime=%s&hash_algorithm=SHA256&hash=%s&checkoutoption=combinedpage&mobileMode=true&storename=%s&currency=%d&responseSuccessURL=%s&responseFailURL=%s&chargetotal=%s&transactionNotificationURL=%s&paymentMethod=%s&preauth-redirect-url=%s&preauth-id=%s&preauth-order-id=%s&reservation=%s&_crs_session_id=%s",
                    "sale",
                    "Europe/Berlin",
                    URLEncoder.encode(dateTime, StandardCharsets.UTF_8.name()),
                    dataToHash,
                    store_id,
                    currency,
                    SUCCESS_URL,
                    FAIL_URL,
                    String.valueOf(price),
                    "https://preauth.booking-service.example/preauth-service/api/Notification",
                    getIntent().getStringExtra(ARG_PAYMENT_METHOD),
                    url,
                    getIntent().getStringExtra(ARG_PAYMENT_ID),
                    getIntent().getIntExtra(ARG_ORDER_ID, -1),
                    getIntent().getStringExtra(ARG_RESERVATION_HASH),
                    getIntent().getStringExtra(ARG_CRS_SESSION_ID)
            ).getBytes(StandardCharsets.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // Only URLEncoder.encode can throw this; in that case nothing is posted and the
            // progress view stays visible.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the close icon, ends the payment as cancelled.
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }

    /**
     * Returns the digest as lowercase hex, or null if SHA-256 is unavailable.
     */
    private String sha256(String stringToBeHashed) {
        MessageDigest digest = null;
        String hash = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] encodedData = digest.digest((stringToBeHashed).getBytes(StandardCharsets.UTF_8));
            // The signum 1 keeps the number positive, and %064x left-pads with zeros so a digest
            // starting with a zero byte still gives 64 characters.
            BigInteger bigInt = new BigInteger(1, encodedData);
            hash = String.format("%064x", bigInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public String toHex(String arg) {
        // Uses the platform default charset and lowercase letters, so "ab" becomes "6162".
        return BaseEncoding.base16().lowerCase().encode(arg.getBytes());
    }
}
