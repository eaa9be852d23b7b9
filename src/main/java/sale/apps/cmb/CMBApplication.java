/*
 * At process start, stores the application context in a static field for code that has none, sets
 * up the image loader with its default configuration, and creates the billing data source that
 * other code reaches through the public static field.
 */
package sale.apps.cmb;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import sale.apps.cmb.billing.BillingDataSource;

/**
 * Keeps the application context for classes that have none, and the one BillingDataSource.
 */
public class CMBApplication extends Application {
    private static Context appContext;
    public static BillingDataSource billingDataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        billingDataSource = new BillingDataSource(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
