/*
 * Builds one Retrofit implementation of PrankCallApi on first use and hands back that same
 * instance afterwards; the method is synchronized so that concurrent first calls build only one.
 */
package sale.apps.cmb.backend;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import sale.apps.cmb.util.AppUtils;

/**
 * Builds the one PrankCallApi on the server's script root. Callbacks run on the main thread,
 * where they touch views.
 */
public class APIClient {
    private static PrankCallApi api;

    public static synchronized PrankCallApi api() {
        if (api == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The base address is read from AppUtils on the first call only, so later changes to
            // the server properties don't move this client. Scalars is registered before Gson, so
            // String replies come back raw and other types are parsed by Gson.
            api = new Retrofit.Builder()
                    .baseUrl(AppUtils.getAPIScheme() + AppUtils.getAPIServer() + AppUtils.getAPIDomain())
                    .client(new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor()).build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(PrankCallApi.class);
        }
        return api;
    }
}
