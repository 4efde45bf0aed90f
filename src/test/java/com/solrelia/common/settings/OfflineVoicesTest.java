/*
 * Checks the offline voice flow against a local HTTP server that serves one voice zip. With the
 * full version marked purchased, tapping a voice and confirming saves the zip to the voice's local
 * path and marks it available offline. The speech player then plays a phrase's recording straight
 * out of that zip. Without the purchase, the tap shows a purchase message and screen, and nothing
 * is fetched. Setup points the download URL preference at the server and clears the static
 * singletons so each test builds its own; teardown stops the server and clears the purchase.
 */
package com.solrelia.common.settings;

import android.content.DialogInterface;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.billing.PurchaseFragment;
import com.solrelia.common.managers.OdrManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.tts.VoiceCatalog;
import com.solrelia.common.tts.VoiceEntry;
import com.solrelia.phrases.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Offline voices: downloaded from the voice server (here one on this machine) with the full version, then played
public class OfflineVoicesTest extends AppTest {
    /**
     * the payload of the single zip entry; as UTF-8 text it is also what the play test expects the
     * media player to report as its data source
     */
    private static final byte[] RECORDING = "recording of phrase 2".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    /**
     * the exact bytes the server sends; the download test compares the saved file against them
     * byte for byte
     */
    private byte[] zip;
    /**
     * counts only GET requests to the zip path; other methods are answered but not counted, and
     * the purchase test expects zero
     */
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void startVoiceServer() throws Exception {
        // the voice zip: its mp3 entries are stored, as they are played in place
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        ZipEntry entry = new ZipEntry("de_Vicki_2.mp3");
        CRC32 crc = new CRC32();
        crc.update(RECORDING);
        // a STORED entry must carry its size and CRC before putNextEntry, or ZipOutputStream
        // throws a ZipException; stored entries keep the recording's bytes uncompressed at some
        // offset in the file
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(RECORDING.length);
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        out.write(RECORDING);
        out.close();
        zip = bytes.toByteArray();

        // port 0 lets the system pick a free port, read back through getAddress() when the URL
        // preference is written; backlog 0 takes the system default
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // every request to this path gets status 200 and the whole zip
        server.createContext("/de_Vicki_v1_odr.zip", exchange -> {
            if (exchange.getRequestMethod().equals("GET")) {
                downloads.incrementAndGet();
            }
            // the declared length is the zip's size, so the body written next must be exactly
            // those bytes
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
        // the download URL is the server's root with a trailing slash, where the zip's context
        // lives
        PreferenceManager.getDefaultSharedPreferences(PHMyApplication.getContext()).edit()
                .putString(AppSettings.KEY_DOWNLOAD_URL, "http://localhost:" + server.getAddress().getPort() + "/").apply();
        // state that an earlier test's application would have left
        ReflectionHelpers.setStaticField(VoiceEntry.class, "filesDir", PHMyApplication.getContext().getFilesDir());
        // with the instances set to null, the next getInstance calls create new ones for this test
        ReflectionHelpers.setStaticField(OdrManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SpeechPlayer.class, "instance", null);
    }

    @After
    public void stopVoiceServer() {
        server.stop(0);
        // the fake store's purchase state outlives the test, so it is cleared for the tests that
        // follow
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    private View openVoices(PHMainActivity main) {
        clickText(SettingsTest.openSettings(main), "Offline voices");
        return main.findViewById(R.id.content_frame);
    }

    @Test
    public void aVoiceDownloadedWithTheFullVersionPlaysThePhrases() throws Exception {
        // the purchase is set before the app starts, so the voice tap reaches the download dialog
        // and not the purchase screen
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        clickText(openVoices(main), "Vicki");
        // confirming starts the download; idling the main looper and finishLoading let it run to
        // completion before the file is checked
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        finishLoading();

        // the saved file is the downloaded zip itself, not an unpacked copy
        assertArrayEquals(zip, Files.readAllBytes(Paths.get(VoiceCatalog.getLocalVoicePath("de_Vicki"))));
        assertTrue(OdrManager.getInstance().isAvailableOffline("de_Vicki"));

        // the player is given the recording's bytes inside the downloaded zip
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // reads RECORDING.length bytes from the descriptor at the offset the player was given,
            // which is where the stored entry's data sits in the zip, and returns them as text so
            // the data source can be compared by value
            ByteBuffer data = ByteBuffer.allocate(RECORDING.length);
            try {
                new FileInputStream(fd).getChannel().read(data, offset);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return new String(data.array(), StandardCharsets.UTF_8);
        });
        // every source reports a 1000 ms duration and no preparation delay, so the player can go
        // straight to STARTED
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the player's media player field is filled asynchronously, so the test polls every 10 ms
        // until it exists
        while (ReflectionHelpers.getField(SpeechPlayer.getInstance(), "mediaPlayer") == null) {
            Thread.sleep(10);
        }
        // the assertions below expect phrase 2 to be read from the entry named after it
        SpeechPlayer.getInstance().playEntry(UnitManager.getInstance().getPhrase(2), false, true);
        ShadowMediaPlayer player = shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(SpeechPlayer.getInstance(), "mediaPlayer"));
        assertEquals(DataSource.toDataSource("recording of phrase 2"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void aVoiceNamesItsAddressAndItsFile() {
        VoiceEntry vicki = new VoiceEntry("de", "Vicki", "Vicki", "v1");
        // toString gives three lines: the fields, then url, then zipPathOdr, the last two taken
        // from the entry's own getters
        assertEquals("lang:de name:Vicki title:Vicki version:v1\nurl:" + vicki.getUrl() + "\nzipPathOdr:" + vicki.getLocalPath(), vicki.toString());
    }

    @Test
    public void withoutTheFullVersionTheDownloadLeadsToThePurchaseScreen() {
        PHMainActivity main = startReturning();
        clickText(openVoices(main), "Vicki");

        // the purchase message comes up and the purchase screen is already shown behind it
        assertEquals(main.getString(R.string.Alert_OfflineOdrPurchaseMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(PurchaseFragment.class, shownScreen(main).getClass());
        // idling first gives any queued download the chance to run, so the zero count below means
        // something
        ShadowLooper.idleMainLooper();
        assertEquals(0, downloads.get());
        assertFalse(OdrManager.getInstance().isAvailableOffline("de_Vicki"));
    }
}
