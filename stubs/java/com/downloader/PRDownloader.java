// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves.
// Downloads run on background threads; listeners are called on the main thread.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {

    private static final AtomicInteger nextId = new AtomicInteger(1);
    // Started downloads by id, kept so they can be paused and resumed
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();

    /** Nothing needs setting up: state is kept in memory. */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops the download, keeping what is already in the file. */
    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    /** Continues a paused download from the end of its partial file. */
    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.resume();
        }
    }

    static int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        requests.put(id, request);
        return id;
    }

    static void remove(int downloadId) {
        requests.remove(downloadId);
    }
}
