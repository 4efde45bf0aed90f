/*
 * Holds the app-wide word selection as a lazily created singleton. A difficulty ratio from 0.0 to
 * 1.0 maps to a window of the cached phrase list. Below 1 the window holds 1000 entries starting
 * at ratio × 10999; at exactly 1 it holds everything from index 12000 on. rebuildSelection copies
 * that window out and orders it by the stored sort order, and refreshIfSettingsChanged reruns it
 * when the language or country changes. The slider preview uses the same mapping to sample texts
 * and to pick "top N" tier labels and colours.
 */
package com.solrelia.common.wordselection;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.adapter.comparator.AlphabeticalComparator;
import com.solrelia.common.managers.PhraseCache;
import com.solrelia.common.model.SortOrder;
import com.solrelia.common.model.Translation;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.Logger;
import com.solrelia.phrases.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class TranslationSelection {

    /**
     * null until the first rebuild; getSelectedCount and getSelected treat null as an empty
     * selection.
     */
    private ArrayList<Translation> selectedTranslations = null;
    /**
     * Preview texts built once by getSampledTexts and cleared when the language or country
     * changes.
     */
    private ArrayList<String> sampledTexts = null;

    /**
     * Because minCount equals maxCount, every ratio below 1 selects exactly 1000 entries.
     * ratioStep splits 0.0–1.0 into 50 slider tiers.
     */
    private static int minIndex = 0;
    private static int maxIndex = 10999;
    private static int minCount = 1000;
    private static int maxCount = 1000;
    private static float ratioStep = 0.02f;


    private static TranslationSelection instance;
    public static TranslationSelection getInstance() {
        if (instance == null) {
            instance = new TranslationSelection();
        }
        return instance;
    }

    private TranslationSelection(){}

    public static int progressToIndex (float progress) {
        // Truncates, so ratio 0.5 gives tier 25, 0.99 gives 49 and 1.0 gives 50.
        return (int)(progress / ratioStep);
    }

    public  ArrayList<Translation> getAllTranslations() {
        return  PhraseCache.getInstance().getPhraseList();
    }

    public int countForProgress(float progress) {
        // This is an exact float comparison, so only a ratio of exactly 1 takes the branch. Its
        // window is the rest of the list from index 12000 (10999 + 1 + 1000); a list of 15000
        // entries gives 3000.
        if (progress == 1) {
            return getAllTranslations().size() - maxIndex - 1 - maxCount;
        }
        return (int)(minCount + progress * (maxCount - minCount));
    }

    public int startIndexForProgress(float progress) {
        if (progress == 1) {
            return maxIndex + 1 + maxCount;
        }
        // Ratio 0.5 starts at (int)(0.5 × 10999) = 5499, so with the fixed count the window covers
        // indices 5499–6498.
        return (int)(minIndex + progress * (maxIndex - minIndex));

    }

    private String cachedLanguage;
    private String cachedCountry;

    public void refreshIfSettingsChanged () {
        String language = AppSettings.getInstance().getStudyLanguage();
        String country = AppSettings.getInstance().getCountry();
        // Rebuilds when no selection exists yet, or when the study language or country differs
        // from the last rebuild. While no selection exists, the null check short-circuits before
        // the cached strings are compared.
        if (selectedTranslations == null || !cachedLanguage.equals(language) || !cachedCountry.equals(country)) {
            rebuildSelection();
            // Previews are dropped as well, since their texts were sampled from the previous
            // phrase list.
            sampledTexts = null;
            cachedLanguage = language;
            cachedCountry = country;
        }
    }

    public void rebuildSelection() {
        float ratio = AppSettings.getInstance().getSortRatio();
        int sortOrder = AppSettings.getInstance().getSortOrder();
        // The window is cut from the list in the order PhraseCache returns it. FREQUENCY keeps
        // that order because neither branch below touches it.
        ArrayList<Translation> sortedTranslations = getAllTranslations();

        int numberOfTranslations = countForProgress(ratio);
        int startIndex = startIndexForProgress(ratio);

        Logger.log("sortedTranslations.size:" + sortedTranslations.size() + " startIndex:" + startIndex + " numberOfTranslations:" + numberOfTranslations);

        // subList is a view of the cached list, so it is copied before shuffling or sorting. The
        // list must hold at least startIndex + count entries, or subList throws
        // IndexOutOfBoundsException.
        ArrayList<Translation> selectedTranslations = new ArrayList<>(sortedTranslations.subList(startIndex, startIndex + numberOfTranslations));

        if (sortOrder == SortOrder.RANDOM) {
            Collections.shuffle(selectedTranslations);
        }
        else if (sortOrder == SortOrder.ALPHABETICAL) {
            Collections.sort(selectedTranslations, new AlphabeticalComparator());
        }

        // The field is replaced only after the new list is fully ordered.
        this.selectedTranslations = selectedTranslations;
    }

    public int getSelectedCount()
    {
        if (selectedTranslations == null) {
            return 0;
        }
        return selectedTranslations.size();
    }

    public Translation getSelected (int index) {
        if (selectedTranslations != null) {
            // ArrayList.get throws for any index outside 0 to getSelectedCount() − 1.
            return selectedTranslations.get(index);
        }
        return null;
    }

    public ArrayList<String> getWindowTexts (float progress) {
        ArrayList<String> sampledTexts = getSampledTexts();
        int windowSize = getWindowSize();

        int baseIndex;
        // Sampled entries 0–7 belong to ratio 0, entries 8–57 to ratios 0.00–0.98 in 0.02 steps,
        // and entries 58–65 to ratio 1. Between the ends the window starts at 8 + ratio / 0.02, so
        // ratio 0.5 starts near 33 and covers entries 33–40.
        if (progress == 0) {
            baseIndex = 0;
        }
        else if (progress == 1) {
            baseIndex = sampledTexts.size() - windowSize;
        }
        else {
            baseIndex = (int)(windowSize + progress / ratioStep);
        }

        // Each text keeps its slot modulo the window size, so the window rotates as it moves.
        ArrayList<String> ret = new ArrayList<>(sampledTexts.subList(baseIndex, baseIndex + windowSize));
        // Eight consecutive indices hit every remainder mod 8 exactly once, so every slot of the
        // copied list is overwritten. With base 33, entry 33 lands in slot 1 and entry 40 in slot
        // 0.
        for (int i=0; i<windowSize; ++i)
        {
            int index = baseIndex + i;
            ret.set(index % windowSize, sampledTexts.get(index));
        }
        return ret;
    }

    private ArrayList<String> getSampledTexts() {
        if (sampledTexts == null) {
            sampledTexts = new ArrayList<>();
            ArrayList<Translation> translations = getAllTranslations();
            int windowSize = getWindowSize();

            // That gives 66 samples: (int)(1 / 0.02) = 50 middle steps plus eight at each end,
            // matching the base indices getWindowTexts uses.
            int count = (int) (1.0 / ratioStep) + windowSize * 2;
            Random random = new Random();

            for (int i=0; i<count; ++i) {

                float progress;
                if (i < windowSize) {
                    progress = 0;
                }
                else if (i >= count - windowSize) {
                    progress = 1;
                }
                else {
                    progress = (i - windowSize) * ratioStep;
                }

                int startIndex = startIndexForProgress(progress);
                int numberOfTranslations = countForProgress(progress);

                // Picks one random entry inside the window that this ratio would select, so each
                // preview text comes from words that ratio actually covers.
                Translation translation = translations.get(startIndex + Math.abs(random.nextInt()) % numberOfTranslations);
                sampledTexts.add(translation.getText());
            }
        }
        return sampledTexts;
    }

    public static int tierIndex(int index) {
        // Maps a getCode value to tier slot 0–10. Up to 500 is tier 0, 501–1000 tier 1, 1001–2000
        // tier 2, and so on up to 9001–10000 as tier 10; anything above 10000 gives -1. For
        // example, 1500 gives (1499 / 1000) + 1 = 2.
        if (index > 10000) {
            return -1;
        }
        else if (index < 501) {
            return 0;
        }
        else {
            return ((index - 1) / 1000) + 1;
        }
    }

    public static String getTierLabel(Translation translation) {
        int[] tiers = getTierThresholds();
        int index = tierIndex (translation.getCode());
        // Codes above 10000 get no label here and the grey fallback colour in getTierColor.
        return index < 0? "" :  formatLabel(tiers[index]);
    }

    public static int getTierColor(Translation translation) {
        int[] tierColors = getTierColors();
        int index = tierIndex(translation.getCode());
        return index < 0? 0xFF515151 : tierColors[index];
    }

    /**
     * Eleven colours, parallel to the thresholds and indexed by tierIndex.
     */
    private static int[] getTierColors() {
        return new int[] { 0xFFEF645C, 0xFF5065A1, 0xFFA28571, 0xFF5F4534, 0xFF3B6F80, 0xFF6EC4BF, 0xFF5F355F, 0xFFD5C395, 0xFF9B59B6, 0xFF1BBC9C, 0xFF94A5A5};
    }

    /**
     * Sets the row order of the sorting section in SelectionSettingsAdapter, which indexes into
     * this array for both binding and click handling.
     */
    public static int[] getSortOrders() {
        return new int[] { SortOrder.ALPHABETICAL, SortOrder.FREQUENCY, SortOrder.RANDOM };
    }

    public static String getSortOrderName(int order) {
        if (order == SortOrder.ALPHABETICAL) {
            return PHMainActivity.getInstance().getResources().getString (R.string.Settings_PhrasesSortingAlphabetically);
        }
        else if (order == SortOrder.FREQUENCY) {
            return PHMainActivity.getInstance().getResources().getString (R.string.Settings_PhrasesSortingFrequency);
        }
        else if (order == SortOrder.RANDOM) {
            return PHMainActivity.getInstance().getResources().getString (R.string.Settings_PhrasesSortingRandom);
        }
        // An unknown order gets an empty label.
        return "";
    }

    /**
     * Eleven "top N" thresholds, indexed by tierIndex, so slot 0 is 500 and slot 10 is 10000.
     */
    private static int[] getTierThresholds() {
        return new int[] { 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000 };
    }

    private static ArrayList<String> formatLabels(int[] tiers){
        ArrayList<String> labels = new ArrayList<>(tiers.length);
        for (int i = 0; i < tiers.length;  i++) {
            labels.add(formatLabel(tiers[i]));
        }
        return labels;
    }

    private static String formatLabel(int tier) {
        // The Common_TOP string is followed by the threshold, with a space at each end.
        return String.format(" %s %d ", PHMainActivity.getInstance().getResources().getString (R.string.Common_TOP), tier);
    }

    /**
     * Labels every tier from the one holding the window's first index to the one holding its last.
     * Ratio 0.5 covers 5499–6498, which are tiers 6 and 7, so it gets the labels for 6000 and
     * 7000. A window starting above 10000 gets no labels, and one ending above 10000 runs to the
     * last tier.
     */
    public ArrayList<String> getTierLabels (float progress) {
        TranslationSelection s = TranslationSelection.getInstance();
        int startIndex = s.startIndexForProgress(progress);
        int endIndex = startIndex + s.countForProgress(progress) - 1;
        int startTier = tierIndex(startIndex);
        int endTier =  tierIndex(endIndex);
        if (startTier < 0) {
            return  new ArrayList<>();
        }

        int numberOfTiers = endTier < 0?
                getTierThresholds().length - 1 - startTier + 1 :
                endTier - startTier + 1;

        int[] tiers = Arrays.copyOfRange (getTierThresholds(), startTier, startTier + numberOfTiers);
        if (numberOfTiers <= 0) {
            return  new ArrayList<>();
        }
        else {
            return formatLabels(tiers);
        }
    }

    /**
     * Uses the same tier range as getTierLabels but returns the matching colours.
     */
    public int[] getTierColorsFor (float progress) {
        TranslationSelection s = TranslationSelection.getInstance();
        int startIndex = s.startIndexForProgress(progress);
        int endIndex = startIndex + s.countForProgress(progress) - 1;
        int startTier = tierIndex(startIndex);
        int endTier =  tierIndex(endIndex);
        if (startTier < 0) {
            return  new int[0];
        }

        int numberOfTiers = endTier < 0?
                getTierThresholds().length - 1 - startTier + 1 :
                endTier - startTier + 1;

        if (numberOfTiers <= 0) {
            return new int[0];
        }
        else {
            return Arrays.copyOfRange(getTierColors(), startTier, startTier + numberOfTiers);
        }
    }

    /**
     * Eight texts per preview window; getSampledTexts also pads each end of its sample list with
     * this many entries.
     */
    public static int getWindowSize() {
        return 8;
    }
}
