package com.ralnoro.commons.rest.cas;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Security context information-based implementation of the CasServiceTicketProvider.  Uses the
 * Spring Security SecurityContextHolder context to get a new service ticket from the current
 * Authentication.
 * 
 *
 */
public class SecurityContextHolderCasTicketProvider implements CasServiceTicketProvider {

  @Override
  @Nullable
  public String getServiceTicketFor(@NonNull String service) {
    // Null when no one is authenticated: no ticket then.
    final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    if (null == auth) {
      return null;
    }
    CasAuthenticationToken casAuth = null;
    try {
      // Any token other than a CasAuthenticationToken ends up in the RuntimeException below.
      casAuth = (CasAuthenticationToken) auth;
    } catch (ClassCastException e) {
      throw new RuntimeException("ERROR: Authentication token is of wrong type: " + auth.getClass());
    }
    Assertion assertion = casAuth.getAssertion();
    if (null == assertion) {
      // No assertion or principal means no ticket; callers treat null as "no ticket".
      return null;
    }
    final AttributePrincipal principal = assertion.getPrincipal();
    if (null == principal) {
      return null;
    }
    // Asks the CAS principal for a proxy ticket scoped to the exact given service string.
    return principal.getProxyTicketFor(service);
  }

}
