/*
 * Declares the service-provider lifecycle: create or update a provider record, then confirm,
 * disqualify or deny its application, or delete it by tenant sid.
 */
package com.drarenor.dap.middleware.iam.service.servicer;

import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.entity.Servicer;

/**
 * <p>
 * 服务商 服务
 * </p>
 *
 */
public interface ServicerService {

    Servicer createServicer(ServicerVO servicerVO);

    void confirmServicer(ServicerVO servicerVO);

    void disqualifyServicer(ServicerVO servicerVO);

    void deleteServicer(Long tenantSid);

    void denyServicer(ServicerVO servicerVO);
}
