/*
 * Tests the billing data source through its log lines under the tag [+++DEBUG+++] and through the
 * inapp4.php requests the StubServer records. Under Robolectric the test expects setup to report
 * BILLING_UNAVAILABLE, so credit-item clicks only log that product details are missing. A purchase
 * handed to onPurchasesUpdated must be posted to the server, and reconnects after a disconnect
 * must back off by doubling.
 */
package sale.apps.cmb.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import sale.apps.cmb.CMBApplication;
import sale.apps.cmb.MainActivity;
import sale.apps.cmb.R;
import sale.apps.cmb.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BillingDataSourceTest {
    private static final String INAPP = "/script25/prankcallapp/v1/inapp4.php";

    /**
     * Counts the log lines under the tag that contain text; callers compare counts taken before
     * and after a step.
     */
    private static long logged(String text) {
        return ShadowLog.getLogsForTag("[+++DEBUG+++]").stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void eachCreditItemAsksForItsProductAndStoreUnavailableSendsNothing() {
        // Counted first because the shared server keeps requests from earlier tests.
        int sent = StandIn.requestsTo(INAPP).size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] items = {R.id.item_small, R.id.item_medium, R.id.item_large, R.id.item_extra_large};
        String[] skus = {"coins_250", "coins_1250", "coins_2500", "coins_5000"};
        // Exactly one setup failure is expected while the activity starts.
        assertEquals(1, logged("Billing setup failed: " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            assertEquals(skus[i], 1, logged("No SkuDetails for " + skus[i] + ":"));
        }
        // Idles the main looper for 300 ms so that any late send would be recorded before the
        // count is compared.
        StandIn.waitUntil(() -> false, 300);
        assertEquals(sent, StandIn.requestsTo(INAPP).size());
    }

    @Test
    public void purchasedResultIsSentToServer() throws Exception {
        StandIn.server();
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_250\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The purchase's JSON and signature must reach the server unchanged as the form fields
        // purchasedata and datasignature.
        CMBApplication.billingDataSource.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, "sig1")));
        assertTrue(StandIn.waitUntil(() -> StandIn.requestsTo(INAPP).stream()
                .anyMatch(r -> r.form.equals(Map.of("purchasedata", json, "datasignature", "sig1"))), 10000));
    }

    @Test
    public void reconnectDelayDoublesUpToMaximum() {
        // Each disconnect doubles the delay from 1000 ms; 512000 doubled would be 1024000, so it
        // is capped at 900000 and stays there.
        long[] delays = {1000, 2000, 4000, 8000, 16000, 32000, 64000, 128000, 256000, 512000, 900000, 900000};
        String retried = "Billing setup failed";
        for (long delay : delays) {
            long before = logged(retried);
            CMBApplication.billingDataSource.onBillingServiceDisconnected();
            // One millisecond short of the delay must give no retry, and the last millisecond
            // exactly one, which pins each delay exactly; each retry logs a setup failure again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 1));
            assertEquals(before, logged(retried));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(delay + " ms", before + 1, logged(retried));
        }
    }
}
