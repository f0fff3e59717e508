// Stand-in for Jira's CacheControl helper.
package com.atlassian.jira.rest.api.http;

public final class CacheControl {
    /** @return a Cache-Control that forbids any caching. */
    public static jakarta.ws.rs.core.CacheControl never() {
        final jakarta.ws.rs.core.CacheControl cacheControl = new jakarta.ws.rs.core.CacheControl();
        cacheControl.setNoCache(true);
        cacheControl.setNoStore(true);
        return cacheControl;
    }
}
