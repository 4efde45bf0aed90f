package com.solrelia.common.activity;

import android.content.Intent;
import android.view.View;

import com.solrelia.common.firstlaunch.PHFirstLaunchActivity;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.unitselection.UnitSelectionFragment;
import com.solrelia.phrases.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The start: a first-time user chooses the languages, a returning user goes straight to the unit selection
public class StartTest extends AppTest {

    @Test
    public void firstTimeUserChoosesTheLanguagesThenSeesTheUnitsOfThePair() {
        PHMainActivity main = start(PHMainActivity.class, null);
        assertTrue(main.isFinishing());
        PHFirstLaunchActivity firstLaunch = start(PHFirstLaunchActivity.class, shadowOf(main).getNextStartedActivity());
        View screen = firstLaunch.getWindow().getDecorView();
        assertTrue(texts(screen).contains("Which language do you want to learn?"));

        // the device speaks English, which is no native language for English: the native one is asked
        clickText(screen, "English");
        clickText(screen, "Next");
        assertTrue(texts(screen).contains("Which language do you speak?"));
        clickText(screen, "Deutsch");
        clickText(screen, "Start");

        Intent next = shadowOf(firstLaunch).getNextStartedActivity();
        assertTrue(firstLaunch.isFinishing());
        main = start(PHMainActivity.class, next);
        assertFalse(main.isFinishing());
        assertTrue(shownScreen(main) instanceof UnitSelectionFragment);
        assertTrue(texts(main.findViewById(R.id.content_frame)).toString().contains("Begrüßungen"));
    }

    @Test
    public void theDeviceLanguageIsTakenWhenOfferedForTheStudyLanguage() {
        PHFirstLaunchActivity firstLaunch = start(PHFirstLaunchActivity.class, null);
        clickText(firstLaunch.getWindow().getDecorView(), "Deutsch");
        clickText(firstLaunch.getWindow().getDecorView(), "Next");

        assertTrue(firstLaunch.isFinishing());
        assertEquals(PHMainActivity.class.getName(), shadowOf(firstLaunch).getNextStartedActivity().getComponent().getClassName());
        assertEquals("de", AppSettings.getInstance().getStudyLanguage());
        assertEquals("en", AppSettings.getInstance().getNativeLanguage());
        assertFalse(AppSettings.getInstance().isFirstLaunch());
    }

    @Test
    public void returningUserSeesTheUnitSelection() {
        PHMainActivity main = startReturning();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shownScreen(main) instanceof UnitSelectionFragment);
        assertTrue(texts(main.findViewById(R.id.content_frame)).toString().contains("Greetings"));
    }
}
