/*
 * Spring service that wires IntellyIdentityApplicationRepository into BaseEntityManagerService and
 * adds no methods of its own.
 */
package com.drarenor.dap.middleware.iam.service.intelly.impl;

import com.drarenor.dap.middleware.iam.entity.IntellyIdentityApplication;
import com.drarenor.dap.middleware.iam.repository.IntellyIdentityApplicationRepository;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyIdentityApplicationCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 智能身份申请表头信息增删改查
 */
@Service
public class IntellyIdentityApplicationCrudServiceImpl extends BaseEntityManagerService<IntellyIdentityApplication> implements IntellyIdentityApplicationCrudService {

  @Autowired
  private IntellyIdentityApplicationRepository intellyIdentityApplicationRepository;
  /**
   * This is the class's only override, so every other operation on this service comes from the
   * inherited base class.
   */
  @Override
  protected IntellyIdentityApplicationRepository getRepository() {
    return intellyIdentityApplicationRepository;
  }
}
