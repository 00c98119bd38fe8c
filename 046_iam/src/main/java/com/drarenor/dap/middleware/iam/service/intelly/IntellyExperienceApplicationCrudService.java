/*
 * Extends the generic entity service with one bulk read, findInSids, which fetches applications by
 * a list of sids.
 */
package com.drarenor.dap.middleware.iam.service.intelly;

import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * @Description 体验资格申请信息增删改查
 */
public interface IntellyExperienceApplicationCrudService extends EntityManagerService<IntellyExperienceApplication> {
  public List<IntellyExperienceApplication> findInSids(List<Long> sids);
}
