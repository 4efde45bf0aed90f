/*
 * Shows a one-button alert explaining a star type, using the main activity both for string
 * resources and as the dialog's host.
 */
package com.solrelia.common.util;

import android.support.v7.app.AlertDialog;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.model.StarType;
import com.solrelia.phrases.R;

public class StarInfoDialog {

    public static void showStarInfo(StarType starType) {

        // A type matched by none of the four branches leaves the message empty, so the alert shows
        // only the OK button.
        String msg = "";
        if (starType == StarType.AllLearned) {
            msg = PHMainActivity.getInstance().getResources().getString(R.string.StarInfoAlert_AllLearnedMessage);
        } else if (starType == StarType.BestScore) {
            msg = PHMainActivity.getInstance().getResources().getString(R.string.StarInfoAlert_BestScoreMessage);
        } else if (starType == StarType.TotalScore) {
            msg = PHMainActivity.getInstance().getResources().getString(R.string.StarInfoAlert_TotalScoreMessage);
        } else if (starType == StarType.BestNofTrueAnswers) {
            msg = PHMainActivity.getInstance().getResources().getString(R.string.StarInfoAlert_BestNofTrueAnswersMessage);
        }

        // Any exception while building or showing the dialog is swallowed, so the call then shows
        // nothing. OK has no listener and just closes the alert.
        try {
            new AlertDialog.Builder(PHMainActivity.getInstance())
                    .setMessage(msg)
                    .setPositiveButton(R.string.Common_OK, null)
                    .show();
        } catch (Exception ignored) {

        }
    }
}
