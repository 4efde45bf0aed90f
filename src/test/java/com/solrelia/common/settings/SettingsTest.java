/*
 * Drives the settings screen, opened from the drawer. It checks that sound off stops further
 * speech and that list choices are stored as ints. The study language choice must be undone by
 * Cancel and applied by Done, picker values must survive reopening, and the share and feedback
 * rows must start view and send intents. openSettings and find are static so other tests can use
 * them, and choose and ok act on the latest alert dialog and idle the main looper so its handlers
 * run before the asserts.
 */
package com.solrelia.common.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.phrases.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The settings screen: its toggles and modes, the languages, phrases per day, a reminder time and the feedback entries
public class SettingsTest extends AppTest {

    // opens the settings from the drawer; returns the screen
    static View openSettings(PHMainActivity main) {
        // the drawer is opened first so its menu item can be clicked by its title
        main.getDrawer().openDrawer(GravityCompat.START);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        clickText(navigation, navigation.getMenu().findItem(R.id.nav_settings).getTitle().toString());
        // the content frame holds whatever screen the item opened
        return main.findViewById(R.id.content_frame);
    }

    /**
     * depth-first search that returns the view itself if it matches; otherwise it returns the
     * first match among the children in order, or null when nothing matches or the view is not a
     * group
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // the instanceof check in the loop condition ends the loop at once for plain views
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * always the most recently shown alert dialog, so the helpers act on whatever opened last
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // taps an entry of the shown list dialog
    private static void choose(String entry) {
        ListAdapter entries = dialog().getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // entries are matched by their toString; every matching entry is clicked, and an
            // unknown entry clicks nothing
            if (entry.equals(entries.getItem(i).toString())) {
                shadowOf(dialog()).clickOnItem(i);
            }
        }
        // idling lets the click's handler finish before the caller asserts
        ShadowLooper.idleMainLooper();
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void soundOffSilencesThePhrasesAndAChosenModeReachesTheGames() {
        // German must be reported available and the player rebuilt, so the new instance creates
        // the engine this test inspects
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        ReflectionHelpers.setStaticField(SpeechPlayer.class, "instance", null);
        View settings = openSettings(startReturning());
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // the shadow engine never calls back on its own; calling onInit with SUCCESS here makes
        // the player ready
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        SpeechPlayer.getInstance().playEntry(UnitManager.getInstance().getPhrase(2), false, false);
        assertEquals(1, engine.getSpokenTextList().size());
        clickText(settings, "Sound");
        SpeechPlayer.getInstance().playEntry(UnitManager.getInstance().getPhrase(2), false, false);
        // still 1 after Sound is switched off: the second request is not spoken
        assertEquals(1, engine.getSpokenTextList().size());

        clickText(settings, "After a wrong answer");
        choose("Show the right answer");
        // "Show the right answer" is stored as 1
        assertEquals(1, AppSettings.getInstance().getWrongAnswerMode());
        // the layout modes are kept as the list preferences keep theirs, as strings
        PreferenceManager.getDefaultSharedPreferences(settings.getContext()).edit().putString(AppSettings.KEY_LAYOUT_STYLE, "1").apply();
        // the string "1" is read back as the int 1
        assertEquals(1, AppSettings.getInstance().getLayoutStyle());
    }

    @Test
    public void doneLoadsTheOtherPairAndCancelDropsTheChoice() {
        PHMainActivity main = startReturning();
        View settings = openSettings(main);
        clickText(settings, "Language I learn");
        choose("English");
        SettingsFragment screen = (SettingsFragment) shownScreen(main);
        // the study language chosen leaves German as the only native language
        assertEquals("de", ((PHLanguagePreference) screen.findPreference("SETTINGS_NATIVE_LANGUAGE_KEY")).getSelectedLanguage());
        // Cancel drops the pending choice, so the study language stays de both in the settings and
        // on the preference
        clickText(settings, "Cancel");
        assertEquals("de", AppSettings.getInstance().getStudyLanguage());
        assertEquals("de", ((PHLanguagePreference) ((SettingsFragment) shownScreen(main)).findPreference("SETTINGS_STUDY_LANGUAGE_KEY")).getSelectedLanguage());

        clickText(settings, "Language I learn");
        choose("English");
        clickText(settings, "Done");
        // Done reloads data for the new pair; once loading ends, phrase 2 has its English text and
        // the settings screen is still shown
        finishLoading();
        assertEquals("en", AppSettings.getInstance().getStudyLanguage());
        assertEquals("de", AppSettings.getInstance().getNativeLanguage());
        assertEquals("Good morning!", UnitManager.getInstance().getPhrase(2).getWord().getText());
        assertEquals(SettingsFragment.class, shownScreen(main).getClass());
    }

    @Test
    public void phrasesPerDayAndAReminderTimeAreKept() {
        PHMainActivity main = startReturning();
        View settings = openSettings(main);
        clickText(settings, "Phrases per day");
        NumberPicker number = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        // 3 phrases a day is the value the picker starts on
        assertEquals(3, number.getValue());
        number.setValue(5);
        ok();
        clickText(settings, "Reminder time");
        TimePicker time = find(dialog().getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        ok();
        assertEquals(5, AppSettings.getInstance().getPhrasesPerDay());
        assertEquals(7, AppSettings.getInstance().getTimeToLearnHour());
        assertEquals(30, AppSettings.getInstance().getTimeToLearnMinute());

        settings = openSettings(main);
        clickText(settings, "Reminder time");
        // reopening the dialog shows the minute that was kept
        assertEquals(30, (int) find(dialog().getWindow().getDecorView(), TimePicker.class).getCurrentMinute());
    }

    @Test
    public void aNumberTypedIntoPhrasesPerDayIsKeptOnOk() {
        clickText(openSettings(startReturning()), "Phrases per day");
        EditText typed = find(dialog().getWindow().getDecorView(), EditText.class);
        // the picker's text field takes focus before its text is set, so OK has to take the typed
        // number rather than the picker's value
        typed.requestFocus();
        typed.setText("5");
        ok();
        assertEquals(5, AppSettings.getInstance().getPhrasesPerDay());
    }

    @Test
    public void eachShareRowOpensItsNetworkWithTheStorePage() {
        PHMainActivity main = startReturning();
        View settings = openSettings(main);
        // the store page link is URL-encoded, because it goes in as a query value for both
        // networks
        String storePage = Uri.encode("https://play.google.com/store/apps/details?id=com.solrelia.phrases");
        clickText(settings, "Share on Facebook");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + storePage, share.getDataString());
        clickText(settings, "Share on Twitter");
        assertEquals("https://twitter.com/intent/tweet?url=" + storePage, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackOpensTheStorePageAndASupportMail() {
        PHMainActivity main = startReturning();
        View settings = openSettings(main);
        clickText(settings, "Write a review");
        assertEquals("market://details?id=com.solrelia.phrases", shadowOf(main).getNextStartedActivity().getDataString());
        clickText(settings, "Ask for support");
        // the started intent wraps the mail intent in EXTRA_INTENT, as a chooser does
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // the body carries app details, checked here only for the app line
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App: Phrasebook"));
    }
}
