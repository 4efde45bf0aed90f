/*
 * Holds one dictionary entry whose text and detail data arrive as raw bytes and are decoded only
 * on first use. getText decodes rawText, while getCode, toString, getSpannedTokens, getSummary and
 * getSpannedHeader parse rawData into code, hint, word tokens and example ids. Each raw array is
 * set to null once parsed, so the decoding runs once per setRawText or setRawData call. The parsed
 * tokens feed two outputs: a styled list grouped by speech type, with font size scaled by score,
 * and a plain summary of the first three words. formatHeader builds the styled title and hint line
 * and can also be called on its own.
 */
package com.solrelia.common.model;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.util.DataStrings;
import com.solrelia.phrases.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Translation {
    private int id;
    private String text;
    /**
     * Undecoded text; while non-null, text is stale and getText decodes it first.
     */
    private byte[] rawText;
    /**
     * Undecoded detail record; while non-null, code, hint, tokens and exampleIds still hold old or
     * default values.
     */
    private byte[] rawData;
    private int code;
    private String hint;
    /**
     * Empty by default, so toString and getSpannedTokens work on an entry that never received
     * data.
     */
    private ArrayList<WordToken> tokens = new ArrayList<>();
    private int[] exampleIds = new int[0];
    private boolean marked;
    // an entry of the study -> native dictionary
    private boolean phrase;

    public Translation() {
        rawData = null;
        rawText = null;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        if (rawText != null) {
            parseText();
        }
        return text;
    }

    /**
     * Clearing text makes the next getText decode the new bytes instead of returning the previous
     * string.
     */
    public void setRawText(byte[] rawText) {
        this.rawText = rawText;
        this.text = null;
    }

    public int getCode() {
        if (rawData != null) {
            parseData();
        }
        return code;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isPhrase() {
        return phrase;
    }

    public void setPhrase(boolean phrase) {
        this.phrase = phrase;
    }

    private void parseText() {
        text = DataStrings.decodeBytes(rawText);
        // Dropping the bytes stops later getText calls from decoding again.
        rawText = null;
    }

    /**
     * Reads, in order: an unsigned 16-bit code, the hint string, a one-byte token count, then a
     * word string, a speech type byte and a score byte for each token, then a one-byte example
     * count and that many unsigned 16-bit ids. Each list therefore holds at most 255 entries.
     */
    private void parseData() {
        ByteArrayInputStream in = new ByteArrayInputStream(rawData);

        DataInputStream dis = new DataInputStream(in);

        try {
            code = dis.readUnsignedShort();
            hint = DataStrings.readString(dis);
            int tokenCount = dis.readUnsignedByte();
            tokens = new ArrayList<>(tokenCount);

            for (int i = 0; i < tokenCount; i++) {
                String word = DataStrings.readString(dis);
                // Casting back to byte turns values 128 to 255 into negatives; a score of 200
                // becomes -56, which getSpannedTokens then skips.
                byte speechType = (byte)dis.readUnsignedByte();
                byte score = (byte)dis.readUnsignedByte();
                WordToken token = new WordToken(word, speechType, score);
                tokens.add(token);
            }
            int count = dis.readUnsignedByte();
            exampleIds = new int[count];
            for (int i = 0; i < count; i++) {
                int exId = dis.readUnsignedShort();
                exampleIds[i] = exId;
            }
        }
        catch (IOException ignore) {
        }

        // Cleared even after a read error, so a truncated record keeps the fields read before the
        // failure and is not parsed again.
        rawData = null;
    }

    @Override
    public String toString() {
        if (rawData != null) {
            parseData();
        }

        String str;
        // Builds a multi-line dump: id and text, the hint, one line per token with its speech type
        // name, then the example ids.
        str = String.format("----%d: %s----\n%s\n", id, getText(), hint);

        for (WordToken token : tokens) {
            str = str + String.format("%s : %s : %d\n", token.getWord(), speechTypeName(token.getSpeechType()), token.getScore());
        }
        str = str + String.format("nofExamples = %d :", exampleIds.length);
        for (int i : exampleIds) {
            str = str + String.format("%d ", i);
        }
        str = str + "\n";

        return str;
    }

    /**
     * Maps speech type codes 0 to 7 to localized names from the app resources; any other code
     * gives an empty string.
     */
    private String speechTypeName(int speechType) {
        switch (speechType) {
        case 0:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_other);
        case 1:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_noun);
        case 2:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_adj);
        case 3:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_adv);
        case 4:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_verb);
        case 5:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_pronoun);
        case 6:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_preposition);
        case 7:
            return PHMyApplication.getContext().getResources().getString(R.string.SpeechType_conj);
        default:
            return "";
        }
    }

    /**
     * Returns one block per speech type, in order of each type's first token, such as "noun:  a,
     * b", with blocks separated by a blank line. An empty token list gives an empty string.
     */
    public Spanned getSpannedTokens() {
        if (rawData != null) {
            parseData();
        }

        if (tokens == null || tokens.size() == 0) {
            return new SpannableString("");
        }

        Spanned result = new SpannedString("");

        // One slot per speech type code 0 to 7, indexed directly by the code, collecting that
        // type's words.
        ArrayList<Spanned> spannedWords = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            spannedWords.add(new SpannedString(""));
        }

        // Create a list of words of different speech types
        // If more than one word of the same type, separate them with ,

        // first word of a list is expected to have the highest relevance score
        byte maxScore = tokens.get(0).getScore();

        // speech types in order of first appearance
        ArrayList<Byte> types = new ArrayList<>(5);

        for (WordToken token : tokens) {
            if (token == null) {
                continue;
            }
            if (token.getScore() < 0) {
                continue;
            }
            // Size is relative to the first token's score: that score shows at 1.35, and the floor
            // is 0.75. With maxScore 20, a score of 15 gives about 1.01, and a score of 10 gives
            // 0.675, which is raised to 0.75. A non-positive maxScore gives 0.75 for every word.
            float relSize = maxScore > 0 ? (float) (token.getScore()) / maxScore * 1.35f : 0.75f;
            relSize = Math.max(relSize, 0.75f);
            String text;
            // The first word in a slot goes in bare; later ones get a leading comma and space.
            if (spannedWords.get(token.getSpeechType()) == null || spannedWords.get(token.getSpeechType()).length() == 0) {
                text = token.getWord();
            }
            else {
                text = String.format(", %s", token.getWord());
            }
            SpannableString span = new SpannableString(text);
            span.setSpan(new RelativeSizeSpan(relSize), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedWords.set(token.getSpeechType(), (Spanned) TextUtils.concat(spannedWords.get(token.getSpeechType()), span));
            if (!types.contains(token.getSpeechType())) {
                types.add(token.getSpeechType());
            }
        }

        int i = 0;
        for (byte type : types) {
            Spanned words = spannedWords.get(type);
            Spanned end;
            // Only the last block gets no trailing blank line.
            if (i != types.size() - 1) {
                end = new SpannedString("\n\n");
            }
            else {
                end = new SpannedString("");
            }
            result = (Spanned) TextUtils.concat(result, speechTypeName(type), new SpannedString(":  "), words, end);
            i++;
        }
        return result;
    }

    /**
     * Joins the words of the first one, two or three tokens with ", "; more tokens still yield
     * three words, and no tokens give an empty string.
     */
    public String getSummary() {
        if (rawData != null) {
            parseData();
        }
        String meanings = "";
        if (tokens == null) {
            return meanings;
        }
        int count = tokens.size();

        switch (count){
            case 0:
                meanings = "";
                break;
            case 1: {
                meanings = tokens.get(0).getWord();
                break;
            }
            case 2: {
                meanings = String.format("%s, %s", tokens.get(0).getWord(), tokens.get(1).getWord());
                break;
            }
            default:
                meanings = String.format("%s, %s, %s", tokens.get(0).getWord(), tokens.get(1).getWord(), tokens.get(2).getWord());
                break;
        }
        return meanings;
    }

    public Spanned getSpannedHeader() {
        if (rawData != null) {
            parseData();
        }
        return formatHeader(getText(), hint);
    }

    /**
     * Produces a bold, colored title, a space, then the hint in brackets, gray and at 70% size. A
     * null or empty hint leaves the title and a trailing space; a null title returns an empty
     * string.
     */
    public static Spanned formatHeader(String title, String hint) {

        if (title == null) {
            return new SpannableString("");
        }

        if (hint == null || hint.length() <= 0) {
            hint = "";
        }
        else {
            hint = String.format("[%s]", hint);
        }
        int hintColor = 0xFF919191;
        int titleColor = 0xFF9C7ED1;

        Spanned result;
        SpannableString span;

        span = new SpannableString(title);
        span.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result = span;
        SpannableString hintSpan = new SpannableString(hint);
        hintSpan.setSpan(new ForegroundColorSpan(hintColor), 0, hint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintSpan.setSpan(new RelativeSizeSpan(0.7f), 0, hint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result = (Spanned) TextUtils.concat(result, " ", hintSpan);
        return result;
    }
}
