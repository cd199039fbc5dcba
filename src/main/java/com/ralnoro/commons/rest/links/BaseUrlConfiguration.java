/*
 * Spring MVC interceptor that puts a base URL in ApplicationBaseUrl's per-thread slot before the
 * handler runs and empties that slot when the request completes. preHandle keeps a value already
 * on the thread. Otherwise it derives one from the request's scheme, host, port and context path,
 * either as the builder's URI string or through the optional format. afterCompletion clears the
 * slot so a pooled worker thread does not carry the value into the next request.
 */
package com.ralnoro.commons.rest.links;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponents;

/**
 * Configures the ApplicationBaseUrl from the optional injected base URL format
 * and from the current servlet context.
 *
 */
public class BaseUrlConfiguration extends HandlerInterceptorAdapter {

    private String baseUrlFormat;

    /**
     * Gives the framework the option of overriding the servlet's idea of "scheme, host and port".
     * @param baseUrlFormat optional. Assumed to be a string with the format %s, %s, %s, %s, corresponding to scheme, host, port and path.
     */
    public void setBaseUrlFormat(String baseUrlFormat) {
        // Blank or whitespace-only input counts as unset, which makes baseUrlFromContext use the
        // builder's URI string.
        if (baseUrlFormat == null || baseUrlFormat.trim().length() == 0) {
            this.baseUrlFormat = null;
        } else {
            this.baseUrlFormat = baseUrlFormat;
        }
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String baseUrl = ApplicationBaseUrl.getUrl();
        if (baseUrl == null) {
            baseUrl = baseUrlFromContext(request);
        }
        // This runs even for a value already on the thread, so that value is revalidated and any
        // trailing slash is trimmed. A MalformedURLException propagates out of preHandle.
        ApplicationBaseUrl.setUrl(baseUrl);
        return super.preHandle(request, response, handler);
    }

    private String baseUrlFromContext(HttpServletRequest request) {
        String baseUrl;
        if (baseUrlFormat == null) {
            baseUrl = ServletUriComponentsBuilder.fromContextPath(request).build().toUriString();
        } else {
            UriComponents uriComponents = ServletUriComponentsBuilder.fromContextPath(request).build();
            baseUrl = String.format(baseUrlFormat,
                    uriComponents.getScheme(),
                    uriComponents.getHost(),
                    portString(uriComponents.getPort(), uriComponents.getScheme()),
                    uriComponents.getPath());
        }
        return baseUrl;
    }

    /**
     * Only an absent port (-1) changes the result: it becomes 443 for an https scheme, compared
     * case-insensitively, and 80 for any other scheme. Every other port, 80, 443 and 8080
     * included, is printed as its decimal value.
     */
    private String portString(int port, String scheme) {
        String portStr;
        boolean isHttps = scheme.equalsIgnoreCase("https");
        if (port == 8080) {
            portStr = "8080";
        } else if (port == 80) {
            portStr = "80";
        } else if (port == 443) {
            portStr = "443";
        } else if (port == -1) {
            if (isHttps) {
                portStr = "443";
            } else {
                portStr = "80";
            }
        } else {
            portStr = Integer.toString(port);
        }
        return portStr;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Once preHandle has returned true, Spring calls this after the request is done, including
        // when the handler threw. The thread-local is therefore cleared before the thread serves
        // another request.
        ApplicationBaseUrl.clear();
        super.afterCompletion(request, response, handler, ex);
    }

}
