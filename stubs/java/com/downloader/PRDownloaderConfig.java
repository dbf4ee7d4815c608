// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves.
// Download state lives in memory here, so the database setting changes nothing.
package com.downloader;

public class PRDownloaderConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The flag is ignored. In the library it keeps download state in a database, so a download
         * can resume after the app restarts.
         */
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
