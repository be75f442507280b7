/*
 * Callback contract a list fragment uses to report deletions and its first loaded item count to
 * its host.
 */
package com.loopeer.android.apps.yunjiereader.lister;

public interface ItemDeleteLister {

    void OnItemDelete();
    void OnListViewInited(int count);
}
