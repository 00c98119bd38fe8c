/*
 * Lists the DevModule rows of one dev app.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DevModuleRepository extends BaseEntityRepository<DevModule,Long> {
	List<DevModule> findByDevAppSid(long appSid);
}
