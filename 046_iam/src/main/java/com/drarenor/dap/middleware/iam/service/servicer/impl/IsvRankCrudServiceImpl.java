/*
 * Spring service that supplies the rank repository to the shared base entity manager, through
 * which the inherited CRUD calls run. It also adds a lookup by string dictionary key.
 */
package com.drarenor.dap.middleware.iam.service.servicer.impl;

import com.drarenor.dap.middleware.iam.entity.IsvRank;
import com.drarenor.dap.middleware.iam.repository.IsvRankRepository;
import com.drarenor.dap.middleware.iam.service.servicer.IsvRankCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IsvRankCrudServiceImpl extends BaseEntityManagerService<IsvRank> implements IsvRankCrudService {
    @Autowired
    private IsvRankRepository isvRankRepository;

    @Override
    protected IsvRankRepository getRepository() {
        return this.isvRankRepository;
    }

    /**
     * Passes the dictionary key to the repository method of the same name and returns its result
     * unchanged.
     */
    @Override
    public IsvRank findById(String dictKey) {
        return isvRankRepository.findById(dictKey);
    }
}
