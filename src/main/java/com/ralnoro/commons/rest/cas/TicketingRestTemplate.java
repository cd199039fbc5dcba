package com.ralnoro.commons.rest.cas;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * A Spring RestTemplate extension that provides CAS/SSO support.
 * 
 *
 */
public class TicketingRestTemplate extends RestTemplate {

  public static final String AMP_TICKET = "&ticket=";
  public static final String Q_TICKET = "?ticket=";
  private Logger logger = Logger.getLogger(getClass());
  private CasServiceTicketProvider ticketProvider = new SecurityContextHolderCasTicketProvider();
  /**
   * Path prefixes that mark which requests get a ticket; empty means no request is ticketed.
   */
  private List<String> serviceUriFragments;

  public TicketingRestTemplate() {
    this.serviceUriFragments = new ArrayList<String>();
  }

  /**
   * Parameterized constructor that allows the calling code to specify the URI fragments to help
   * determine which REST services we should interact with via ticketed URIs.
   * 
   * @param serviceUriFragment A common service URI fragment, AKA Context Root + any path-pattern
   *        that occurs just after the service port.
   */
  public TicketingRestTemplate(@NonNull String serviceUriFragment) {
    this();
    this.serviceUriFragments.add(serviceUriFragment);
  }

  /**
   * Parameterized constructor that allows the calling code to specify the URI fragments to help
   * determine which REST services we should interact with via ticketed URIs.
   * 
   * @param serviceUriFragments A List of common service URI fragments.
   */
  public TicketingRestTemplate(@NonNull List<String> serviceUriFragments) {
    this();
    // Replaces the list made by this(), keeping the caller's list itself, so later changes by the
    // caller affect matching.
    this.serviceUriFragments = serviceUriFragments;
  }

  @Override
  protected <T> T doExecute(URI uri, HttpMethod method, RequestCallback requestCallback,
      ResponseExtractor<T> responseExtractor) throws RestClientException {

    final String restServiceURI = uri.toString();
    URI ticketedUri = uri;
    // Only URIs whose path starts with a configured fragment are ticketed; others pass through
    // unchanged.
    if (needsTicket(uri)) {
      // Append a CAS/SSO proxy-ticket for the REST service, if available
      final String ticket = getServiceTicketFor(restServiceURI);
      if (null != ticket) {
        String ticketedUriStr;
        if (restServiceURI.contains("?")) {
          // There are already query parameters in the unticketed URI
          ticketedUriStr = restServiceURI + AMP_TICKET + ticket;
        } else {
          // There aren't any query parameters in the unticketed URI
          ticketedUriStr = restServiceURI + Q_TICKET + ticket;
        }
        try {
          ticketedUri = new URI(ticketedUriStr);
        } catch (URISyntaxException e) {
          // The ticket is a credential, so neither the ticketed URI nor the exception is logged
          logger.error("Couldn't instantiate a new ticketed URI (" + e.getReason()
              + ").  Falling back to the unticketed version: \"" + restServiceURI + "\"");
          // On failure the request still goes out, just without a ticket.
          ticketedUri = uri;
        }
      } else {
        // A missing ticket is logged, but the request is still sent unticketed.
        logger.error("Couldn't get a service ticket for the REST \"" + restServiceURI
            + "\" service.  The serviceUriFragments=" + this.serviceUriFragments);
      }
    }

    return super.doExecute(ticketedUri, method, requestCallback, responseExtractor);
  }

  private String getServiceTicketFor(String restServiceURI) {
    final String st = this.ticketProvider.getServiceTicketFor(restServiceURI);
    if (null != st) {
      try {
        // Encoded so characters in the ticket can't break the query string.
        return URLEncoder.encode(st, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        logger.error("Couldn't URL-encode the service ticket for the REST \"" + restServiceURI
            + "\" service.  The serviceUriFragments=" + this.serviceUriFragments);
        return null;
      }
    } else {
      return null;
    }
  }

  private boolean needsTicket(URI uri) {
    final String path = uri.getPath();
    for (String fragment : this.serviceUriFragments) {
      // A plain prefix test: fragment "/api" also matches "/apix". getPath can be null for opaque
      // URIs, which would throw here.
      if (path.startsWith(fragment)) {
        return true;
      }
    }
    return false;
  }

  public void setTicketProvider(CasServiceTicketProvider ticketProvider) {
    this.ticketProvider = ticketProvider;
  }
}
