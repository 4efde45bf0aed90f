/*
 * Downloads a URL into a file on a background thread and reports start, progress, cancellation and
 * completion to one optional DownloadListener. onPreExecute takes a partial wake lock and cancels
 * the task at once with STATE_NO_NETWORK when offline. download streams the body in 4096-byte
 * chunks, checks isCancelled around each write, and returns the byte count or -1. An exception
 * ends the task through cancel, so onCancelled receives the stored status, while a finished run or
 * a non-OK response reaches onFinished. Both paths release the wake lock. fetchContentLength
 * separately sends a HEAD request on its own thread.
 */
package com.solrelia.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.solrelia.common.PHMyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask {

    //Callback interface for data download
    public static interface DownloadListener {
        public void onStart();
        public void onCancelled(int status);
        public void onProgress(int receivedBytes, int totalBytes);
        public void onFinished(Long result);
    }

    public static interface SizeCallback {
        public void onContentLength(int length);
    }

    public static class DownloadState {
        public static int STATE_OK = 1;
        public static int STATE_NO_NETWORK = 2;
        public static int STATE_FAILED = 3;
    }


    private Context context = null;
    //Listener
    private DownloadListener listener = null;
    //FileUrl
    private String url;
    private String filePath;

    /**
     * This is the value handed to onCancelled. It stays STATE_FAILED unless onPreExecute finds no
     * network or setStatus changes it, so a download exception reports STATE_FAILED.
     */
    private int status = DownloadState.STATE_FAILED;

    /**
     * Starting at -1 means the first chunk of a known-length download always publishes, because
     * its percent is at least 0.
     */
    private double lastPercent;
    private int lastBytes;

    private PowerManager.WakeLock wakeLock;

    @Override
    protected Object doInBackground(Object[] params) {
        return download();
    }

    @Override
    public void onCancelled(Object result) {
        notifyCancelled((Long) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyFinished((Long) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // publishProgress is given an Integer array, which arrives here as the varargs array
        // itself, so the cast holds.
        notifyProgress((Integer[]) values);
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public FileDownloadTask(String fileUrl, String filePath) {
        super();
        this.context = PHMyApplication.getContext();

        this.url = fileUrl;
        this.filePath = filePath;

        lastPercent = -1;
        lastBytes = -1;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override protected void onPreExecute(){
        super.onPreExecute();

        if (listener != null) {
            listener.onStart();
        }

        //take CPU lock to prevent CPU from going off if the user presses the power button during download
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();

        if (!NetworkUtils.isNetworkAvailable()) {
            status = DownloadState.STATE_NO_NETWORK;
            // Cancelling before doInBackground runs makes download return -1 at its first check.
            // onCancelled then releases the lock taken just above and reports STATE_NO_NETWORK.
            this.cancel(true);
        }
    }

    protected Long download(Void... params) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            if (this.isCancelled()) {
                return -1l;
            }

            URL uri = new URL(this.url);
            connection = (HttpURLConnection) uri.openConnection();
            connection.connect();

            // A non-200 response returns -1 without cancelling, so the listener gets
            // onFinished(-1) rather than onCancelled.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1l;
            }

            // This is -1 when the server sends no length, which selects the byte-based throttling
            // below.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            File file = new File(filePath);
            file.createNewFile();

            output = new FileOutputStream(file, false);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (this.isCancelled()) {
                    return -1l;
                }

                total += count;

                // publishing progress
                if (fileLength > 0) {
                    double percent = total * 100.0 / fileLength;
                    // Publishes only when the percent has moved by at least 1 since the last
                    // report, or when it reaches 100. For example, a 1,000,000-byte file reports
                    // about every 10,000 bytes.
                    if (!(Math.abs(lastPercent - percent) < 1) || percent == 100) {
                        lastPercent = percent;
                        publishProgress(new Integer[]{(int) total, fileLength});
                    }
                } else {
                    // With no usable length, a report goes out only after more than 100 KB have
                    // arrived since the last one, and the reported total travels with the
                    // non-positive length.
                    if (Math.abs(lastBytes - total) > 102400) {
                        lastBytes = (int) total;
                        publishProgress(new Integer[]{lastBytes, fileLength});
                    }
                }

                // Checking again before the write keeps a cancelled task from adding more bytes to
                // the file.
                if (this.isCancelled()) {
                    return -1l;
                } else {
                    output.write(data, 0, count);
                }
            }

            return total;

        } catch (Exception ex) {
            Logger.logError("Download failed: " + ex);
            this.cancel(false); // ends as cancelled with the failed status, so the listener deletes the partial file
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return -1l;
    }

    protected void notifyProgress(Integer... values) {
        super.onProgressUpdate(values);

        if (listener != null) {
            listener.onProgress(values[0], values[1]);
        }
    }

    protected void notifyFinished(Long result) {
        super.onPostExecute(result);
        // AsyncTask calls either onPostExecute or onCancelled, so the lock taken in onPreExecute
        // is released once.
        wakeLock.release();

        if (listener != null) {
            listener.onFinished(result);
        }
    }

    public void notifyCancelled(Long result) {
        super.onCancelled();
        wakeLock.release();

        if (listener != null) {
            listener.onCancelled(status);
        }
    }

    /**
     * The callback runs on the new thread, not the UI thread. It receives -1 when the connection
     * fails or the server sends no length.
     */
    public static void fetchContentLength(final URL url, final SizeCallback callback) {
        if (url == null || callback == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                int length = -1;

                try {
                    connection = (HttpURLConnection) url.openConnection();
                    if (connection instanceof HttpURLConnection) {
                        connection.setRequestMethod("HEAD");
                    }

                    length = connection.getContentLength();

                } catch (IOException ex) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                callback.onContentLength(length);
            }
        }).start();
    }
}
