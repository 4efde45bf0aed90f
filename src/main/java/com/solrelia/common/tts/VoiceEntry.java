/*
 * Describes one downloadable voice and derives its key, download URL and local zip paths from its
 * language, name and version. The zip file name has the form lang_name_version_odr.zip and is
 * placed either after the download base URL from AppSettings or in the app's files directory. The
 * numeric part of the version decides which older zips are listed.
 */
package com.solrelia.common.tts;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.settings.AppSettings;

import java.io.File;
import java.util.ArrayList;

public class VoiceEntry
{
    /**
     * Read once when the class loads, so the application context must be available before the
     * first VoiceEntry is used.
     */
    private static File filesDir = PHMyApplication.getContext().getFilesDir();

    private String lang;
    private String name;
    private String title;
    private String version;
    private int versionNumber;

    public VoiceEntry(String lang, String name, String title, String version)
    {
        this.lang = lang;
        this.name = name;
        this.title = title;
        this.version = version;
        // version must be non-null and non-empty, since substring runs outside the try. "v3" gives
        // 3, and a non-numeric rest falls back to 1.
        String vn = this.version.substring(1);
        versionNumber = 1;
        try {
            versionNumber = Integer.parseInt(vn);
        }
        catch (Exception ex) {
            versionNumber = 1;
        }
    }

    public String getLang()
    {
        return lang;
    }

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        // The base URL is read from AppSettings on each call; for example it is followed by
        // en_Salli_v1_odr.zip.
        return String.format("%s%s", AppSettings.getInstance().getDownloadUrl(), getOdrFileName());
    }

    public String getLocalPath()
    {
        // Example: the files directory's absolute path followed by /en_Salli_v1_odr.zip.
        return String.format("%s/%s", filesDir.getAbsolutePath(), getOdrFileName());
    }

    private String getOdrFileName()
    {
        return buildOdrFileName(version);
    }

    private String buildOdrFileName(String version)
    {
        return String.format("%s_%s_%s_odr.zip", lang, name, version);
    }

    @Override
    public String toString()
    {
        return String.format("lang:%s name:%s title:%s version:%s\nurl:%s\nzipPathOdr:%s",
                lang, name, title, version, getUrl(), getLocalPath());
    }

    /**
     * For version "v3" of en Salli this lists the files-directory paths of en_Salli_v1_odr.zip and
     * en_Salli_v2_odr.zip. v1 returns null rather than an empty list.
     */
    public ArrayList<String> getPreviousVersionPaths() {
        if (version == null || version.equals("v1")) {
            return null;
        }

        ArrayList<String> result = new ArrayList<>();
        for (int i = 1; i < versionNumber; ++i)
        {
            result.add(String.format("%s/%s", filesDir.getAbsolutePath(), buildOdrFileName("v" + i)));
        }

        return result;
    }

    public String getKey()
    {
        return buildKey(lang, name);
    }

    /**
     * The same lang_name format that SpeechPlayer builds to find a voice pack, e.g. ru_Maxim.
     */
    public static String buildKey(String lang, String name)
    {
        return String.format("%s_%s", lang, name);
    }

}
