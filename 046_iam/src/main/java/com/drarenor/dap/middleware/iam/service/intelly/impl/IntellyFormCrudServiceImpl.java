/*
 * Spring service that implements the form contract. Each query method delegates one-to-one to
 * IntellyFormRepository with no extra logic.
 */
package com.drarenor.dap.middleware.iam.service.intelly.impl;

import com.drarenor.dap.middleware.iam.entity.IntellyForm;
import com.drarenor.dap.middleware.iam.repository.IntellyFormRepository;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyFormCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 表单信息增删改查
 */
@Service
public class IntellyFormCrudServiceImpl extends BaseEntityManagerService<IntellyForm> implements
    IntellyFormCrudService {

  @Autowired
  private IntellyFormRepository intellyFormRepository;

  /**
   * Supplies the form repository through the base class's repository hook.
   */
  @Override
  protected IntellyFormRepository getRepository() {
    return intellyFormRepository;
  }

  @Override
  public List<IntellyForm> findByGroupSid(long sid) {
    // Passes the group sid through unchanged; no range check is made here.
    return intellyFormRepository.findByGroupSid(sid);
  }

  @Override
  public IntellyForm findByIdEquals(String id) {
    // Returns whatever the repository yields for an unknown id, as is.
    return intellyFormRepository.findByIdEquals(id);
  }
}
