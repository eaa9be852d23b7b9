/*
 * Calls each PrankCallApi method against the StubServer and checks both sides: what the server
 * recorded (path, method, query, form fields, User-Agent) and what the call parsed into its
 * declared type. A second case checks the User-Agent header the client sends.
 */
package sale.apps.cmb.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;

import sale.apps.cmb.StandIn;
import sale.apps.cmb.util.AppUtils;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrankCallApiTest {
    /**
     * Prefix of the versioned scripts; promocode.php and signin.php sit one level up, directly
     * under script25.
     */
    private static final String V1 = "/script25/prankcallapp/v1/";

    /**
     * The latest request to path. The server is shared by the whole run, so requests from earlier
     * tests stay in its list; this throws when none was made.
     */
    private static StubServer.Request last(String path) {
        List<StubServer.Request> requests = StandIn.requestsTo(path);
        return requests.get(requests.size() - 1);
    }

    @Test
    public void eachCallReachesServerAndGivesDeclaredType() throws Exception {
        StandIn.server();
        // Overwrites the server's signin.php reply, so the info value read back below, u2, is the
        // one set here.
        StandIn.serve("script25/signin.php", "{\"result\":[{\"message\":\"signed in\",\"info\":\"u2\"}]}");
        PrankCallApi api = APIClient.api();
        String root = AppUtils.getAPIScheme() + AppUtils.getAPIServer() + AppUtils.getAPIDomain();

        assertTrue(api.getCredits("u1").execute().body().contains("credits"));
        assertEquals("user=u1", last(V1 + "getusercredits.php").query);

        assertTrue(api.getNotificationMessage().execute().isSuccessful());
        assertEquals("GET", last(V1 + "discount.php").method);

        assertTrue(api.submitPurchase("{\"orderId\":\"o1\"}", "sig").execute().body().contains("purchase"));
        StubServer.Request purchase = last(V1 + "inapp4.php");
        assertEquals("POST", purchase.method);
        assertEquals(Map.of("purchasedata", "{\"orderId\":\"o1\"}", "datasignature", "sig"), purchase.form);

        PromoCodeResponse promo = api.submitPromoCode("u1", "FREE", "cmb").execute().body();
        assertEquals("code not valid", promo.getResult().get(0).message);
        assertEquals(Map.of("user", "u1", "code", "FREE", "appname", "cmb"), last("/script25/promocode.php").form);

        // tokenSingnIn and getAd take a full address, so root is built from the same AppUtils
        // parts as the client's base address.
        AccountInfoResponse account = api.tokenSingnIn(root + "signin.php", "cmb", "token", "u1").execute().body();
        assertEquals("u2", account.getResult().get(0).info);
        assertEquals(Map.of("appname", "cmb", "idToken", "token", "oldUserId", "u1"), last("/script25/signin.php").form);

        AdResponse ads = api.getAd(root + "prankcallapp/v1/get_ads.php").execute().body();
        assertEquals(2, ads.getItems().size());
        assertEquals("example.prank.sounds", ads.getItems().get(1).link);
    }

    @Test
    public void userAgentNamesAppAndDeviceInAscii() throws Exception {
        StandIn.server();
        // The model has two non-ASCII letters; the assertion below expects each to arrive as "?"
        // in the header.
        ShadowBuild.setModel("Pixel \u00e9\u6f22");
        APIClient.api().getNotificationMessage().execute();
        String userAgent = last(V1 + "discount.php").userAgent;
        assertTrue(userAgent, userAgent.startsWith("prank-10.8(108), Android 15(35) "));
        assertTrue(userAgent, userAgent.contains(" Pixel ??("));
    }
}
