/*
 * Settings row for one downloadable resource key, showing its title, its size and an icon for
 * whether it is downloaded. bindOdr must run first: until odrKey is set, refreshState does nothing
 * and no click handler exists. A click picks an action by state, checked in order: cancel if
 * downloading, remove if available offline, and otherwise start the download. When billing is not
 * available, the last case instead shows a purchase message and sends a ShowPurchase local
 * broadcast. The size shown is the local file length when downloaded; otherwise it is the remote
 * content length, fetched asynchronously and posted to the UI thread.
 */
package com.solrelia.common.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.managers.OdrManager;
import com.solrelia.common.util.FileDownloadTask;
import com.solrelia.phrases.R;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class PHOdrPreference extends Preference {
    private String odrKey = null;
    private PHOdrPreference selfPreference = this;

    public PHOdrPreference(Context context) {
        super(context);
    }

    public void refreshState() {
        if (odrKey == null) {
            return;
        }
        // This is used after state changes such as removal. It updates the title, summary and icon
        // but leaves the key, click handler and enabled state as they are.
        final boolean isReady = OdrManager.getInstance().isAvailableOffline(odrKey);
        setTitle(OdrManager.stripPrefix(odrKey));
        updateSummary();
        updateIcon(isReady);
    }

    public void bindOdr(String key) {
        odrKey = key;

        final boolean isReady = OdrManager.getInstance().isAvailableOffline(key);
        setTitle(OdrManager.stripPrefix(key));
        updateSummary();
        // The row stores nothing in shared preferences; the key from keyFor only names it.
        setPersistent(false);
        setEnabled(true);
        updateIcon(isReady);
        setKey(keyFor(key));
        setupClickHandler();
    }

    public static String formatProgress(int bytes_received, int content_length) {
        // For example, 1572864 bytes received of 3145728 gives "1.5 MB / 3.0 MB (50%)". The
        // percentage is truncated, so 999 of 1000 shows 99%.
        String current_str = String.format("%.1f MB", (double)bytes_received / (1024*1024));
        String total_str = String.format("%.1f MB", (double)content_length / (1024*1024));
        int percent = (int) (100.0 * bytes_received / content_length);
        String message = current_str;

        // A length of zero or less means the total is unknown, so only the received amount is
        // shown and the percentage computed above is dropped.
        if (content_length > 0) {
            message = current_str + " / " + total_str + " (" + percent + "%)";
        }

        return message;
    }

    public void updateProgress(int bytes_received, int content_length) {
        setSummary(formatProgress(bytes_received, content_length));
    }

    public static String keyFor(String odr_key) {
        // For example, key k gives "PHOdrPreference_key_k".
        return "PHOdrPreference_key_" + odr_key;
    }

    private void updateIcon(boolean isReady) {
        int icon_res = isReady ? R.drawable.ic_done_black_36dp : R.drawable.ic_cloud_download_black_36dp;
        Drawable icon = getContext().getResources().getDrawable(icon_res);

        if (icon != null) {
            // SRC_IN keeps the icon's shape and paints all of it in the tint color.
            icon.setColorFilter(0xff9c7ed1, PorterDuff.Mode.SRC_IN);
            setIcon(icon);
        }
    }

    private void setupClickHandler() {
        // The key is captured once; calling bindOdr again installs a new handler with the new key.
        final String key = odrKey;

        setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (OdrManager.getInstance().isDownloading(key)) {
                    showCancelDownloadDialog();
                } else if (OdrManager.getInstance().isAvailableOffline(key)) {
                    showRemoveDownloadDialog();
                } else {
                    if (OdrManager.isBillingAvailable()) {
                        showStartDownloadDialog();
                    } else {
                        // The message dialog is best effort. A failure while showing it is
                        // swallowed, and the purchase broadcast is still sent.
                        try {
                            new AlertDialog.Builder(PHMainActivity.getInstance())
                                    .setMessage(R.string.Alert_OfflineOdrPurchaseMessage)
                                    .setPositiveButton(R.string.Common_OK, null)
                                    .show();
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent("ShowPurchase");
                        LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
                    }
                }

                return true;
            }
        });
    }

    private void showStartDownloadDialog() {
        final String key = odrKey;
        try {
            new AlertDialog.Builder(PHMainActivity.getInstance())
                    .setMessage(R.string.Settings_StartDownloadAlert)
                    .setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // This only makes the request; the row's summary and icon are not
                            // refreshed from this dialog.
                            OdrManager.getInstance().requestOdr(key);
                        }
                    })
                    .setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } catch (Exception e){}
    }

    private void showCancelDownloadDialog() {
        final String key = odrKey;
        try {
            new AlertDialog.Builder(PHMainActivity.getInstance())
                    .setMessage(R.string.Settings_CancelDownloadAlert)
                    .setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            OdrManager.getInstance().cancelDownload(key);
                        }
                    })
                    .setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } catch (Exception e){}
    }

    private void showRemoveDownloadDialog() {
        final String key = odrKey;
        try {
            new AlertDialog.Builder(PHMainActivity.getInstance())
                    .setMessage(R.string.Settings_RemoveDownloadAlert)
                    .setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            OdrManager.getInstance().removeOdr(key);
                            // Removal, unlike start and cancel, refreshes the row at once, so the
                            // icon and size reflect the new state.
                            if (selfPreference != null) {
                                selfPreference.refreshState();
                            }
                        }
                    })
            .setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
        } catch (Exception e){}
    }

    private void updateSummary() {
        if (OdrManager.getInstance().isAvailableOffline(odrKey)) {
            showDownloadedSize();
        } else {
            fetchRemoteSize();
        }
    }

    private void showDownloadedSize() {
        final String path = OdrManager.getFilePath(odrKey);
        if (path == null) return;

        final File file = new File(path);

        // File.length returns 0 for a missing file, so a stale path shows "0.0 Mb".
        double size_MB = (double)file.length() / (1024*1024);
        setSummary(String.format("%.1f Mb", size_MB));
    }

    private void fetchRemoteSize() {
        final String path = OdrManager.getVoiceUrl(odrKey);
        if (path == null) return;

        URL url = null;
        // A malformed address leaves url null, and the summary stays unchanged.
        try {
            url = new URL(path);
        } catch (IOException e) {}
        if (url == null) return;

        // The callback may arrive off the UI thread, so the summary update is posted to the main
        // activity's UI thread.
        FileDownloadTask.fetchContentLength(url, new FileDownloadTask.SizeCallback() {
            @Override
            public void onContentLength(int content_length) {
                class SizeSummaryUpdater implements Runnable {
                    private int size;

                    public SizeSummaryUpdater(int size) {
                        this.size = size;
                    }

                    @Override
                    public void run() {
                        if (selfPreference != null) {
                            // For example, 5242880 bytes shows "5.0 Mb".
                            selfPreference.setSummary(String.format("%.1f Mb", size/(1024.0*1024.0)));
                        }
                    }
                }

                PHMainActivity.getInstance().runOnUiThread(new SizeSummaryUpdater(content_length));
            }
        });
    }
}
