/*
 * Reads the theme index and the ads-removed flag from the private preferences file named settings.
 * StandIn.saveSettings writes the same file and keys, so renaming any of them breaks the tests.
 */
package sale.apps.cmb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings.
 */
public class SettingsPreferences {
    private static final String PREFERENCES_NAME = "settings";
    private static final String KEY_INDEX_BACKGROUND = "index_background";
    private static final String KEY_ADS_REMOVED = "ads_removed";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The saved theme index, 0 when none is saved. */
    public static int getIndexBackground(Context context) {
        return preferences(context).getInt(KEY_INDEX_BACKGROUND, 0);
    }

    /**
     * False when no flag is saved.
     */
    public static boolean isAdsRemoved(Context context) {
        return preferences(context).getBoolean(KEY_ADS_REMOVED, false);
    }
}
