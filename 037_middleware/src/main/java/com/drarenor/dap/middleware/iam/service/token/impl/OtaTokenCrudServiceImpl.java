package com.drarenor.dap.middleware.iam.service.token.impl;

import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.iam.repository.OtaTokenRepository;
import com.drarenor.dap.middleware.iam.service.token.OtaTokenCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * One-time tokens through the shared base entity service.
 */
@Service
public class OtaTokenCrudServiceImpl extends BaseEntityManagerService<OtaToken> implements OtaTokenCrudService {

    @Autowired
    private OtaTokenRepository otaTokenRepository;

    @Override
    protected OtaTokenRepository getRepository() {
        return otaTokenRepository;
    }

    /**
     * Looks a token up by its exact value through the repository.
     */
    @Override
    public OtaToken findByToken(String token) {
        return otaTokenRepository.findAllByToken(token);
    }
}
