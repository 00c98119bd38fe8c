/*
 * Adds two lookups to the generic relation operations: one relation matched by relation sid and
 * form sid together, and the list of relations for one form sid.
 */
package com.drarenor.dap.middleware.iam.service.intelly;

import com.drarenor.dap.middleware.iam.entity.IntellyRelation;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * @Description 智能身份关联信息增删改查
 */
public interface IntellyRelationCrudService extends EntityManagerService<IntellyRelation> {
  public IntellyRelation findByRelationSidAndFormSid(long tenantSid, long sid);

  public List<IntellyRelation> findByFormSid(long sid);

}
