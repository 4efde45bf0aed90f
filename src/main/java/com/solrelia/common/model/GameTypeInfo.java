/*
 * Maps a game id to its display title, colour and icon drawable through three parallel switches.
 * Ids 0 to 7 and 10 to 14 are known. Any other id, such as 8, gets an empty title, the default
 * colour and the mixed-game icon, so a new game id has to be added to all three switches.
 */
package com.solrelia.common.model;

import com.solrelia.common.PHMyApplication;
import com.solrelia.phrases.R;

// Title, colour and icon of each game
public class GameTypeInfo {

    public static String getTitle(int gameId) {
        int res;
        switch (gameId) {
        case 0: res = R.string.GameType_0; break;
        case 1: res = R.string.GameType_1; break;
        case 2: res = R.string.GameType_2; break;
        case 3: res = R.string.GameType_3; break;
        case 4: res = R.string.GameType_4; break;
        case 5: res = R.string.GameType_5; break;
        case 6: res = R.string.GameType_6; break;
        case 7: res = R.string.GameType_7; break;
        case 10: res = R.string.GameType_10; break;
        case 11: res = R.string.GameType_11; break;
        case 12: res = R.string.GameType_12; break;
        case 13: res = R.string.GameType_13; break;
        case 14: res = R.string.GameType_14; break;
        // Unknown ids return before the resource lookup, so they need no application context.
        default: return "";
        }
        // The string is resolved through the application context's resources at call time, not
        // cached.
        return PHMyApplication.getContext().getResources().getString(res);
    }

    public static int getColor(int gameId) {
        switch (gameId) {
        case 0: return 0xFF9C7ED1;
        case 1: return 0xFF5065A1;
        case 2: return 0xFFEF645C;
        case 3: return 0xFF3B6F80;
        case 4: return 0xFF1BBC9C;
        case 5: return 0xFF5F355F;
        case 6: return 0xFF6EC4BF;
        case 7: return 0xFFA28571;
        case 10: return 0xFF9B59B6;
        case 11: return 0xFF5F4534;
        case 12: return 0xFFD5C395;
        case 13: return 0xFF94A5A5;
        case 14: return 0xFF515151;
        default: return 0xFF919191;
        }
    }

    /**
     * Several games share an icon: 0 and 1 use cards, 2 and 13 pairs, 3 and 5 build, 4 and 6
     * choice, and 10 to 12 letters.
     */
    public static int getIcon(int gameId) {
        switch (gameId) {
        case 0:
        case 1: return R.drawable.game_cards;
        case 2:
        case 13: return R.drawable.game_pairs;
        case 3:
        case 5: return R.drawable.game_build;
        case 4:
        case 6: return R.drawable.game_choice;
        case 7: return R.drawable.game_true_false;
        case 10:
        case 11:
        case 12: return R.drawable.game_letters;
        default: return R.drawable.game_mixed;
        }
    }
}
