package sale.apps.cmb.util;

/**
 * Parts of the server's addresses: scheme + server + domain + version is the API's root.
 * Scheme and server are read from the system properties cmb.api.scheme and cmb.api.server, so a
 * run can point the app at another server.
 */
public class AppUtils {

    public static String getAPIScheme() {
        return System.getProperty("cmb.api.scheme", "https://");
    }

    public static String getAPIServer() {
        return System.getProperty("cmb.api.server", "prankapp.example");
    }

    public static String getAPIDomain() {
        return "/script25/";
    }

    public static String getAPIVersion() {
        return "prankcallapp/v1";
    }
}
