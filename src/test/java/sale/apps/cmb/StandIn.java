package sale.apps.cmb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.StubServer;

/**
 * The runs' side of the server stand-in: points the app at a StubServer, and waits on the main
 * looper for what the app does in the background.
 */
public final class StandIn {
    public static final Path SHIPPED = Paths.get("stubs/server");
    public static final String FEED = "script25/prankcallapp/v1/get_ads.php";
    private static Path root;
    private static StubServer server;

    /** Sets the app's server setting to the stand-in on this machine. */
    public static void pointAppAt(String address) {
        System.setProperty("cmb.api.scheme", "http://");
        System.setProperty("cmb.api.server", address);
    }

    /** The one server of a test run, serving a copy of stubs/server that tests may change. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                root = Files.createTempDirectory("stub-server");
                try (Stream<Path> files = Files.walk(SHIPPED)) {
                    for (Path file : files.collect(Collectors.toList()))
                        Files.copy(file, root.resolve(SHIPPED.relativize(file).toString()),
                                StandardCopyOption.REPLACE_EXISTING);
                }
                server = new StubServer(root);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        pointAppAt(server.address());
        return server;
    }

    /** Serves content at path, or nothing there when content is null. */
    public static void serve(String path, String content) throws IOException {
        server();
        Path file = root.resolve(path);
        if (content == null)
            Files.deleteIfExists(file);
        else
            Files.writeString(file, content);
    }

    public static void restoreFeed() throws IOException {
        Files.copy(SHIPPED.resolve(FEED), root.resolve(FEED), StandardCopyOption.REPLACE_EXISTING);
    }

    public static List<StubServer.Request> requestsTo(String path) {
        return server().requests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /** Saves the settings that SettingsPreferences reads. */
    public static void saveSettings(int indexBackground, boolean adsRemoved) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("index_background", indexBackground).putBoolean("ads_removed", adsRemoved).commit();
    }

    /** The colour that MainActivity gave its action bar. */
    public static int actionBarColor(Activity activity) {
        View actionBar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        return ReflectionHelpers.<ColorDrawable>getField(actionBar, "mBackground").getColor();
    }

    /** Runs the main looper until done holds, for at most millis; tells whether it held. */
    public static boolean waitUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
