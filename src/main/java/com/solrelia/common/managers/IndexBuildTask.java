/*
 * Loads four search indexes from zipped asset files on a background thread and installs them in
 * the SearchIndexManager singleton. buildIndexes reads the native and study files, then the two
 * translation files named from the study and native languages in both orders, into fresh maps. It
 * tags the entries of each map with type 1 to 4 in that order. It calls the four setters only
 * after the last cancellation check, so a run cancelled before that check installs none of its
 * maps.
 */
package com.solrelia.common.managers;

import android.os.AsyncTask;
import android.util.Log;

import com.solrelia.common.model.IndexEntry;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DataStrings;
import com.solrelia.common.util.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.HashMap;

public class IndexBuildTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
        return runIndexing(params);
	}
    
	protected Void runIndexing(Void... p) {
		buildIndexes();
		return null;
	}
    
    /**
     * Being public, it can also run on the calling thread, where isCancelled stays false unless
     * cancel was called on this task.
     */
    public void buildIndexes() {
    	if(this.isCancelled())
    		return;

    	// Every run fills new maps, so the manager never holds a map that is still being filled.
    	HashMap<String, IndexEntry> nativeIndex = new HashMap<String, IndexEntry>();
		loadNativeIndex(nativeIndex);    
		Logger.log("searchIndexNative nofSearchStr:" + nativeIndex.size());
    	if(this.isCancelled())
    		return;

    	HashMap<String, IndexEntry> studyIndex = new HashMap<String, IndexEntry>();
		loadStudyIndex(studyIndex);    
		Logger.log("searchIndexStudy nofSearchStr:" + studyIndex.size());
    	if(this.isCancelled())
    		return;

    	HashMap<String, IndexEntry> translationStudyIndex = new HashMap<String, IndexEntry>();
		loadTranslationStudyIndex(translationStudyIndex);    
		Logger.log("searchIndexTranslationsStudy nofSearchStr:" + translationStudyIndex.size());
    	if(this.isCancelled())
    		return;

    	HashMap<String, IndexEntry> translationNativeIndex = new HashMap<String, IndexEntry>();
		loadTranslationNativeIndex(translationNativeIndex);    
		Logger.log("searchIndexTranslationsNative nofSearchStr:" + translationNativeIndex.size());
    	if(this.isCancelled())
    		return;

    	SearchIndexManager.getInstance().setNativeIndex(nativeIndex);
		SearchIndexManager.getInstance().setStudyIndex(studyIndex);
		SearchIndexManager.getInstance().setTranslationStudyIndex(translationStudyIndex);
		SearchIndexManager.getInstance().setTranslationNativeIndex(translationNativeIndex);
	}


	private void loadNativeIndex(HashMap<String, IndexEntry> index) {
		readIndexFile(AppSettings.getSearchIndexFileName(AppSettings.getInstance().getNativeLanguage()), 1, index);
	}
    
	private void loadStudyIndex(HashMap<String, IndexEntry> index) {
		readIndexFile(AppSettings.getSearchIndexFileName(AppSettings.getInstance().getStudyLanguage()), 2, index);
	}
    
    private void loadTranslationStudyIndex(HashMap<String, IndexEntry> index) {
		readIndexFile(AppSettings.getTranslationIndexFileName(AppSettings.getInstance().getStudyLanguage(), AppSettings.getInstance().getNativeLanguage()), 3, index);    
	}
    
	private void loadTranslationNativeIndex(HashMap<String, IndexEntry> index) {    
    	readIndexFile(AppSettings.getTranslationIndexFileName(AppSettings.getInstance().getNativeLanguage(), AppSettings.getInstance().getStudyLanguage()), 4, index);    
    }
    
    /**
     * Each record is a string read by DataStrings.readString, then a big-endian int byte count,
     * then that many bytes wrapped with the type tag. A repeated word replaces its earlier entry,
     * and a null or empty name leaves the map empty.
     */
    private void readIndexFile(String name, int type, HashMap<String, IndexEntry> index) {
        if(name == null || name.equals(""))
            return;
        
        try {
    	    DataInputStream dis = AssetLoader.openZipAsset(name);
            try {
	            // Reading stops when available() reports nothing, on cancellation, or at an
	            // EOFException, which also drops a record cut short part way.
	            while(dis.available() > 0) {
	            	if(this.isCancelled())
	            		return;
	            	
            	    String word = DataStrings.readString(dis);
	                // A negative size makes the array allocation throw, which the outer catch
	                // logs; records read before it stay in the map.
	                int size = dis.readInt();
	                byte[] data = new byte[size];
	                dis.readFully(data, 0, size);
	                IndexEntry entry = new IndexEntry(data, type);
	                index.put(word, entry);
	            }
            }
            catch(EOFException eof) {
                // end of index data
            }
            finally {
                // Runs on every exit, including the cancellation return inside the loop.
                dis.close();
            }
        }
        catch(Exception e) {
            // Any other failure is only logged, and the partly filled map is still installed by
            // buildIndexes.
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }
   
}
