/*
 * OkHttp interceptor that replaces the User-Agent on each outgoing request with a string built
 * from fixed app labels and device build fields, then passes the request down the chain.
 */
package sale.apps.cmb.backend;

import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        StringBuilder sb = new StringBuilder();
        // The build fields come from the device and can hold any character, so the loop below
        // scans the whole formatted string.
        sb.append(String.format(Locale.getDefault(), "%s-%s(%d), Android %s(%d) %s, %s %s(%s)",
                "prank",
                "10.8",
                108,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                System.getProperty("os.version"),
                Build.BRAND,
                Build.MODEL,
                Build.DEVICE));

        // Header values may only hold printable ASCII and tabs
        for (int i = 0; i < sb.length(); i++) {
            final char c = sb.charAt(i);
            // Control characters below 0x20 except tab, and everything from 0x7F up, become '?',
            // e.g. a model name "Café" turns into "Caf?"; OkHttp rejects headers with such
            // characters.
            if (c <= '\u001F' && c != '\t' || c >= '\u007F')
                sb.setCharAt(i, '?');
        }
        // header() replaces any existing User-Agent rather than adding a second, and the method
        // and body are carried over unchanged.
        request = request.newBuilder().header("User-Agent", sb.toString())
                .method(request.method(), request.body()).build();
        return chain.proceed(request);
    }
}
