/* Replacement for OkGo's cache modes (com.lzy.okgo, not served): the app asks for none. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
