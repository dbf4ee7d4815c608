// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves.
// One download of url into dirPath/fileName: a background thread reads it over HTTP, progress and
// the result are posted to the main thread. Pause keeps the partial file, and resume asks for the
// rest with an HTTP Range request.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int downloadId;
    // The thread of the running download, null while paused
    private volatile Thread worker;
    // The last thread started; a resumed run waits for it to end before touching the file
    private Thread lastWorker;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /** Starts the download and returns its id for pause and resume. */
    public int start(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        downloadId = PRDownloader.add(this);
        // A new download starts from an empty file
        new File(dirPath, fileName).delete();
        run();
        return downloadId;
    }

    /** The running thread sees it is no longer the worker and stops after its current read. */
    synchronized void pause() {
        worker = null;
    }

    synchronized void resume() {
        if (worker == null) {
            run();
        }
    }

    private void run() {
        final Thread previous = lastWorker;
        worker = new Thread(() -> {
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            download();
        }, "PRDownloader-" + downloadId);
        lastWorker = worker;
        worker.setDaemon(true);
        worker.start();
    }

    private boolean stopped() {
        return worker != Thread.currentThread();
    }

    private void download() {
        File file = new File(dirPath, fileName);
        HttpURLConnection conn = null;
        try {
            long done = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Also bounds how long a paused run can keep waiting for data
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                fail(false, true);
                return;
            }
            // 206 continues the partial file; any other answer sends the whole file again
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final Progress progress = new Progress(done, total);
                    mainHandler.post(() -> {
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress);
                        }
                    });
                }
            }
            if (stopped()) {
                return;
            }
            PRDownloader.remove(downloadId);
            mainHandler.post(() -> onDownloadListener.onDownloadComplete());
        } catch (IOException e) {
            // A paused run reports nothing
            if (!stopped()) {
                fail(true, false);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(boolean connectionError, boolean serverError) {
        PRDownloader.remove(downloadId);
        final Error error = new Error(connectionError, serverError);
        mainHandler.post(() -> onDownloadListener.onError(error));
    }
}
