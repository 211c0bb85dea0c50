/*
 * Stand-in for OkGo 2.x's CacheMode (OkGo is not served by any registry). Written for this
 * project's callers: only the three modes CNTHttpManager and CNTHttpDownloadManger use.
 */
package com.lzy.okgo.cache;

/**
 * How a request uses the in-memory cache of earlier answers (kept per cache key).
 */
public enum CacheMode {
    /** Network only; nothing is cached (the client has no HTTP cache). */
    DEFAULT,
    /** Network only; nothing is cached. */
    NO_CACHE,
    /**
     * Network first; a good answer is kept under the cache key, and when a later request with
     * that key fails, the kept answer is handed to onCacheSuccess and onAfter.
     */
    REQUEST_FAILED_READ_CACHE
}
