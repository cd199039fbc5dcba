package com.ralnoro.commons.rest.links;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

import net.jcip.annotations.ThreadSafe;

/**
 *
 * This class maintains a thread local instance holding the base URL for the currently executing
 * REST application.
 *
 * Prior to creating links, the application must set the base URL.
 *
 */
@ThreadSafe
public class ApplicationBaseUrl {

    private static final String UNCONFIGURED_MSG = "Application has not configured the base URL.";
    /**
     * One value per thread; pooled request threads keep it until clear() is called.
     */
    static ThreadLocal<String> tl = new ThreadLocal<String>();

    private ApplicationBaseUrl() {
    }

    /**
     *
     * Sets the base URL for the application. This must be set prior to the creation of any links.
     *
     * @param url
     * @throws MalformedURLException
     */
    public static void setUrl(@NonNull String url) throws MalformedURLException {
        assert (url != null) : UNCONFIGURED_MSG;
        if (url.endsWith("/")) {
            // trim off ending slash.
            url = url.substring(0, url.length() - 1);
        }
        // Built only to validate; a malformed value throws before the thread-local is changed.
        new URL(url); // check for MalformedURLException.
        tl.set(url);
    }

    /**
     * Gets the current application base URL.
     * @return
     */
    public static String getUrl() {
        return tl.get();
    }

    public static void clear() {
        // Must run at the end of each request, or the next request on this thread sees the old
        // base URL.
        tl.remove();
    }
    
}
