/*
 * Checks ReasourcesContentManager's theme getters against the resources named theme1 to theme17,
 * and its theme list against the ads-removed setting. Getters take an index where -1 means the
 * saved index; the tests expect any index outside 0 to 16 to fall back to theme1.
 */
package sale.apps.cmb.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sale.apps.cmb.StandIn;
import sale.apps.cmb.model.BackgroundItem;

@RunWith(RobolectricTestRunner.class)
public class ReasourcesContentManagerTest {
    /**
     * A singleton, so its list carries over between tests; each test loads before reading it.
     */
    private final ReasourcesContentManager manager = ReasourcesContentManager.getInstance();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** The resource of theme index, theme1 outside 0 to 16. */
    private int resource(String type, String suffix, int index) {
        // Example: index 3 gives theme4; index -1 or 17 gives theme1.
        int theme = index >= 0 && index <= 16 ? index + 1 : 1;
        return context.getResources().getIdentifier("theme" + theme + "_" + suffix, type, context.getPackageName());
    }

    private int color(String name, int index) {
        return context.getColor(resource("color", name, index));
    }

    @Test
    public void gettersFollowGivenIndexElseSavedIndex() {
        // Runs from -1 to 17 to cover both out-of-range ends as well as every theme.
        for (int index = -1; index <= 17; index++) {
            // With 5 saved, index -1 must read theme6 and any other index its own theme.
            StandIn.saveSettings(5, false);
            assertEquals(color("actionbar_color", index == -1 ? 5 : index), manager.getActionBarColor(context, index));
            assertEquals(color("screen_bg_color", index == -1 ? 5 : index), manager.getScreenBgColor(context, index));
            assertEquals(resource("drawable", "btn_selector", index == -1 ? 5 : index),
                    manager.getButtonBackgroundResource(context, index));
            // Saving the loop index itself tests the saved path, including -1 and 17 saved, which
            // both fall to theme1.
            StandIn.saveSettings(index, false);
            assertEquals(color("actionbar_color", index), manager.getActionBarColor(context, -1));
            assertEquals(color("tab_normal_color", index), manager.getTabNormalColor(context));
        }
        // 20 saved with -1 given must also fall to theme1.
        StandIn.saveSettings(20, false);
        assertEquals(color("screen_bg_color", 0), manager.getScreenBgColor(context, -1));
    }

    /**
     * True only for exactly count items titled Theme 1 to Theme count, in order; null counts as
     * not loaded yet.
     */
    private static boolean titled(List<BackgroundItem> items, int count) {
        if (items == null || items.size() != count)
            return false;
        for (int i = 0; i < count; i++)
            if (!items.get(i).getBackgroundTitle().equals("Theme " + (i + 1)))
                return false;
        return true;
    }

    @Test
    public void themeListHasTwoTitlesOrAllOnceAdsRemoved() {
        // With ads shown the list holds two themes; once ads are removed it holds all 17.
        StandIn.saveSettings(0, false);
        manager.loadBackgroundResources(context);
        assertTrue(titled(manager.getBackgroundItemList(), 2));
        StandIn.saveSettings(0, true);
        manager.loadBackgroundResources(context);
        assertTrue(titled(manager.getBackgroundItemList(), 17));
    }

    @Test
    public void startLoadTaskFillsListInBackground() throws Exception {
        StandIn.saveSettings(0, true);
        manager.startLoadTask(context);
        // The list fills off the main looper's current step, so the test polls until it matches.
        assertTrue(StandIn.waitUntil(() -> titled(manager.getBackgroundItemList(), 17), 5000));
        StandIn.saveSettings(0, false);
        // A null context is passed here, and the test still expects the list to follow the saved
        // flag.
        manager.startLoadTask(null);
        assertTrue(StandIn.waitUntil(() -> titled(manager.getBackgroundItemList(), 2), 5000));
    }
}
