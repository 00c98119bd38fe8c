/*
 * Spring service for relation records that adds two lookups to the generic base service, each
 * delegating to the repository.
 */
package com.drarenor.dap.middleware.iam.service.intelly.impl;

import com.drarenor.dap.middleware.iam.entity.IntellyRelation;
import com.drarenor.dap.middleware.iam.repository.IntellyRelationRepository;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyRelationCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 智能身份关联信息增删改查
 */
@Service
public class IntellyRelationCrudServiceImpl extends BaseEntityManagerService<IntellyRelation> implements IntellyRelationCrudService {

  @Autowired
  private IntellyRelationRepository intellyRelationRepository;
  @Override
  protected IntellyRelationRepository getRepository() {
    return intellyRelationRepository;
  }

  @Override
  public IntellyRelation findByRelationSidAndFormSid(long tenantSid, long sid) {
    // The tenantSid argument fills the relation-sid position of the repository query, and sid
    // fills the form-sid position.
    return intellyRelationRepository.findByRelationSidAndFormSid(tenantSid, sid);
  }

  @Override
  public List<IntellyRelation> findByFormSid(long sid) {
    // Returns the repository's list for that form sid unchanged, with no further filtering.
    return intellyRelationRepository.findByFormSid(sid);
  }
}
