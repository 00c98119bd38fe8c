/*
 * Plugs the Module repository and a union key into the generic union-key manager, which makes id
 * plus appSid the identity used by findByUnionKey. It also passes two lookups by app sid straight
 * through to the repository.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.repository.ModuleRepository;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModuleCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<Module> implements ModuleCrudService {
    @Autowired
    private ModuleRepository moduleRepository;

    @Override
    protected UnionKey createUnionKey() {
        // The key lists "id" then "appSid", matching the argument order callers use with
        // findByUnionKey.
        return UnionKey.create().apply(Module.class).add("id").add("appSid");
    }

    @Override
    protected ModuleRepository getRepository() {
        return moduleRepository;
    }


    @Override
    public Module findByAppSidAndId(long appSid, String id) {
        // This is a plain delegation with no validation, so the result is whatever the repository
        // returns.
        return moduleRepository.findByAppSidAndId(appSid,id);
    }
    @Override
    public List<Module> findByAppSid(long appSid){
        return moduleRepository.findByAppSid(appSid);
    }


}
