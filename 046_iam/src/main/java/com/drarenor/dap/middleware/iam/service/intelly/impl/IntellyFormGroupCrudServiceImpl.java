/*
 * Spring service for form groups that only wires IntellyFormGroupRepository into the generic base
 * service and declares no queries of its own.
 */
package com.drarenor.dap.middleware.iam.service.intelly.impl;

import com.drarenor.dap.middleware.iam.entity.IntellyFormGroup;
import com.drarenor.dap.middleware.iam.repository.IntellyFormGroupRepository;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyFormGroupCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IntellyFormGroupCrudServiceImpl extends
    BaseEntityManagerService<IntellyFormGroup> implements IntellyFormGroupCrudService {

  /**
   * Field injection; the reference stays null until Spring populates it.
   */
  @Autowired
  private IntellyFormGroupRepository intellyFormGroupRepository;

  @Override
  protected IntellyFormGroupRepository getRepository() {
    return intellyFormGroupRepository;
  }
}
