/*
 * Holds the four search indexes and answers text searches against them or against every unit's
 * search key. reload clears all four and starts an IndexBuildTask that fills them again through
 * the setters; until then, index searches return null. search lowercases the query and, by type,
 * queries the study and native indexes, the two translation indexes, or scans all units. Each
 * word's hits are merged per id and counted, then scored by how exactly the words match the entry
 * text, and sorted.
 */
package com.solrelia.common.managers;

import com.solrelia.common.sorting.comparators.ChainedComparator;
import com.solrelia.common.sorting.comparators.ScoreComparator;
import com.solrelia.common.sorting.comparators.SecondaryComparator;
import com.solrelia.common.sorting.comparators.TertiaryComparator;
import com.solrelia.common.model.IndexEntry;
import com.solrelia.common.model.MatchRange;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.common.model.Unit;
import com.solrelia.common.util.Logger;
import com.solrelia.common.util.SpanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class SearchIndexManager {
	private static SearchIndexManager instance;
	/**
	 * The latest build task, kept so reload can cancel it before starting another.
	 */
	private IndexBuildTask indexTask;

	/**
	 * Each map goes from index key to IndexEntry; null or empty means that index is not available.
	 */
	private HashMap<String, IndexEntry> studyIndex;
	private HashMap<String, IndexEntry> nativeIndex;
	private HashMap<String, IndexEntry> translationStudyIndex;
	private HashMap<String, IndexEntry> translationNativeIndex;	
	
	private SearchIndexManager() {}

	public static SearchIndexManager getInstance() {
	      if(instance == null) {
	         instance = new SearchIndexManager();
	      }
	      return instance;
	}	
    
	public void setStudyIndex(HashMap<String, IndexEntry> studyIndex) {
		// All four setters lock the same singleton object, so no two of them run at once.
		synchronized (this.getInstance()) {
			this.studyIndex = null;
			this.studyIndex = studyIndex;
		}
	}
    
	public void setNativeIndex(HashMap<String, IndexEntry> nativeIndex) {
		synchronized (this.getInstance()) {
			this.nativeIndex = null;
			this.nativeIndex = nativeIndex;
		}
	}

	public void setTranslationStudyIndex(HashMap<String, IndexEntry> translationStudyIndex) {
		synchronized (this.getInstance()) {
			this.translationStudyIndex = null;
			this.translationStudyIndex = translationStudyIndex;
		}
	}

	public void setTranslationNativeIndex(HashMap<String, IndexEntry> translationNativeIndex) {
		synchronized (this.getInstance()) {
			this.translationNativeIndex = null;
			this.translationNativeIndex = translationNativeIndex;
		}
	}
	
	/**
	 * Clearing the fields first makes hasIndex false for all four types until the new task
	 * installs its maps. Cancelling the old task stops it from installing its maps if it has not
	 * yet passed its final cancellation check.
	 */
	public void reload() {
		studyIndex = null;
		nativeIndex = null;
		translationStudyIndex = null;
		translationNativeIndex = null;
		if(indexTask != null)
			indexTask.cancel(true);
		indexTask = new IndexBuildTask();
		indexTask.execute();
	}
    
	// Index types: 1 = native, 2 = study, 3 = translations study, 4 = translations native
	private ArrayList<SearchEntry> findEntries(String searchString, int type) {
		// Returns the stored list itself on an exact key hit, and null for empty input, an unknown
		// type, a missing or empty map, or an absent key.
		if(searchString == null || searchString.length() == 0)
			return null;
                
		HashMap<String, IndexEntry> source = null;
		if(type == 2)
			source = studyIndex;
		else if(type == 1)
			source = nativeIndex;
		else if(type == 3)
			source = translationStudyIndex;
		else if(type == 4)
			source = translationNativeIndex;

		if(source != null && source.size() > 0) {
			IndexEntry indexEntry = source.get(searchString);
			if(indexEntry == null)
				return null;
			else
				return indexEntry.getEntries();   
		}
		else return null;
	}
    
	private boolean hasIndex(int type) {
		HashMap<String, IndexEntry> source = null;
		if(type == 2)
			source = studyIndex;
		else if(type == 1)
			source = nativeIndex;
		else if(type == 3)
			source = translationStudyIndex;
		else if(type == 4)
			source = translationNativeIndex;

		return source != null && source.size() > 0;
	}
    
	/**
	 * Types 1 and 2 give the same result, as do 3 and 4; any type outside 1 to 5 returns null.
	 */
	public ArrayList<SearchEntry> search(String searchString, int type) {
		
		if(searchString == null || searchString.length() == 0)
            return null;    
   
    	searchString = searchString.toLowerCase();
    	
        ArrayList<SearchEntry> result = null;
    	if(type == 1 || type == 2) {
            
    		// Study hits come first and native hits are appended; either may be null when its
    		// index is absent or nothing matched, and only both null gives a null result.
    		result = searchIndex(searchString, 2);
            ArrayList<SearchEntry> nativeResults = searchIndex(searchString, 1);
            if(result != null) {
                if(nativeResults != null) result.addAll(nativeResults);
            }
            else
                result = nativeResults;
            if(result == null)
                return null;
    		// Only the score orders these results, while the translation and unit searches pass a
    		// second comparator after ScoreComparator.
    		Collections.sort(result, new ScoreComparator());
    	}
    	else if(type == 3 || type == 4) {
    		
    		result = searchIndex(searchString, 3);
            ArrayList<SearchEntry> translationNativeResults = searchIndex(searchString, 4);
            if(result != null) {
                if(translationNativeResults != null) result.addAll(translationNativeResults);
            }
            else
                result = translationNativeResults;
            if(result == null)
                return null;

    		Collections.sort(result, new ChainedComparator(new ScoreComparator(),
    		                                new SecondaryComparator()));
		}
    	else if(type == 5) {
    		// Plain word search over all units
    		result = searchWords(searchString);
    		if(result == null)
    			return null;
    		
    		Collections.sort(result, new ChainedComparator(new ScoreComparator(),
    		                                new TertiaryComparator()));
		}
    	else
    		return null;
    	
    	return result;
	}

	private ArrayList<SearchEntry> searchWords(String searchString) {
		
		if(searchString == null || searchString.length() == 0)
			return null;

        // These timestamps only feed the three log lines below.
        Date start = new Date();
        
    	ArrayList<SearchEntry> resultList = null;
    	HashMap<Integer, SearchEntry> mergedResults = new HashMap<Integer, SearchEntry>();
    	
		String[] searchArray = splitWords(searchString);
		ArrayList<Unit> units = UnitManager.getInstance().getUnits();

		// For each word, every unit's search key is scanned. A unit gets one entry with score 1
		// per word it matches, and merging adds these up per unit id, so a unit matching two of
		// three words ends with 2.
		for(String word: searchArray) {
			if(word.length() > 0) {
				resultList = new ArrayList<SearchEntry>();
	    		// Only the search word is accent-stripped here; the unit's search key is passed as
	    		// stored.
	    		String searchWord = SpanUtils.stripAccents(word).toLowerCase();
				
				for(Unit unit: units) {
				    ArrayList<MatchRange> matchRanges = findMatches(unit.getSearchKey(), searchWord);
	    			// result found!
				    if(matchRanges != null && matchRanges.size() > 0) {
				        SearchEntry result = new SearchEntry();
	            		result.setId(unit.getId());
	            		result.setType(5);
	            		result.setMatchRanges(matchRanges);
	            		result.setScore(1);
	            		resultList.add(result);
	    			}
				}
				
                // Merge results
                mergeResults(resultList, mergedResults);
			}
		}

        Date end1 = new Date();

        ArrayList<SearchEntry> result = scoreResults(searchString, mergedResults);

        Date end = new Date();        
        
        Logger.log("Time 1-3:" + (end.getTime() - start.getTime()) + " msec");
        Logger.log("Time 1-2:" + (end1.getTime() - start.getTime()) + " msec");
        Logger.log("Time 2-3:" + (end.getTime() - end1.getTime()) + " msec");
        
		return result;
	}
	
	private String[] splitWords(String searchString) {
		searchString = searchString.toLowerCase();
		// Splits on question mark, period, comma, colon, semicolon and space; adjacent separators
		// leave empty strings, as "hi, there" gives "hi", "" and "there", which callers skip by
		// length.
		return searchString.split("\\?|\\.|,|:|;| ");
	}

	private ArrayList<SearchEntry> searchIndex(String searchString, int indexType) {
	    if(searchString == null || searchString.length() == 0)
	        return null;   
	       
	    if(!hasIndex(indexType))
	    	return null;
	
	    HashMap<Integer, SearchEntry> mergedResults = new HashMap<Integer, SearchEntry>();	
	    
	    String[] wordsArray = splitWords(searchString);
	    for(String word : wordsArray) {
	    	if(word.length() > 0) {
                // Strings of up to 4 characters are looked up directly in the index
	    		if(word.length() <= 4) {
	    			// The word is accent-stripped but not lowercased again here, since search
	    			// already lowercased the whole query.
	    			ArrayList<SearchEntry> resultList = findEntries(SpanUtils.stripAccents(word), indexType);
                   
                    // Merge results
                    mergeResults(resultList, mergedResults);
	    		}

			    // Strings with more than 4 characters are searched from the index with
			    // first four characters as a search boundary
	    		else {
	    			String searchWord = SpanUtils.stripAccents(word).toLowerCase();
	    			// Example: for "houses", the key "hous" is fetched, and a candidate stays only
	    			// if its lowercased, accent-stripped text starts with "houses" or has a word
	    			// beginning with it.
	    			ArrayList<SearchEntry> candidates = findEntries(searchWord.substring(0,4), indexType);
	    			if(candidates != null) {
	    				ArrayList<SearchEntry> resultList = new ArrayList<SearchEntry>();
    					for(SearchEntry candidate : candidates) {
    	    				ArrayList<MatchRange> matchRanges = findMatches(SpanUtils.stripAccents(candidate.getText()).toLowerCase(), searchWord);
			    			// result found!
						    if(matchRanges != null && matchRanges.size() > 0) {
						        SearchEntry result = new SearchEntry();
			                    result.setId(candidate.getId());
			                    result.setType(candidate.getType());
			                    result.setMatchRanges(matchRanges);
			                    result.setScore(1);
			                    resultList.add(result);
			                }
	    				}
				        // Merge results
                        mergeResults(resultList, mergedResults);
	    			}
	    		}
	    	}
    	}

        ArrayList<SearchEntry> result = scoreResults(searchString, mergedResults);
                
 		return result;
	}

	/**
	 * Each result starts from its merged count. Text equal to the whole query adds 100. Otherwise,
	 * each query word equal to the whole text adds 19, or 9 if that word already scored. Then,
	 * only if the score is still at most 19, each query word equal to a word of the text adds 10,
	 * or 5 on repeats.
	 */
	private ArrayList<SearchEntry> scoreResults(String searchString, HashMap<Integer, SearchEntry> mergedResults) {
        
		String[] wordsArray = splitWords(searchString);
        // Scores are changed in place on the entries held in the map; only the list around them is
        // new.
        ArrayList<SearchEntry> result = new ArrayList<SearchEntry>(mergedResults.values());
        for(SearchEntry r : result) {
        	String rWord = r.getText().toLowerCase();
            // If the exact string is found, then score much higher
            if(searchString.equals(rWord))
                r.setScore(r.getScore() + 100);
            else {
                // If any word of the search string equals the found string, then score higher
				HashSet<String> found = new HashSet<String>();
                for(String word : wordsArray) {
                    if(word.equals(rWord)) {
                        if(found.contains(word))
                            r.setScore(r.getScore() + 9);
                        else
                            r.setScore(r.getScore() + 19);
                        found.add(word);
                    }
                }
                
                // If any words in result are found in search string, then score higher
    			found = new HashSet<String>();
                // With a merged count of 1, one whole-text match gives 1+19=20 and skips this
                // step. Example: query "big red car" against text "red car" with a merged count of
                // 2 has no equality so far, then "red" and "car" each add 10, giving 22.
                if(r.getScore() <= 19) {
                	String[] splits = splitWords(rWord);
                    for(String word : wordsArray) {
	                    if(word.length() > 0) {
	                    	for(String split : splits) {
	        	                if(split.length() > 0) {
			                        if(word.equals(split)) {
			                            if(found.contains(word))
			                                r.setScore(r.getScore() + 5);
			                            else
			                                r.setScore(r.getScore() + 10);
			                            found.add(word);
			                        }
			                    }
	                    	}
	                    }
                    }
                }
            }
        }
        
        return result;
	}

	/**
	 * The first hit for an id is stored as given, with its score reset to 1. Each later hit
	 * replaces it with a new entry whose score is one higher and whose match ranges are the old
	 * list copied plus the new ones, so the earlier entry's list is not changed.
	 */
	private void mergeResults(ArrayList<SearchEntry> resultList, HashMap<Integer, SearchEntry> mergedResults) {
		if(resultList == null)
			return;
		
		for(SearchEntry r: resultList) {
        	int rIndex = r.getId();
        	SearchEntry existingResult = mergedResults.get(rIndex);
        	if(existingResult == null) {
                mergedResults.put(rIndex, r);
                r.setScore(1);
        	}
        	else {
		        SearchEntry mergedResult = new SearchEntry();
                mergedResult.setScore(existingResult.getScore() + 1);
                mergedResult.setId(existingResult.getId());
                mergedResult.setType(existingResult.getType());
                mergedResult.setMatchRanges(new ArrayList<MatchRange>(existingResult.getMatchRanges()));
                mergedResult.getMatchRanges().addAll(r.getMatchRanges());
                mergedResults.put(rIndex, mergedResult);
        	}
        }
	}
    
	/**
	 * Returns null when the source is shorter than the word or nothing matches. A match at
	 * position 0 and every occurrence right after a space each give a range of the word's start
	 * and length, so matching is by word prefix. Example: source "a cat catalog" with word "cat"
	 * finds " cat" at 1 and 5, giving ranges starting at 2 and 6, each of length 3.
	 */
	private ArrayList<MatchRange> findMatches(String source, String word) {
		ArrayList<MatchRange> matchRanges = null;
		if(source.length() < word.length())
            return null;
        
        // if the source starts with the search word
        if(source.startsWith(word)) {
            matchRanges = new ArrayList<MatchRange>();
            matchRanges.add(new MatchRange(0, word.length()));
        }
        
        
        int idx = -1;
        String search = " " + word;
        // Restarting one past the last hit finds every occurrence, while the leading space keeps
        // out matches inside words.
        while((idx = source.indexOf(search, idx + 1)) >= 0) {
            if(matchRanges == null)
            	matchRanges = new ArrayList<MatchRange>();
            matchRanges.add(new MatchRange(idx + 1, search.length() - 1));
        }
        
        return matchRanges;
	}
}
