package com.ralnoro.commons.rest.cas;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

/**
 * The interface to get a service ticket for a service.
 *
 */
public interface CasServiceTicketProvider {

  /**
   * Get a service ticket for this service.
   * 
   * @param service Present a service ticket for this service.
   * 
   * @return A service ticket for this service, or <code>null</code> if there is no service ticket.
   */
  @Nullable
  String getServiceTicketFor(@NonNull String service);
}
