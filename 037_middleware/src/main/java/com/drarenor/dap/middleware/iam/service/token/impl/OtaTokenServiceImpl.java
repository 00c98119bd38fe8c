package com.drarenor.dap.middleware.iam.service.token.impl;

import com.drarenor.dap.middleware.iam.domain.token.GrantTypeInfo;
import com.drarenor.dap.middleware.iam.domain.token.OtaParameter;
import com.drarenor.dap.middleware.iam.domain.token.OtaResultVO;
import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.iam.repository.OtaTokenRepository;
import com.drarenor.dap.middleware.iam.service.token.OtaTokenService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OtaTokenServiceImpl implements OtaTokenService {

    @Autowired
    private OtaTokenRepository otaTokenRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public OtaResultVO checkOtaToken(IamAuthoredUser authoredUser, GrantTypeInfo grantTypeInfo, OtaToken otaToken) {
        // Deleted first, so an expired token is used up too and the same token can never be
        // checked twice.
        otaTokenRepository.delete(otaToken);
        OtaResultVO result = new OtaResultVO();
        // expiresIn is compared with epoch milliseconds, so it is an absolute time, not a
        // lifetime; a token due exactly now still passes.
        if (otaToken.getExpiresIn() < System.currentTimeMillis()) {
            // Expiry is answered in the result as 401 rather than thrown, so the deletion is not
            // rolled back.
            result.setCode(HttpStatus.UNAUTHORIZED.value());
            result.setErrorMsg("OtaToken expired");
            return result;
        }
        result.setCode(HttpStatus.OK.value());
        result.setParameter(new OtaParameter(HttpStatus.OK.value(), authoredUser, otaToken));
        return result;
    }
}
