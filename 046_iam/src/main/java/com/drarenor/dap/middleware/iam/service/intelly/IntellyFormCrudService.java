/*
 * Adds two lookups to the generic entity operations for forms: forms by their group sid, and one
 * form by its string id.
 */
package com.drarenor.dap.middleware.iam.service.intelly;

import com.drarenor.dap.middleware.iam.entity.IntellyForm;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface IntellyFormCrudService extends EntityManagerService<IntellyForm> {

  List<IntellyForm> findByGroupSid(long sid);

  IntellyForm findByIdEquals(String id);
}
