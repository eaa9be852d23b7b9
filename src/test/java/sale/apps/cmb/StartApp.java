package sale.apps.cmb;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import stubs.StubServer;

/**
 * The start on this machine, where Robolectric is the app's host: serves stubs/server (or the
 * folder -Dstub.dir names) from the server stand-in, saves the theme index -Dtheme.index when it is
 * given, opens MainActivity and prints what the screen shows. The stand-in prints what it is asked.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.pointAppAt(new StubServer(Paths.get(System.getProperty("stub.dir", "stubs/server"))).address());
        if (System.getProperty("theme.index") != null)
            StandIn.saveSettings(Integer.parseInt(System.getProperty("theme.index")), false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.in_house_ad_image);
        StandIn.waitUntil(() -> image.getDrawable() != null, 5000);

        System.out.printf("screen: action bar #%08X, background #%08X%n", StandIn.actionBarColor(activity),
                ((ColorDrawable) activity.findViewById(android.R.id.content)
                        .getBackground()).getColor());
        System.out.println("screen: banner shows: " + activity.findViewById(R.id.banner_root_container).isShown()
                + ", its image set: " + (image.getDrawable() != null));
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            System.out.println("screen: text \"" + ((TextView) view).getText() + "\"");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
