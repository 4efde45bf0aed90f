/*
 * Reads the examples asset on a background thread and stores the resulting id-keyed map in the
 * ExampleCache singleton. Each record is an unsigned 16-bit id, an unsigned 8-bit length and that
 * many bytes, which become one Example. onResult is an empty hook called from onPostExecute on the
 * UI thread, for subclasses to override.
 */
package com.solrelia.common.managers;

import android.os.AsyncTask;
import android.util.Log;

import com.solrelia.common.model.Example;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.HashMap;

public class ExampleLoadTask extends AsyncTask<Void, Void, Void> {

  @Override
  protected Void doInBackground(Void... params) {
    loadExamples();
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    onResult(aVoid);
  }

  protected void onResult(Void aVoid) {
  }

  public void loadExamples() {
    HashMap<Integer, Example> examples = new HashMap<>();

    try {
      DataInputStream examplesFile = AssetLoader.openZipAsset(AppSettings.getExamplesFileName());

      try {
        while (examplesFile.available() > 0) {
          // Cancellation is checked for each record, and a cancelled task returns without touching
          // the cache.
          if (isCancelled()) return;

          int exampleId = examplesFile.readUnsignedShort();
          int examplePathLength = examplesFile.readUnsignedByte();
          byte[] buffer = new byte[examplePathLength];
          examplesFile.readFully(buffer);
          Example example = new Example(exampleId, buffer);
          examples.put(exampleId, example);
        }
      } catch (EOFException ex) {
      } finally {
        examplesFile.close();
      }
    } catch (Exception e) {
      Log.e("", e.toString());
      e.printStackTrace();
    }

    // If a read fails, the records parsed before the failure are still stored; only cancellation
    // skips the store.
    if (isCancelled()) return;

    ExampleCache.getInstance().setExamples(examples);

    Logger.info("nofExamples:" + examples.size());
  }

}
