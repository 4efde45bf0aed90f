/*
 * Runs the start flow. On a first launch the main activity finishes and hands on to the language
 * choice, whose taps set the study and native languages in AppSettings and hand on to the main
 * activity again. launch performs the first hand-over. Each next intent is taken from the
 * finishing activity's shadow and started by hand, since Robolectric only records started
 * activities. Per-test @Config qualifiers set the device language.
 */
package com.solrelia.common.activity;

import android.content.Intent;
import android.view.View;

import com.solrelia.common.firstlaunch.PHFirstLaunchActivity;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.unitselection.UnitSelectionFragment;
import com.solrelia.phrases.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The start: a first-time user chooses the languages, a returning user goes straight to the unit selection
public class StartTest extends AppTest {

    // starts the launcher as a first-time user; returns the language choice it hands on to
    private PHFirstLaunchActivity launch() {
        // No setting is changed, so this is a first launch and the main activity finishes at once.
        PHMainActivity main = start(PHMainActivity.class, null);
        assertTrue(main.isFinishing());
        // The intent it started is run here as the next activity.
        return start(PHFirstLaunchActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void firstTimeUserChoosesTheLanguagesThenSeesTheUnitsOfThePair() {
        PHFirstLaunchActivity firstLaunch = launch();
        View screen = firstLaunch.getWindow().getDecorView();
        assertTrue(texts(screen).contains("Which language do you want to learn?"));

        // the device speaks English, which is no native language for English: the native one is asked
        clickText(screen, "English");
        // Next leads to the native language question.
        clickText(screen, "Next");
        assertTrue(texts(screen).contains("Which language do you speak?"));
        clickText(screen, "Deutsch");
        // Start ends the choice.
        clickText(screen, "Start");

        // The intent to the main activity is read before that activity is started.
        Intent next = shadowOf(firstLaunch).getNextStartedActivity();
        assertTrue(firstLaunch.isFinishing());
        PHMainActivity main = start(PHMainActivity.class, next);
        assertFalse(main.isFinishing());
        assertTrue(shownScreen(main) instanceof UnitSelectionFragment);
        // The units are named in German, the native language chosen.
        assertTrue(texts(main.findViewById(R.id.content_frame)).toString().contains("Begrüßungen"));
    }

    // the device speaks French, which the pair does not offer: the languages are named in French and the native one is asked
    @Test
    @Config(qualifiers = "fr")
    public void aFrenchDeviceSeesTheLanguagesInFrenchAndIsAskedItsOwn() {
        View screen = launch().getWindow().getDecorView();
        // The language names are shown in French.
        assertTrue(texts(screen).containsAll(Arrays.asList("Allemand", "Anglais")));
        clickText(screen, "Deutsch");
        clickText(screen, "Next");
        assertTrue(texts(screen).contains("Which language do you speak?"));
    }

    @Test
    @Config(qualifiers = "de")
    public void aGermanDeviceLearningEnglishTakesGermanWithoutAsking() {
        PHFirstLaunchActivity firstLaunch = launch();
        clickText(firstLaunch.getWindow().getDecorView(), "English");
        // The device speaks German, a native language for English, so Next ends the choice with no
        // question: English is studied and German is native.
        clickText(firstLaunch.getWindow().getDecorView(), "Next");
        assertTrue(firstLaunch.isFinishing());
        assertEquals("en", AppSettings.getInstance().getStudyLanguage());
        assertEquals("de", AppSettings.getInstance().getNativeLanguage());
    }

    @Test
    public void theDeviceLanguageIsTakenWhenOfferedForTheStudyLanguage() {
        // The language choice is started directly, with no intent; Robolectric's default device
        // language is English.
        PHFirstLaunchActivity firstLaunch = start(PHFirstLaunchActivity.class, null);
        clickText(firstLaunch.getWindow().getDecorView(), "Deutsch");
        clickText(firstLaunch.getWindow().getDecorView(), "Next");

        assertTrue(firstLaunch.isFinishing());
        // It hands on to the main activity, and the first launch is over.
        assertEquals(PHMainActivity.class.getName(), shadowOf(firstLaunch).getNextStartedActivity().getComponent().getClassName());
        assertEquals("de", AppSettings.getInstance().getStudyLanguage());
        // English becomes the native language without asking, since the device speaks it.
        assertEquals("en", AppSettings.getInstance().getNativeLanguage());
        assertFalse(AppSettings.getInstance().isFirstLaunch());
    }

    @Test
    public void returningUserSeesTheUnitSelection() {
        PHMainActivity main = startReturning();
        // A returning user is not sent to the language choice.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shownScreen(main) instanceof UnitSelectionFragment);
        // The units are named in English.
        assertTrue(texts(main.findViewById(R.id.content_frame)).toString().contains("Greetings"));
    }
}
