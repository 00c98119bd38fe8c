/*
 * Declares environment queries: MAC addresses, a UUID identity, assembly version, connectivity
 * check, hash reload.
 */
package com.drarenor.dap.middleware.cac.service.business;

import java.util.List;
import java.util.UUID;

public interface EnvService {

  List<String> getMacAddress();
  
  UUID getIdentity();

  String getAssemblyVersion();

  String checkInternetConnectivity();
  
  void reloadHash();
}
