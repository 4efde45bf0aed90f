/*
 * Manages user-created phrase lists: it writes each change to PhraseDatabase, mirrors it into
 * UnitManager and tracks a current list that phrase edits apply to. It also caches, per word,
 * styled text with a checkmark and the title of every user list containing that word. Any change
 * to a list or phrase invalidates affected cache entries by storing null, which getCheckmarkText
 * treats as a miss.
 */
package com.solrelia.common.managers;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.solrelia.common.database.PhraseDatabase;
import com.solrelia.common.model.LocalizedText;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PhraseListManager
{
    private boolean modified = false;

    public boolean isModified() { return modified; }
    public void setModified(boolean modified) { this.modified = modified; }

    private Unit currentList;
    private PhraseListManager()
    {
    }
    private static PhraseListManager instance = null;
    public static PhraseListManager getInstance()
    {
        if ( instance == null )
            instance = new PhraseListManager();
        return instance;
    }

    public static int newListId()
    {
        // Random ids from 1000000 up to 1000000000; Math.random() 0.5 gives 1000000 + 499500000 =
        // 500500000.
        return 1000000 + (int)(Math.random() * 9.99000001E08);

    }

    public static int newPhraseId()
    {
        return 1000000 + (int)(Math.random() * 9.99000001E08);
    }

    public static boolean isCustomList(Unit list)
    {
        //we'll use >1000000 to identify user-created lists
        return list.getId() > 1000000;
    }

    public Unit getCurrentList()
    {
        return currentList;
    }

    public void setCurrentList(Unit currentList)
    {
        this.currentList = currentList;
    }

    // the my-unit screens' name for the current list
    public Unit getCurrentUnit()
    {
        return currentList;
    }

    // stores a renamed list
    public void updateUnit(Unit unit)
    {
        // Writes the list's current title to the database and refreshes its cached checkmark text,
        // which shows list titles.
        touchList(unit);
    }

    // a phrase added to the current list is shown sliding in once, at the top of the list
    private boolean animateFirstPhrase = false;

    public boolean shouldAnimateFirstPhrase()
    {
        return animateFirstPhrase;
    }

    public void setAnimateFirstPhrase(boolean animate)
    {
        animateFirstPhrase = animate;
    }

    public void createList(String title)
    {
        int newId = newListId();
        // Stored with the new random id, its title, the flag 1 and the current time, then
        // registered with UnitManager and made the current list.
        PhraseDatabase.getInstance().insertMyUnit(newId, title, 1, new Date());
        Unit newList = new Unit(newId, -1,-1,title,"", null);
        UnitManager.getInstance().addMyUnit(newList);
        currentList = newList;
        currentList.recordDate(new Date());
    }

    /**
     * Requires a current list; returns that list's phrase count after the addition.
     */
    public int addPhrase(String title, String translation)
    {
        Phrase phrase = new Phrase();
        int phraseId = newPhraseId();
        phrase.setId(phraseId);
        phrase.setWord(new LocalizedText(title, ""));
        phrase.setTranslation(new LocalizedText(translation, ""));
        PhraseDatabase.getInstance().insertMyPhrase(phraseId, currentList.getId(), title, translation, 1, new Date());
        touchList(currentList);
        UnitManager.getInstance().addPhrase(phrase, currentList);
        animateFirstPhrase = true;
        // touchList already cleared the list's existing words before this phrase was added, so
        // this line handles the new word itself.
        if(spannedCache != null && spannedCache.get(phrase.getWord().getText()) != null)
            spannedCache.put(phrase.getWord().getText(), null);
        return currentList.getPhrases().size();
    }

    public void updatePhrase(Phrase phrase)
    {
        // Uses the same insert call as addPhrase, keyed by the phrase's existing id.
        PhraseDatabase.getInstance().insertMyPhrase(phrase.getId(), currentList.getId(), phrase.getWord().getText(), phrase.getTranslation().getText(), 1, new Date());
        touchList(currentList);
        // the phrase holds its new text only: the checkmarks of its old word go too
        if(spannedCache != null)
            spannedCache.clear();
    }

    public void touchList(Unit list)
    {
        // Rewrites the list row with its current title and time, then updates the in-memory date
        // to match.
        PhraseDatabase.getInstance().insertMyUnit(list.getId(), list.getTitle(), 1, new Date());
        list.recordDate(new Date());
        if (spannedCache != null)
        {
            for (Phrase p : list.getPhrases())
            {
                if (spannedCache.get(p.getWord().getText()) != null)
                    spannedCache.put(p.getWord().getText(), null);
            }
        }
    }

    public void deleteList(Unit list)
    {
        if (list == null)
            return;
        // Each phrase is removed from the database and UnitManager before the list itself; a
        // deleted current list leaves currentList null.
        for (Phrase p : list.getPhrases())
            removePhrase(p, null);
        PhraseDatabase.getInstance().removeMyUnit(list.getId());
        UnitManager.getInstance().removeMyUnit(list);
        if (list == currentList)
        {
            currentList = null;
        }
    }

    public void removePhrase(Phrase phrase, Unit list)
    {
        PhraseDatabase.getInstance().removeMyPhrase(phrase.getId());
        UnitManager.getInstance().removePhrase(phrase, list);
        if(spannedCache != null && spannedCache.get(phrase.getWord().getText()) != null)
            spannedCache.put(phrase.getWord().getText(), null);
    }

    public boolean containsPhrase(String word)
    {
        // Requires a current list; unlike findListsContaining, this comparison ignores case.
        for (Phrase p : currentList.getPhrases())
        {
            if (word.equalsIgnoreCase(p.getWord().getText()))
                return true;
        }
        return false;
    }

    public static ArrayList<Unit> findListsContaining(String word)
    {
        // Searches the units of group 10003 with an exact, case-sensitive match, adding each list
        // at most once thanks to the break.
        ArrayList<Unit> lists = UnitManager.getInstance().getUnitGroup(10003).getUnits();
        ArrayList<Unit> result = new ArrayList<Unit>();
        if (lists == null)
            return result;
        for (Unit list : lists)
        {
            for (Phrase p : list.getPhrases())
            {
                if (word.equals(p.getWord().getText()))
                {
                    result.add(list);
                    break;
                }
            }
        }
        return result;
    }

    private HashMap<String, Spanned> spannedCache;

    public Spanned getCheckmarkText(String word)
    {
        // A null or empty word returns empty text and is never cached.
        if ( word == null || word.length() == 0 ) return new SpannableString("");

        if(spannedCache == null)
            spannedCache = new HashMap<String, Spanned>();

        // A null value means missing or invalidated, so the text is rebuilt below.
        if (spannedCache.get(word) != null )
            return spannedCache.get(word);

        ArrayList<Unit> lists = findListsContaining(word);
        if (lists.size() > 0)
        {
            SpannableString checkMark = new SpannableString("\u2713");
            checkMark.setSpan(new ForegroundColorSpan(-6521135),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            checkMark.setSpan(new StyleSpan(Typeface.BOLD),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spanned allNames = new SpannableString("");
            for (int i=0;i<lists.size();i++)
            {
                String name = String.format(" \"%s\"  ", lists.get(i).getTitle());

                SpannableString nameSS = new SpannableString(name);
                nameSS.setSpan(new ForegroundColorSpan(-7237231),0,nameSS.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each containing list adds a bold check and its quoted title, so lists "Travel"
                // and "Food" give ✓ "Travel"  ✓ "Food"  .
                allNames = (Spanned)TextUtils.concat(allNames, checkMark, nameSS);
            }
            spannedCache.put(word,allNames);
            return allNames;
        }
        else
        {
            // Words in no list are cached as empty text, which is non-null and therefore served
            // from the cache next time.
            spannedCache.put(word,new SpannableString(""));
            return new SpannableString("");
        }


    }
}
