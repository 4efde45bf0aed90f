/*
 * Builds phrases, units and unit groups from binary assets and fills the caller's lists and id
 * maps in place. loadAll reads the study-language phrases and then their native-language
 * translations. It next reads units, resolving their phrase ids through the phrase map, and then
 * groups, resolving their unit ids through the unit map, so this order is required. applyProgress
 * rereads the native-language assets to refresh translations, unit titles and group names on
 * objects that already exist, without creating new ones. Each asset is read until available()
 * reports 0 or an EOFException ends it. An IOException is logged, and whatever was read before it
 * is kept.
 */
package com.solrelia.common.managers;

import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;
import com.solrelia.common.model.UnitGroup;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.sorting.comparators.UnitOrderComparator;
import com.solrelia.common.util.Logger;
import com.solrelia.common.util.DataStrings;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class UnitLoader {
    public static void loadAll(ArrayList<Phrase> phrases, HashMap<Integer, Phrase> phrasesHash, ArrayList<Unit> units, HashMap<Integer, Unit> unitsHash, ArrayList<UnitGroup> unitGroups, HashMap<Integer, UnitGroup> unitGroupsHash) {
        try {
            // Phrase record: unsigned 16-bit id, unsigned 16-bit byte length, then that many bytes
            // of studied text.
            DataInputStream phrasesFile = (AssetLoader.openZipAsset(AppSettings.getPhrasesFileName(AppSettings.getInstance().getStudyLanguage())));

            try {
                // A record cut short raises EOFException, which only ends the loop; earlier
                // phrases stay loaded.
                while (phrasesFile.available() > 0) {
                    Phrase p = new Phrase();
                    int pId = phrasesFile.readUnsignedShort();
                    p.setId(pId);
                    int size = phrasesFile.readUnsignedShort();
                    byte[] buffer = new byte[size];
                    phrasesFile.readFully(buffer);
                    p.setStudiedText(buffer);
                    // A repeated id replaces the map entry, but both objects remain in the list.
                    phrasesHash.put(pId, p);
                    phrases.add(p);
                }
            } catch (EOFException ex) {
            }
            phrasesFile.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            Logger.error(ex.toString());
        }

        Logger.info("Number of phrases: " + phrasesHash.size());

        // Loading native translation of phrases
        loadNativeTranslations(phrasesHash);


        try {
            // Unit record: id, type and order as unsigned 16-bit values, then a title and a
            // description read by DataStrings.readString, then a phrase count and that many phrase
            // ids.
            DataInputStream unitsFile = (AssetLoader.openZipAsset(AppSettings.getUnitsFileName(AppSettings.getInstance().getNativeLanguage())));

            try {
                while (unitsFile.available() > 0) {
                    int uId = unitsFile.readUnsignedShort();
                    int uType = unitsFile.readUnsignedShort();
                    int uOrder = unitsFile.readUnsignedShort();

                    String uTitle = DataStrings.readString(unitsFile);
                    String uDescription = DataStrings.readString(unitsFile);

                    int nofPhrases = unitsFile.readUnsignedShort();
                    ArrayList<Phrase> uPhrases = new ArrayList<>(nofPhrases);
                    for (int i = 0; i < nofPhrases; i++) {
                        int pId = unitsFile.readUnsignedShort();
                        // An id missing from the phrase map adds null to the unit's phrase list.
                        uPhrases.add(phrasesHash.get(pId));
                    }

                    Unit u = new Unit(uId, uType, uOrder, uTitle, uDescription, uPhrases);
                    unitsHash.put(uId, u);
                    units.add(u);
                }
            } catch (EOFException ex) {
            }

            unitsFile.close();
        } catch (IOException ex) {
            Logger.error(ex.toString());
        }

        // After load, we need to order the units by a field: order
        Collections.sort(units, new UnitOrderComparator());


        Logger.info("Number of units: " + unitsHash.size());


        try {
            // Group record: id, type, title, unit count, then the unit ids. The ids are looked up
            // in unitsHash, which is why units must be loaded first; an unknown id adds null.
            DataInputStream unitGroupsFile = (AssetLoader.openZipAsset(AppSettings.getUnitGroupsFileName(AppSettings.getInstance().getNativeLanguage())));

            try {
                while (unitGroupsFile.available() > 0) {
                    int ugId = unitGroupsFile.readUnsignedShort();
                    int ugType = unitGroupsFile.readUnsignedShort();

                    String ugTitle = DataStrings.readString(unitGroupsFile);

                    int nofUnits = unitGroupsFile.readUnsignedShort();
                    ArrayList<Unit> ugUnits = new ArrayList<>(nofUnits);
                    for (int i = 0; i < nofUnits; i++) {
                        int uId = unitGroupsFile.readUnsignedShort();
                        ugUnits.add(unitsHash.get(uId));
                    }

                    UnitGroup ug = new UnitGroup(ugId, ugType, ugTitle, ugUnits);
                    unitGroupsHash.put(ugId, ug);
                    unitGroups.add(ug);
                }
            } catch (EOFException ex) {
            }

            unitGroupsFile.close();
        } catch (IOException ex) {
            Logger.error(ex.toString());
        }

        Logger.info("Number of unit groups: " + unitGroupsHash.size());

    }

    /**
     * Attaches native-language text to phrases already in the map, reading records in the same
     * layout as the study-language file. A record whose id is not in the map is logged and
     * skipped, but its bytes have already been consumed, so the next record is still read from the
     * right position.
     */
    private static void loadNativeTranslations(HashMap<Integer, Phrase> phrases) {
        // Open file with native translations of phrases
        try {
            DataInputStream inputStream = (AssetLoader.openZipAsset(AppSettings.getPhrasesFileName(AppSettings.getInstance().getNativeLanguage())));

            try {
                while (inputStream.available() > 0) {
                    int pId = inputStream.readUnsignedShort();
                    int pLength = inputStream.readUnsignedShort();
                    byte[] pBuffer = new byte[pLength];
                    inputStream.readFully(pBuffer);
                    Phrase p = phrases.get(pId);
                    if (p == null) {
                        Logger.error("Read phrases for native language: phrase can't be null");
                        continue;
                    }
                    p.setNativeText(pBuffer);
                }
            } catch (EOFException ex) {
            }
            inputStream.close();
        } catch (IOException ex) {
            Logger.error(ex.toString());
        }
    }

    /**
     * Refreshes native-language data on objects that are already loaded: phrase translations, unit
     * positions and titles, and group names. Nothing is added or removed; ids absent from the maps
     * are logged and skipped.
     */
    public static void applyProgress(HashMap<Integer, Phrase> phrasesHash, HashMap<Integer, Unit> unitsHash, HashMap<Integer, UnitGroup> unitGroupsHash) {
        loadNativeTranslations(phrasesHash);

        try {
            DataInputStream unitsFile = (AssetLoader.openZipAsset(AppSettings.getUnitsFileName(AppSettings.getInstance().getNativeLanguage())));

            try {
                while (unitsFile.available() > 0) {
                    int uId = unitsFile.readUnsignedShort();
                    int uType = unitsFile.readUnsignedShort();
                    int uOrder = unitsFile.readUnsignedShort();

                    String uTitle = DataStrings.readString(unitsFile);
                    String uDescription = DataStrings.readString(unitsFile);

                    Unit u = unitsHash.get(uId);
                    // The phrase ids are read and discarded only to reach the next record. This
                    // happens before the null check, so skipping an unknown unit keeps the stream
                    // aligned.
                    int nofPhrases = unitsFile.readUnsignedShort();
                    for (int i = 0; i < nofPhrases; i++) {
                        unitsFile.readUnsignedShort();
                    }
                    if (u == null) {
                        Logger.error("unit == null");
                        continue;
                    }
                    // The order value sets both the position and the third argument of setTitles.
                    u.setPosition(uOrder);
                    u.setTitles(uTitle, uDescription, uOrder);
                }
            } catch (EOFException ex) {
            }

            unitsFile.close();
        } catch (IOException ex) {
            Logger.error(ex.toString());
        }


        try {
            DataInputStream unitGroupsFile = (AssetLoader.openZipAsset(AppSettings.getUnitGroupsFileName(AppSettings.getInstance().getNativeLanguage())));

            try {
                while (unitGroupsFile.available() > 0) {
                    final int ugId = unitGroupsFile.readUnsignedShort();
                    final int ugType = unitGroupsFile.readUnsignedShort();
                    final String ugTitle = DataStrings.readString(unitGroupsFile);

                    final int nofUnits = unitGroupsFile.readUnsignedShort();
                    // The unit list is built only to consume the ids; only the title is applied to
                    // the existing group.
                    final ArrayList<Unit> ugUnits = new ArrayList<>(nofUnits);
                    for (int i = 0; i < nofUnits; i++) {
                        ugUnits.add(unitsHash.get(unitGroupsFile.readUnsignedShort()));
                    }

                    UnitGroup ug = unitGroupsHash.get(ugId);
                    if (ug == null) {
                        Logger.error("unit group is null");
                        continue;
                    }
                    ug.setName(ugTitle);
                }
            } catch (EOFException ex) {
            }

            unitGroupsFile.close();
        } catch (IOException ex) {
            Logger.error(ex.toString());
        }
    }

}
