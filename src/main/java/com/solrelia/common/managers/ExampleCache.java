/*
 * Holds one process-wide map of examples keyed by id, filled asynchronously. reload clears the map
 * and starts an ExampleLoadTask, and that task hands back the new map through setExamples.
 */
package com.solrelia.common.managers;

import com.solrelia.common.model.Example;

import java.util.HashMap;

public class ExampleCache {
  private static ExampleCache instance;

  private HashMap<Integer, Example> examples;

  private ExampleLoadTask loadTask;

  private ExampleCache() {
  }

  public static ExampleCache getInstance() {
    if (instance == null) {
      instance = new ExampleCache();
    }
    return instance;
  }

  public void reload() {
    examples = null;
    // A load that is still running is asked to cancel; the task checks for this before it stores
    // its map, so a stale load does not overwrite the new one.
    if (loadTask != null) {
      loadTask.cancel(true);
    }

    loadTask = new ExampleLoadTask();
    loadTask.execute();
  }

  public void setExamples(HashMap<Integer, Example> examples) {
    synchronized (ExampleCache.getInstance()) {
      this.examples = null;
      this.examples = examples;
    }
  }
}
