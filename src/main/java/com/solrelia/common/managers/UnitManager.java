/*
 * Singleton that owns every phrase, unit and unit group in memory. Each one is kept both in a list
 * for ordered access and in an id map for lookup, and each add or remove method here updates both.
 * load builds them through UnitLoader and then adds built-in content: group 10001 with special
 * units 100001 to 100008, group 10002 for recently studied units, a combined unit with id 110000
 * plus the group id in each loaded group, and group 10003 for user units. The special units and
 * the recent group are derived lists, rebuilt by updateSpecialUnits and updateRecentUnitGroup.
 * Before load the maps and lists are null; getUnitGroupCount alone checks for this and returns 0.
 */
package com.solrelia.common.managers;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;
import com.solrelia.common.model.UnitGroup;
import com.solrelia.common.util.ListUtils;
import com.solrelia.common.util.Logger;
import com.solrelia.phrases.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class UnitManager {
    private HashMap<Integer, Phrase> phrasesById;
    private HashMap<Integer, Unit> unitsById;
    private HashMap<Integer, UnitGroup> unitGroupsById;

    /**
     * Phrases and groups keep file order. Units are sorted by their order field in UnitLoader, and
     * the built-in units are appended after them.
     */
    private ArrayList<Phrase> phrases;
    private ArrayList<Unit> units;
    private ArrayList<UnitGroup> unitGroups;

    private Unit selectedUnit = null;

    private static UnitManager instance;

    public static UnitManager getInstance() {
        if (instance == null) {
            instance = new UnitManager();
        }
        return instance;
    }

    private UnitManager() {
    }

    /**
     * Replaces every collection with a new one, so calling it again rebuilds everything from the
     * assets.
     */
    public void load() {
        phrasesById = new HashMap<>();
        phrases = new ArrayList<>();
        unitsById = new HashMap<>();
        units = new ArrayList<>();
        unitGroupsById = new HashMap<>();
        unitGroups = new ArrayList<>();

        UnitLoader.loadAll(phrases, phrasesById, units, unitsById, unitGroups, unitGroupsById);

        // The order of these four steps matters. The special and recent groups take indexes 0 and
        // 1 before combined units are made, and createCustomUnitGroups skips only ids 10001 and
        // 10002, so group 10003, added last at index 2, gets no combined unit.
        createSpecialGroups();
        createRecentGroup();
        createCustomUnitGroups();
        createMyUnitsGroup();
    }

    /**
     * applyProgress first refreshes the asset text in the native language. The built-in groups and
     * special units then get their names again from string resources, and each lookup assumes load
     * created that id. The combined units copy group names, so the loop must run after
     * applyProgress.
     */
    public void refreshGroupNames() {
        UnitLoader.applyProgress(phrasesById, unitsById, unitGroupsById);

        // Built-in groups' names
        unitGroupsById.get(10001).setName(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitGroupName));
        unitGroupsById.get(10002).setName(PHMyApplication.getContext().getString(R.string.RecentUnitGroup_unitGroupName));
        unitGroupsById.get(10003).setName(PHMyApplication.getContext().getString(R.string.My_MyUnitsGroupName));
        // Special group's units' name
        unitsById.get(100002).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitAll), "", -1);
        unitsById.get(100001).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitFavorites), "", -1);
        unitsById.get(100003).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLearned), "", -1);
        unitsById.get(100004).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitNotLearned), "", -1);
        unitsById.get(100005).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLastDay), "", -1);
        unitsById.get(100006).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLast7Days), "", -1);
        unitsById.get(100007).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLast30Days), "", -1);
        unitsById.get(100008).setTitles(PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLast365Days), "", -1);

        for (UnitGroup unitGroup : unitGroups) {
            if (unitGroup.getId() == 10002
                    || unitGroup.getId() == 10001) {
                continue;
            }
            // Unit that combines all phrases of the group
            Unit groupUnit = unitsById.get(110000 + unitGroup.getId());
            // Group 10003 has no combined unit, so its lookup returns null and is skipped.
            if (groupUnit != null) {
                groupUnit.setTitles(unitGroup.getName(), "", -1);
            }
        }
    }

    public UnitGroup getUnitGroup(int groupId) {
        return unitGroupsById.get(groupId);
    }

    public Phrase getPhrase(int phraseId) {
        return phrasesById.get(phraseId);
    }

    public Unit getUnit(int unitId) {
        return unitsById.get(unitId);
    }

    /**
     * Returns null for an index out of range instead of throwing.
     */
    public UnitGroup getUnitGroupAt(int index) {
        if (index < 0 || index >= unitGroups.size()) {
            return null;
        }
        return unitGroups.get(index);
    }

    public int getUnitGroupCount() {
        return unitGroups == null ? 0 : unitGroups.size();
    }

    public int getPhraseCount() {
        return phrases.size();
    }

    public Phrase getPhraseAt(int index) {
        if (index < 0 || index >= phrases.size()) {
            return null;
        }
        return phrases.get(index);
    }

    public ArrayList<Phrase> getPhrases() {
        return phrases;
    }

    public Unit getSelectedUnit() {
        return selectedUnit;
    }

    public void setSelectedUnit(Unit unit) {
        this.selectedUnit = unit;
    }

    public ArrayList<Unit> getUnits() {
        return units;
    }

    public ArrayList<UnitGroup> getUnitGroups() {
        return unitGroups;
    }

    /**
     * Clears the cached stats of each unit. For custom lists, the last date is read first and
     * recorded again after the reset, so that date is kept.
     */
    public void refreshUnitDates() {
        for (Unit unit : units) {
            if (PhraseListManager.isCustomList(unit)) {
                Date d = unit.getLastDate();
                unit.setStats(null);
                unit.recordDate(d);
            } else {
                unit.setStats(null);
            }
        }
    }

    public void resetPhraseStates() {
        for (Phrase phrase : phrases) {
            phrase.resetUserData();
        }
    }

    public void updatePhraseStates() {
        for (Phrase phrase : phrases) {
            phrase.loadUserData();
        }
    }

    /**
     * Rebuilds the seven derived special units from the phrase list; unit 100002 is not touched.
     * Each phrase goes into exactly one of Learned (progress at least 1) and Not learned.
     * Favorites depend only on the flag.
     */
    public void updateSpecialUnits() {
        Logger.info("updateSpecialUnits needs update");

        Unit unitFavorites = getUnit(100001);
        unitFavorites.getPhrases().clear();

        Unit unitLearned = getUnit(100003);
        unitLearned.getPhrases().clear();
        Unit unitNotLearned = getUnit(100004);
        unitNotLearned.getPhrases().clear();

        Unit unitLastDay = getUnit(100005);
        unitLastDay.getPhrases().clear();
        Unit unitLast7Days = getUnit(100006);
        unitLast7Days.getPhrases().clear();
        Unit unitLast30Days = getUnit(100007);
        unitLast30Days.getPhrases().clear();
        Unit unitLastYear = getUnit(100008);
        unitLastYear.getPhrases().clear();

        Date now = new Date();

        for (Phrase phrase : phrases) {
            if (phrase.isFavorite()) {
                unitFavorites.getPhrases().add(phrase);
            }
            if (phrase.getProgress() >= 1f) {
                unitLearned.getPhrases().add(phrase);
            } else {
                unitNotLearned.getPhrases().add(phrase);
            }
            // Phrases without a last answer date go into none of the time-window units.
            if (phrase == null || phrase.getLastAnswerDate() == null) {
                continue;
            }
            // dt is in milliseconds, and abs makes a date in the future count by its distance too.
            // The windows are nested: a phrase answered 3 days ago has dt = 259200000, which is
            // below the 7, 30 and 365-day limits but not the one-day limit, so it lands in three
            // units.
            double dt = Math.abs(now.getTime() - phrase.getLastAnswerDate().getTime());
            // last day: 24 * 60 * 60 * 1000
            if (dt < 86400000) {
                unitLastDay.getPhrases().add(phrase);
            }
            // last 7 days: 7 * 24 * 60 * 60 * 1000
            if (dt < 604800000) {
                unitLast7Days.getPhrases().add(phrase);
            }
            // last 30 days: 30 * 24 * 60 * 60 * 1000
            if (dt < 2592000000L) {
                unitLast30Days.getPhrases().add(phrase);
            }
            // last year: 365 * 24 * 60 * 60 * 1000
            if (dt < 31536000000L) {
                unitLastYear.getPhrases().add(phrase);
            }
        }
    }

    /**
     * Updates the recent unit group. Sorts studied units by last study time in descending order
     */
    public void updateRecentUnitGroup() {
        Logger.info("updateRecentUnitGroup needs update");

        // Rebuilds group 10002 from every unit that has a last date. Comparing unit2 to unit1
        // reverses the natural date order, so the newest comes first.
        UnitGroup recentGroup = getUnitGroup(10002);
        recentGroup.getUnits().clear();

        for (Unit unit : units) {
            if (unit.getLastDate() != null) {
                recentGroup.getUnits().add(unit);
            }
        }

        Collections.sort(
                recentGroup.getUnits(),
                new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareUnits((Unit) o1, (Unit) o2);
                    }

                    public int compareUnits(Unit unit1, Unit unit2) {
                        return unit2.getLastDate().compareTo(unit1.getLastDate());
                    }
                });
    }

    /**
     * Removes each user unit and its phrases from the lists and maps. The group's own list is
     * cleared only after the loop, so nothing is removed from the list being iterated.
     */
    public void clearMyUnits() {
        UnitGroup myGroup = getUnitGroup(10003);
        for (Unit myUnit : myGroup.getUnits()) {
            for (Phrase customPhrase : myUnit.getPhrases()) {
                ListUtils.remove(customPhrase, phrases);
                phrasesById.remove(customPhrase.getId());
            }
            ListUtils.remove(myUnit, units);
            unitsById.remove(myUnit.getId());
        }
        myGroup.getUnits().clear();
    }

    /**
     * Group 10001 gets units 100001 to 100008, each with its id as the type and -1 as the order.
     * The All unit (100002) gets a copy of the phrase list as loaded, so phrases added later by
     * addPhrase are not in it. The other units start empty and are filled by updateSpecialUnits.
     */
    private void createSpecialGroups() {
        // Create "Special" unit group
        UnitGroup unitGroupSpecial = new UnitGroup(10001, 10001,
                PHMyApplication.getContext().getString(R.string.SpecialUnits_unitGroupName), new ArrayList());

        // All units
        final Unit unitAll = new Unit(100002, 100002, -1,
                PHMyApplication.getContext().getString(R.string.SpecialUnits_unitAll), "", new ArrayList(phrases));
        unitsById.put(unitAll.getId(), unitAll);
        units.add(unitAll);
        unitGroupSpecial.getUnits().add(unitAll);

        // Create "Favorites" unit
        final Unit unitFavorites =
                new Unit(100001, 100001, -1,
                        PHMyApplication.getContext().getString(R.string.SpecialUnits_unitFavorites), "", new ArrayList());
        unitsById.put(unitFavorites.getId(), unitFavorites);
        units.add(unitFavorites);
        unitGroupSpecial.getUnits().add(unitFavorites);

        // Create "Learned" Unit
        final Unit unitLearned = new Unit(100003, 100003, -1,
                PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLearned), "", new ArrayList());
        unitsById.put(unitLearned.getId(), unitLearned);
        units.add(unitLearned);
        unitGroupSpecial.getUnits().add(unitLearned);

        // Create "Not learned" Unit
        final Unit unitNotLearned =
                new Unit(100004, 100004, -1,
                        PHMyApplication.getContext().getString(R.string.SpecialUnits_unitNotLearned), "", new ArrayList());
        unitsById.put(unitNotLearned.getId(), unitNotLearned);
        units.add(unitNotLearned);
        unitGroupSpecial.getUnits().add(unitNotLearned);

        final Unit unitLastDay =
                new Unit(100005, 100005, -1,
                        PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLastDay), "", new ArrayList());
        unitsById.put(unitLastDay.getId(), unitLastDay);
        units.add(unitLastDay);
        unitGroupSpecial.getUnits().add(unitLastDay);

        final Unit unitLast7Days =
                new Unit(100006, 100006, -1,
                        PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLast7Days), "", new ArrayList());
        unitsById.put(unitLast7Days.getId(), unitLast7Days);
        units.add(unitLast7Days);
        unitGroupSpecial.getUnits().add(unitLast7Days);

        final Unit unitLast30Days =
                new Unit(100007, 100007, -1,
                        PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLast30Days), "", new ArrayList());
        unitsById.put(unitLast30Days.getId(), unitLast30Days);
        units.add(unitLast30Days);
        unitGroupSpecial.getUnits().add(unitLast30Days);

        final Unit unitLast365Days =
                new Unit(100008, 100008, -1,
                        PHMyApplication.getContext().getString(R.string.SpecialUnits_unitLast365Days), "", new ArrayList());
        unitsById.put(unitLast365Days.getId(), unitLast365Days);
        units.add(unitLast365Days);
        unitGroupSpecial.getUnits().add(unitLast365Days);

        // Save "Special" unit group
        unitGroups.add(0, unitGroupSpecial);
        unitGroupsById.put(unitGroupSpecial.getId(), unitGroupSpecial);
    }

    /**
     * Inserted at index 1, after the special group; createMyUnitsGroup later inserts at index 2,
     * so the built-in groups lead the list in that order.
     */
    private void createRecentGroup() {
        // Create "Recent" unit group
        UnitGroup unitGroupRecent = new UnitGroup(10002, 10002,
                PHMyApplication.getContext().getString(R.string.RecentUnitGroup_unitGroupName), new ArrayList());
        // Save "Recent" unit group
        unitGroups.add(1, unitGroupRecent);
        unitGroupsById.put(unitGroupRecent.getId(), unitGroupRecent);
    }

    /**
     * Appends to each loaded group a unit with id 110000 plus the group id that holds all phrases
     * of the group's units; for example, group 5 gets unit 110005. A phrase that is in two units
     * of the group appears twice. The combined unit is added only after the inner loop over that
     * group's units has finished.
     */
    private void createCustomUnitGroups() {
        for (UnitGroup unitGroup : unitGroups) {
            if (unitGroup.getId() == 10002
                    || unitGroup.getId() == 10001) {
                continue;
            }
            // copy groups to units
            Unit groupUnit = new Unit(110000 + unitGroup.getId(),
                    110000 + unitGroup.getId(), -1,
                    unitGroup.getName(), "", new ArrayList());
            for (Unit subUnit : unitGroup.getUnits()) {
                groupUnit.getPhrases().addAll(subUnit.getPhrases());
            }
            unitsById.put(groupUnit.getId(), groupUnit);
            units.add(groupUnit);
            unitGroup.getUnits().add(groupUnit);
        }
    }

    private void createMyUnitsGroup() {
        // Create "My Units" unit group
        UnitGroup unitGroupMyUnits = new UnitGroup(10003, 10003,
                PHMyApplication.getContext().getString(R.string.My_MyUnitsGroupName), new ArrayList());
        // Save "My Units" unit group
        unitGroups.add(2, unitGroupMyUnits);
        unitGroupsById.put(unitGroupMyUnits.getId(), unitGroupMyUnits);
    }

    /**
     * Registers a user unit in group 10003, the unit list and the map. Nothing changes if the
     * group is missing.
     */
    public void addMyUnit(Unit myUnit) {
        UnitGroup myGroup = getUnitGroup(10003);
        if (myGroup == null) {
            return;
        }
        myGroup.getUnits().add(myUnit);
        units.add(myUnit);
        unitsById.put(myUnit.getId(), myUnit);
    }

    /**
     * Puts the phrase at the front of the unit's list and links it back to the unit; if either is
     * null, nothing happens. A phrase whose id is already mapped replaces the map entry, but the
     * list gets a second element.
     */
    public void addPhrase(Phrase phrase, Unit unit) {
        if (phrase == null || unit == null) {
            return;
        }
        unit.getPhrases().add(0, phrase);
        phrase.setUnit(unit);
        this.phrases.add(phrase);
        this.phrasesById.put(phrase.getId(), phrase);
    }

    /**
     * Takes the unit out of group 10003, the unit list and the map. Unlike clearMyUnits, it leaves
     * the unit's phrases in the phrase list and map.
     */
    public void removeMyUnit(Unit myUnit) {
        if (myUnit == null) {
            return;
        }

        UnitGroup myGroup = getUnitGroup(10003);
        if (myGroup == null) {
            return;
        }

        ListUtils.remove(myUnit, myGroup.getUnits());
        ListUtils.remove(myUnit, units);
        unitsById.remove(myUnit.getId());
    }

    /**
     * If the unit is null, the phrase is removed only from the global list and map.
     */
    public void removePhrase(Phrase phrase, Unit unit) {
        if (phrase == null) {
            return;
        }

        if (unit != null) {
            ListUtils.remove(phrase, unit.getPhrases());
        }
        ListUtils.remove(phrase, phrases);
        phrasesById.remove(phrase.getId());
    }

}
