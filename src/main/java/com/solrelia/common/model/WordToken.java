/*
 * A word with a speech type and a score, each a signed byte from -128 to 127, fixed at
 * construction since there are no setters.
 */
package com.solrelia.common.model;

public class WordToken {
    private String word;
    private byte speechType;
    private byte score;

    public WordToken(String word, byte speechType, byte score) {
        this.word = word;
        this.speechType = speechType;
        this.score = score;
    }

    public String getWord() {
        return word;
    }

    public byte getSpeechType() {
        return speechType;
    }

    public byte getScore() {
        return score;
    }
}
