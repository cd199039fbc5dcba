package com.ralnoro.commons.rest.spring;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.Error;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.jcip.annotations.NotThreadSafe;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * Utility class for creating REST error responses carrying an appropriate {@code Error}
 *
 */
@NotThreadSafe
public class ErrorResponseFactory
{
    /**
     * Private constructor prevents construction by consumers
     */
    private ErrorResponseFactory()
    {
    }


    /**
     * Creates a REST error reponse
     * 
     * @param httpStatus Standard HTTP status code
     * @param message User friendly {@code String} providing a short overview of the request failure
     * 
     * @return A serializable {@code ResponseEntity}
     */
    @NonNull
    public static ResponseEntity<Error> newResponseEntity(
        final @NonNull HttpStatus httpStatus,
        final @NonNull String message,
        final String remediation )
    {
        // Delegates with error code 0 and no details, links or headers; with no request the
        // Content-Type falls back to the JSON error media type.
        return newResponseEntity( httpStatus, 0, message, null, remediation, null, null );
    }

    /**
     * Creates a REST error reponse
     * 
     * @param httpStatus Standard HTTP status code
     * @param message User friendly {@code String} providing a short overview of the request failure
     * @param request the context {@code HttpServletRequest}
     * 
     * @return A serializable {@code ResponseEntity}
     */
    @NonNull
    public static ResponseEntity<Error> newResponseEntity(
        final @NonNull HttpStatus httpStatus,
        final @NonNull String message,
        final String remediation,
        HttpServletRequest request )
    {
        // Same defaults as the overload without a request, but the request's Accept header can
        // switch the body to the XML error media type.
        return newResponseEntity( httpStatus, 0, message, null, remediation, null, null, request );
    }

    /**
     * Creates a REST error reponse
     * 
     * @param httpStatus Standard HTTP status code
     * @param errorCode Application-specific error code
     * @param message User friendly {@code String} providing a short overview of the request failure
     * 
     * @return A serializable {@code ResponseEntity}
     */
    @NonNull
    public static ResponseEntity<Error> newResponseEntity(
        final @NonNull HttpStatus httpStatus,
        final int errorCode,
        final @NonNull String message )
    {
        // No remediation is passed, so the resulting Error carries an empty remediation string.
        return newResponseEntity( httpStatus, errorCode, message, null, null, null, null );
    }


    /**
     * Creates a REST error reponse
     * 
     * @param httpStatus Standard HTTP status code
     * @param errorCode Application-specific error code
     * @param message User friendly {@code String} providing a short overview of the request failure
     * @param request the context {@code HttpServletRequest}
     * 
     * @return A serializable {@code ResponseEntity}
     */
    @NonNull
    public static ResponseEntity<Error> newResponseEntity(
        final @NonNull HttpStatus httpStatus,
        final int errorCode,
        final @NonNull String message,
        HttpServletRequest request )
    {
        return newResponseEntity( httpStatus, errorCode, message, null, null, null, null, request );
    }


    /**
     * Creates a REST error reponse
     * 
     * @param httpStatus Standard HTTP status code
     * @param errorCode Application-specific error code
     * @param details Application-specific detailed error message
     * @param message User friendly {@code String} providing a short overview of the request failure
     * @param remediation Additional information regarding recommended error remediation
     * @param links @{code Link} containing additional error information
     * @param headers Additional headers to be added to the response
     * 
     * @return A serializable HTTP response entity
     */
    @NonNull
    public static ResponseEntity<Error> newResponseEntity(
        final @NonNull HttpStatus httpStatus,
        final int errorCode,
        final @NonNull String message,
        final @Nullable List<String> details,
        final @Nullable String remediation,
        final @Nullable Links links,
        final @Nullable MultiValueMap<String, String> headers )
    {
        return newResponseEntity( httpStatus, errorCode, message, details, remediation, links, headers, null );
    }


    /**
     * Creates a REST error reponse
     * 
     * @param httpStatus Standard HTTP status code
     * @param errorCode Application-specific error code
     * @param details Application-specific detailed error message
     * @param message User friendly {@code String} providing a short overview of the request failure
     * @param remediation Additional information regarding recommended error remediation
     * @param links @{code Link} containing additional error information
     * @param headers Additional headers to be added to the response
     * @param request the context {@code HttpServletRequest}
     * 
     * @return A serializable HTTP response entity
     */
    @NonNull
    public static ResponseEntity<Error> newResponseEntity(
        final @NonNull HttpStatus httpStatus,
        final int errorCode,
        final @NonNull String message,
        final List<String> details,
        final @Nullable String remediation,
        final @Nullable Links links,
        final @Nullable MultiValueMap<String, String> headers,
        final @Nullable HttpServletRequest request )
    {
        // The caller's headers map is changed in place when one is given, since
        // errorContentTypeHeader sets Content-Type on that same map.
        MultiValueMap<String, String> headers2 = errorContentTypeHeader( request, headers );
        // The Error's status code is taken from the HttpStatus, so the body and the response
        // status always agree.
        Error err = new Error( httpStatus.value(), errorCode, message, details, remediation, links );
        return new ResponseEntity<Error>( err, headers2, httpStatus );
    }


    /**
     * Returns headers modified or extended with appropriate <code>Content-Type</code>
     * 
     * @param headers base set of headers
     * @param request context HTTP request
     * @return specified headers with appropriate {@code Content-Type} set.
     */
    @NonNull
    public static MultiValueMap<String, String> errorContentTypeHeader( final @Nullable HttpServletRequest request,
                                                                        final @Nullable MultiValueMap<String, String> headers )
    {
        MultiValueMap<String, String> headers2 = headers;

        if ( headers2 == null ) {
            headers2 = new HttpHeaders();
        }

        // Only the whole Accept header is parsed as one media type; a list such as
        // "application/xml, application/json" does not parse as one, so it falls back to JSON.
        String accept = ( request == null ) ? null : request.getHeader( "Accept" );
        boolean isXml = false;
        if ( accept != null ) {
            try {
                MediaType m = MediaType.parseMediaType( accept );
                String sub = m.getSubtype();
                // Any subtype ending in "xml" counts, so both "xml" and "vnd.sas.error+xml" select
                // the XML error type.
                if ( sub != null && sub.endsWith( "xml" ) ) {
                    isXml = true;
                }
            }
            catch ( IllegalArgumentException e ) {
                // unparseable Accept header, fall back to JSON
            }

        }
        // set replaces any Content-Type the caller already put in the headers.
        headers2.set( "Content-Type", isXml ? Constants.ERROR_XML_VALUE : Constants.ERROR_JSON_VALUE );

        return headers2;
    }
}
