/*
 * Spring service that implements the experience-application contract on top of
 * BaseEntityManagerService, backed by one injected repository.
 */
package com.drarenor.dap.middleware.iam.service.intelly.impl;

import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.iam.repository.IntellyExperienceApplicationRepository;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyExperienceApplicationCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 体验资格申请信息增删改查
 */
@Service
public class IntellyExperienceApplicationCrudServiceImpl extends BaseEntityManagerService<IntellyExperienceApplication> implements IntellyExperienceApplicationCrudService {

  /**
   * Field-injected by Spring; it stays null until injection, so it must not be used from a
   * constructor.
   */
  @Autowired
  private IntellyExperienceApplicationRepository intellyExperienceApplicationRepository;

  /**
   * Covariant override that returns the entity-specific repository type through the base class's
   * hook.
   */
  @Override
  protected IntellyExperienceApplicationRepository getRepository() {
    return intellyExperienceApplicationRepository;
  }

  @Override
  public List<IntellyExperienceApplication> findInSids(List<Long> sids) {
    // Hands the sid list straight to findAllById and adds no filtering or ordering of its own.
    return intellyExperienceApplicationRepository.findAllById(sids);
  }
}
