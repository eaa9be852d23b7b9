/*
 * Colours the screen background and the action bar from ReasourcesContentManager, passing -1,
 * which the tests show selects the saved theme index. It then starts the manager's background load
 * of the theme list and asks the layout's banner fragment to load its ad.
 */
package sale.apps.cmb;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import sale.apps.cmb.fragment.InHouseBannerFragment;
import sale.apps.cmb.manager.ReasourcesContentManager;

/**
 * The start: the in-house banner over the credit items, in the saved theme's colours.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since the banner fragment is looked up from it.
        setContentView(R.layout.activity_main);
        ReasourcesContentManager contentManager = ReasourcesContentManager.getInstance();
        findViewById(android.R.id.content).setBackgroundColor(contentManager.getScreenBgColor(this, -1));
        getActionBar().setBackgroundDrawable(new ColorDrawable(contentManager.getActionBarColor(this, -1)));
        contentManager.startLoadTask(this);
        ((InHouseBannerFragment) getSupportFragmentManager().findFragmentById(R.id.in_house_banner)).loadAd();
    }
}
