/*
 * Checks the units built from the shipped language pair: the group order, unit and phrase counts,
 * and that every phrase has both texts. Swapping study and native language must swap the titles
 * and the two texts of each phrase. A phrase marked favourite must join unit 100001 at once and
 * stay there after a reload.
 */
package com.solrelia.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;
import com.solrelia.common.settings.AppSettings;

import org.junit.Test;

public class UnitManagerTest extends ShippedDataTest {

    @Test
    public void shippedPairGivesGroupsOfUnitsWithBothTexts() {
        UnitManager units = UnitManager.getInstance();
        // Special, Recent and My units come first, then the data's groups with their all-phrases unit
        assertEquals(5, units.getUnitGroupCount());
        assertEquals(10001, units.getUnitGroupAt(0).getId());
        assertEquals(10002, units.getUnitGroupAt(1).getId());
        assertEquals(10003, units.getUnitGroupAt(2).getId());
        assertEquals("Basics", units.getUnitGroupAt(3).getName());
        assertEquals("Out and about", units.getUnitGroupAt(4).getName());
        assertEquals(58, units.getUnit(100002).getPhrases().size());
        // Unit 110001 is the Basics group's all-phrases unit: with languages swapped its title
        // equals that group's name.
        assertEquals(34, units.getUnit(110001).getPhrases().size());

        Unit greetings = units.getUnit(1);
        assertEquals("Greetings", greetings.getTitle());
        assertEquals(12, greetings.getPhrases().size());
        for (Unit unit : units.getUnitGroup(1).getUnits()) {
            // Every unit of group 1 must pass hasPhrasesWithin(2), and no phrase may have an empty
            // text on either side.
            assertTrue(unit.hasPhrasesWithin(2));
            for (Phrase p : unit.getPhrases()) {
                assertFalse(p.getWord().getText().isEmpty());
                assertFalse(p.getTranslation().getText().isEmpty());
            }
        }
        // With German studied from English, the word is the German text and the translation the
        // English one.
        assertEquals("Guten Morgen!", units.getPhrase(2).getWord().getText());
        assertEquals("Good morning!", units.getPhrase(2).getTranslation().getText());
    }

    @Test
    public void swappedLanguagesReloadTitlesAndTranslations() {
        // the other direction of the pair: English studied from German
        AppSettings.getInstance().setStudyLanguage("en");
        AppSettings.getInstance().setNativeLanguage("de");
        // The new settings are applied by reloading everything and running the background loaders.
        AssetLoader.readAllData();
        finishLoading();

        UnitManager units = UnitManager.getInstance();
        assertEquals("Begrüßungen", units.getUnit(1).getTitle());
        assertEquals("Grundlagen", units.getUnitGroup(1).getName());
        assertEquals("Grundlagen", units.getUnit(110001).getTitle());
        // The same phrase id 2 now has its two texts the other way round.
        assertEquals("Good morning!", units.getPhrase(2).getWord().getText());
        assertEquals("Guten Morgen!", units.getPhrase(2).getTranslation().getText());
        // the numbers fit the letter games this way too
        assertTrue(units.getUnit(5).hasPhrasesWithin(10) && units.getUnit(5).hasPhrasesWithin(11));
    }

    @Test
    public void favouritePhraseIsInFavouritesNowAndAfterReload() {
        Phrase phrase = UnitManager.getInstance().getPhrase(5);
        phrase.setFavourite(true);
        // Marking the phrase favourite adds it to unit 100001 without a reload.
        assertTrue(UnitManager.getInstance().getUnit(100001).getPhrases().contains(phrase));

        AssetLoader.readAllData();
        finishLoading();
        phrase = UnitManager.getInstance().getPhrase(5);
        assertTrue(phrase.isFavourite());
        // After the reload the favourite flag is read back, and unit 100001 holds just this one
        // phrase.
        assertEquals(1, UnitManager.getInstance().getUnit(100001).getPhrases().size());
    }
}
