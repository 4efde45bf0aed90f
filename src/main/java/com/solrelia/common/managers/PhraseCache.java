/*
 * Holds the loaded phrases and translations, each as an id map plus an ordered list, for the rest
 * of the app. reload clears all four fields and starts a fresh LoadTask, cancelling any earlier
 * one. That task later calls setPhrases and setTranslations on this singleton, and until each call
 * arrives the matching getters return null. Setters and getters lock on the singleton, so a map
 * and its list are swapped as a pair.
 */
package com.solrelia.common.managers;

import com.solrelia.common.model.Translation;

import java.util.ArrayList;
import java.util.HashMap;

public class PhraseCache {

    private HashMap<Integer, Translation> phrasesById;
    private ArrayList<Translation> phraseList;

    private HashMap<Integer, Translation> translationsById;
    private ArrayList<Translation> translationList;
    /**
     * Kept so the next reload can cancel a load that is still running.
     */
    private LoadTask loadTask;


    /*
     * return singleton
     */
    private static PhraseCache instance;
    /**
     * Created lazily on the first call, and LoadTask reaches the cache through this method.
     */
    public static PhraseCache getInstance() {
        if (PhraseCache.instance == null) {
            PhraseCache.instance = new PhraseCache();
        }

        return PhraseCache.instance;
    }

    /*
     * constructor
     */
    private PhraseCache() {
    }

    /*
     * reload cache
     */
    public void reload() {
        this.phraseList = null;
        this.phrasesById = null;

        this.translationList = null;
        this.translationsById = null;

        // cancel old task
        if (this.loadTask != null)
            this.loadTask.cancel(true);

        // create new task
        this.loadTask = new LoadTask();
        this.loadTask.execute();
    }

    /*
     * set phraseArray for phrases
     */
    public void setPhrases(HashMap<Integer, Translation> dictionary, ArrayList<Translation> array) {
        // Locks the singleton, which is this same object, so a reader never sees one field
        // replaced and the other not.
        synchronized (PhraseCache.getInstance()) {
            // remove caches
            this.phrasesById = null;
            this.phraseList = null;

            // set caches
            this.phrasesById = dictionary;
            this.phraseList = array;
        }
    }

    /*
     * set phraseArray for translations
     */
    public void setTranslations(HashMap<Integer, Translation> dictionary, ArrayList<Translation> array) {
        synchronized (PhraseCache.getInstance()) {
            // remove caches
            this.translationsById = null;
            this.translationList = null;

            // set caches
            this.translationsById = dictionary;
            this.translationList = array;
        }
    }

    /*
     * get phrase by id
     */
    public Translation getPhrase(int id) {
        synchronized (PhraseCache.getInstance()) {
            if (this.phrasesById == null)
                return null;
            // Returns null both while nothing is loaded and for an id absent from the loaded file.
            return this.phrasesById.get(id);
        }

    }

    /*
     * get all phrases
     */
    public ArrayList<Translation> getPhraseList() {
        synchronized (PhraseCache.getInstance()) {
            // Returns the list itself, not a copy, so callers share the same objects the map
            // holds.
            return this.phraseList;
        }
    }

    /*
     * get translation by id
     */
    public Translation getTranslation(int id) {
        synchronized (PhraseCache.getInstance()) {
            if (this.translationsById == null)
                return null;
            return this.translationsById.get(id);
        }
    }
}
