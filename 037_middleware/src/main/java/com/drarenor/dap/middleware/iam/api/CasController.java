/*
 * Handles CAS single sign-on for registered systems. Login and logout send the browser to the
 * tenant's CAS server, with a service URL that points back at the consumer endpoint, and the
 * consumer endpoint validates the returned ticket. Each browser-facing endpoint first loads the
 * system's CAS URL configuration by sysId; if that step fails, the error is written as plain text,
 * and later failures redirect to the configured fail callback with an errormsg parameter. A
 * validated ticket's XML or two-line text reply yields a CAS user id, which is mapped to a
 * platform user and exchanged for a random code cached in Redis for three minutes and passed to
 * the success callback.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.SsoTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.cache.UserTempTokenCacheVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataCasVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@RestController
@RequestMapping("/api/iam/v2/cas")
public class CasController {

    private static final Logger logger = LoggerFactory.getLogger(CasController.class);

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private SysSsoUrlConfigCrudService sysSsoUrlConfigCrudService;

    @Autowired
    private UserMappingService userMappingService;

    /**
     * Supplies the IAM base URI that prefixes every consumer/service URL built in this controller.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Used only by the consumer endpoint to call the tenant's CAS validate URL.
     */
    @Autowired
    private RestTemplate restTemplate;

    // 单点登录 跳转CAS登录页面
    @GetMapping("/login")
    public void login(@RequestParam(value = "tenantId", required = false) String tenantId, @RequestParam(value = "sysId", required = false) String sysId, HttpServletRequest request, HttpServletResponse response) {
        // Declared outside the first try so the second try's catch blocks can read its callback
        // URLs; the first block returns on any failure, so it is always assigned by then.
        SysSsoUrlConfig sysSsoUrlConfig;
        try {
            // Both parameters are required even though the annotations mark them optional; missing
            // or blank values produce a plain-text PARAM_ERROR message.
            if (!StringUtils.hasText(tenantId) || !StringUtils.hasText(sysId)) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
            // Looked up by system id with the CAS sso type; this config holds the success, fail
            // and logout callback URLs used below.
            sysSsoUrlConfig = this.sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, SsoTypeEnum.CAS.getCode());
            if (Objects.isNull(sysSsoUrlConfig)) {
                throw new BusinessException(I18nError.IAM_CAS_SYS_NOT_EXIST);
            }
        } catch (Exception e) {
            // No callback URL is known yet, so the error text is written straight to the response
            // instead of redirecting.
            logger.error("【cas】 登录异常", e);
            sendResponse(response, e.getMessage());
            return;
        }
        try {
            // Throws BusinessException for an unknown tenant id, which the next catch turns into a
            // fail-callback redirect carrying that message.
            TenantMetadataCasVO casVO = getTenantMetadataCasVO(tenantId);
            String ssoUrl = casVO.getSsoUrl();
            String iamUrl = this.envProperties.getIamUri();
            String consumerUrl = String.format("%s/api/iam/v2/cas/consumer/%s/%s", iamUrl, tenantId, sysId);
            // The consumer URL is URL-encoded as the service parameter; e.g. with IAM base X,
            // tenant t1 and system s1 the browser goes to ssoUrl?service= followed by the encoded
            // X/api/iam/v2/cas/consumer/t1/s1, where CAS later returns with a ticket.
            String redirectUrl = String.format("%s?service=%s", ssoUrl, URLEncoder.encode(consumerUrl, "UTF-8"));
            redirect(response, redirectUrl);
        } catch (BusinessException e) {
            logger.error("【cas】 登录异常", e);
            redirect(response, getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), e.getMessage()));
        } catch (Exception e) {
            logger.error("【cas】 登录异常", e);
            // Any non-business failure, such as an encoding error, reaches the fail callback with
            // a generic message instead of the exception text.
            redirect(response, getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), "系统异常"));
        }
    }

    // 单点登出 跳转CAS登出页面
    @GetMapping("/logout")
    public void logout(@RequestParam(value = "tenantId", required = false) String tenantId, @RequestParam(value = "sysId", required = false) String sysId, HttpServletRequest request, HttpServletResponse response) {
        // Same two-phase handling as login: configuration lookup failures are written as text,
        // later failures redirect to the fail callback.
        SysSsoUrlConfig sysSsoUrlConfig;
        try {
            if (!StringUtils.hasText(tenantId) || !StringUtils.hasText(sysId)) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
            sysSsoUrlConfig = this.sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, SsoTypeEnum.CAS.getCode());
            if (Objects.isNull(sysSsoUrlConfig)) {
                throw new BusinessException(I18nError.IAM_CAS_SYS_NOT_EXIST);
            }
        } catch (Exception e) {
            logger.error("【cas】 登出异常", e);
            sendResponse(response, e.getMessage());
            return;
        }
        try {
            TenantMetadataCasVO casVO = getTenantMetadataCasVO(tenantId);
            // Without a CAS logout URL for the tenant, the CAS server is skipped and the browser
            // goes straight to the system's logout callback.
            if (!StringUtils.hasText(casVO.getLogoutUrl())) {
                redirect(response, sysSsoUrlConfig.getLogoutCallbackUrl());
                return;
            }
            String logoutUrl = casVO.getLogoutUrl();
            String iamUrl = this.envProperties.getIamUri();
            String consumerUrl = String.format("%s/api/iam/v2/cas/consumer/%s/%s", iamUrl, tenantId, sysId);
            // The service URL is the consumer endpoint; when CAS sends the browser back there
            // without a ticket, consumer treats it as a logout and forwards to the logout
            // callback.
            String redirectUrl = String.format("%s?service=%s", logoutUrl, URLEncoder.encode(consumerUrl, "UTF-8"));
            redirect(response, redirectUrl);
        } catch (BusinessException e) {
            logger.error("【cas】 登录异常", e);
            redirect(response, getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), e.getMessage()));
        } catch (Exception e) {
            logger.error("【cas】 登录异常", e);
            redirect(response, getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), "系统异常"));
        }
    }

    // CAS 回调，校验ticket
    @RequestMapping("/consumer/{tenantId:.+}/{sysId}")
    public void consumer(@PathVariable("tenantId") String tenantId,
                         @PathVariable("sysId") String sysId,
                         @RequestParam(value = "ticket", required = false) String ticket,
                         HttpServletResponse response) {
        SysSsoUrlConfig sysSsoUrlConfig;
        try {
            // 检查应用是否有对应的回调地址
            sysSsoUrlConfig = this.sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, SsoTypeEnum.CAS.getCode());
            if (Objects.isNull(sysSsoUrlConfig)) {
                throw new BusinessException(I18nError.IAM_CAS_SYS_NOT_EXIST);
            }
        } catch (Exception e) {
            logger.error("【cas】 登录异常", e);
            sendResponse(response, e.getMessage());
            return;
        }
        try {
            if (!StringUtils.hasText(ticket)) {
                // 无ticket时视为登出回调
                String logoutCallbackUrl = sysSsoUrlConfig.getLogoutCallbackUrl();
                redirect(response, logoutCallbackUrl);
                return;
            }

            // Tenant lookup and metadata loading are done inline rather than through
            // getTenantMetadataCasVO because the tenant's sid is needed again for user mapping.
            Tenant tenant = this.tenantCrudService.findById(tenantId);
            if (Objects.isNull(tenant)) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
            }

            // 获取租户的CAS相关参数
            List<TenantMetadataVO> tenantMetadataVOList = this.tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "cas", IamConstants.CAS_KEY_LIST);
            TenantMetadataCasVO casVO = new TenantMetadataCasVO(tenantMetadataVOList);
            String validateUrl = casVO.getValidateUrl();
            String iamUrl = this.envProperties.getIamUri();
            String consumerUrl = String.format("%s/api/iam/v2/cas/consumer/%s/%s", iamUrl, tenantId, sysId);
            // The placeholders are filled positionally by RestTemplate from consumerUrl and ticket
            // and encoded by it; the service value matches the one sent at login, which the CAS
            // protocol requires for the ticket to validate.
            String validTicketUrl = validateUrl + "?service={service}&ticket={ticket}";

            // Get请求CAS Server验证ticket
            ResponseEntity<String> responseEntity = this.restTemplate.getForEntity(validTicketUrl, String.class, consumerUrl, ticket);
            // Any non-2xx status counts as a validation failure.
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                throw new BusinessException(I18nError.IAM_CAS_SERVER_VALIDATE_ERROR);
            }

            // 解析验证结果（xml或文本）中的用户id
            String casResult = responseEntity.getBody();
            // An empty body cannot carry a user id, so it also fails validation.
            if (!StringUtils.hasText(casResult)) {
                throw new BusinessException(I18nError.IAM_CAS_SERVER_VALIDATE_ERROR);
            }
            logger.info("【cas】 tenantId:{},sysId:{},casResult:{}", tenantId, sysId, casResult);
            String verifyUserId;
            // A body starting with '<' is handled as a CAS XML service response; otherwise it is
            // the plain-text reply, where a leading 'no' means the ticket was rejected.
            if (casResult.startsWith("<")) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Parsing fails for any reply that contains a DOCTYPE declaration, so no entity
                // declarations from the CAS response are processed.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(new InputSource(new StringReader(casResult)));

                XPathFactory xPathFactory = XPathFactory.newInstance();
                XPath xPath = xPathFactory.newXPath();
                // check failure
                XPathExpression failureExpression = xPath.compile("/serviceResponse/authenticationFailure");
                // Any authenticationFailure element under serviceResponse means rejection,
                // whatever else the reply contains.
                NodeList nodes = (NodeList) failureExpression.evaluate(document, XPathConstants.NODESET);
                if (nodes != null && nodes.getLength() > 0) {
                    throw new BusinessException(I18nError.IAM_CAS_SERVER_VALIDATE_ERROR);
                }
                XPathExpression userExpression;
                // The tenant's userId setting picks where the id is read: 'user' reads the
                // authenticated user element, 'attribute.<name>' reads that attribute, and
                // anything else is a configuration error.
                if ("user".equals(casVO.getUserId())) {
                    userExpression = xPath.compile("/serviceResponse/authenticationSuccess/user");
                } else if (casVO.getUserId().startsWith("attribute.")) {
                    // Strips the 10-character 'attribute.' prefix; e.g. 'attribute.uid' gives
                    // 'uid' and the path /serviceResponse/authenticationSuccess/attributes/uid.
                    String attributeName = casVO.getUserId().substring(10);
                    userExpression = xPath.compile("/serviceResponse/authenticationSuccess/attributes/" + attributeName);
                } else {
                    throw new BusinessException(I18nError.IAM_USER_ID_MAPPING_ATTRIBUTE_NOT_EXIST);
                }
                // STRING evaluation returns the text content of the first matching node.
                verifyUserId = (String) userExpression.evaluate(document, XPathConstants.STRING);
            } else if (casResult.startsWith("no")) {
                throw new BusinessException(I18nError.IAM_CAS_SERVER_VALIDATE_ERROR);
            } else {
                // The text reply must split into exactly two lines, the second being the user id;
                // e.g. 'yes', newline, 'alice' gives 'alice'. Java's split drops trailing empty
                // strings, so a trailing newline still leaves two parts.
                String[] splitArr = casResult.split("\n");
                if (splitArr.length != 2) {
                    throw new BusinessException(I18nError.IAM_CAS_SERVER_VALIDATE_ERROR);
                }
                verifyUserId = splitArr[1];
            }
            logger.info("【cas】 tenantId:{},sysId:{},verifyUserId:{}", tenantId, sysId, verifyUserId);
            if (Objects.isNull(verifyUserId)) {
                throw new BusinessException(I18nError.IAM_USER_ID_MAPPING_ATTRIBUTE_NOT_EXIST);
            }
            // 用户映射，映射到标准用户
            UserMappingQueryResultVO userMappingInfo = this.userMappingService.getUserByMapping(tenant.getSid(), casVO.getMappingAppId(), null, verifyUserId);
            if (Objects.isNull(userMappingInfo)) {
                logger.error("【cas】 归户信息不存在,verifyUserId:{},tenantId:{},mappingAppId:{}", verifyUserId, tenant.getId(), casVO.getMappingAppId());
                throw new BusinessException(I18nError.IAM_USER_MAPPING_NOT_EXIST);
            }

            // 存入缓存，三分钟内有效，iam天擎响应code值
            UserTempTokenCacheVO cacheVO = new UserTempTokenCacheVO();
            // The cached value joins platform user id, tenant id and system id with ':_', e.g. u1,
            // t1 and s1 give u1:_t1:_s1.
            cacheVO.setValue(String.join(":_", userMappingInfo.getUserId(), tenantId, sysId));
            cacheVO.setCreateTime(System.currentTimeMillis());
            String casToken = UUID.randomUUID().toString().toLowerCase();
            // The key is iam:sso:token:cas:<uuid>; the same UUID is the code handed to the success
            // callback and expires from the cache after three minutes.
            String casTokenKey = String.format("iam:sso:token:%s:%s", "cas", casToken);
            RedisUtils.set(casTokenKey, cacheVO, Duration.ofMinutes(3));

            // Appends code=<uuid>, joined with '?' or '&' depending on whether the callback URL
            // already has a query string.
            redirect(response, getSuccessCallbackUrl(sysSsoUrlConfig.getSuccessCallbackUrl(), casToken));
        } catch (BusinessException e) {
            logger.error("【cas】 消费断言异常", e);
            redirect(response, getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), e.getMessage()));
        } catch (Exception e) {
            logger.error("【cas】 消费断言异常", e);
            redirect(response, getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), "系统异常"));
        }
    }

    // 获取单点服务地址
    @GetMapping("/service/metadata")
    public StdData<String> getServiceMetadata(@RequestParam(value = "sysId", required = false) String sysId, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (!StringUtils.hasText(sysId)) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        String serviceUrl = String.format("%s/api/iam/v2/cas/consumer/%s/%s", this.envProperties.getIamUri(), authoredUser.getTenantId(), sysId);
        return StdData.ok(serviceUrl);
    }

    /**
     * Adds errormsg with the URL-encoded message, using '&' when the URL already contains '?';
     * e.g. fail?x=1 and 'bad' give fail?x=1&errormsg=bad.
     */
    private String getFailCallbackUrl(String failCallbackUrl, String errorMsg) {
        String joinFlag = failCallbackUrl.contains("?") ? "&" : "?";
        return failCallbackUrl + joinFlag + "errormsg=" + urlEncode(errorMsg);
    }

    private String getSuccessCallbackUrl(String successCallbackUrl, String code) {
        String joinFlag = successCallbackUrl.contains("?") ? "&" : "?";
        return successCallbackUrl + joinFlag + "code=" + code;
    }

    /**
     * If UTF-8 is reported unsupported, the raw message is returned unencoded after logging.
     */
    private String urlEncode(String msg) {
        try {
            return URLEncoder.encode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("【cas】 urlEncode异常", e);
            return msg;
        }
    }

    /**
     * Throws BusinessException for an unknown tenant; otherwise builds the CAS settings from the
     * tenant's 'cas' metadata, limited to the keys in CAS_KEY_LIST.
     */
    private TenantMetadataCasVO getTenantMetadataCasVO(String tenantId) {
        Tenant tenant = this.tenantCrudService.findById(tenantId);
        if (Objects.isNull(tenant)) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }
        List<TenantMetadataVO> tenantMetadataVOList = this.tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "cas", IamConstants.CAS_KEY_LIST);
        return new TenantMetadataCasVO(tenantMetadataVOList);
    }

    /**
     * IO failures are only logged, so callers carry on as if the redirect had been sent.
     */
    private void redirect(HttpServletResponse response, String url) {
        try {
            response.sendRedirect(url);
        } catch (IOException ex) {
            logger.error("【cas】 跳转失败页面异常", ex);
        }
    }

    private void sendResponse(HttpServletResponse response, String message) {
        try {
            // reset discards buffered output and headers before the plain-text message is written;
            // UTF-8 is set so non-ASCII messages arrive intact.
            response.reset();
            response.setCharacterEncoding("UTF-8");
            response.setContentType("text/plain; charset=UTF-8");
            PrintWriter printWriter = response.getWriter();
            printWriter.write(message);
            printWriter.flush();
            printWriter.close();
        } catch (Exception ex) {
            logger.error("【cas】 返回错误信息异常", ex);
        }
    }

}
