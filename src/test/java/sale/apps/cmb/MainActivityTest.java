/*
 * Opens MainActivity against the StubServer with theme index 3 saved and checks the start screen
 * end to end: theme4 colours on the content view and action bar, the feed's first ad title on the
 * banner, and the coin labels of the four credit items.
 */
package sale.apps.cmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensInSavedThemeWithFirstAdAndFourCreditItems() {
        // Starting the server first points the app's server setting at it before the activity
        // loads anything.
        StandIn.server();
        Context context = RuntimeEnvironment.getApplication();
        // Index 3 maps to the theme4 resources, because theme names count from 1.
        StandIn.saveSettings(3, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View content = activity.findViewById(android.R.id.content);
        assertEquals(context.getColor(R.color.theme4_screen_bg_color),
                ((ColorDrawable) content.getBackground()).getColor());
        assertEquals(context.getColor(R.color.theme4_actionbar_color), StandIn.actionBarColor(activity));

        View banner = activity.findViewById(R.id.banner_root_container);
        // The banner turns visible only after the feed reply is handled on the main looper, so
        // waitUntil keeps idling the looper instead of checking once.
        assertTrue(StandIn.waitUntil(() -> banner.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Double coins weekend",
                ((TextView) activity.findViewById(R.id.in_house_ad_title)).getText().toString());

        int[] items = {R.id.item_small, R.id.item_medium, R.id.item_large, R.id.item_extra_large};
        String[] words = {"250 coins", "1250 coins", "2500 coins", "5000 coins"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(words[i], ((TextView) activity.findViewById(items[i])).getText().toString());
        }
    }
}
