package com.solrelia.common.managers;

import android.support.v4.content.LocalBroadcastManager;

import com.solrelia.common.database.PhraseDatabase;
import com.solrelia.common.tts.SpeechPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

// Base of the data tests: loads the shipped assets as the app does at start (AssetLoader.readAllData)
@RunWith(RobolectricTestRunner.class)
public abstract class ShippedDataTest {
    /**
     * AsyncTasks queue here until finishLoading runs them, so loading happens at a known point.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void loadShippedData() {
        // singletons that would keep the Context or the choices of an earlier test's application
        ReflectionHelpers.setStaticField(PhraseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SpeechPlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(PhraseListManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationScheduler.class, "instance", ReflectionHelpers.callConstructor(NotificationScheduler.class));
        // This must come before readAllData so that the loaders' tasks land on the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        AssetLoader.readAllData();
        finishLoading();
    }

    @After
    public void stopBackground() {
        // Drops whatever tasks a test left queued.
        background.shutdownNow();
    }

    // runs the loaders' AsyncTasks (dictionary, search indexes, examples) and what they post back
    protected void finishLoading() {
        // The background tasks run first, then the main looper runs what they posted back.
        background.runAll();
        ShadowLooper.idleMainLooper();
    }
}
