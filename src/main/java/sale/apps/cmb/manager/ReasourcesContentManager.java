/*
 * Singleton that maps a theme index to colors and drawables and builds the list of themes a user
 * can pick. The color and drawable getters read the saved index from SettingsPreferences unless
 * the caller passes a value other than -1, and fall back to the first theme for any index with no
 * case. startLoadTask runs loadContents on an AsyncTask, which fills the shared background list
 * with one titled entry per theme: 17 when ads are removed, 2 otherwise. getBackgroundItemList
 * returns that list, which stays null until a load has run.
 */
package sale.apps.cmb.manager;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import sale.apps.cmb.CMBApplication;
import sale.apps.cmb.R;
import sale.apps.cmb.model.BackgroundItem;
import sale.apps.cmb.util.SettingsPreferences;

public class ReasourcesContentManager {
    /**
     * Created when the class loads, and nothing here resets it, so getInstance always returns this
     * one instance.
     */
    private static volatile ReasourcesContentManager contentManager = new ReasourcesContentManager();
    /**
     * Set to the application context by startLoadTask, so the long-lived singleton does not hold
     * on to an Activity; loadContents overwrites it with whatever it is given.
     */
    private Context mContext;
    /**
     * Static, and replaced with a new list on each load rather than updated in place.
     */
    private static ArrayList<BackgroundItem> mBackgroundItemList;
    /**
     * The most recently started task; starting a new one cancels this first.
     */
    private InitContentTask mInitContentTask;

    private ReasourcesContentManager() {
    }

    public static ReasourcesContentManager getInstance() {
        if (contentManager == null)
            contentManager = new ReasourcesContentManager();
        return contentManager;
    }

    /**
     * Returns a resolved color value, not a resource id. For example, indexBackground 4 yields
     * theme5_actionbar_color whatever the saved setting, while -1 with a saved index of 2 yields
     * theme3.
     */
    public int getActionBarColor(Context context, int indexBackground) {
        int index = SettingsPreferences.getIndexBackground(context);
        // -1 means "use the saved theme"; any other value overrides it, even one outside 0 to 16.
        if (indexBackground != -1)
            index = indexBackground;
        // Assigned before the switch so that an index with no case, such as 17 or -5, returns
        // theme1's color.
        int resources = context.getResources().getColor(R.color.theme1_actionbar_color);
        // Case n maps to theme n+1, and the other getters follow the same numbering.
        switch (index) {
            case 0:
                resources = context.getResources().getColor(R.color.theme1_actionbar_color);
                break;
            case 1:
                resources = context.getResources().getColor(R.color.theme2_actionbar_color);
                break;
            case 2:
                resources = context.getResources().getColor(R.color.theme3_actionbar_color);
                break;
            case 3:
                resources = context.getResources().getColor(R.color.theme4_actionbar_color);
                break;
            case 4:
                resources = context.getResources().getColor(R.color.theme5_actionbar_color);
                break;
            case 5:
                resources = context.getResources().getColor(R.color.theme6_actionbar_color);
                break;
            case 6:
                resources = context.getResources().getColor(R.color.theme7_actionbar_color);
                break;
            case 7:
                resources = context.getResources().getColor(R.color.theme8_actionbar_color);
                break;
            case 8:
                resources = context.getResources().getColor(R.color.theme9_actionbar_color);
                break;
            case 9:
                resources = context.getResources().getColor(R.color.theme10_actionbar_color);
                break;
            case 10:
                resources = context.getResources().getColor(R.color.theme11_actionbar_color);
                break;
            case 11:
                resources = context.getResources().getColor(R.color.theme12_actionbar_color);
                break;
            case 12:
                resources = context.getResources().getColor(R.color.theme13_actionbar_color);
                break;
            case 13:
                resources = context.getResources().getColor(R.color.theme14_actionbar_color);
                break;
            case 14:
                resources = context.getResources().getColor(R.color.theme15_actionbar_color);
                break;
            case 15:
                resources = context.getResources().getColor(R.color.theme16_actionbar_color);
                break;
            case 16:
                resources = context.getResources().getColor(R.color.theme17_actionbar_color);
                break;
        }
        return resources;
    }


    /**
     * Every theme gets the same style; the context argument is not read.
     */
    public int getActionBarTextStyle(Context context) {
        return R.style.ActionBarTitleTextStyle;
    }

    /**
     * Neither argument is read; one style serves all themes.
     */
    public int getButtonTextStyle(Context context, int indexBackground) {
        return R.style.ButtonTextStyle;
    }

    /**
     * Returns a drawable resource id for the button selector, using the same index rules as
     * getActionBarColor: the saved index unless a value other than -1 is passed, and theme1 for
     * anything outside 0 to 16.
     */
    public int getButtonBackgroundResource(Context context, int indexBackground) {
        int index = SettingsPreferences.getIndexBackground(context);
        if (indexBackground != -1)
            index = indexBackground;
        int resources = R.drawable.theme1_btn_selector;
        switch (index) {
            case 0:
                resources = R.drawable.theme1_btn_selector;
                break;
            case 1:
                resources = R.drawable.theme2_btn_selector;
                break;
            case 2:
                resources = R.drawable.theme3_btn_selector;
                break;
            case 3:
                resources = R.drawable.theme4_btn_selector;
                break;
            case 4:
                resources = R.drawable.theme5_btn_selector;
                break;
            case 5:
                resources = R.drawable.theme6_btn_selector;
                break;
            case 6:
                resources = R.drawable.theme7_btn_selector;
                break;
            case 7:
                resources = R.drawable.theme8_btn_selector;
                break;
            case 8:
                resources = R.drawable.theme9_btn_selector;
                break;
            case 9:
                resources = R.drawable.theme10_btn_selector;
                break;
            case 10:
                resources = R.drawable.theme11_btn_selector;
                break;
            case 11:
                resources = R.drawable.theme12_btn_selector;
                break;
            case 12:
                resources = R.drawable.theme13_btn_selector;
                break;
            case 13:
                resources = R.drawable.theme14_btn_selector;
                break;
            case 14:
                resources = R.drawable.theme15_btn_selector;
                break;
            case 15:
                resources = R.drawable.theme16_btn_selector;
                break;
            case 16:
                resources = R.drawable.theme17_btn_selector;
                break;
        }
        return resources;
    }

    /**
     * Same index handling, resolving the screen background color; e.g. index 0 gives
     * theme1_screen_bg_color and 16 gives theme17.
     */
    public int getScreenBgColor(Context context, int indexBackground) {
        int index = SettingsPreferences.getIndexBackground(context);
        if (indexBackground != -1)
            index = indexBackground;
        int resources = context.getResources().getColor(R.color.theme1_screen_bg_color);
        switch (index) {
            case 0:
                resources = context.getResources().getColor(R.color.theme1_screen_bg_color);
                break;
            case 1:
                resources = context.getResources().getColor(R.color.theme2_screen_bg_color);
                break;
            case 2:
                resources = context.getResources().getColor(R.color.theme3_screen_bg_color);
                break;
            case 3:
                resources = context.getResources().getColor(R.color.theme4_screen_bg_color);
                break;
            case 4:
                resources = context.getResources().getColor(R.color.theme5_screen_bg_color);
                break;
            case 5:
                resources = context.getResources().getColor(R.color.theme6_screen_bg_color);
                break;
            case 6:
                resources = context.getResources().getColor(R.color.theme7_screen_bg_color);
                break;
            case 7:
                resources = context.getResources().getColor(R.color.theme8_screen_bg_color);
                break;
            case 8:
                resources = context.getResources().getColor(R.color.theme9_screen_bg_color);
                break;
            case 9:
                resources = context.getResources().getColor(R.color.theme10_screen_bg_color);
                break;
            case 10:
                resources = context.getResources().getColor(R.color.theme11_screen_bg_color);
                break;
            case 11:
                resources = context.getResources().getColor(R.color.theme12_screen_bg_color);
                break;
            case 12:
                resources = context.getResources().getColor(R.color.theme13_screen_bg_color);
                break;
            case 13:
                resources = context.getResources().getColor(R.color.theme14_screen_bg_color);
                break;
            case 14:
                resources = context.getResources().getColor(R.color.theme15_screen_bg_color);
                break;
            case 15:
                resources = context.getResources().getColor(R.color.theme16_screen_bg_color);
                break;
            case 16:
                resources = context.getResources().getColor(R.color.theme17_screen_bg_color);
                break;
        }
        return resources;
    }

    /**
     * Unlike the other getters it takes no override and always uses the saved index, with theme1
     * for any index that has no case.
     */
    public int getTabNormalColor(Context context) {
        int index = SettingsPreferences.getIndexBackground(context);
        int resources = context.getResources().getColor(R.color.theme1_tab_normal_color);
        switch (index) {
            case 0:
                resources = context.getResources().getColor(R.color.theme1_tab_normal_color);
                break;
            case 1:
                resources = context.getResources().getColor(R.color.theme2_tab_normal_color);
                break;
            case 2:
                resources = context.getResources().getColor(R.color.theme3_tab_normal_color);
                break;
            case 3:
                resources = context.getResources().getColor(R.color.theme4_tab_normal_color);
                break;
            case 4:
                resources = context.getResources().getColor(R.color.theme5_tab_normal_color);
                break;
            case 5:
                resources = context.getResources().getColor(R.color.theme6_tab_normal_color);
                break;
            case 6:
                resources = context.getResources().getColor(R.color.theme7_tab_normal_color);
                break;
            case 7:
                resources = context.getResources().getColor(R.color.theme8_tab_normal_color);
                break;
            case 8:
                resources = context.getResources().getColor(R.color.theme9_tab_normal_color);
                break;
            case 9:
                resources = context.getResources().getColor(R.color.theme10_tab_normal_color);
                break;
            case 10:
                resources = context.getResources().getColor(R.color.theme11_tab_normal_color);
                break;
            case 11:
                resources = context.getResources().getColor(R.color.theme12_tab_normal_color);
                break;
            case 12:
                resources = context.getResources().getColor(R.color.theme13_tab_normal_color);
                break;
            case 13:
                resources = context.getResources().getColor(R.color.theme14_tab_normal_color);
                break;
            case 14:
                resources = context.getResources().getColor(R.color.theme15_tab_normal_color);
                break;
            case 15:
                resources = context.getResources().getColor(R.color.theme16_tab_normal_color);
                break;
            case 16:
                resources = context.getResources().getColor(R.color.theme17_tab_normal_color);
                break;
        }
        return resources;
    }

    /**
     * Picks a context that outlives the caller, cancels any task still running and starts a new
     * one. The list is filled in the background, so callers read it later through
     * getBackgroundItemList.
     */
    public void startLoadTask(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        } else {
            // Fallback when no context is passed in.
            mContext = CMBApplication.getAppContext();
        }
        if (mInitContentTask != null) {
            // cancel(true) asks the old task to stop, but loadContents itself never checks for
            // cancellation.
            mInitContentTask.cancel(true);
            mInitContentTask = null;
        }
        mInitContentTask = new InitContentTask();
        mInitContentTask.execute();
    }

    /**
     * Rebuilds the static list from scratch, titling each item with the themes string and a
     * 1-based number; e.g. if the string is "Theme", the items are "Theme 1", "Theme 2", and so
     * on.
     */
    public void loadBackgroundResources(Context context) {
        if (mBackgroundItemList != null) {
            // Clearing the old list also empties it for any caller still holding the reference
            // returned by getBackgroundItemList.
            mBackgroundItemList.clear();
            mBackgroundItemList = null;
        }
        String backgroundName = context.getString(R.string.themes);
        mBackgroundItemList = new ArrayList<BackgroundItem>();
        // All themes are offered only once ads are removed
        int length = (SettingsPreferences.isAdsRemoved(context)) ? 17 : 2;
        // With ads not removed, length 2 gives items numbered 1 and 2, which match indices 0 and 1
        // in the getters above.
        for (int i = 0; i < length; i++) {
            BackgroundItem backgroundItem = new BackgroundItem();
            backgroundItem.setBackgroundTitle(backgroundName + " " + (i + 1));
            mBackgroundItemList.add(backgroundItem);
        }
    }

    /**
     * Returns the shared list itself, not a copy; it is null before the first load.
     */
    public ArrayList<BackgroundItem> getBackgroundItemList() {
        return mBackgroundItemList;
    }


    /**
     * A null context leaves the list untouched, but the field still takes the null.
     */
    public void loadContents(Context context) throws Exception {
        mContext = context;
        if (mContext != null) {
            loadBackgroundResources(mContext);
        }
    }

    /**
     * A non-static inner class, so it reads the manager's mContext. Its Boolean result is false
     * when loadContents threw, and no onPostExecute here reads it.
     */
    public class InitContentTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Reads mContext at the moment the task runs, so a later startLoadTask that
                // replaces the field first changes which context is used.
                loadContents(mContext);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

    }
}
