/*
 * Plays the spoken form of study phrases, either as recorded MP3s or through the platform
 * text-to-speech engine, and announces finished or skipped requests with a local broadcast. One
 * shared instance starts engine setup and, on a background thread, creates the MediaPlayer. The
 * engine's init callback later decides, by SDK level, whether speech is usable and installs the
 * utterance listener. Callers use speak, playEntry or playEntryFor. Recordings are looked up first
 * among bundled assets, then inside a downloaded voice pack found through VoiceCatalog and
 * VoiceEntry, while phrases marked for TTS go to the engine in the study language's locale.
 * Completion, errors and skipped requests end in notifyFinished, so receivers of
 * "AudioPlayerDidFinishPlayingEvent" can wait for that event.
 */
package com.solrelia.common.tts;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.support.v4.content.LocalBroadcastManager;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.model.Constants;
import com.solrelia.common.model.LocalizedText;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.odr.storage.zip.archive.resource.asset.pack.ODRAssetPackManager;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Singleton handed out by getInstance; every caller shares the engine, the media player and the
 * readiness fields below.
 */
public class SpeechPlayer {
    /**
     * Created lazily on the first getInstance call, which also starts engine setup.
     */
    private static SpeechPlayer instance = null;
    /**
     * Assigned on the thread the constructor starts, so it is volatile and stays null for a short
     * time after construction; playFile and stop check for null before using it.
     */
    private volatile MediaPlayer mediaPlayer;

    private TextToSpeech tts;
    // 0 - not initialized, 1 - error, 2 - ready
    private int status = 0;
    /**
     * Result passed to onInit. It starts as ERROR, so isReady reports false until the engine has
     * answered.
     */
    private int initStatus = TextToSpeech.ERROR;
    /**
     * Result of setLanguage for the study language. It starts as LANG_NOT_SUPPORTED, which also
     * keeps isReady false before onInit runs.
     */
    private int languageResult = TextToSpeech.LANG_NOT_SUPPORTED;

    /**
     * Filled by getEnglishVoices on first use and then returned unchanged on later calls.
     */
    private ArrayList<Voice> englishVoices = null;

    // Set by the main activity, whose toolbar shows an alert button while speech is not ready
    // (PHMainActivity.hideAlertButton); without the activity there is nothing to hide
    private static Runnable readyListener = null;

    /**
     * Replaces any earlier listener. It runs from the init callback only when the engine passes
     * the readiness checks.
     */
    public static void setReadyListener(Runnable listener) {
        readyListener = listener;
    }

    private static void notifyReady() {
        if (readyListener != null) {
            readyListener.run();
        }
    }

    /**
     * Engine setup starts at once, but its outcome arrives later through onInit, so the instance
     * can be returned before speech is ready.
     */
    private SpeechPlayer() {
        initTts();
        // The MediaPlayer is built off the calling thread. Until that thread assigns it, recorded
        // playback requests only get notifyFinished.
        new Thread(new Runnable() {
            public void run() {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        Logger.log("MY: MediaPlayer onCompletion");
                        // Returns the player to its idle state so the next playFile can set a new
                        // data source, then tells receivers the clip has ended.
                        mediaPlayer.reset();
                        notifyFinished();
                    }
                });
            }
        }).start();
    }

    /**
     * Creates a fresh engine bound to the application context and asks for the engine package
     * named in the call. It can be called again to rebuild the engine; the readiness fields are
     * then set again by the new engine's onInit.
     */
    public void initTts() {
        tts = null;
        tts = new TextToSpeech(PHMyApplication.getAppContext(), new TextToSpeech.OnInitListener() {
            public void onInit(int initResult) {
                // API 21 and later take the path that can query voices; older releases use a
                // simpler check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    handleInitModern(initResult);
                }
                else {
                    handleInitLegacy(initResult);
                }
            }
        }, "com.google.android.tts");
    }


    /**
     * Runs from onInit on API 21+. Readiness needs three things: getVoices can be called, an
     * engine matching hasGoogleEngine is installed, and setLanguage accepts the study locale;
     * otherwise status becomes 1. As long as initResult is SUCCESS, the utterance listener is
     * installed even when these checks fail.
     */
    private void handleInitModern(int initResult)
    {
        // Stored first so that getEnglishVoices, called below in debug builds, sees a non-ERROR
        // value and returns a list rather than null.
        initStatus = initResult;

        AnalyticsHelper.logEvent("audioMan_5onInit");

        if (initResult == TextToSpeech.SUCCESS) {

            boolean isGoogleInEngineList = hasGoogleEngine();

            // Only logged; it has no effect on readiness.
            boolean isGetLanguagesMethodAvailable = canGetLanguages();

            boolean isGetVoicesMethodAvailable = canGetVoices();


            Logger.log("isGoogleInEngineList:" + isGoogleInEngineList +
                    " isGetLanguagesMethodAvailable:" + isGetLanguagesMethodAvailable +
                    " isGetVoicesMethodAvailable:" + isGetVoicesMethodAvailable);

            if (Logger.debugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ArrayList<Voice> englishVoices = getEnglishVoices();
                Logger.log(String.format("List of available English voices (%d voices in total):", englishVoices.size()));
                for (Voice voice : englishVoices){
                    Logger.log(voice.toString());
                }
            }

            if (Logger.debugEnabled) {
                logTtsDiagnostics();
            }

            // Maps the study language setting to a locale code and makes it the engine's speaking
            // language; the return value is kept for isReady.
            languageResult = tts.setLanguage(new Locale(Constants.toLocaleCode(AppSettings.getInstance().getStudyLanguage())));
            // The engine and voices condition is checked apart from languageResult, so a fully
            // supported language still fails when voices cannot be listed or no matching engine is
            // installed.
            if (!(isGetVoicesMethodAvailable && isGoogleInEngineList) || languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                Logger.logError("Text-To-Speech: this language is not supported");
                status = 1;

                AnalyticsHelper.logEvent("audioMan_5statusError");
            } else {
                Logger.log("Text-To-Speech engine successfully initialized");

                // The ready listener runs before status is set to 2.
                notifyReady();

                status = 2;



                AnalyticsHelper.logEvent("audioMan_5statusOk");
            }

            // Both the end and the error of an utterance send the finish broadcast, so a caller
            // waiting after speak hears back either way.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                    Logger.log("Text-To-Speech: utterance " + s + " started");
                }

                @Override
                public void onDone(String s) {
                    Logger.log("MY: Text-To-Speech: utterance " + s + " done");
                    notifyFinished();
                }

                @Override
                public void onError(String s) {
                    Logger.log("MY: Text-To-Speech: utterance " + s + " error");
                    notifyFinished();
                }
            });
        } else if (initResult == TextToSpeech.ERROR) {
            Logger.log("Error occurred while initializing Text-To-Speech engine");
            status = 1;

            AnalyticsHelper.logEvent("audioMan_5statusError");
        }

    }

    /**
     * True only on API 21+ when getAvailableLanguages does not throw; the returned set itself is
     * discarded.
     */
    private boolean canGetLanguages()
    {
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                tts.getAvailableLanguages();
                result = true;

            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * Same probe as canGetLanguages but for getVoices; a false here makes the modern init fail.
     */
    private boolean canGetVoices()
    {
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                tts.getVoices();
                result = true;

            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * Scans installed engines by their toString text.
     */
    private boolean hasGoogleEngine()
    {
        List<TextToSpeech.EngineInfo> engineInfos = tts.getEngines();

        for(Object engine : engineInfos) {
            // Accepts the Google engine package or the Ivona one; an empty engine list gives
            // false.
            if (engine.toString().contains("com.google.android.tts") || engine.toString().contains("com.ivona.tts")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counterpart of handleInitModern for releases before API 21. Readiness here depends only on
     * an accepted engine being installed and the language being available, and it logs its own
     * analytics event names.
     */
    private void handleInitLegacy(int initResult) {
        initStatus = initResult;

        AnalyticsHelper.logEvent("audioMan_4onInit");

        if (initResult == TextToSpeech.SUCCESS) {

            languageResult = tts.setLanguage(new Locale(Constants.toLocaleCode(AppSettings.getInstance().getStudyLanguage())));

            if (!hasGoogleEngine() || languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                Logger.logError("Text-To-Speech: this language is not supported");
                status = 1;

                AnalyticsHelper.logEvent("audioMan_4statusError");
            } else {
                Logger.log("Text-To-Speech engine successfully initialized");

                notifyReady();

                status = 2;

                AnalyticsHelper.logEvent("audioMan_4statusOk");
            }
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                    Logger.log("Text-To-Speech: utterance " + s + " started");
                }

                @Override
                public void onDone(String s) {
                    Logger.log("MY: Text-To-Speech: utterance " + s + " done");
                    notifyFinished();
                }

                @Override
                public void onError(String s) {
                    Logger.log("MY:Text-To-Speech: utterance " + s + " error");
                    notifyFinished();
                }
            });
        } else if (initResult == TextToSpeech.ERROR) {
            Logger.log("Error occurred while initializing Text-To-Speech engine");
            status = 1;

            AnalyticsHelper.logEvent("audioMan_statusError");
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance, and the constructor's
     * engine setup and player thread run once.
     */
    public static synchronized SpeechPlayer getInstance() {
        if (instance == null)
            instance = new SpeechPlayer();
        return instance;
    }

    /**
     * True once onInit reported something other than ERROR and setLanguage reported neither
     * missing data nor an unsupported language. status and the engine and voice checks are not
     * consulted, so this can be true while status is 1.
     */
    public boolean isReady() {
        return initStatus != TextToSpeech.ERROR
                && languageResult != TextToSpeech.LANG_MISSING_DATA && languageResult != TextToSpeech.LANG_NOT_SUPPORTED;
    }

    /**
     * Speaks any text when speech is ready and sound is on, or when forceToPlay overrides the
     * sound setting. Otherwise it sends the finish broadcast at once, so a waiting caller is not
     * left hanging.
     */
    public void speak(String text, boolean forceToPlay) {

        if (isReady() && (forceToPlay || AppSettings.getInstance().isSoundEnabled())) {
            speakText(text, false);
        } else {
            notifyFinished();
        }
    }

    /**
     * Plays recorded audio when the phrase does not use TTS, otherwise uses the engine. Recordings
     * skip isReady because they do not need the engine; a null phrase or disabled sound without
     * forceToPlay falls to the final else.
     */
    public void playEntry(Phrase phrase, boolean isInversed, boolean forceToPlay) {
        if (phrase != null && (forceToPlay || AppSettings.getInstance().isSoundEnabled())) {
            if (!phrase.useTts()) {
                String lang = AppSettings.getInstance().getStudyLanguage();
                String voiceName = AppSettings.getInstance().getVoiceName(lang);

                // For lang "en", voice "Salli" and id 42 this gives asset path
                // audio/en_Salli/en_Salli_42.mp3 and pack entry en_Salli_42.mp3.
                String path = VoiceCatalog.audioPath(lang, voiceName, phrase.getId());
                String file = VoiceCatalog.audioFileName(lang, voiceName, phrase.getId());
                playFile(path, file);
            }
            else {
                if (!isReady()) {
                    notifyFinished();
                    return;
                }
                // Passes useInverseText false, so the phrase's main text is spoken; isInversed
                // only decides whether details are added.
                speakEntry(phrase, isInversed, false);
            }
        } else {
            notifyFinished();
        }
    }

    /**
     * Like playEntry, but the recording is chosen by a hash of text rather than the phrase id. The
     * TTS route ignores text and speaks the phrase's main text with its details.
     */
    public void playEntryFor(String text, Phrase phrase, boolean forceToPlay) {
        if (phrase != null && (forceToPlay || AppSettings.getInstance().isSoundEnabled())) {
            if (!phrase.useTts()) {
                String lang = AppSettings.getInstance().getStudyLanguage();
                String voiceName = AppSettings.getInstance().getVoiceName(lang);

                // Split recordings sit in the same asset folder as whole-phrase ones, named with
                // hashText of text.
                String path = VoiceCatalog.splitAudioPath(lang, voiceName, text);
                String file = VoiceCatalog.splitAudioFileName(lang, voiceName, text);
                playFile(path, file);
            }
            else {
                if (!isReady()) {
                    notifyFinished();
                    return;
                }
                speakEntry(phrase, true, false);
            }
        } else {
            notifyFinished();
        }
    }

    /**
     * Tries a bundled asset at path first and falls back to the voice-pack entry named file. Any
     * exception on the asset route is logged and reported as finished.
     */
    private void playFile(String path, String file) {
        if (mediaPlayer == null) {
            notifyFinished();
            return;
        }

        try {
            // Stopping and resetting puts the player back into its idle state, which setDataSource
            // needs when a previous clip is still loaded.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();

            if (assetExists(path)) {
                AssetFileDescriptor fd =
                        PHMyApplication.getContext().getAssets().openFd(path);
                // The descriptor is closed in finally whether or not setDataSource succeeds.
                try {
                    mediaPlayer.setDataSource(
                            fd.getFileDescriptor(),
                            fd.getStartOffset(),
                            fd.getLength());
                } finally {
                    fd.close();
                }
                // prepare runs synchronously on the calling thread; the end of playback is
                // reported by the completion listener set in the constructor.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } else {
                // No bundled asset was found, so the downloaded voice pack is searched.
                playOdrFile(file);
            }
        } catch (Exception e) {
            notifyFinished();
            Logger.logError(String.format("MY:Failed to play MP3: %s", e.getMessage()));
        }
    }

    /**
     * Opens entry file inside the voice-pack zip for the current study language and voice.
     * IOExceptions while setting up or preparing the player only close the descriptor and report
     * finish, while other failures, including opening the pack, are also logged.
     */
    private void playOdrFile(String file) {
        if (mediaPlayer == null)
            return;
        try {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();

            String lang = AppSettings.getInstance().getStudyLanguage();
            String voiceName = AppSettings.getInstance().getVoiceName(lang);

            // A key such as en_Salli, matching VoiceEntry.getKey, is used to look up the pack's
            // local zip path.
            String key = VoiceEntry.buildKey(lang, voiceName);

            String odrPath = VoiceCatalog.getLocalVoicePath(key);

            ODRAssetPackManager odrManager = new ODRAssetPackManager(odrPath);
            AssetFileDescriptor afd = odrManager.openAsset(file);

            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Closed right after setDataSource, before prepare.
                afd.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            catch (IOException ex) {
                // playback errors here are ignored silently
                afd.close();
                notifyFinished();
            }
        }
        catch (Exception ex) {
            notifyFinished();
            Logger.logError(String.format("MY: Failed to play MP3 from ODR: %s", ex.getMessage()));
        }
    }

    /**
     * Probes by opening and closing the asset; any IOException counts as absent.
     */
    private boolean assetExists(String path) {
        AssetFileDescriptor fd = null;
        try {
            fd = PHMyApplication.getContext().getAssets().openFd(path);
            fd.close();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * useInverseText chooses between the phrase's inverse text and its main text; both callers
     * here pass false.
     */
    private void speakEntry(Phrase phrase, boolean isInversed, boolean useInverseText) {
        LocalizedText text = useInverseText ? phrase.getInverseText() : phrase.getText();
        if(isInversed) {
            // Example: text "bank" with details "river" is spoken as "bank, river", while null or
            // empty details leave just "bank".
            String fullText = (text.getDetails() != null && text.getDetails().length() > 0) ? text.getText() + ", " + text.getDetails() : text.getText();
            speakText(fullText, useInverseText);
        } else {
            speakText(text.getText(), useInverseText);
        }
    }

    /**
     * Applies the current speech rate before each utterance. QUEUE_FLUSH drops whatever the engine
     * was still saying, so a new request replaces the one before it. On API 21+ the fourth
     * argument makes the text the utterance id; on older releases the id comes from the params
     * map, again the text, and this id is what the progress listener logs.
     */
    private void speakText(String text, boolean forceToPlay) {
        tts.setSpeechRate(AppSettings.getInstance().getSpeechRate());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle params = new Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, text);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    /**
     * Stops the engine and, if it is playing, the media player; it sends no finish broadcast
     * itself. The player is left stopped rather than reset, and the next playFile resets it.
     */
    public void stop() {
        tts.stop();
        if (mediaPlayer != null)
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception ex) {
            Logger.logError(String.format("Failed to stop the player: %s", ex.getMessage()));
        }
    }

    /**
     * Static so it can be sent before the singleton or its player exists; the action string is
     * what receivers register for.
     */
    public static void notifyFinished() {
        Intent intent = new Intent("AudioPlayerDidFinishPlayingEvent");
        LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Reflects only the engine; a recording playing through the MediaPlayer is not counted.
     */
    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    /**
     * Returns null when init failed or before API 21. Otherwise it builds the list once from the
     * engine voices whose locale language is "en". If getVoices throws or returns null, the empty
     * list is cached and also returned on later calls.
     */
    private ArrayList<Voice> getEnglishVoices()
    {
        if (initStatus == TextToSpeech.ERROR || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return null;
        }

        if (englishVoices == null)
        {
            englishVoices = new ArrayList<Voice>();

            try {
                Set<Voice> voices = tts.getVoices();

                if (voices != null)
                {
                    for (Voice v : voices) {
                        if (v.getLocale().getLanguage().equals("en")) {
                            englishVoices.add(v);
                        }
                    }
                }
                else {
                    Logger.log("TTS: Voices array is null");
                }
            } catch (Exception ex) {
                Logger.log(String.format("TTS: Error getting voices: %s", ex.getMessage()));
            }
        }

        return englishVoices;
    }

    /**
     * Builds a one-line summary, e.g. "TTS: com.google.android.tts  default:
     * com.google.android.tts" for one engine (two spaces before default). A null engine or any
     * exception gives "TTS: error", and a null engine list leaves just "TTS: ".
     */
    public  String getEngineInfo()
    {
        if (tts == null)
            return "TTS: error";

        String result = "TTS: ";
        try {
            List<TextToSpeech.EngineInfo> engines = tts.getEngines();

            if (engines != null) {
                for (TextToSpeech.EngineInfo ei : engines) {
                    result += ei.name + " ";
                }

                result += " default: " +  tts.getDefaultEngine();
            } else {
                Logger.log("TTS: Engines array is null");
            }
        }
        catch (Exception ex) {
            Logger.log(String.format("TTS: Error getting engines: %s", ex.getMessage()));
            result = "TTS: error";
        }
        return result;
    }

    /**
     * Dumps languages, voices and engines when debug logging is on. Each section has its own try,
     * so one failing query does not hide the rest.
     */
    private void logTtsDiagnostics()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            try {

                Set<Locale> languages = tts.getAvailableLanguages();

                if (languages != null)
                {
                    Logger.log(String.format("TTS: Number of available languages is %d", languages.size()));
                    int i = 0;
                    for (Locale l : languages) {
                        Logger.log(String.format("TTS: %d %s", i++, l.toString()));
                    }
                } else {
                    Logger.log("TTS: Available languages array is null");
                }
            } catch (Exception ex) {
                Logger.log(String.format("TTS: Error getting available languages: %s", ex.getMessage()));
            }

            try {
                Set<Voice> voices = tts.getVoices();

                if (voices != null) {
                    Logger.log("TTS: Number of voices " + voices.size());
                    int i = 0;
                    for (Voice v : voices) {
                        Logger.log(String.format("TTS: %d %s", i++, v.toString()));
                    }

                    // If the engine has no default voice, calling toString on null throws, and the
                    // catch below logs it as a voices error after the voice list has already been
                    // logged.
                    Logger.log(String.format("TTS: Default voice: %s", tts.getDefaultVoice().toString()));
                } else {
                    Logger.log("TTS: Voices array is null");
                }
            } catch (Exception ex) {
                Logger.log(String.format("TTS: Error getting voices: %s", ex.getMessage()));
            }
        }

        // The engine listing runs on every API level, unlike the two sections above.
        try {
            List<TextToSpeech.EngineInfo> engines = tts.getEngines();

            if (engines != null) {
                Logger.log("TTS: Number of engines is " + engines.size());
                int i = 0;
                for (TextToSpeech.EngineInfo ei : engines) {
                    Logger.log(String.format("TTS: %d %s", i++, ei.toString()));
                }

                Logger.log(String.format("TTS: Default engine: %s", tts.getDefaultEngine()));

            } else {
                Logger.log("TTS: Engines array is null");
            }
        }
        catch (Exception ex) {
            Logger.log(String.format("TTS: Error getting engines: %s", ex.getMessage()));
        }

    }
}
