package com.drarenor.dap.middleware.iam.service.intelly;

import com.drarenor.dap.middleware.iam.entity.IntellyIdentityApplication;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * @Description 智能身份申请表头信息增删改查
 */
public interface IntellyIdentityApplicationCrudService extends EntityManagerService<IntellyIdentityApplication> {
}
