/*
 * Tests that TicketingRestTemplate, built for the "/apiMeta" fragment, adds a ticket query
 * parameter only to URIs containing that fragment, and only when the signed-in CAS principal has a
 * proxy-granting ticket. Each test signs in through the thread-bound SecurityContextHolder. It
 * then lists the expected outgoing URIs on a MockRestServiceServer bound to the template, sends
 * its requests and verifies them. signOut runs after every test so that one test's sign-in never
 * reaches the next.
 */
package com.ralnoro.commons.rest.cas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import cas.StandInProxyRetriever;

import java.util.Collections;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.After;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.test.web.client.MockRestServiceServer;

public class TicketingRestTemplateTest {

  /**
   * JUnit makes a new instance for each test method, so each test gets its own template and mock
   * server with no expectations left over.
   */
  private final TicketingRestTemplate template = new TicketingRestTemplate("/apiMeta");
  /**
   * createServer swaps the template's request factory, so requests reach the mock's expectations
   * instead of the network.
   */
  private final MockRestServiceServer server = MockRestServiceServer.createServer(template);

  /**
   * Builds a CasAuthenticationToken whose assertion principal carries the given proxy-granting
   * ticket; null gives a principal without one.
   */
  private static void signIn(String proxyGrantingTicket) {
    AttributePrincipalImpl principal = new AttributePrincipalImpl("joe",
        Collections.<String, Object>emptyMap(), proxyGrantingTicket,
        new StandInProxyRetriever());
    User user = new User("joe", "secret", AuthorityUtils.createAuthorityList("ROLE_USER"));
    SecurityContextHolder.getContext().setAuthentication(new CasAuthenticationToken("key",
        user, "ST-1", user.getAuthorities(), user, new AssertionImpl(principal)));
  }

  /**
   * Sends each of the URIs and checks that they went out as the expected ones, in order.
   */
  private void call(String[] uris, String... expected) {
    // Expectations must be registered before any request is sent, and the mock matches them in
    // order, so this list fixes both the order and the number of calls.
    for (String uri : expected) {
      server.expect(requestTo(uri)).andRespond(withSuccess("ok", MediaType.TEXT_PLAIN));
    }
    for (String uri : uris) {
      // The "ok" body proves that the request was answered by a matching expectation.
      assertEquals("ok", template.getForObject(uri, String.class));
    }
    // Fails if any expected request was never sent.
    server.verify();
  }

  @After
  public void signOut() {
    // The context is bound to the thread, so without this the next test would still see this
    // test's user.
    SecurityContextHolder.clearContext();
  }

  @Test
  public void urisUnderTheFragmentGetATicket() {
    signIn("PGT-9");
    // The second URI already has a query, so its ticket is expected to be appended with & rather
    // than ?. The third URI lacks the fragment, so it is expected to go out unchanged, and the
    // ticket numbering moves on only for ticketed requests.
    call(new String[] {"http://127.0.0.1/apiMeta/versions", "http://127.0.0.1/apiMeta/doc?a=b",
        "http://127.0.0.1/other/versions"},
        "http://127.0.0.1/apiMeta/versions?ticket=PT-1-PGT-9",
        "http://127.0.0.1/apiMeta/doc?a=b&ticket=PT-2-PGT-9",
        "http://127.0.0.1/other/versions");
  }

  @Test
  public void withoutAProxyGrantingTicketTheRequestGoesOutUnticketed() {
    // A CAS principal without a proxy-granting ticket gets no ticket parameter.
    signIn(null);
    call(new String[] {"http://127.0.0.1/apiMeta/versions"}, "http://127.0.0.1/apiMeta/versions");
  }

  @Test
  public void withoutAnAuthenticationTheRequestGoesOutUnticketed() {
    // With no authentication at all, the request goes out untouched instead of failing.
    call(new String[] {"http://127.0.0.1/apiMeta/versions"}, "http://127.0.0.1/apiMeta/versions");
  }

  @Test
  public void otherAuthenticationsAreRefused() {
    // A non-CAS token is expected to cause a RuntimeException whose message names the token's
    // class.
    Authentication other = new TestingAuthenticationToken("joe", "secret");
    SecurityContextHolder.getContext().setAuthentication(other);
    try {
      template.getForObject("http://127.0.0.1/apiMeta/versions", String.class);
      // fail() throws an AssertionError, which is not a RuntimeException, so the catch below does
      // not swallow it.
      fail();
    } catch (RuntimeException e) {
      assertEquals("ERROR: Authentication token is of wrong type: " + other.getClass(),
          e.getMessage());
    }
  }
}
