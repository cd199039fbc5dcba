/*
 * A stand-in for the CAS server's proxy-ticket service, used by the tests only: there is no CAS
 * server here. It issues a new proxy ticket for each request, made from a counter and the
 * proxy-granting ticket; it checks neither the ticket nor the service.
 */
package cas;

import java.util.concurrent.atomic.AtomicInteger;

import org.jasig.cas.client.proxy.ProxyRetriever;

public class StandInProxyRetriever implements ProxyRetriever {

  private static final long serialVersionUID = 1L;

  private final AtomicInteger issued = new AtomicInteger();

  @Override
  public String getProxyTicketIdFor(String proxyGrantingTicketId, String targetService) {
    // Never returns null, unlike the library's Cas20ProxyRetriever, which returns null when the
    // CAS server issues no ticket.
    return "PT-" + issued.incrementAndGet() + "-" + proxyGrantingTicketId;
  }
}
