/*
 * Replacement for OkGo's Progress (com.lzy.okgo, not served): how far a download is.
 */
package com.lzy.okgo.model;

public class Progress {
    /** The part done, 0 to 1 (0 while the total size is unknown). */
    public float fraction;
}
