/*
 * Shows unit 1's phrase list and phrase details through local broadcasts, a fragment transaction
 * and a notification intent, then reads the rows, their colours and the texts shown. colour reads
 * a card's fill from its GradientDrawable background. The favourite and learn taps are checked
 * both by the messages they show and by the data read again.
 */
package com.solrelia.common.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.activity.PhrasePreviewFragment;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.details.PhraseDetailsFragment;
import com.solrelia.common.managers.AssetLoader;
import com.solrelia.common.managers.NotificationScheduler;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;

import java.util.List;

// A unit's phrase list (its player, favourite and learn buttons) and the details of a phrase
public class PhraseListTest extends AppTest {

    /**
     * The full version is set back after each test.
     */
    @After
    public void notPurchased() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    private View showPhraseList(PHMainActivity main) {
        // The ShowPhraseList broadcast asks the main activity for unit 1's list; shownScreen idles
        // the looper so the list is shown.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ShowPhraseList").putExtra("UnitId", 1));
        assertEquals(PhraseListFragment.class, shownScreen(main).getClass());
        return shownScreen(main).getView();
    }

    private static int colour(View card) {
        // Each card's background is a GradientDrawable, and its default colour is the card's fill.
        return ((GradientDrawable) card.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void thePlayerMovesTheHighlightAndFavouriteAndLearnAreKept() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        ViewGroup screen = (ViewGroup) showPhraseList(main);
        // Child 1 of the screen is the list and child 2 is the player.
        RecyclerView list = (RecyclerView) screen.getChildAt(1);
        // All 12 rows of unit 1 are bound.
        assertEquals(12, list.getChildCount());
        assertTrue(texts(list).containsAll(List.of("Guten Morgen!", "Good morning!")));

        // The first row starts highlighted in light grey.
        assertEquals(0xffeeeeee, colour(list.getChildAt(0)));
        ((ViewGroup) screen.getChildAt(2)).getChildAt(2).performClick();    // the player's next button
        // A measure at a fixed 480 by 800 lets the list rebind its rows before their colours are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // After next, the highlight has moved to the second row and the first row is white again.
        assertEquals(0xffffffff, colour(list.getChildAt(0)));
        assertEquals(0xffeeeeee, colour(list.getChildAt(1)));

        // Children 3 and 4 of the first row's inner layout are the favourite and learn buttons.
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        row.getChildAt(3).performClick();    // favourite
        row.getChildAt(4).performClick();    // learn
        List<String> shown = texts(main.findViewById(android.R.id.content));
        // Each tap shows its message in the activity's content.
        assertTrue(shown.containsAll(List.of("Added to favourites", "Added to the phrases to learn")));

        // Reading the data again and letting the loaders finish shows that both flags were stored,
        // not only held in memory.
        AssetLoader.readAllData();
        finishLoading();
        Phrase hello = UnitManager.getInstance().getPhrase(1);
        assertTrue(hello.isFavourite() && hello.isWantToLearn());
    }

    @Test
    public void aRowOpensThePhraseDetails() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        // A row is tapped by its phrase text.
        clickText(showPhraseList(main), "Guten Morgen!");
        assertEquals(PhraseDetailsFragment.class, shownScreen(main).getClass());
        assertEquals(List.of("Guten Morgen!", "Good morning!"), texts(shownScreen(main).getView()));

        // details shown with no phrase yet show the phrase given to them later
        PhraseDetailsFragment details = new PhraseDetailsFragment();
        // The details are put in the content frame with no phrase, and shownScreen runs the
        // transaction.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, details).commit();
        shownScreen(main);
        // The phrase arrives later through an intent whose DataId is the phrase id, 6 here.
        details.setPhraseFromIntent(new Intent().putExtra("DataId", 6));
        // The view already shown is filled with that phrase.
        assertEquals(List.of("Wie heißt du?", "What is your name?"), texts(details.getView()));
    }

    @Test
    public void aPhraseNotificationOpensThePhrasePreview() {
        // The user is returning, so the start does not hand on to the language choice.
        AppSettings.getInstance().setFirstLaunch(false);
        Intent notification = new Intent().putExtra(NotificationScheduler.PHRASE_ID_EXTRA, 6)
                .putExtra(NotificationScheduler.TYPE_EXTRA, NotificationScheduler.phraseType);
        PHMainActivity main = start(PHMainActivity.class, notification);
        // The main activity started by the notification intent shows the preview of phrase 6
        // instead of the unit selection.
        assertEquals(PhrasePreviewFragment.class, shownScreen(main).getClass());
        assertEquals(List.of("Wie heißt du?", "What is your name?"), texts(shownScreen(main).getView()));
    }
}
