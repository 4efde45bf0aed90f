// Stand-in for android.support.v7.preference.PreferenceDialogFragmentCompat: an OK/Cancel dialog around the
// view from onCreateDialogView, for the DialogPreference named by the "key" argument in the target fragment.
package android.support.v7.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class PreferenceDialogFragmentCompat extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String ARG_KEY = "key";

    private DialogPreference preference;
    private int whichButtonClicked;

    public DialogPreference getPreference() {
        if (preference == null) {
            String key = getArguments().getString(ARG_KEY);
            preference = (DialogPreference) ((DialogPreference.TargetFragment) getTargetFragment()).findPreference(key);
        }
        return preference;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        whichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        // This stub uses only the preference title and fixed OK and Cancel buttons. The support
        // library also applies the preference's dialog title, icon, message and button texts.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getPreference().getTitle())
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this);
        View content = onCreateDialogView(context);
        if (content != null) {
            onBindDialogView(content);
            builder.setView(content);
        }
        return builder.create();
    }

    protected View onCreateDialogView(Context context) {
        // The support library inflates the preference's dialog layout here when one is set.
        return null;
    }

    protected void onBindDialogView(View view) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        whichButtonClicked = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogClosed(whichButtonClicked == DialogInterface.BUTTON_POSITIVE);
    }

    public abstract void onDialogClosed(boolean positiveResult);
}
