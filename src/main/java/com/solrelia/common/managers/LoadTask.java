/*
 * Reads the phrase records of a zipped asset on a background thread and hands them to PhraseCache.
 * loadAll runs load for type 3, the study-to-native file stored as phrases, then for type 4, the
 * native-to-study file stored as translations. Each call builds an id map and an ordered list from
 * the same record objects and publishes both together. Cancellation is checked per record and once
 * more before publishing, so a cancelled run stores nothing.
 */
package com.solrelia.common.managers;

import android.os.AsyncTask;

import com.solrelia.common.model.Translation;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        return this.loadAll(params);
    }

    protected Void loadAll(Void... params) {
        this.load(3);
        this.load(4);
        return null;
    }

    /**
     * Any type other than 3 or 4 leaves both languages null, so the method returns without
     * touching the cache.
     */
    public void load(int type) {
        HashMap<Integer, Translation> dictionary = new HashMap<Integer, Translation>();
        ArrayList<Translation> array = new ArrayList<Translation>();

        try {
            // load texts and translations array
            String langFrom = null, langTo = null;

            if (type == 3) {
                langFrom = AppSettings.getInstance().getStudyLanguage();
                langTo = AppSettings.getInstance().getNativeLanguage();
            }
            else if (type == 4) {
                langFrom = AppSettings.getInstance().getNativeLanguage();
                langTo = AppSettings.getInstance().getStudyLanguage();
            }

            if (langFrom == null || langTo == null) {
                return;
            }

            // phrases
            DataInputStream in = AssetLoader.openZipAsset(AppSettings.getPhraseFileName(langFrom, langTo));
            Translation phrase = null;
            try {
                // Each record is a big-endian int id, then text of up to 255 bytes after an
                // unsigned byte length, then audio of up to 65535 bytes after an unsigned short
                // length. A record cut short ends reading through the EOFException below, and the
                // records already read are kept.
                while (in.available() > 0) {
                    // Returning here skips publishing, while the finally block still closes the
                    // stream.
                    if (this.isCancelled())
                        return;

                    phrase = new Translation();
                    // read and set phrase id
                    int phraseId = in.readInt();
                    phrase.setId(phraseId);
                    // read phrase text
                    byte[] buf = new byte[in.readUnsignedByte()];
                    in.readFully(buf);
                    phrase.setRawText(buf);
                    // read phrase audio
                    buf = new byte[in.readUnsignedShort()];
                    in.readFully(buf);
                    phrase.setRawData(buf);
                    // set if phrase or translation
                    phrase.setPhrase(type == 3);

                    // add to phraseArray
                    dictionary.put(phraseId, phrase);
                    array.add(phrase);
                }
            } catch (EOFException e) {
            } finally {
                in.close();
            }

            Logger.log("NofTranslations = " + dictionary.size());

        } catch (IOException e) {
            // After an I/O error, whatever was read so far, possibly nothing, is still published
            // below.
            Logger.error(e.toString());
        }

        if (this.isCancelled())
            return;

        // set translations into array in PhraseCache
        if (type == 3) {
            PhraseCache.getInstance().setPhrases(dictionary, array);
        }
        else if (type == 4) {
            PhraseCache.getInstance().setTranslations(dictionary, array);
        }
    }
}
