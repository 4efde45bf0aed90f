/*
 * Checks that the speech player becomes ready only after its text-to-speech engine reports
 * success. Once ready, it must speak phrase 2's study text with the engine set to German.
 */
package com.solrelia.common.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.solrelia.common.managers.ShippedDataTest;
import com.solrelia.common.managers.UnitManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

public class SpeechPlayerTest extends ShippedDataTest {

    @Test
    public void speaksTheStudyTextInTheStudyLanguage() {
        // German must be available in the shadow engine before the player is built
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        ReflectionHelpers.setStaticField(SpeechPlayer.class, "instance", null);  // an engine of this test
        SpeechPlayer player = SpeechPlayer.getInstance();
        // the engine has not answered yet, so the player is not ready
        assertFalse(player.isReady());
        // Robolectric's engine never answers by itself; it answers here as an installed engine would
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(player.isReady());

        player.playEntry(UnitManager.getInstance().getPhrase(2), false, true);

        assertEquals("Guten Morgen!", engine.getLastSpokenText());
        // the engine speaks German, the study language of the shipped data
        assertEquals("de", engine.getCurrentLanguage().getLanguage());
    }
}
