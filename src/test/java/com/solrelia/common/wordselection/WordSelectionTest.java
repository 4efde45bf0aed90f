package com.solrelia.common.wordselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.details.PhraseDetailsFragment;
import com.solrelia.common.managers.PhraseCache;
import com.solrelia.common.model.SortOrder;
import com.solrelia.common.model.Translation;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.phrases.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

// The word selection (a drawer item the app keeps hidden) and its settings
public class WordSelectionTest extends AppTest {

    // the selection windows are ranks 0-10999 and, at the hardest end, the words past rank 12000: the shipped
    // sample dictionary is too small, so a dictionary of 12010 words replaces it, rank 12001 "w7999" to 12010 "w7990"
    private PHMainActivity startOnWordSelection() {
        PHMainActivity main = startReturning();
        useDictionary("w");
        ReflectionHelpers.setStaticField(TranslationSelection.class, "instance", null);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_wordselection));
        return main;
    }

    // a dictionary of 12010 words named by the prefix and a number
    private static void useDictionary(String prefix) {
        HashMap<Integer, Translation> byId = new HashMap<>();
        ArrayList<Translation> words = new ArrayList<>();
        for (int rank = 1; rank <= 12010; rank++) {
            Translation word = new Translation();
            word.setId(rank);
            word.setPhrase(true);
            word.setRawText((prefix + (20000 - rank)).getBytes(StandardCharsets.UTF_8));
            word.setRawData(new byte[] {(byte) (rank >> 8), (byte) rank, 0, 0, 0});
            byId.put(rank, word);
            words.add(word);
        }
        PhraseCache.getInstance().setPhrases(byId, words);
    }

    // the threads of java.util.Timer, such as the one that shakes the header's arrow
    private static Set<Thread> timers() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        return threads;
    }

    private static View screen(PHMainActivity main) {
        return shownScreen(main).getView();
    }

    // the settings' tag cloud floats for ever: from here frames run only as the test moves the clock
    private static void openSettings(PHMainActivity main) {
        ShadowChoreographer.setPaused(true);
        clickText(screen(main), "Alphabetically");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    // a word's card shows it followed by its (empty) hint: "w7990 "
    private static String firstWord(PHMainActivity main) {
        return texts(screen(main)).stream().filter(text -> text.startsWith("w7")).findFirst().orElse("").trim();
    }

    @Test
    public void wordSelectionShowsTheWordsOpensDetailsAndSettings() throws InterruptedException {
        Set<Thread> before = timers();
        PHMainActivity main = startOnWordSelection();
        assertEquals(WordSelectionFragment.class, shownScreen(main).getClass());
        List<String> texts = texts(screen(main));
        assertTrue(texts.toString(), texts.containsAll(List.of("w7999 ", "w7990 ", "Alphabetically")));
        Set<Thread> headerTimers = timers();
        headerTimers.removeAll(before);
        assertFalse(headerTimers.isEmpty());

        clickText(screen(main), "w7990 ");
        assertEquals(PhraseDetailsFragment.class, shownScreen(main).getClass());
        // the header's arrow stops shaking when its screen is left
        for (Thread timer : headerTimers) {
            timer.join(1000);
            assertFalse(timer.isAlive());
        }
        main.onBackPressed();
        openSettings(main);
        assertEquals(SelectionSettingsFragment.class, shownScreen(main).getClass());
    }

    @Test
    public void doneKeepsTheSettingsAndGoesBackToTheirSelection() {
        PHMainActivity main = startOnWordSelection();
        assertEquals("w7990", firstWord(main));
        openSettings(main);
        clickText(screen(main), "By frequency");
        ((ViewGroup) screen(main)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(WordSelectionFragment.class, shownScreen(main).getClass());
        assertEquals(SortOrder.FREQUENCY, AppSettings.getInstance().getSortOrder());
        assertEquals(1f, AppSettings.getInstance().getSortRatio(), 0);
        assertTrue(texts(screen(main)).contains("By frequency"));
        assertEquals("w7999", firstWord(main));
    }

    // the words the settings' difficulty window samples come from the study language's dictionary
    @Test
    public void aNewStudyLanguageSamplesItsOwnWordsForTheDifficultyWindow() {
        useDictionary("w");
        ReflectionHelpers.setStaticField(TranslationSelection.class, "instance", null);
        TranslationSelection selection = TranslationSelection.getInstance();
        selection.refreshIfSettingsChanged();
        assertTrue(selection.getWindowTexts(0).get(0).startsWith("w"));

        AppSettings.getInstance().setStudyLanguage("en");
        useDictionary("v");
        selection.refreshIfSettingsChanged();
        assertTrue(selection.getWindowTexts(0).stream().allMatch(text -> text.startsWith("v")));
    }
}
