/*
 * Creates a user phrase list with one phrase and checks that after a full reload it comes back as
 * the only unit of group 10003, with the same id, title and both texts. Deleting it removes the
 * unit from UnitManager at once and also after another reload.
 */
package com.solrelia.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solrelia.common.model.Unit;

import org.junit.Test;

import java.util.ArrayList;

public class PhraseListManagerTest extends ShippedDataTest {

    @Test
    public void userUnitOutlivesAReloadUntilDeleted() {
        PhraseListManager lists = PhraseListManager.getInstance();
        lists.createList("Travel words");
        lists.addPhrase("Wo ist der Bahnhof?", "Where is the station?");
        int id = lists.getCurrentList().getId();

        // A reload as at app start; finishLoading then runs the background loaders it queued and
        // what they post back.
        AssetLoader.readAllData();
        finishLoading();
        ArrayList<Unit> myUnits = UnitManager.getInstance().getUnitGroup(10003).getUnits();
        assertEquals(1, myUnits.size());
        Unit unit = myUnits.get(0);
        assertEquals(id, unit.getId());
        assertEquals("Travel words", unit.getTitle());
        assertEquals(1, unit.getPhrases().size());
        assertEquals("Wo ist der Bahnhof?", unit.getPhrases().get(0).getWord().getText());
        assertEquals("Where is the station?", unit.getPhrases().get(0).getTranslation().getText());

        // Deleting needs no reload to drop the unit from UnitManager.
        lists.deleteList(unit);
        assertNull(UnitManager.getInstance().getUnit(id));
        AssetLoader.readAllData();
        finishLoading();
        assertEquals(0, UnitManager.getInstance().getUnitGroup(10003).getUnits().size());
        assertNull(UnitManager.getInstance().getUnit(id));
    }
}
