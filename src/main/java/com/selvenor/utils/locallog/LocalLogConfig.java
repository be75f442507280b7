/*
 * An immutable-by-builder set of options for LocalLog: a Context, the log directory and the
 * maximum number of .txt files kept.
 */
package com.selvenor.utils.locallog;

import android.content.Context;

public final class LocalLogConfig {
    public Context mContext;
    public String dirPath;
    /**
     * Compared with the count of .txt files at init. Left unset, it is 0, so any file in the
     * directory causes the oldest to be deleted.
     */
    public int maxDateCount;

    private LocalLogConfig(Builder builder) {
        this.mContext = builder.context;
        this.dirPath = builder.dirPath;
        this.maxDateCount = builder.maxDateCount;
    }

    public static class Builder{
        private Context context;
        private String dirPath;
        private int maxDateCount;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDirPath(String dirPath) {
            this.dirPath = dirPath;
            return this;
        }

        public Builder setMaxDateCount(int maxDateCount) {
            this.maxDateCount = maxDateCount;
            return this;
        }

        /**
         * Unset fields stay null or 0. LocalLog joins dirPath straight onto the file name, so it
         * needs a trailing '/'.
         */
        public LocalLogConfig build(){
            return new LocalLogConfig(this);
        }

    }
}
