/*
 * Holds a text with optional details and derives display forms from them: the text with tags
 * removed, and the text with its details in brackets.
 */
package com.solrelia.common.model;

public class LocalizedText {
    private String text;
    private String details;

    public LocalizedText(String text, String details) {
        this.text = text;
        this.details = details;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDetails() {
        return details;
    }

    public String getNote() {
        // Null details become an empty string.
        return details != null ? details : "";
    }

    public String getReading() {
        return "";
    }

    // text without markup tags
    public String getPlainText() {
        // Removes each run from "<" to the next ">", so "<b>Haus</b>" gives "Haus".
        return text != null ? text.replaceAll("<[^>]*>", "") : null;
    }

    // text followed by its details, if any
    public String getDisplayText() {
        if (details == null || details.length() == 0) {
            return text;
        }
        // "Haus" with details "n." gives "Haus (n.)".
        return String.format("%s (%s)", text, details);
    }
}
