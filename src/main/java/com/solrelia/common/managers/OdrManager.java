/*
 * Manages on-demand downloads of voice files, each identified by a tag that VoiceEntry.buildKey
 * builds from the study language and the voice name. A file counts as offline only when it exists
 * and its length equals the size stored in settings when its last download finished; -1 is stored
 * while a download runs and after removal. Each download is a FileDownloadTask kept in
 * activeDownloads until its listener reports finish or cancel, and every stage is announced as a
 * local broadcast carrying the "OdrTag" extra. Requests are ignored unless billing is available.
 */
package com.solrelia.common.managers;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.VoiceCatalog;
import com.solrelia.common.tts.VoiceEntry;
import com.solrelia.common.util.FileDownloadTask;
import com.solrelia.common.util.Logger;
import com.solrelia.phrases.R;

import java.io.File;
import java.util.ArrayList;

public class OdrManager
{
    /**
     * Created on the first getInstance call.
     */
    private static OdrManager instance = null;

    public static OdrManager getInstance()
    {
        if ( instance == null )
            instance = new OdrManager();
        return instance;
    }

    public static boolean isBillingAvailable()
    {
        return BillingManager.isAvailable();
    }

    private static final String RESOURCE_ROOT = "word_images";
    private static final String RESOURCE_VERSION = "v1";
    /**
     * Computed when the class is initialized, so the application context must exist by then; for
     * example "<filesDir>/word_images_v1_odr.zip", with a remote URL whose file name follows the
     * same pattern.
     */
    public static final String localZipPath = buildLocalZipPath(RESOURCE_VERSION);
    public static final String remoteZipUrl = buildRemoteZipUrl(RESOURCE_VERSION);


    /**
     * Drops the first three characters: "abcXYZ" becomes "XYZ"; a tag shorter than three
     * characters throws.
     */
    public static String stripPrefix(String tag) { return tag.substring(3, tag.length()); }

    public static String getVoiceUrl(String tag)
    {
        return VoiceCatalog.getVoiceUrl(tag);
    }

    public static String getFilePath(String tag)
    {
        return VoiceCatalog.getLocalVoicePath(tag);
    }

    private ArrayList<String> getFilesForTag(String tag)
    {
        // The list of paths that VoiceCatalog returns for the tag; deleteOldFiles deletes each of
        // them.
        return VoiceCatalog.previousVersionPathsFor(tag);
    }

    private static String buildLocalZipPath(String version)
    {
        return String.format("%s/%s_%s_odr.zip", PHMyApplication.getContext().getFilesDir().getAbsolutePath(), RESOURCE_ROOT, version);
    }
    private static String buildRemoteZipUrl(String version)
    {
        return String.format("http://files.example/%s_%s_odr.zip", RESOURCE_ROOT, version);
    }

    public boolean isAvailableOffline(String tag)
    {
        // Holds -1 from the moment a download starts until it finishes, and again after removal,
        // so those states never match a real length.
        long fileSizeOnServer = AppSettings.getInstance().getStoredFileSize(tag);
        final String filePath = getFilePath(tag);
        File file = new File(filePath);
        // File.length returns 0 for a missing file; the exists check below keeps an empty stored
        // size from matching it.
        long fileSize = file.length();

        Logger.log("MY: isOdrAvailableOffline filePath:" + filePath + " fileExists:" + file.exists() + " fileSizeSettings:" + fileSizeOnServer + " fileSize:" + fileSize);

        return file.exists() && (fileSize == fileSizeOnServer);
    }

    /**
     * Offers the download dialog for the current study language's chosen voice only when that
     * voice is neither stored nor already downloading.
     */
    public void ensureCurrentOdr()
    {
        String tag = AppSettings.getInstance().getStudyLanguage();
        String voiceName = AppSettings.getInstance().getVoiceName(tag);
        String odr = VoiceEntry.buildKey(tag, voiceName);
        boolean available = isAvailableOffline(odr);
        boolean downloading = isDownloading(odr);

        if(!available && !downloading)
        {
            if (!isBillingAvailable()) return;
            showDownloadDialog(odr);
        }
    }

    public void requestOdr(String tag)
    {
        if (!isBillingAvailable())
        {
            return;
        }
        // Old files are deleted even when the current file is already present.
        deleteOldFiles(tag);
        boolean available = isAvailableOffline(tag);
        boolean downloading = isDownloading(tag);
        Logger.log("MY: requestODR: tag:" + tag + " isAvailableOffline:" + available + " isDownloading:" + downloading);

        // The downloading check keeps a second task from starting for the same URL.
        if (!available && !downloading)
        {
            startDownload(tag);
        }
    }

    private void deleteOldFiles(String tag)
    {
        ArrayList<String> filesToDelete = getFilesForTag(tag);
        if(filesToDelete == null)
            return;
        Logger.log("MY: " + filesToDelete);
        for (String fileName : filesToDelete)
        {
            if(fileName == null)
                continue;
            File file = new File(fileName);
            if (file.exists())
            {
                file.delete();
            }
        }
    }

    private void startDownload(final String tag)
    {
        String urlString = getVoiceUrl(tag);
        String localPath = getFilePath(tag);
        final FileDownloadTask task = new FileDownloadTask(urlString, localPath);

        task.setListener(new FileDownloadTask.DownloadListener()
        {
            @Override
            public void onStart()
            {
                // Clears any partial file left from an earlier attempt, and stores -1 so the file
                // reads as unavailable until onFinished records the real size.
                new File(task.getFilePath()).delete(); // delete partially loaded file, new file will be downloaded

                AppSettings.getInstance().setStoredFileSize(tag, -1L);

                Intent intent = new Intent("ODROnPreDownload");
                intent.putExtra("OdrTag", tag);
                LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onProgress(int doneBytes, int allBytes)
            {
                Intent intent = new Intent("ODROnProgressUpdate");
                intent.putExtra("DoneBytes", doneBytes);
                intent.putExtra("TotalBytes", allBytes);
                intent.putExtra("OdrTag", tag);
                LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onFinished(Long fileSizeOnServer)
            {
                // The task is removed while holding the singleton's lock.
                synchronized (OdrManager.getInstance())
                {
                    activeDownloads.remove(task);

                }
                // The reported size is unboxed here, so the task must deliver a non-null value;
                // storing it is what makes isAvailableOffline succeed.
                AppSettings.getInstance().setStoredFileSize(tag, fileSizeOnServer.longValue());

                Intent intent = new Intent("ODROnDownloadFinished");
                intent.putExtra("OdrTag", tag);
                LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);

            }

            @Override
            public void onCancelled(int type)
            {
                // A cancelled download leaves no partial file, and the stored size stays at -1.
                new File(task.getFilePath()).delete(); // delete partially loaded file
                synchronized (OdrManager.getInstance())
                {
                    activeDownloads.remove(task);

                }
                Intent intent = new Intent("ODROnDownloadCanceled");
                intent.putExtra("OdrTag", tag);
                intent.putExtra("CancelReason", type);
                LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
            }
        });

        // The list is created lazily, and the task is added before it executes, so isDownloading
        // already reports true once this method returns.
        if (activeDownloads == null)
            activeDownloads = new ArrayList<FileDownloadTask>();
        activeDownloads.add(task);

        task.execute();

    }

    private ArrayList<FileDownloadTask> activeDownloads = null;

    public boolean isDownloading(String odr)
    {
        if (activeDownloads == null)
            return false;
        // Tasks are matched by download URL, not by tag, so tags that map to the same URL count as
        // one download.
        String url = getVoiceUrl(odr);
        for ( FileDownloadTask task : activeDownloads )
        {
            if ( task.getUrl() != null && task.getUrl().equals(url))
                return true;
        }
        return false;
    }

    public void cancelDownload(String odr)
    {
        if (activeDownloads == null)
            return;
        String url = getVoiceUrl(odr);
        for (int i = 0; i< activeDownloads.size(); i++)
        {
            FileDownloadTask task = activeDownloads.get(i);
            if ( task != null && task.getUrl() != null && task.getUrl().equals(url))
            {
                // Only the first matching task is cancelled; it stays in the list until its
                // onCancelled callback removes it.
                task.setStatus(FileDownloadTask.DownloadState.STATE_OK);
                task.cancel(true);
                break;
            }
        }
    }

    public void cancelAllDownloads()
    {
        if (activeDownloads == null)
            return;
        // This loop does not modify the list, so the indices stay valid while it runs.
        for (int i = 0; i< activeDownloads.size(); i++)
        {
            FileDownloadTask task = activeDownloads.get(i);
            if ( task != null )
            {
                task.setStatus(FileDownloadTask.DownloadState.STATE_OK);
                task.cancel(true);
            }
        }
    }

    public void removeOdr(String odr)
    {
        // Does nothing while a download for this tag is running; otherwise it deletes the file and
        // stores -1 so the voice reads as unavailable.
        if ( isDownloading(odr)) return;

        File file = new File(getFilePath(odr));
        file.delete();
        AppSettings.getInstance().setStoredFileSize(odr,-1L);

    }

    private void showDownloadDialog(final String tag)
    {
        String title = PHMainActivity.getInstance().getResources().getString(R.string.Settings_OfflineVoicesTitle);
        // The tag is inserted into the localized message through its format placeholder.
        String message = String.format(PHMainActivity.getInstance().getResources().getString(R.string.Settings_RequestOdrVoiceStartDownloadAlert_voice), tag);

        Drawable icon = PHMainActivity.getInstance().getResources().getDrawable(R.drawable.ic_cloud_download_black_36dp);
        if (icon != null)
        {
            // Tints the download icon with a fixed ARGB color.
            icon.setColorFilter(-6521135, PorterDuff.Mode.SRC_IN);
        }
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(PHMainActivity.getInstance());
            builder
                    .setMessage(message)
                    .setTitle(title)
                    .setIcon(icon)
                    .setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Choosing Yes starts the download through requestOdr; No only closes
                            // the dialog, and any exception while building or showing it is
                            // ignored.
                            OdrManager.getInstance().requestOdr(tag);
                        }
                    })
                    .setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })
                    .show();
        }
        catch (Exception ex)
        {

        }
    }
}
