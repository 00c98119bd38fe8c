/*
 * Spring Data repository for modules scoped by app sid: it lists an app's modules, either all of
 * them or those whose id is in a list, or fetches one module by id.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface ModuleRepository extends BaseEntityRepository<Module, Long> {

    Module findByAppSidAndId(long sid, String id);

    List<Module> findByAppSid(long sid);

    List<Module> findByAppSidAndIdIn(long sid, List<String> ids);
}
