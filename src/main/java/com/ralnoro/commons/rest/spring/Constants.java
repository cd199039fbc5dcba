/*
 * Collects media type strings, parsed MediaType values and prebuilt response headers for the REST
 * controllers. Each header constant carries only a Content-Type and is built through
 * immutableHeaders, so the shared static instances reject changes. A caller that needs to add
 * headers starts from mutable.
 */
package com.ralnoro.commons.rest.spring;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class Constants {
    public static final String APPLICATION_ZIP_VALUE = "application/zip";
    public static final HttpHeaders APPLICATION_XML_HEADER = immutableHeaders(MediaType.APPLICATION_XML);
    public static final HttpHeaders APPLICATION_JSON_HEADER = immutableHeaders(MediaType.APPLICATION_JSON);

    public static final String COLLECTION_VALUE = "application/vnd.sas.collection";
    public static final String COLLECTION_JSON_VALUE = "application/vnd.sas.collection+json";
    /**
     * MediaType.valueOf parses the string when the class is initialised, so a malformed constant
     * fails as soon as Constants is first loaded.
     */
    public static final MediaType COLLECTION_JSON = MediaType.valueOf(COLLECTION_JSON_VALUE);
    public static final HttpHeaders COLLECTION_JSON_HEADER = immutableHeaders(COLLECTION_JSON);

    public static final String COLLECTION_XML_VALUE = "application/vnd.sas.collection+xml";
    public static final MediaType COLLECTION_XML = MediaType.valueOf(COLLECTION_XML_VALUE);
    public static final HttpHeaders COLLECTION_XML_HEADER = immutableHeaders(COLLECTION_XML);

    public static final String ERROR_VALUE = "application/vnd.sas.error";
    public static final String ERROR_JSON_VALUE = "application/vnd.sas.error+json";
    public static final String ERROR_XML_VALUE = "application/vnd.sas.error+xml";

    public static final String APPLICATION_ID_VALUE = "application/vnd.sas.id";
    public static final MediaType APPLICATION_ID = MediaType.valueOf(APPLICATION_ID_VALUE);
    public static final HttpHeaders APPLICATION_ID_HEADER = immutableHeaders(APPLICATION_ID);

    public static final HttpHeaders TEXT_HTML_HEADER = immutableHeaders(MediaType.TEXT_HTML);
    public static final HttpHeaders TEXT_PLAIN_HEADER = immutableHeaders(MediaType.TEXT_PLAIN);
    public static final HttpHeaders ZIP_HEADER = immutableHeaders(MediaType.valueOf(APPLICATION_ZIP_VALUE));

    /**
     * Copies only the Content-Type into a fresh, writable HttpHeaders; no other header from the
     * argument is carried over.
     */
    public static HttpHeaders mutable(HttpHeaders headers) {
        HttpHeaders copy = new HttpHeaders();
        copy.setContentType(headers.getContentType());
        return copy;
    }
    
    /**
     * Wraps a new HttpHeaders in Spring's read-only view, so setting or adding a header on the
     * returned object throws UnsupportedOperationException.
     */
    public static HttpHeaders immutableHeaders(MediaType contentType) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(contentType);
        return HttpHeaders.readOnlyHttpHeaders(headers);
    }

}
