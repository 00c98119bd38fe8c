package com.drarenor.dap.middleware.iam.support.validate.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.support.validate.LoginCheckService;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class LoginCheckServiceImpl implements LoginCheckService {

    private static final String CATALOG_BASIC = "basic";

    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Override
    public void checkIP(IdentityType identityType, Tenant tenant, Sys sys) {
        // Runs only when tenant and app are both known, the identity is not a service, and the app
        // is in LOGIN_IP_CHECK_APP.
        if (tenant == null || sys == null || IdentityType.service == identityType
                || !whiteListService.getWhiteList(IamConstants.LOGIN_IP_CHECK_APP).contains(sys.getId())) {
            return;
        }
        String whiteIp = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), CATALOG_BASIC, IamConstants.WHITE_IP_KEY);
        // A tenant without a list accepts every address.
        if (!StringUtils.hasText(whiteIp)) {
            return;
        }
        // stored as a list of addresses, e.g. ["10.0.0.1","10.0.0.2"] or 10.0.0.1,10.0.0.2
        String clientIp = AppAuthContextHolder.getContext().getClientIP();
        // Brackets and quotes are stripped, then entries split on commas, semicolons or white
        // space; they compare as exact strings, so a range or mask never matches, and a null
        // client address is always refused.
        boolean allowed = Arrays.stream(whiteIp.replaceAll("[\\[\\]\"]", "").split("[,;\\s]+"))
                .anyMatch(ip -> ip.equals(clientIp));
        if (!allowed) {
            throw new BusinessException(I18nError.LOGIN_IP_CHECK_ERROR, clientIp);
        }
    }
}
