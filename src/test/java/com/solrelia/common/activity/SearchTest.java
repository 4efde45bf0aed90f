/*
 * Types a query into the search opened by the toolbar's action, then follows each kind of hit. A
 * unit opens its games and a dictionary hit opens its entry. The entry's add button leads to
 * choosing or making a my unit, then to adding the word to it. A provider link loads its web page.
 * search returns the search screen only after the main looper has run, so its results are in
 * place.
 */
package com.solrelia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.details.DictionaryWebFragment;
import com.solrelia.common.details.PhraseDetailsFragment;
import com.solrelia.common.fragments.MyPhraseEditFragment;
import com.solrelia.common.fragments.MyUnitSelectionFragment;
import com.solrelia.common.gameselect.GameSelectionFragment;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Unit;
import com.solrelia.common.util.DictionaryProviders;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

// Search from the toolbar: phrases in units, the dictionary and units, and the dictionary pages of the query
public class SearchTest extends AppTest {

    /**
     * The full version is set back after each test.
     */
    @After
    public void notPurchased() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    // opens the search with the toolbar's action and types the query
    private static View search(PHMainActivity main, String query) {
        // The toolbar's search action is clicked through the activity's shadow.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchFragment.class, shownScreen(main).getClass());
        ViewGroup screen = (ViewGroup) shownScreen(main).getView();
        ((EditText) screen.getChildAt(0)).setText(query);
        // The main looper is idled after typing, so the results are in the returned screen.
        shownScreen(main);
        return screen;
    }

    @Test
    public void theResultsComeInThreeSectionsAndAUnitOpensItsGames() {
        // The full version lets the unit hit open its games.
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        View screen = search(main, "shop");
        // The results come in three sections, each headed by its count: units, phrases in units,
        // and the dictionary.
        assertTrue(texts(screen).containsAll(List.of("Units (1 unit)", "2. Shopping (In shops and at the market)",
                "In units (1 phrase)", "When does the shop close?", "In the dictionary (1 phrase)", "Geschäft, Laden, einkaufen")));

        clickText(screen, "2. Shopping (In shops and at the market)");
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
        // Tapping the unit selects it, so the selected unit has id 2.
        assertEquals(2, UnitManager.getInstance().getSelectedUnit().getId());
    }

    @Test
    public void aDictionaryHitShowsItsEntry() {
        PHMainActivity main = startReturning();
        clickText(search(main, "shop"), "Geschäft, Laden, einkaufen");
        assertEquals(PhraseDetailsFragment.class, shownScreen(main).getClass());
        // The entry shows the searched word and its dictionary translation, and nothing else.
        assertEquals(List.of("shop", "Geschäft, Laden, einkaufen"), texts(shownScreen(main).getView()));
    }

    @Test
    public void aDictionaryCardsAddAsksForAMyUnitFirstThenAddsTheWordToIt() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        // Opens the dictionary entry for airport.
        clickText(search(main, "airport"), "Flughafen");
        // the card's +, with no my unit chosen since the start
        ((ViewGroup) shownScreen(main).getView()).getChildAt(2).performClick();
        // No my unit has been chosen, so the card's add button asks for one first.
        assertEquals(MyUnitSelectionFragment.class, shownScreen(main).getClass());

        // a my unit made there, then chosen
        ((ViewGroup) shownScreen(main).getView()).getChildAt(2).performClick();
        // Child 2 of that screen opens a dialog for a new my unit's name, and the latest dialog is
        // that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Travel");
        // Confirming makes the unit; tapping its title chooses it and returns to the entry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickText(shownScreen(main).getView(), "Travel");
        assertEquals(PhraseDetailsFragment.class, shownScreen(main).getClass());

        ((ViewGroup) shownScreen(main).getView()).getChildAt(2).performClick();
        // With a my unit chosen, the same button now opens the phrase editor.
        assertEquals(MyPhraseEditFragment.class, shownScreen(main).getClass());
        // Saving with the fields filled from the entry adds the phrase and returns to the entry.
        shownScreen(main).getView().findViewById(R.id.myphraseedit_fab_save).performClick();
        assertEquals(PhraseDetailsFragment.class, shownScreen(main).getClass());
        // PhraseListManager's current unit is the new one, and its first phrase holds the word and
        // translation the entry gave.
        Unit travel = PhraseListManager.getInstance().getCurrentUnit();
        assertEquals("Travel", travel.getTitle());
        assertEquals("Flughafen", travel.getPhrases().get(0).getWord().getText());
        assertEquals("airport", travel.getPhrases().get(0).getTranslation().getText());
    }

    @Test
    public void aDictionaryLinkLoadsTheProvidersPageOfTheQuery() {
        PHMainActivity main = startReturning();
        // The link is tapped by its label, the name of provider 0.
        clickText(search(main, "shop"), "Google");
        assertEquals(DictionaryWebFragment.class, shownScreen(main).getClass());
        WebView page = shownScreen(main).getView().findViewById(R.id.word_details_web_view);
        // The loaded address is the one DictionaryProviders builds for provider 0 and the query.
        assertEquals(DictionaryProviders.buildSearchUrl(DictionaryProviders.getProvider(0), "shop", true),
                shadowOf(page).getLastLoadedUrl());
    }
}
