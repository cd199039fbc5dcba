/*
 * Tests ErrorResponseFactory.newResponseEntity: that the status, error code and message reach the
 * Error body, and that the error media type follows the request's Accept header. The contentType
 * helper builds a request carrying only an Accept header and returns the Content-Type of the
 * response.
 */
package com.ralnoro.commons.rest.spring;

import static org.junit.Assert.assertEquals;

import com.ralnoro.commons.rest.util.Error;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;

public class ErrorResponseFactoryTest {

  private static String contentType(String accept) {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addHeader("Accept", accept);
    return ErrorResponseFactory.newResponseEntity(HttpStatus.CONFLICT, 3, "m", request)
        .getHeaders().getFirst("Content-Type");
  }

  @Test
  public void statusAndErrorCodeReachTheBody() {
    ResponseEntity<Error> entity =
        ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 42, "no such item");
    assertEquals(HttpStatus.NOT_FOUND, entity.getStatusCode());
    assertEquals(404, entity.getBody().getHttpStatusCode());
    assertEquals(42, entity.getBody().getErrorCode());
    assertEquals("no such item", entity.getBody().getMessage());
    assertEquals(Constants.ERROR_JSON_VALUE, entity.getHeaders().getFirst("Content-Type"));
  }

  @Test
  public void errorMediaTypeFollowsAccept() {
    // Plain XML and a vendor-specific +xml type both choose the XML error type. JSON, and an
    // Accept value that is not a media type at all, fall back to the JSON error type.
    assertEquals(Constants.ERROR_XML_VALUE, contentType("application/xml"));
    assertEquals(Constants.ERROR_XML_VALUE, contentType("application/vnd.sas.error+xml"));
    assertEquals(Constants.ERROR_JSON_VALUE, contentType("application/json"));
    assertEquals(Constants.ERROR_JSON_VALUE, contentType("not a media type"));
  }
}
