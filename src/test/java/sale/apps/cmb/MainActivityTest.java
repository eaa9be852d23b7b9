package sale.apps.cmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sale.apps.cmb.util.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensInSavedThemeWithFirstAdAndFourCreditItems() {
        StandIn.server();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(SettingsPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SettingsPreferences.KEY_INDEX_BACKGROUND, 3).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View content = activity.findViewById(android.R.id.content);
        assertEquals(context.getColor(R.color.theme4_screen_bg_color),
                ((ColorDrawable) content.getBackground()).getColor());
        assertEquals(context.getColor(R.color.theme4_actionbar_color), StandIn.actionBarColor(activity));

        ImageView image = activity.findViewById(R.id.in_house_ad_image);
        assertTrue(StandIn.waitUntil(() -> image.getDrawable() != null, 10000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_root_container).getVisibility());
        assertEquals("Double coins weekend",
                ((TextView) activity.findViewById(R.id.in_house_ad_title)).getText().toString());

        int[] items = {R.id.item_small, R.id.item_medium, R.id.item_large, R.id.item_extra_large};
        String[] words = {"250 coins", "1250 coins", "2500 coins", "5000 coins"};
        for (int i = 0; i < items.length; i++) {
            TextView item = activity.findViewById(items[i]);
            assertNotNull(item);
            assertEquals(words[i], item.getText().toString());
        }
    }
}
