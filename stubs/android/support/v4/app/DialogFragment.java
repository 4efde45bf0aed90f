// Stand-in for android.support.v4.app.DialogFragment: a fragment without a container that shows the
// framework Dialog made by onCreateDialog, and leaves its FragmentManager when that dialog is dismissed.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {

    public void show(FragmentManager manager, String tag) {
        manager.addFragment(this, 0, tag);
        Dialog dialog = onCreateDialog(null);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (fragmentManager != null) {
            fragmentManager.removeFragment(this, false);
        }
    }
}
