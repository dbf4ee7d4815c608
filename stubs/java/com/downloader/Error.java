// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves.
package com.downloader;

public class Error {

    private final boolean connectionError;
    private final boolean serverError;

    Error(boolean connectionError, boolean serverError) {
        this.connectionError = connectionError;
        this.serverError = serverError;
    }

    /** The host could not be reached or the connection broke. */
    public boolean isConnectionError() {
        return connectionError;
    }

    /** The server answered with an error status. */
    public boolean isServerError() {
        return serverError;
    }
}
