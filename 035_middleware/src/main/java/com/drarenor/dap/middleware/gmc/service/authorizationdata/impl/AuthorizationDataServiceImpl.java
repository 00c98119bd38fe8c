package com.drarenor.dap.middleware.gmc.service.authorizationdata.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.GenerateAuthorizationDataVO;
import com.drarenor.dap.middleware.gmc.entity.AuthorizationData;
import com.drarenor.dap.middleware.gmc.repository.AuthorizationDataRepository;
import com.drarenor.dap.middleware.gmc.service.authorization.AuthorizationService;
import com.drarenor.dap.middleware.gmc.service.authorizationdata.AuthorizationDataService;
import com.drarenor.dap.middleware.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

@Service
public class AuthorizationDataServiceImpl implements AuthorizationDataService {

    /**
     * These status values must stay equal to DATA_ABOLISHED in AuthorizationServiceImpl, which
     * uses them to work out the remaining count.
     */
    private static final int NOT_OPENED = 0;
    private static final int ABOLISHED = 2;

    @Autowired
    private AuthorizationDataRepository authorizationDataRepository;

    @Autowired
    private AuthorizationService authorizationService;

    /**
     * Generates count codes of setCount sets each; the contract must still hold that many sets.
     */
    @Override
    public void generateAuthorizationData(GenerateAuthorizationDataVO vo) {
        // Total sets requested. For example, 5 codes of 3 sets each need 15.
        int sets = vo.getCount() * vo.getSetCount();
        // A zero or negative total is refused, as is any total above what the contract still
        // holds.
        if (sets <= 0 || sets > authorizationService.getAuthorizationRemainingCount(vo.getAuthorizationSid())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "经销商授权剩余数量不足");
        }
        List<AuthorizationData> codes = new ArrayList<>();
        for (int i = 0; i < vo.getCount(); i++) {
            AuthorizationData data = new AuthorizationData();
            String code;
            do {
                // Sixteen uppercase hex characters from a random UUID, drawn again until the code
                // is not already stored.
                code = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT);
            } while (authorizationDataRepository.existsByCode(code));
            data.setCode(code);
            data.setAuthorizationSid(vo.getAuthorizationSid());
            // New codes start as not opened, the only state that abolishing accepts.
            data.setStatus(NOT_OPENED);
            data.setCount(vo.getSetCount());
            data.setBatch(vo.isBatch());
            data.setTenantId(vo.getTenantId());
            data.setTenantName(vo.getTenantName());
            data.setComment(vo.getComment());
            EntityUtils.setCreateFields(data);
            codes.add(data);
        }
        authorizationDataRepository.saveAll(codes);
    }

    /**
     * Only a code not yet opened can be abolished.
     */
    @Override
    public void abolishAuthorizationData(long sid) {
        AuthorizationData data = authorizationDataRepository.findById(sid)
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
        // Codes that are opened or already abolished are both refused.
        if (!Objects.equals(data.getStatus(), NOT_OPENED)) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "授权码已开通，不能作废");
        }
        data.setStatus(ABOLISHED);
        EntityUtils.setModifyFields(data);
        authorizationDataRepository.save(data);
    }
}
