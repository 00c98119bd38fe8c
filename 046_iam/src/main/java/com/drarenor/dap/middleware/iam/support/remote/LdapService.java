/*
 * Declares directory access through JNDI. It connects with a path, credentials and an SSL flag,
 * and runs filtered searches that return each entry as a string-to-string map. Results are mapped
 * to AdUser and AdOu objects, with tenant LDAP metadata passed in for user and OU listing. Paged
 * variants work on an open LdapContext and a list of cookies.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdExecution;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdOu;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdUser;

import java.util.List;
import java.util.Map;

import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

/**
 * @Description LdapService接口定义
 */
public interface LdapService {

    /**
     * 验证账号
     *
     * @param avatar
     * @param domain
     * @param account
     */
    AdExecution checkAccount(String avatar, String domain, String account);

    /**
     * Returns a JNDI DirContext, which holds its connection until close is called on it.
     */
    DirContext connect(String path, String user, String password, boolean ssl);

    List<Map<String, String>> search(String path, String user, String password, boolean ssl, String base, String filter);

    /**
     * Same as the six-argument search with an explicit page size added, such as
     * LdapConstants.PAGE_SIZE.
     */
    List<Map<String, String>> search(String path, String user, String password, boolean ssl, String base, String filter, int pageSize);

    /**
     * Takes an already open LdapContext instead of a path and credentials; paging state travels in
     * cookieList as byte arrays.
     */
    List<Map<String, String>> searchPage(LdapContext context, String base, String filter, int pageSize, List<byte[]> cookieList);


    AdUser getAdUser(LoginUser tenantLogin, Tenant tenant);

    List<AdUser> listAdUser(String path, String user, String password, boolean ssl, String baseDn, TenantMetadataLdapVO tenantMetadataLdap);

    /**
     * Paged counterpart of listAdUser, with the same context, page size and cookie parameters as
     * searchPage.
     */
    List<AdUser> listAdUserPage(LdapContext context, String base, TenantMetadataLdapVO tenantMetadataLdap, int pageSize, List<byte[]> cookieList);

    List<AdOu> listAdOu(String path, String user, String password, boolean ssl, String baseDn, TenantMetadataLdapVO tenantMetadataLdap);
}
