package com.solrelia.common.model;

// Statistics shown on the achievements page, built by StatisticsManager.buildSummary
public class Summary {
    /**
     * Plain fields filled from outside. Nothing is derived in this class.
     */
    public int totalScore;
    public int level;
    public int levelScore;
    public float levelProgress;
    public int learnedPhrases;
    // units with the star: 2 best score, 3 total score, 4 all learned, 5 best number of true answers
    public int achievement2Count;
    public int achievement3Count;
    public int achievement4Count;
    public int achievement5Count;
    public Streak currentStreak;
    public Streak totalStreak;
    public Streak bestStreak;
    public int trainings;
    // seconds
    public int timeInApp;
}
