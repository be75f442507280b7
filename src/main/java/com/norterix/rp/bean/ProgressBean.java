/*
 * Carries an immutable snapshot of download progress, in bytes. Nothing checks that current stays
 * within total.
 */
package com.norterix.rp.bean;

/**
 * A download's progress in bytes.
 */
public class ProgressBean {
    private long currentSize;
    private long totalSize;

    public ProgressBean(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
