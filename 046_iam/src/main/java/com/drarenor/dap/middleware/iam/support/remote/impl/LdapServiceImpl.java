/*
 * Checks directory credentials and reads user and organizational-unit entries in two ways.
 * checkAccount tries a chain of Dom4jUtil checks in an order that depends on the country, and
 * parses the first non-null XML reply into an AdExecution. The other methods use JNDI directly.
 * connect binds an LDAP context, and the search variants turn each entry into a map from attribute
 * id to comma-joined values. The list methods then map those entries to AdUser or AdOu, using
 * attribute names from tenant LDAP metadata or fixed defaults. The state shared across calls is
 * the WSDL URL pushed into Dom4jUtil at startup and, for paged reads, the caller's context and
 * cookie list.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.BooleanStrEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.support.remote.CustomSslSocketFactory;
import com.drarenor.dap.middleware.iam.support.remote.LdapConstants;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdExecution;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdOu;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdUser;
import com.drarenor.dap.middleware.iam.util.Dom4jUtil;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.annotation.PostConstruct;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class LdapServiceImpl implements LdapService {

    private static final Logger logger = LoggerFactory.getLogger(LdapServiceImpl.class);

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private EnvProperties envProperties;

    /**
     * Defaults to an empty string when the property is absent, and init then leaves Dom4jUtil
     * untouched.
     */
    @Value("${dap.middleware.iam.ad.wsdl:}")
    private String adWsdl;

    /**
     * Runs once after injection. Only a value with text is pushed into the static Dom4jUtil
     * setting; a blank or missing property changes nothing there.
     */
    @PostConstruct
    public void init() {
        if (StringUtils.hasText(adWsdl)) {
            Dom4jUtil.setWsdlUrl(adWsdl);
        }
    }

    /**
     * 查询AD域用户信息
     */
    @Override
    public AdExecution checkAccount(String username, String password, String appCountry) {
        // Both credentials are XML-escaped before any check sees them, so "a&b" arrives as
        // "a&amp;b". The escaped username is also the value placed in the error thrown when
        // parsing fails.
        username = StringEscapeUtils.escapeXml(username);
        password = StringEscapeUtils.escapeXml(password);
        //按顺序进行方法调用
        List<BiFunction<String, String, String>> checkFunctions = new ArrayList<>();
        // The encrypted check is added first, so it runs before the country-specific order below,
        // whatever appCountry is.
        checkFunctions.add(Dom4jUtil::checkLdapTwEncrypted);
        //如果是中国内地用户的请求，请使用的执行顺序是 AliyunLdap>ChinaLdap>TwLdap
        if (Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(appCountry)) {
            // Locale.SIMPLIFIED_CHINESE has country "CN", and the comparison ignores case, so "cn"
            // and "CN" both choose this order. A null or any other appCountry falls to the else
            // branch.
            checkFunctions.add(Dom4jUtil::checkLdapAliyun);
            checkFunctions.add(Dom4jUtil::checkLdapCn);
            checkFunctions.add(Dom4jUtil::checkLdapTw);
        } else { //非中国内地（大陆）的个用户请求，这使用的顺序是 TwLdap>AliyunLdap>ChinaLdap
            checkFunctions.add(Dom4jUtil::checkLdapTw);
            checkFunctions.add(Dom4jUtil::checkLdapAliyun);
            checkFunctions.add(Dom4jUtil::checkLdapCn);
        }
        // The first check returning non-null wins and the remaining checks are never called. Null
        // here means every check returned null.
        String xmlStr = checkInOrder(username, password, checkFunctions);
        if (xmlStr == null) {
            throw new BusinessException(I18nError.LOGIN_LDAP_AUTH);
        }

        try {
            logger.info("ad验证账号信息{}", xmlStr);
            // A parse failure of any kind becomes AD_INFO_FAILED carrying the username. The
            // original exception is not attached to it.
            return Dom4jUtil.getAdExecution(xmlStr);
        } catch (Exception exception) {
            throw new BusinessException(I18nError.AD_INFO_FAILED, username);
        }
    }

    /**
     * Short-circuits on the first non-null result. An empty list yields null, and an exception
     * thrown by a check propagates unchanged.
     */
    private static String checkInOrder(String username, String password, List<BiFunction<String, String, String>> checks) {
        for (BiFunction<String, String, String> check : checks) {
            String result = check.apply(username, password);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * 连接
     *
     * @param url      String            ldap链接
     * @param username String            账号
     * @param password String            密码
     * @param ssl      boolean           是否使用ssl
     * @return DirContext    Ldap上下文
     */
    @Override
    public DirContext connect(String url, String username, String password, boolean ssl) {
        // Returns null instead of throwing when the context cannot be created. Every caller must
        // therefore test for null and close the context itself.
        DirContext ctx = null;
        Hashtable<String, String> env = new Hashtable<String, String>();
        // LDAP 安全级别
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // With simple authentication the principal is bound as given, so it must be a name the
        // server accepts for binding, such as a DN.
        env.put(Context.SECURITY_PRINCIPAL, username);
        env.put(Context.SECURITY_CREDENTIALS, password);
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // The value is in milliseconds and limits only the time to open the connection.
        env.put("com.sun.jndi.ldap.connect.timeout", "5000"); //连接超时 5000ms
        env.put(Context.PROVIDER_URL, url);
        if(ssl) {
            // 使用ssl连接
            env.put(Context.SECURITY_PROTOCOL, "ssl");
            if(Boolean.TRUE.equals(envProperties.getAdTrustSsl())) {
                Security.setProperty("jdk.tls.disabledAlgorithms", "");
                System.setProperty("com.sun.jndi.ldap.object.disableEndpointIdentification", "true");
                env.put("java.naming.authoritative", "true");
                env.put("java.naming.ldap.factory.socket", CustomSslSocketFactory.class.getName());
            }
        }

        try {
            // Creating the context performs the bind, so a wrong password or an unreachable server
            // ends up in the catch. Any exception there is logged and swallowed, and null is
            // returned.
            ctx = new InitialLdapContext(env, null);
        } catch (Exception e) {
            logger.error("LDAP身份验证失败 {}, username={}, {}", url, username, e.getMessage(), e);
        }
        return ctx;
    }

    /**
     * 简单查询，使用ctx.search。
     *
     * @param url          String            ad链接
     * @param username     String            账号
     * @param password     String            密码
     * @param ssl          boolean           是否使用ssl
     * @param searchDn     String            检索dn
     * @param searchFilter String            检索过滤器
     * @return ad查询返回结果
     */
    @Override
    public List<Map<String, String>> search(String url, String username, String password, boolean ssl, String searchDn, String searchFilter) {
        // Opens its own context with the given account and always closes it in the finally block.
        // A failed bind is reported as an admin authentication error.
        DirContext adminCtx = connect(url, username, password, ssl);
        if(adminCtx == null) {
            throw new BusinessException(I18nError.IAM_LOGIN_AD_AUTH_ADMIN_ERROR);
        }
        List<Map<String, String>> list = new ArrayList<>();
        // 构建检索所使用的 SearchControls 对象
        SearchControls searchCtls = new SearchControls();
        // 设置为在指定上下文中的所有层次上进行检索。
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        try {
            // Subtree scope covers the searchDn entry itself and every entry below it.
            NamingEnumeration<SearchResult> results = adminCtx.search(searchDn, searchFilter, searchCtls);
            while (results != null && results.hasMoreElements()) {
                SearchResult result = results.next();
                Attributes attrs = result.getAttributes();
                // Entries without attributes are skipped, so the list can be shorter than the
                // number of matches.
                if (attrs == null) {
                    continue;
                }
                // Keys are attribute ids as the server returns them, and HashMap lookups are
                // case-sensitive. Later lookups such as "objectClass" therefore rely on the
                // server's exact casing.
                Map<String, String> map = new HashMap<>();
                NamingEnumeration<? extends Attribute> attrsAll = attrs.getAll();
                while (attrsAll.hasMoreElements()) {
                    Attribute attr = attrsAll.next();
                    map.put(attr.getID(), getAttrValue(attr));
                }
                list.add(map);
            }
        } catch (NamingException e) {
            // Only NamingException is translated into a business error; other runtime exceptions
            // propagate. The context is closed in both cases.
            logger.error("查询AD资料失败, searchDn={}, searchFilter={}", searchDn, searchFilter, e);
            throw new BusinessException(I18nError.IAM_LOGIN_AD_SEARCH_OBJECT_ERROR);
        } finally {
            try {
                adminCtx.close();
            } catch (NamingException ignore) {
            }
        }
        // An empty list means no entry matched or every match had null attributes.
        return list;
    }

    /**
     * 分页查询。
     *
     * @param url          String            ad链接
     * @param username     String            账号
     * @param password     String            密码
     * @param ssl          boolean           是否使用ssl
     * @param searchDn     String            检索dn
     * @param searchFilter String            检索过滤器
     * @param pageSize     int               每页条数
     * @return ad查询返回结果
     */
    @Override
    public List<Map<String, String>> search(String url, String username, String password, boolean ssl, String searchDn, String searchFilter, int pageSize) {
        // Same result shape as the simple search, but fetched in pages of pageSize. All pages are
        // gathered into one list before returning.
        DirContext ctx = connect(url, username, password, ssl);
        if(ctx == null) {
            throw new BusinessException(I18nError.IAM_LOGIN_AD_AUTH_ADMIN_ERROR);
        }
        List<Map<String, String>> list = new ArrayList<>();

        // A null cookie asks the server for the first page.
        byte[] cookie = null;
        try {
            // 构建检索所使用的 SearchControls 对象
            SearchControls searchCtls = new SearchControls();
            // 设置为在指定上下文中的所有层次上进行检索。
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Each pass sets a paged-results request control carrying the current cookie. Because
            // the control is CRITICAL, a server that cannot page fails the search instead of
            // ignoring the control. For example, with pageSize 500 and 1200 matches, passes return
            // 500, 500 and 200 entries.
            do {
                // 使用分页查询
                ((LdapContext) ctx).setRequestControls(new Control[] { new PagedResultsControl(pageSize, cookie, Control.CRITICAL)});
                NamingEnumeration<SearchResult> results = ctx.search(searchDn, searchFilter, searchCtls);
                while (results != null && results.hasMoreElements()) {
                    SearchResult result = results.next();
                    Attributes attrs = result.getAttributes();
                    if (attrs == null) {
                        continue;
                    }
                    Map<String, String> map = new HashMap<>();
                    NamingEnumeration<? extends Attribute> attrsAll = attrs.getAll();
                    while (attrsAll.hasMoreElements()) {
                        Attribute attr = attrsAll.next();
                        map.put(attr.getID(), getAttrValue(attr));
                    }
                    list.add(map);
                }

                // 获取响应控制信息
                Control[] controls = ((LdapContext) ctx).getResponseControls();
                // The cookie from the response control decides whether another pass runs. If no
                // such control comes back on the first pass, the cookie stays null and the loop
                // ends after one page.
                if (controls != null) {
                    for (Control control : controls) {
                        if (control instanceof PagedResultsResponseControl) {
                            PagedResultsResponseControl prrc = (PagedResultsResponseControl) control;
                            // 获取分页查询结果的 cookie
                            cookie = prrc.getCookie();
                        }
                    }
                }
            } while (cookie != null); // 循环直到没有更多结果
        } catch (Exception e) {
            logger.error("分页查询AD资料失败, searchDn={}, searchFilter={}", searchDn, searchFilter, e);
            throw new BusinessException(I18nError.IAM_LOGIN_AD_SEARCH_OBJECT_ERROR);
        } finally {
            try {
                ctx.close();
            } catch (NamingException ignore) {
            }
        }
        return list;
    }

    @Override
    public List<Map<String, String>> searchPage(LdapContext ctx, String searchDn, String searchFilter, int pageSize, List<byte[]> cookieList) {
        if(ctx == null) {
            throw new BusinessException(I18nError.IAM_LOGIN_AD_AUTH_ADMIN_ERROR);
        }
        List<Map<String, String>> list = new ArrayList<>();
        try {
            // 使用分页查询
            ctx.setRequestControls(new Control[] { new PagedResultsControl(pageSize, cookieList.get(0), Control.CRITICAL)});
            // 构建检索所使用的 SearchControls 对象
            SearchControls searchCtls = new SearchControls();
            // 设置为在指定上下文中的所有层次上进行检索。
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            NamingEnumeration<SearchResult> results = ctx.search(searchDn, searchFilter, searchCtls);
            while (results != null && results.hasMoreElements()) {
                SearchResult result = results.next();
                Attributes attrs = result.getAttributes();
                if (attrs == null) {
                    continue;
                }
                Map<String, String> map = new HashMap<>();
                NamingEnumeration<? extends Attribute> attrsAll = attrs.getAll();
                while (attrsAll.hasMoreElements()) {
                    Attribute attr = attrsAll.next();
                    map.put(attr.getID(), getAttrValue(attr));
                }
                list.add(map);
            }
            // 获取响应控制信息
            Control[] controls = ctx.getResponseControls();
            if (controls != null) {
                for (Control control : controls) {
                    if (control instanceof PagedResultsResponseControl) {
                        PagedResultsResponseControl prrc = (PagedResultsResponseControl) control;
                        // 获取分页查询结果的 cookie
                        cookieList.set(0, prrc.getCookie());
                    }
                }
            }
            return list;
        } catch (Exception e) {
            logger.error("分页查询AD资料失败, searchDn={}, searchFilter={}", searchDn, searchFilter, e);
            // Any failure, including a bad cookie or a missing slot, is reported the same way and
            // leaves the context open.
            throw new BusinessException(I18nError.IAM_LOGIN_AD_SEARCH_OBJECT_ERROR);
        }
    }


    /**
     * 获取AD用户
     *
     * @param loginUser 登录用户
     * @param tenant    租户
     * @return AD用户
     */
    @Override
    public AdUser getAdUser(LoginUser loginUser, Tenant tenant) {
        // 获取ldap配置
        TenantMetadataLdapVO vo = getTenantMetadataLdapVO(tenant.getSid());
        // Loads the tenant's LDAP metadata first, which throws ERROR_21010 when the tenant has
        // none.
        String ldapBase = vo.getBaseDn();
        String adminAccount = vo.getAdminAccount();
        // The stored admin password is encrypted and is decrypted with AES using a fixed key
        // constant from KeyConstant.
        String adminPassword = AES.decrypt(vo.getAdminPassword(), KeyConstant.WECHAT_UNION_ID);
        // 设置检索过滤器
        String userFilter = Optional.ofNullable(vo.getUserFilter()).filter(StringUtils::hasLength).orElse("(objectClass=user)");

        // 根据账号属性查询用户
        String userLoginAttr = Optional.ofNullable(vo.getUserLoginAttr()).filter(StringUtils::hasLength).orElse("sAMAccountName");
        // The login id is escaped before being placed in the filter. With the defaults, userId
        // "bob(x)" gives
        // "(&(sAMAccountName=bob\28x\29)(objectCategory=person)(objectClass=user))".
        String searchFilter = String.format("(&(%s=%s)(objectCategory=person)%s)", userLoginAttr, escapeFilterValue(loginUser.getUserId()), userFilter);
        // Replaces the VO's user filter so that listAdUser searches with the combined filter. The
        // VO is freshly built per call, so the change does not leak beyond this call.
        vo.setUserFilter(searchFilter);

        // 登录用户账号密码查询
        boolean ssl = BooleanStrEnum.TRUE.getValue().equals(vo.getSslEnabled());
        // Searches as the admin account from the base DN. Entries lacking an id or name are
        // dropped, and an entry whose objectClass lacks "user" aborts the search.
        List<AdUser> adUserList = listAdUser(vo.getUrl(), adminAccount, adminPassword, ssl, ldapBase, vo);
        // An unknown account gets the same error as a wrong password.
        if (adUserList.isEmpty()) {
            throw new BusinessException(I18nError.IAM_LOGIN_AD_AUTH_ACCOUNT_PASSWORD_ERROR);
        }

        // 再用用户DN和登录密码校验一次
        AdUser adUser = adUserList.get(0);
        // When several entries match, only the first is used. A null or empty login password is
        // rejected before any bind is attempted.
        if (ObjectUtils.isEmpty(loginUser.getPassword())) {
            throw new BusinessException(I18nError.IAM_LOGIN_AD_AUTH_ACCOUNT_PASSWORD_ERROR);
        }
        // A second bind as the found user's DN with the login password proves the password. A
        // failed bind returns null and is reported as a credential error.
        DirContext ctx = connect(vo.getUrl(), adUser.getDistinguishedName(), loginUser.getPassword(), ssl);
        if(ctx == null) {
            throw new BusinessException(I18nError.IAM_LOGIN_AD_AUTH_ACCOUNT_PASSWORD_ERROR);
        }
        try {
            // The context only proves the bind, so it is closed at once and a close failure is
            // ignored.
            ctx.close();
        } catch (NamingException ignore) {
        }
        return adUser;
    }

    /**
     * 获取AD全部用户
     *
     * @param url
     * @param username
     * @param password
     * @param ssl
     * @param searchDn
     * @param vo  Ldap配置
     */
    @Override
    public List<AdUser> listAdUser(String url, String username, String password, boolean ssl, String searchDn, TenantMetadataLdapVO vo) {
        // A null VO is replaced by an empty one, so every attribute name and the filter fall back
        // to their defaults.
        vo = Optional.ofNullable(vo).orElse(new TenantMetadataLdapVO());
        // 设置检索过滤器
        String searchFilter = Optional.ofNullable(vo.getUserFilter()).filter(StringUtils::hasLength).orElse("(objectClass=user)");
        List<Map<String, String>> search = search(url, username, password, ssl, searchDn, searchFilter);
        List<AdUser> list = new ArrayList<>();
        for (Map<String, String> map : search) {
            // An entry without "user" among its object classes throws and ends the whole listing;
            // it is not skipped.
            checkObjectClass(map.get("objectClass"), "user", searchFilter);
            AdUser adUser = getAdUser(vo, map);
            // Entries missing an id or name are logged and skipped instead of failing the listing.
            if(ObjectUtils.isEmpty(adUser.getId()) || ObjectUtils.isEmpty(adUser.getName())) {
                logger.warn("AD用户id或name为空，DN = {}, searchDn = {}, searchFilter={}, url = {},", adUser.getDistinguishedName(), searchDn, searchFilter, url);
                continue;
            }
            list.add(adUser);
        }
        return list;
    }

    @Override
    public List<AdUser> listAdUserPage(LdapContext ctx, String searchDn, TenantMetadataLdapVO vo, int pageSize, List<byte[]> cookieList) {
        // Paged counterpart of listAdUser with the same filter, type check and skipping rules. The
        // context and cookie list belong to the caller, as in searchPage.
        vo = Optional.ofNullable(vo).orElse(new TenantMetadataLdapVO());
        // 设置检索过滤器
        String searchFilter = Optional.ofNullable(vo.getUserFilter()).filter(StringUtils::hasLength).orElse("(objectClass=user)");
        List<Map<String, String>> search = searchPage(ctx, searchDn, searchFilter, pageSize, cookieList);
        List<AdUser> list = new ArrayList<>();
        for (Map<String, String> map : search) {
            checkObjectClass(map.get("objectClass"), "user", searchFilter);
            AdUser adUser = getAdUser(vo, map);
            if(ObjectUtils.isEmpty(adUser.getId()) || ObjectUtils.isEmpty(adUser.getName())) {
                logger.warn("AD用户id或name为空，DN = {}, searchDn = {}, searchFilter={}, ctx = {},", adUser.getDistinguishedName(), searchDn, searchFilter, ctx);
                continue;
            }
            list.add(adUser);
        }
        return list;
    }

    @Override
    public List<AdOu> listAdOu(String url, String adminAccount, String adminPassword, boolean ssl, String searchDn, TenantMetadataLdapVO vo) {
        // 设置检索过滤器
        String searchFilter = Optional.ofNullable(vo.getOuFilter()).filter(StringUtils::hasLength).orElse("(objectClass=organizationalUnit)");
        List<Map<String, String>> search = search(url, adminAccount, adminPassword, ssl, searchDn, searchFilter);
        List<AdOu> list = new ArrayList<>();
        for (Map<String, String> map : search) {
            checkObjectClass(map.get("objectClass"), "organizationalUnit", searchFilter);
            AdOu adOu = getAdOu(vo, map);
            // Only the id is required for an OU to be kept; an empty name is accepted.
            if (ObjectUtils.isEmpty(adOu.getId())) {
                logger.warn("AD组织id为空，DN = {}, searchDn = {}, searchFilter={}, url = {},", adOu.getDistinguishedName(), searchDn, searchFilter, url);
                continue;
            }
            list.add(adOu);
        }
        return list;
    }

    /**
     * Configurable attribute names fall back to defaults when null or empty, while department,
     * mobile, displayName and the other plain fields use fixed names. A missing attribute leaves
     * its field null.
     */
    private AdUser getAdUser(TenantMetadataLdapVO vo, Map<String, String> map) {
        AdUser adUser = new AdUser();
        adUser.setId(map.get(Optional.ofNullable(vo.getUserLoginAttr()).filter(StringUtils::hasLength).orElse("sAMAccountName")));
        adUser.setName(map.get(Optional.ofNullable(vo.getUserNameAttr()).filter(StringUtils::hasLength).orElse("name")));
        adUser.setMail(map.get(Optional.ofNullable(vo.getUserEmailAttr()).filter(StringUtils::hasLength).orElse("mail")));
        adUser.setDepartment(map.get("department"));
        adUser.setMobile(map.get("mobile"));
        adUser.setTelephoneNumber(map.get(Optional.ofNullable(vo.getUserPhoneAttr()).filter(StringUtils::hasLength).orElse("telephoneNumber")));
        adUser.setDisplayName(map.get("displayName"));
        adUser.setDistinguishedName(map.get("distinguishedName"));
        adUser.setManager(map.get("manager"));
        adUser.setTitle(map.get("title"));
        adUser.setUserAccountControl(map.get("userAccountControl"));
        // Matches the userAccountControl text exactly against the constant set. When there is no
        // match, disabled is left as AdUser's default.
        if(LdapConstants.LDAP_DISABLED_USER_FLAG.contains(adUser.getUserAccountControl())) {
            adUser.setDisabled(Boolean.TRUE);
        }
        return adUser;
    }

    private AdOu getAdOu(TenantMetadataLdapVO vo, Map<String, String> map) {
        AdOu adOu = new AdOu();
        // Without a configured unique-id attribute, the OU id is its distinguishedName.
        adOu.setId(map.get(Optional.ofNullable(vo.getOuUniqueIdAttr()).filter(StringUtils::hasLength).orElse("distinguishedName")));
        adOu.setName(map.get(Optional.ofNullable(vo.getOuNameAttr()).filter(StringUtils::hasLength).orElse("name")));
        adOu.setDistinguishedName(map.get("distinguishedName"));
        adOu.setManagedBy(map.get("managedBy"));
        return adOu;
    }

    private void checkObjectClass(String objectClass, String ouObjectClass, String searchFilter) {
        // objectClass holds the comma-joined values from getAttrValue. For example,
        // "top,person,organizationalPerson,user" passes for "user". Matching is exact per element
        // and case-sensitive, and a null or empty value always throws.
        if(!ObjectUtils.isEmpty(objectClass) && Arrays.asList(objectClass.split(",")).contains(ouObjectClass)) {
            return;
        }
        throw new BusinessException(StrUtil.indexedFormat("查询AD资料类型异常，请联系管理人员。objectClass = {0}, searchFilter = {1}", objectClass, searchFilter));
    }


    /**
     * 获取租户AD配置
     *
     * @param tenantSid 租户ID
     * @return ldap 配置
     */
    private TenantMetadataLdapVO getTenantMetadataLdapVO(long tenantSid) {
        // Reads the "ldap" metadata keys listed in IamConstants for the tenant. An empty result
        // means LDAP is not configured and throws ERROR_21010.
        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenantSid,
            "ldap", IamConstants.LDAP_KEY_LIST);
        if (tenantMetadataVOList.isEmpty()) {
            throw new BusinessException(I18nError.ERROR_21010);
        }
        // Builds a new VO on each call, which is why getAdUser may overwrite its user filter.
        return new TenantMetadataLdapVO(tenantMetadataVOList);
    }

    /**
     * 转义LDAP过滤器中的特殊字符
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escapeFilterValue(String value) {
        // Null passes through as null, and String.format then prints it as "null" in the filter.
        if (value == null) {
            return null;
        }
        // Only backslash, asterisk, both parentheses and NUL are replaced, each by a backslash and
        // two hex digits. For example, "a*b" becomes "a\2ab", and every other character is copied
        // unchanged.
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 解析ldap返回的属性
     *
     * @param attr Attribute
     * @return String
     */
    private String getAttrValue(Attribute attr) throws NamingException {
        // Joins all values of the attribute with "," in enumeration order without escaping. For
        // example, values "top" and "user" give "top,user", and an attribute with no values gives
        // "". A value that itself contains a comma, such as a DN, cannot be separated again after
        // joining.
        StringBuilder stringBuilder = new StringBuilder();
        boolean start = true;
        for (Enumeration<?> e = attr.getAll(); e.hasMoreElements(); ) {
            if (!start) {
                stringBuilder.append(",");
            }
            stringBuilder.append(e.nextElement());
            start = false;
        }
        return stringBuilder.toString();
    }

}
