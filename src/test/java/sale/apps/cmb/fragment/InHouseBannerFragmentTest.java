/*
 * Drives InHouseBannerFragment in a bare FragmentActivity against the StubServer's ad feed. Each
 * case loads through load(), which waits until the listener reports loaded or failed, then checks
 * the views, the outcome, or the Intent a tap starts. Cases that rewrite the feed or repoint the
 * app rely on restore() to put the shipped get_ads.php back and point the app at the server again.
 */
package sale.apps.cmb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import sale.apps.cmb.R;
import sale.apps.cmb.StandIn;

@RunWith(RobolectricTestRunner.class)
public class InHouseBannerFragmentTest {
    private FragmentActivity activity;
    private InHouseBannerFragment fragment;
    /**
     * A holder that both the anonymous listener and the waiting lambda can reach and change.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();

    @After
    public void restore() throws Exception {
        StandIn.restoreFeed();
        StandIn.server();
    }

    /** Loads the banner in an activity and returns what the listener was told. */
    private String load() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new InHouseBannerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Cleared before the listener is set and the load begins, so a value left by the previous
        // load can't end the wait.
        outcome.set(null);
        fragment.setAdListener(new InHouseBannerFragment.InHouseAdListener() {
            @Override
            public void onAdLoaded() {
                outcome.set("loaded");
            }

            @Override
            public void onAdFailedToLoad() {
                outcome.set("failed");
            }
        });
        fragment.loadAd();
        // A load that never reports fails the test after 10 s.
        assertTrue(StandIn.waitUntil(() -> outcome.get() != null, 10000));
        return outcome.get();
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    @Test
    public void showsFirstItemOfFeed() {
        StandIn.server();
        assertEquals("loaded", load());
        assertEquals(View.VISIBLE, view(R.id.banner_root_container).getVisibility());
        assertEquals("Double coins weekend", ((TextView) view(R.id.in_house_ad_title)).getText().toString());
        assertEquals("Every pack gives twice the coins",
                ((TextView) view(R.id.in_house_ad_description)).getText().toString());
        ImageView image = (ImageView) view(R.id.in_house_ad_image);
        assertTrue(StandIn.waitUntil(() -> image.getDrawable() != null, 10000));
    }

    @Test
    public void eachFailureIsReportedAndBannerStaysHidden() throws Exception {
        // Three feeds that must fail: no file at all (the server answers 404), an empty list, and
        // an item without an image.
        String[] feeds = {null, "{\"items\":[]}", "{\"items\":[{\"title\":\"No image\",\"link\":\"a.b\"}]}"};
        for (String feed : feeds) {
            StandIn.serve(StandIn.FEED, feed);
            // The feed text is the assertion message, naming the case that failed.
            assertEquals(feed, "failed", load());
            assertEquals(View.GONE, view(R.id.banner_root_container).getVisibility());
        }
        StandIn.restoreFeed();
        // Points the app at port 1 on the loopback address, where the test expects the feed call
        // itself to fail.
        StandIn.pointAppAt("127.0.0.1:1");
        assertEquals("failed", load());
    }

    /**
     * Serves a one-item feed with the given link, loads it, taps the banner and returns the
     * started Intent, which must be ACTION_VIEW.
     */
    private Intent tap(String link) throws Exception {
        StandIn.serve(StandIn.FEED, "{\"items\":[{\"image\":\"ad.png\",\"link\":\"" + link + "\"}]}");
        assertEquals("loaded", load());
        view(R.id.banner).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started;
    }

    @Test
    public void tapOpensWebPageOrStore() throws Exception {
        assertEquals(Uri.parse("https://prankapp.example/coins.html"),
                tap("https://prankapp.example/coins.html").getData());
        assertEquals(Uri.parse("market://details?id=example.prank.sounds"), tap("example.prank.sounds").getData());
    }

    @Test
    public void tapOpensStoreWebPageWhereNoAppTakesMarket() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=example.prank.sounds"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), tap("example.prank.sounds").getData());
    }
}
