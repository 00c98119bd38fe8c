package com.drarenor.dap.middleware.iam.service.service.authorization.code;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * @description: ServiceAuthorizationCode EntityService
 */
public interface ServiceAuthorizationCodeCrudService extends EntityManagerService<ServiceAuthorizationCode> {


}
