/*
 * Loads the app's data sets at start-up, reloads the language-dependent ones when the native
 * language changes, and reads bundled assets either as the first entry of a zip archive or as
 * UTF-8 text. Loading and reloading only call, in a fixed order, singletons that hold the loaded
 * data.
 */
package com.solrelia.common.managers;

import android.content.res.AssetManager;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.database.PhraseDatabase;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

public class AssetLoader
{
    public static void readAllData()
    {
        // Runs the full load on the calling thread: units first, then the search index, the phrase
        // and example caches, and finally every database table.
        Logger.log("readAll");
        UnitManager.getInstance().load();
        SearchIndexManager.getInstance().reload();
        PhraseCache.getInstance().reload();
        ExampleCache.getInstance().reload();
        PhraseDatabase.getInstance().loadAll();
    }

    /**
     * Refreshes only the sets that hold native-language text; the example cache and the database
     * are not reloaded here.
     */
    public static void reinitWithNewNativeLanguage()
    {
        Logger.log("start reinitWithNewNativeLanguage "+AppSettings.getInstance().getNativeLanguage());
        UnitManager.getInstance().refreshGroupNames();
        SearchIndexManager.getInstance().reload();
        PhraseCache.getInstance().reload();
        Logger.log("stop reinitWithNewNativeLanguage");
    }

    /**
     * Only the first entry of the archive is read, and the caller owns the returned stream;
     * closing it also closes the asset stream beneath it. Open failures propagate as IOException.
     */
    public static DataInputStream openZipAsset(final String assetName)throws IOException
    {
        InputStream in = PHMyApplication.getContext().getResources().getAssets().open(assetName);
        ZipInputStream zin = new ZipInputStream(in);
        // Positions the zip stream at the first entry; without this call every read returns end of
        // data. An empty archive also leaves nothing to read.
        zin.getNextEntry();
        BufferedInputStream buffered = new BufferedInputStream(zin);
        return new DataInputStream(buffered);
    }

    /**
     * Returns null on any read failure; readLine strips line ends, so with addLineSeparator false
     * "a\nb" comes back as "ab", and with true as "a\nb\n".
     */
    public static String readAssetText(final String assetName, final boolean addLineSeparator)
    {
        AssetManager assMan = PHMyApplication.getContext().getResources().getAssets();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(assMan.open(assetName), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String mLine;
            while ((mLine = reader.readLine()) != null)
            {
                builder.append(mLine);
                if(addLineSeparator)
                    builder.append("\n");
            }

            // The finally block closes the reader again, which is harmless on a reader that is
            // already closed.
            reader.close();

            return builder.toString();
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
