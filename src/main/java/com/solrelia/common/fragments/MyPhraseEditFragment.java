/*
 * Edits a phrase's study and native text, or fills the same form to create a new phrase.
 * loadPhrase reads an Intent's "DataId" and "Type" extras to pick either an existing phrase from
 * UnitManager or an entry from PhraseCache. It keeps the Intent so onCreateView can replay it once
 * the EditTexts exist. Saving runs through onSaveClicked, then checkDuplicateAndSave, then
 * savePhrase, and each step can stop at a Yes/No dialog. An existing phrase is changed in place
 * and stored through PhraseListManager, while a new one is only announced by a local
 * "MyPhraseAdded" broadcast carrying both strings.
 */
package com.solrelia.common.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseCache;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Translation;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.phrases.R;

public class MyPhraseEditFragment extends BaseFragment {

    private EditText studyEditText;
    private EditText nativeEditText;
    private ImageButton playAudioButton;

    /**
     * The phrase being edited. Null means saving creates a new phrase instead of updating one, and
     * it also enables the duplicate check.
     */
    private Phrase phrase;

    /**
     * The last Intent passed to loadPhrase, kept so the form can be filled again whenever the view
     * is created.
     */
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ph_my_phrase_edit, container, false);

        studyEditText = view.findViewById(R.id.myphrase_study_edit_text);
        studyEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nativeEditText = view.findViewById(R.id.myphrase_native_edit_text);
        nativeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        playAudioButton = view.findViewById(R.id.myphraseedit_play_audio_button);
        playAudioButton.setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
        playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playStudyText();
            }
        });

        FloatingActionButton editFab = view.findViewById(R.id.myphraseedit_fab_save);
        editFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });

        // Fills the new EditTexts from the stored Intent. If loadPhrase ran before the view
        // existed, its null checks skipped the fields, so this call supplies the text. It does
        // nothing if no Intent was ever given.
        loadPhrase(intent);

        return view;
    }

    public void loadPhrase(Intent intent)
    {
        // A null Intent leaves both the stored Intent and the form unchanged.
        if (intent == null) return;
        this.intent = intent;

        // The id is -1 when the extra is absent.
        int phraseId = intent.getIntExtra("DataId", -1);
        // a dictionary hit (Type 3 or 4) is a word to add, not a phrase to edit
        int type = intent.getIntExtra("Type", 0);
        // Types 3 and 4 always clear phrase, so saving them takes the create path even if the id
        // also matches a unit phrase.
        phrase = type == 3 || type == 4 ? null : UnitManager.getInstance().getPhrase(phraseId);
        // Type 3 looks the id up with getPhrase and type 4 with getTranslation. Any other type
        // gets no Translation.
        Translation translation = type == 3 ? PhraseCache.getInstance().getPhrase(phraseId)
                : type == 4 ? PhraseCache.getInstance().getTranslation(phraseId) : null;

        if (phrase != null) {
            if (studyEditText != null) {
                studyEditText.setText(phrase.getStudy().getText());
            }
            if (nativeEditText != null) {
                nativeEditText.setText(phrase.getNative().getText());
            }
        } else {
            if (studyEditText != null) {
                // With no Translation, the study field falls back to the "StudyString" extra. Type
                // 3 puts the entry's text in the study field and its summary in the native field.
                // Type 4 swaps them, so the summary goes on top and the text below.
                studyEditText.setText(translation == null ? intent.getStringExtra("StudyString")
                        : type == 3 ? translation.getText() : translation.getSummary());
            }
            if (nativeEditText != null) {
                nativeEditText.setText(translation == null ? "" : type == 3 ? translation.getSummary() : translation.getText());
            }
        }

        PHMainActivity.showKeyboard(studyEditText);
    }

    @Override
    public void onShow() {
        studyEditText.setHint(R.string.My_PhrasePlaceholder);
        nativeEditText.setHint(R.string.My_TranslationPlaceholder);

        AnalyticsHelper.logEvent("sc_PHMyPhraseEditFr");
    }

    private void onSaveClicked()
    {
        AnalyticsHelper.logEvent("myPhEditFr_saveBtn");

        // length() counts characters, so a field holding only spaces counts as filled. If either
        // field is empty, the user is asked to confirm. Yes continues to the duplicate check, and
        // No leaves the form as it is.
        if (studyEditText.length() <= 0 || nativeEditText.length() <= 0) {
            // If building or showing the dialog throws, the exception is dropped and nothing is
            // saved.
            try {
                AlertDialog.Builder builder;
                builder =
                        new AlertDialog.Builder(PHMainActivity.getInstance())
                                .setMessage(R.string.My_EmptyStringAlertMessage);
                builder.setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkDuplicateAndSave();
                    }
                }).
                        setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).
                        show();
            } catch (Exception e) {
            }
        } else {
            checkDuplicateAndSave();
        }
    }

    private void checkDuplicateAndSave()
    {
        // The duplicate check matches the study text only, and only when creating. Editing an
        // existing phrase therefore saves without asking. Yes in the dialog saves anyway.
        if (PhraseListManager.getInstance().containsPhrase(studyEditText.getText().toString()) && phrase == null) {

            AnalyticsHelper.logEvent("myPhEditFr_isInUnit");
            try {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(PHMainActivity.getInstance())
                                .setMessage(R.string.My_WordIsAlreadyInTheUnitAlertMessage);
                builder.setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        savePhrase();
                    }
                }).
                        setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).
                        show();
            } catch (Exception e) {
            }
        } else {
            savePhrase();
        }
    }

    private void savePhrase()
    {
        if (phrase == null) {

            AnalyticsHelper.logEvent("myPhEditFr_phAdded");
            // The new phrase is not stored here. The broadcast carries the two strings as
            // "StudyString" and "NativeString" extras for whichever receiver handles
            // "MyPhraseAdded".
            Intent myIntent = new Intent("MyPhraseAdded");
            myIntent.putExtra("StudyString", studyEditText.getText().toString());
            myIntent.putExtra("NativeString", nativeEditText.getText().toString());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(myIntent);

        } else {
            AnalyticsHelper.logEvent("myPhEditFr_phEdited");

            // The Phrase's study and native texts are overwritten on the object itself before
            // updatePhrase stores it.
            phrase.getStudy().setText(studyEditText.getText().toString());
            phrase.getNative().setText(nativeEditText.getText().toString());

            PhraseListManager.getInstance().updatePhrase(phrase);

            Intent myIntent = new Intent("MyPhraseUpdated");
            // Unlike the add broadcast, this one carries no extras, so listeners must read the
            // data again themselves.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(myIntent);
        }
    }

    private void playStudyText()
    {
        // Speaks whatever is currently typed, which may be unsaved or empty.
        SpeechPlayer.getInstance().speak(studyEditText.getText().toString(), false);

        AnalyticsHelper.logEvent("myPhEditFr_playBtn");
    }

}
