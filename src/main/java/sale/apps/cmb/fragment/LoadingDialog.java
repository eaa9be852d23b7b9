/*
 * Dialog fragment that cannot be cancelled by the user and shows one message in a custom layout.
 * The message is set through newInstance and written to the saved state, so a recreated dialog
 * shows the same text.
 */
package sale.apps.cmb.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import sale.apps.cmb.R;

public class LoadingDialog extends DialogFragment {
    private static final String EXTRA_MESSAGE = "message";
    private String message;

    public static LoadingDialog newInstance(String message) {
        LoadingDialog loadingDialog = new LoadingDialog();
        // Held only in the field, not in fragment arguments, so after recreation it is restored
        // through onSaveInstanceState instead.
        loadingDialog.message = message;
        return loadingDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps cannot dismiss it; the caller must dismiss it.
        setCancelable(false);
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_MESSAGE))
            message = savedInstanceState.getString(EXTRA_MESSAGE, "");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        TextView loadingTitle = view.findViewById(R.id.text_loading_message);
        loadingTitle.setText(message);
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null message is not saved, so a recreated dialog shows empty text.
        if (message != null)
            outState.putString(EXTRA_MESSAGE, message);
        super.onSaveInstanceState(outState);
    }
}
