/*
 * Fetches the current user's certification from the IAM service using their token and reduces it
 * to a Verification for building contracts. Network or parsing failures are logged and give null,
 * which the contract-building code handles by leaving out buyer data and the buyer signer.
 */
package com.drarenor.dap.middleware.omc.support.esign.service.impl;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.support.esign.domain.Verification;
import com.drarenor.dap.middleware.omc.support.esign.service.VerifyService;
import com.drarenor.dap.middleware.omc.support.tsign.domain.ContractUserInfo;
import com.drarenor.dap.middleware.omc.support.tsign.domain.TenantCertification;
import com.drarenor.dap.middleware.omc.support.tsign.domain.UserCertification;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class VerifyServiceImpl implements VerifyService {

    private static final Logger logger = LoggerFactory.getLogger(VerifyServiceImpl.class);

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public Verification getVerify(String userToken) {
        String url = envProperties.getIamUri() + "/api/iam/v2/authentication/info";
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The token goes in the header named by GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY;
            // the GET request carries headers only and no body.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity request = new HttpEntity(headers);
            ResponseEntity<ContractUserInfo> response = restTemplate.exchange(url, HttpMethod.GET, request, ContractUserInfo.class);
            // The response body is reduced by the private overload below, which can itself return
            // null.
            return getVerify(response.getBody());
        } catch (Exception e) {
            // Only the URL is logged, not the exception, and the method then falls through to
            // return null.
            logger.error("【IAM】获取实名认证信息{}", url);
        }
        return null;
    }

    /**
     * Returns null when there is no body or when neither certification is present; otherwise it
     * copies whichever parts exist into a new Verification.
     */
    private Verification getVerify(ContractUserInfo verify) {
        Verification verification = null;
        if (verify != null) {
            TenantCertification tenant = verify.getTenantCertification();
            UserCertification user = verify.getUserCertification();
            if (user != null || tenant != null) {
                verification = new Verification();
                if (user != null) {
                    // Account ids are copied only for passed certifications, while name, mobile
                    // and address are copied regardless. So an unpassed user still fills the buyer
                    // name and phone in the template but gives no account id; the same holds for
                    // the tenant.
                    if (user.isPassed()) {
                        verification.setAccountId(user.getAccountId());
                    }
                    verification.setAccountName(user.getName());
                    verification.setAccountTelephone(user.getMobile());
                }

                if (tenant != null) {
                    if (tenant.isPassed()) {
                        verification.setAccountTenantId(tenant.getAccountId());
                    }
                    verification.setAccountTenantName(tenant.getName());
                    verification.setTenantAddress(tenant.getAddress());
                }
            }
        }
        return verification;
    }
}
