/*
 * Shows a LoadingDialog on MainActivity and checks that it is showing, cannot be cancelled and
 * shows its message, both at first and after the activity is recreated.
 */
package sale.apps.cmb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sale.apps.cmb.MainActivity;
import sale.apps.cmb.R;
import sale.apps.cmb.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private static String shownMessage(MainActivity activity) {
        LoadingDialog dialog = (LoadingDialog) activity.getSupportFragmentManager().findFragmentByTag("loading");
        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        assertFalse(dialog.isCancelable());
        return ((TextView) shown.findViewById(R.id.text_loading_message)).getText().toString();
    }

    @Test
    public void showsMessageUncancellableAcrossRecreation() {
        // Started first so that MainActivity's banner load goes to the local server.
        StandIn.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LoadingDialog.newInstance("Sending purchase").show(controller.get().getSupportFragmentManager(), "loading");
        // A zero wait idles the main looper once, letting the pending show transaction run.
        StandIn.waitUntil(() -> true, 0);
        assertEquals("Sending purchase", shownMessage(controller.get()));

        // Recreation restores the dialog under the same tag, so shownMessage looks it up again on
        // the new activity.
        controller.recreate();
        StandIn.waitUntil(() -> true, 0);
        assertEquals("Sending purchase", shownMessage(controller.get()));
    }
}
