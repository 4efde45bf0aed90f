/*
 * Moves through the main activity on the shipped data and checks which fragment ends up in the
 * content frame. Screens are changed either by drawer taps through chooseInDrawer or by local
 * broadcasts through send. Broadcast names such as ShowGameSelection carry their ids in extras,
 * and send idles the main looper before it returns. playToGameOver chains two such broadcasts to
 * go from a game to its game over screen. PurchaseTest also reuses send.
 */
package com.solrelia.common.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.achievements.AchievementsFragment;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.billing.PurchaseFragment;
import com.solrelia.common.games.GameFragment;
import com.solrelia.common.gameselect.GameSelectionFragment;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.results.GameOverFragment;
import com.solrelia.common.settings.SettingsFragment;
import com.solrelia.common.unitselection.UnitSelectionFragment;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Navigation: the drawer's items, the store intent of "Our apps", back and the toolbar's up arrow
public class NavigationTest extends AppTest {

    /**
     * PlayStore's full-version purchase is set back after each test, so a test that buys it does
     * not leave the units open for the next.
     */
    @After
    public void notPurchased() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    // opens the drawer and taps the item
    static void chooseInDrawer(PHMainActivity main, int itemId) {
        // The drawer is opened first, since clickText taps only labels that are shown.
        main.getDrawer().openDrawer(GravityCompat.START);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // The item is found by id and tapped by its title, the text the drawer shows.
        clickText(navigation, navigation.getMenu().findItem(itemId).getTitle().toString());
    }

    static void send(PHMainActivity main, Intent intent) {
        // The broadcast is handled on the main looper; shownScreen idles it, so the requested
        // screen is in place when send returns.
        LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
        shownScreen(main);
    }

    @Test
    public void theDrawerReachesEachScreen() {
        PHMainActivity main = startReturning();
        // items and screens are read in pairs: each drawer item and the screen it should show.
        int[] items = {R.id.nav_search, R.id.nav_achievements, R.id.nav_settings, R.id.nav_purchase, R.id.nav_units};
        Class<?>[] screens = {SearchFragment.class, AchievementsFragment.class, SettingsFragment.class,
                PurchaseFragment.class, UnitSelectionFragment.class};
        for (int i = 0; i < items.length; i++) {
            chooseInDrawer(main, items[i]);
            assertEquals(screens[i], shownScreen(main).getClass());
            // Choosing an item closes the drawer.
            assertFalse(main.getDrawer().isDrawerOpen(GravityCompat.START));
        }
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // The word selection item stays hidden in the menu.
        assertFalse(navigation.getMenu().findItem(R.id.nav_wordselection).isVisible());
    }

    @Test
    public void ourAppsOpensTheStore() {
        PHMainActivity main = startReturning();
        chooseInDrawer(main, R.id.nav_ourapps);
        // This item starts an activity instead of showing a screen, so its intent is read from the
        // shadow.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.otherapp", intent.getDataString());
    }

    @Test
    public void backAndUpGoPastTheGameOverScreen() {
        // The full version opens unit 1's games, which would otherwise lead to the purchase
        // screen.
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        send(main, new Intent("ShowGameSelection").putExtra("UnitId", 1));
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
        // Game 2 is played to its game over screen, which is stacked on the game selection.
        playToGameOver(main, 2);

        // Back skips both the game over screen and the game, and lands on the game selection.
        main.onBackPressed();
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
        playToGameOver(main, 2);
        // The up arrow does the same from a second game over screen; pressed again, it leaves the
        // game selection for the unit selection.
        upButton(main).performClick();
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
        upButton(main).performClick();
        assertEquals(UnitSelectionFragment.class, shownScreen(main).getClass());
    }

    @Test
    public void aGamesToolbarItemsGoWithItBackKeepsTheUnitGroupTabAndSettingsHasItsTitle() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        View units = shownScreen(main).getView();
        // The unit group tab is chosen by its label, then the unit inside it.
        clickText(units, "Out and about");
        clickText(units, "4. At the restaurant");
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
        main.onBackPressed();
        ViewPager pager = main.findViewById(R.id.unit_selection_viewpager);
        // Back shows the unit selection again, with its pager still on the same group.
        assertEquals("Out and about", UnitManager.getInstance().getUnitGroupAt(pager.getCurrentItem()).getName());

        // spell the word on the numbers, with its score box and keyboard button, to its game over, then back
        send(main, new Intent("ShowGameSelection").putExtra("UnitId", 5));
        // Game 11 is the one with the keyboard button in the toolbar, as playToGameOver checks.
        playToGameOver(main, 11);
        main.onBackPressed();
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
        // Going back past the game hides both of the game's toolbar items.
        assertFalse(main.findViewById(R.id.toolbar_game_score_view).isShown());
        assertFalse(main.findViewById(R.id.toolbar_right_button).isShown());

        chooseInDrawer(main, R.id.nav_settings);
        // After Settings is chosen, the toolbar's texts include its title.
        assertTrue(texts(main.findViewById(R.id.toolbar)).contains("Settings"));
    }

    private static void playToGameOver(PHMainActivity main, int gameId) {
        send(main, new Intent("ShowSelectedGame").putExtra("GameId", gameId));
        assertEquals(GameFragment.class, shownScreen(main).getClass());
        assertTrue(main.findViewById(R.id.toolbar_game_score_view).isShown());
        // The score box shows in every game, but the right toolbar button shows only in game 11.
        assertEquals(gameId == 11, main.findViewById(R.id.toolbar_right_button).isShown());
        // A score of 10 with 1 true answer is enough to reach the game over screen; these numbers
        // are not checked.
        send(main, new Intent("ShowGameOver").putExtra("GameId", gameId).putExtra("GameScore", 10).putExtra("GameNofTrueAnswers", 1));
        assertEquals(GameOverFragment.class, shownScreen(main).getClass());
    }

    // the toolbar's navigation button: the drawer icon, or the up arrow once a screen is stacked
    private static View upButton(PHMainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button is found as the image button whose drawable is the toolbar's
            // navigation icon.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        // Fails the test if the toolbar holds no such button.
        throw new AssertionError("no navigation button");
    }
}
