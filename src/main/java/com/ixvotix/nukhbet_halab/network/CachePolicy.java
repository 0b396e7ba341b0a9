/*
 * Holds two switches read by ApiClient.configure: useCache attaches the disk cache, and evictCache
 * empties it before the request.
 */
package com.ixvotix.nukhbet_halab.network;

public enum CachePolicy {
    CacheForceRefresh(true,true),
    FromCache(true,false),
    NoCache(false,false);

    boolean useCache,evictCache;

    CachePolicy(boolean useCache, boolean evictCache) {
        this.useCache = useCache;
        this.evictCache = evictCache;
    }
}
