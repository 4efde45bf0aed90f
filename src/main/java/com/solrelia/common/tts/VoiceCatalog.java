/*
 * Holds the fixed table of downloadable voices per study language and derives the names under
 * which each voice's recordings are stored. The table is built on the first lookup and searched in
 * order by a key of the form lang_name, so the URL, local zip path and older-version paths all
 * come from the matching VoiceEntry. The path helpers build the bundled-asset path and the in-pack
 * file name that SpeechPlayer tries in turn, from either a phrase id or a hash of the phrase text.
 */
package com.solrelia.common.tts;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public class VoiceCatalog
{
    /**
     * Null until ensureVoices runs; each method that reads it calls ensureVoices first.
     */
    private static ArrayList<VoiceEntry> voices = null;

    private static void ensureVoices()
    {
        if (voices == null)
        {
            voices = new ArrayList<>();

            // Every entry starts at version v1. The name forms keys and file names and the title
            // is what is shown, hence Celine as the name and the accented form as the title.
            voices.add(new VoiceEntry("en", "Salli", "Salli", "v1"));
            voices.add(new VoiceEntry("en", "Matthew", "Matthew", "v1"));
            voices.add(new VoiceEntry("en", "Emma", "Emma", "v1"));
            voices.add(new VoiceEntry("en", "Brian", "Brian", "v1"));
            voices.add(new VoiceEntry("de", "Vicki", "Vicki", "v1"));
            voices.add(new VoiceEntry("de", "Hans", "Hans", "v1"));
            voices.add(new VoiceEntry("es", "Conchita", "Conchita", "v1"));
            voices.add(new VoiceEntry("es", "Enrique", "Enrique", "v1"));
            voices.add(new VoiceEntry("fr", "Celine", "C\u00e9line", "v1"));
            voices.add(new VoiceEntry("fr", "Mathieu", "Mathieu", "v1"));
            voices.add(new VoiceEntry("ru", "Tatyana", "Tatyana", "v1"));
            voices.add(new VoiceEntry("ru", "Maxim", "Maxim", "v1"));
            voices.add(new VoiceEntry("it", "Carla", "Carla", "v1"));
            voices.add(new VoiceEntry("it", "Giorgio", "Giorgio", "v1"));
        }
    }

    /**
     * Returns the first entry whose key (lang_name, e.g. fr_Celine) equals voicekey, or null if
     * none matches.
     */
    private static VoiceEntry findVoice(String voicekey)
    {
        ensureVoices();

        for (VoiceEntry v : voices)
        {
            if (v.getKey().equals(voicekey))
            {
                return v;
            }
        }
        return null;
    }

    /**
     * An unknown key gives an empty string; otherwise the result is the download base URL followed
     * by the pack file name.
     */
    public static String getVoiceUrl(String voicekey)
    {
        VoiceEntry voice = findVoice(voicekey);
        return voice == null ? "" : voice.getUrl();
    }

    public static String getLocalVoicePath(String voicekey)
    {
        VoiceEntry voice = findVoice(voicekey);
        return voice == null ? "" : voice.getLocalPath();
    }

    /**
     * Names in table order for one language, e.g. "de" gives Vicki then Hans; an unknown language
     * gives an empty list.
     */
    public static ArrayList<String> voiceNamesFor(String lang)
    {
        ensureVoices();

        ArrayList<String> result = new ArrayList<>();

        for (VoiceEntry v : voices)
        {
            if (v.getLang().equals(lang))
            {
                result.add(v.getName());
            }
        }

        return result;
    }

    /**
     * Same order as voiceNamesFor, so index i of both lists refers to the same voice.
     */
    public static ArrayList<String> voiceTitlesFor(String lang)
    {
        ensureVoices();

        ArrayList<String> result = new ArrayList<>();

        for (VoiceEntry v : voices)
        {
            if (v.getLang().equals(lang))
            {
                result.add(v.getTitle());
            }
        }

        return result;
    }

    private static HashMap<String, String> defaultVoices = null;
    /**
     * The map is built on the first call, and an unlisted language returns null. Values are voice
     * names, not titles, so "fr" maps to Celine.
     */
    public static String getDefaultVoice(String lang)
    {
        if (defaultVoices == null) {
            defaultVoices = new HashMap<String, String>();

            defaultVoices.put("en", "Salli");
            defaultVoices.put("de", "Vicki");
            defaultVoices.put("es", "Conchita");
            defaultVoices.put("fr", "Celine");
            defaultVoices.put("ru", "Maxim");
            defaultVoices.put("it", "Carla");
        }

        return defaultVoices.get(lang);
    }

    public static String audioPath(String lang, String voiceName, int phrase) {
        // Example: ("es", "Enrique", 7) gives audio/es_Enrique/es_Enrique_7.mp3.
        return String.format("audio/%s_%s/%s_%s_%d.mp3", lang, voiceName, lang, voiceName, phrase);
    }

    public static String audioFileName(String lang, String voiceName, int phrase) {
        return String.format("%s_%s_%d.mp3", lang, voiceName, phrase);
    }

    public static String splitAudioPath(String lang, String voiceName, String text) {
        return String.format("audio/%s_%s/%s_%s_split_%s.mp3", lang, voiceName, lang, voiceName, hashText(text));
    }

    public static String splitAudioFileName(String lang, String voiceName, String text) {
        return String.format("%s_%s_split_%s.mp3", lang, voiceName, hashText(text));
    }

    /**
     * Lowercases the text, strips the listed punctuation, then prints its bytes in the platform
     * default charset as one hex number padded to at least two digits. "Hi!" becomes "hi" and then
     * "6869", so case and punctuation do not change the file name; empty text gives "00".
     */
    public static String hashText(String text) {
        text = text.toLowerCase()
                .replaceAll("[.,;:!?\u00bf\u00a1\u00ab\u00bb\u201c\")(]","");
        return String.format("%02x", new BigInteger(1, text.getBytes()));
    }

    /**
     * Null for an unknown key and also for a voice still at v1; otherwise the local zip paths of
     * each older version.
     */
    public static ArrayList<String> previousVersionPathsFor(String voiceKey)
    {
        VoiceEntry voice = findVoice(voiceKey);

        return voice == null ? null : voice.getPreviousVersionPaths();
    }

}
