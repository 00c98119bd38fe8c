/*
 * Declares the calls to an electronic-signature service for person and enterprise accounts: create
 * (returning a String id), update, fetch an authentication URL map, read an authentication result,
 * look up an account id from an identity id, and delete. It only fixes signatures; how ids, map
 * keys and failures are handled is left to each implementation.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.service;

import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAccountInfo;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAuthParameter;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAuthResult;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonAccountInfo;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonalAuthParameter;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonalAuthResult;

import java.util.Map;

/**
 * 与电子签名服务交互的接口
 *
 */
public interface RemoteESignService {

    String createPersonAccount(PersonAccountInfo personAccountInfo);
    String createEnterpriseAccount(EnterpriseAccountInfo enterpriseAccountInfo);

    void updatePersonAccount(PersonAccountInfo personAccountInfo);
    void updateEnterpriseAccount(EnterpriseAccountInfo enterpriseAccountInfo);

    Map<String, String> getPersonalAuthUrl(PersonalAuthParameter personalAuthParameter);
    Map<String, String> getEnterpriseAuthUrl(EnterpriseAuthParameter enterpriseAuthParameter);

    /**
     * The two String parameters of the result methods have the same type, so passing the flow
     * number first still compiles.
     */
    PersonalAuthResult getPersonalAuthenticationResult(String accountId, String authenticationFlourNo);
    EnterpriseAuthResult getEnterpriseAuthenticationResult(String accountId, String authenticationFlourNo);

    String getAccountId(String identityId);

    void deleteAccount(String accountId);

}
