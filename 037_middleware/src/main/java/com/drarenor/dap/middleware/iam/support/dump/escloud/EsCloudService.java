/*
 * Declares a role-policy repair run and its undo by hash tag.
 */
package com.drarenor.dap.middleware.iam.support.dump.escloud;

import java.util.Map;

public interface EsCloudService {

    String repairFunction();

    Map<String, Integer> repairFunctionDel(String hash);

}
