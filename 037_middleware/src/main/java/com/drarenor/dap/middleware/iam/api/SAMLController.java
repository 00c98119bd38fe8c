/*
 * Implements the SAML 2.0 service-provider side of single sign-on. It starts login by sending an
 * AuthnRequest to a tenant's identity provider, consumes the POSTed Response, publishes SP
 * metadata, starts logout with a signed LogoutRequest, and consumes the returned LogoutResponse.
 * Each flow first looks up the SSO URL config for the system. If that lookup fails, a plain-text
 * error is written; after it succeeds, failures redirect to the config's fail callback. Flows
 * share cache state: message IDs are locked for five minutes to reject replays, and a login stores
 * a short-lived token that the success callback carries. The static OpenSAML initialization must
 * run before any builder, marshaller or unmarshaller is used.
 */
package com.drarenor.dap.middleware.iam.api;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.SsoTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.cache.UserTempTokenCacheVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataSAMLVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.util.IDPCredentialsUtil;
import com.drarenor.dap.middleware.iam.util.SAMLUtil;
import com.drarenor.dap.middleware.iam.util.SPCredentialsUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.shibboleth.utilities.java.support.component.ComponentInitializationException;
import net.shibboleth.utilities.java.support.xml.SerializeSupport;

import org.apache.velocity.app.VelocityEngine;
import org.joda.time.DateTime;
import org.opensaml.core.config.InitializationException;
import org.opensaml.core.config.InitializationService;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Marshaller;
import org.opensaml.core.xml.io.MarshallingException;
import org.opensaml.core.xml.io.Unmarshaller;
import org.opensaml.core.xml.io.UnmarshallerFactory;
import org.opensaml.core.xml.schema.XSAny;
import org.opensaml.core.xml.schema.XSString;
import org.opensaml.messaging.context.MessageContext;
import org.opensaml.messaging.encoder.MessageEncodingException;
import org.opensaml.saml.common.SAMLObject;
import org.opensaml.saml.common.messaging.context.SAMLEndpointContext;
import org.opensaml.saml.common.messaging.context.SAMLPeerEntityContext;
import org.opensaml.saml.saml2.binding.decoding.impl.HTTPRedirectDeflateDecoder;
import org.opensaml.saml.saml2.binding.encoding.impl.HTTPPostEncoder;
import org.opensaml.saml.saml2.binding.encoding.impl.HTTPRedirectDeflateEncoder;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.AttributeStatement;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.opensaml.saml.saml2.core.AuthnStatement;
import org.opensaml.saml.saml2.core.Conditions;
import org.opensaml.saml.saml2.core.LogoutRequest;
import org.opensaml.saml.saml2.core.LogoutResponse;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.core.Status;
import org.opensaml.saml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml.saml2.metadata.KeyDescriptor;
import org.opensaml.saml.saml2.metadata.NameIDFormat;
import org.opensaml.saml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml.saml2.metadata.SingleLogoutService;
import org.opensaml.saml.security.impl.SAMLSignatureProfileValidator;
import org.opensaml.security.credential.Credential;
import org.opensaml.security.credential.UsageType;
import org.opensaml.security.x509.BasicX509Credential;
import org.opensaml.xmlsec.SignatureSigningParameters;
import org.opensaml.xmlsec.config.JavaCryptoValidationInitializer;
import org.opensaml.xmlsec.context.SecurityParametersContext;
import org.opensaml.xmlsec.keyinfo.KeyInfoGenerator;
import org.opensaml.xmlsec.keyinfo.impl.X509KeyInfoGeneratorFactory;
import org.opensaml.xmlsec.signature.Signature;
import org.opensaml.xmlsec.signature.support.SignatureValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The bean and every route under /api/iam/v2/saml exist only when dap.middleware.iam.saml.enabled
 * is "true"; with any other value or no value, none of these endpoints are registered.
 */
@ConditionalOnProperty(prefix = "dap.middleware.iam.saml",
        value = "enabled",
        havingValue = "true")
@RestController
@RequestMapping("/api/iam/v2/saml")
public class SAMLController {

    /**
     * Declared before the static block because static initializers run in textual order, and that
     * block already logs through this field.
     */
    private static final Logger logger = LoggerFactory.getLogger(SAMLController.class);

    /**
     * Supplies the tenant's key/value settings in the "saml" group, which TenantMetadataSAMLVO
     * wraps (IdP certificate, bind type, user-id attribute, mapping app, logout URL).
     */
    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    /**
     * Resolves the external tenantId from the request to a Tenant whose sid keys the metadata and
     * user-mapping lookups.
     */
    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * Supplies the IAM base URI. The SP entity ID, the ACS URL and the logout URL are all built
     * from it, so it must match what the identity provider was given.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Turns the identity value taken from the assertion into a local user for the tenant's mapping
     * app.
     */
    @Autowired
    private UserMappingService userMappingService;

    /**
     * Looks up, per sysId and SAML type, the host system's success, fail and logout callback URLs
     * that every flow redirects to.
     */
    @Autowired
    private SysSsoUrlConfigCrudService sysSsoUrlConfigCrudService;

    static {
        // Runs once when the class loads. Crypto validation comes first, then OpenSAML's
        // InitializationService. Each failure is only logged, not rethrown, so the controller
        // still loads even though later SAML calls depend on this setup.
        JavaCryptoValidationInitializer javaCryptoValidationInitializer = new JavaCryptoValidationInitializer();
        try {
            logger.info("javaCryptoValidationInitializer.init");
            javaCryptoValidationInitializer.init();
        } catch (InitializationException e) {
            logger.error("【saml】 初始化配置失败", e);
        }
        try {
            logger.info("InitializationService.initialize");
            // Fills the XMLObject provider registry that XMLObjectProviderRegistrySupport reads in
            // consumerAssertion, consumerLogout, getSpMetadata and writeEntityDescriptor.
            InitializationService.initialize();
        } catch (InitializationException e) {
            logger.error("【saml】 初始化配置失败", e);
        }
    }

    /**
     * 统一登录入口
     *
     * @param tenantId 租户ID
     * @param sysId 系统编号
     * @param request 请求上下文
     * @param response 请求响应
     */
    @GetMapping("/login")
    public void login(@RequestParam(value = "tenantId", required = false) String tenantId,
                      @RequestParam(value = "sysId", required = false) String sysId,
                      HttpServletRequest request,
                      HttpServletResponse response) {
        // Declared outside both try blocks so the later catch blocks can read the fail callback
        // URL. The first block returns on any failure, so every later use sees a non-null config.
        SysSsoUrlConfig sysSsoUrlConfig;
        try {
            // Both query parameters are required. A missing or blank value ends here, before any
            // callback URL is known.
            if (!StringUtils.hasText(tenantId) || !StringUtils.hasText(sysId)) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
            sysSsoUrlConfig = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, SsoTypeEnum.SAML.getCode());
            if (Objects.isNull(sysSsoUrlConfig)) {
                throw new BusinessException(I18nError.IAM_SAML_SYS_NOT_EXIST);
            }
        } catch (Exception e) {
            logger.error("【saml】 登录异常", e);
            // No callback URL is available yet, so the exception message is written straight into
            // the body as plain text instead of redirecting.
            sendResponse(response, e.getMessage());
            return;
        }

        try {
            // Throws TENANT_NOT_EXISTED for an unknown tenantId. The BusinessException catch below
            // turns that into a fail-callback redirect carrying its message.
            TenantMetadataSAMLVO samlVO = getTenantMetadataSAMLVO(tenantId);

            // 构造SAML请求并序列化
            AuthnRequest authnRequest = SAMLUtil.buildAuthnRequest(tenantId, samlVO, sysSsoUrlConfig, envProperties.getIamUri());

            // 达到POST效果,先把对象交给OpenSAML进行消息上下文
            MessageContext context = new MessageContext();
            // The encoder reads both the message and the destination endpoint from this context,
            // so both must be set before encode.
            context.setMessage(authnRequest);

            // 在登录上下文加入SAML终端信息
            SAMLPeerEntityContext peerEntityContext = context.getSubcontext(SAMLPeerEntityContext.class, true);
            SAMLEndpointContext endpointContext = peerEntityContext.getSubcontext(SAMLEndpointContext.class, true);
            // The IdP endpoint comes from the tenant's SAML settings. Login passes true here and
            // logout passes false, so each asks for a different endpoint of the same settings.
            endpointContext.setEndpoint(SAMLUtil.getIDPEndpoint(samlVO, true));

            // 绑定类型编码
            if ("REDIRECT".equals(samlVO.getBindType())) {
                // 基于Java的Deflate压缩进行HTTP重定向SAML消息编码器
                HTTPRedirectDeflateEncoder encoder = new HTTPRedirectDeflateEncoder();
                // Reached only when bindType equals "REDIRECT" exactly (case-sensitive). Any other
                // value, including null, takes the POST branch below.
                encoder.setMessageContext(context);
                // The encoder writes the redirect straight into this response, so nothing else may
                // be written to it afterwards.
                encoder.setHttpServletResponse(response);

                // 初始化解析
                try {
                    // OpenSAML components only encode after initialize has succeeded, so this call
                    // must come before encode.
                    encoder.initialize();
                } catch (ComponentInitializationException e) {
                    logger.error("【saml】 SAML编码初始化异常", e);
                    throw new BusinessException(I18nError.IAM_SAML_ENCODE_ERROR);
                }

                // 执行编码进行重定向
                try {
                    encoder.encode();
                } catch (MessageEncodingException e) {
                    logger.error("【saml】 编码异常", e);
                    throw new BusinessException(I18nError.IAM_SAML_ENCODE_ERROR);
                }
            } else {
                // POST branch. A new VelocityEngine is built and initialized on each request. The
                // classpath loader lets HTTPPostEncoder find its form template inside the OpenSAML
                // jars.
                VelocityEngine velocityEngine = new VelocityEngine();
                velocityEngine.setProperty("resource.loader", "classpath");
                velocityEngine.setProperty("classpath.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
                velocityEngine.init();

                // 基于HTML表单POST消息编码器
                HTTPPostEncoder encoder = new HTTPPostEncoder();
                encoder.setMessageContext(context);
                encoder.setHttpServletResponse(response);
                // The engine is set before initialize, because the POST encoder needs it in order
                // to render the form.
                encoder.setVelocityEngine(velocityEngine);

                // 初始化解析
                try {
                    encoder.initialize();
                } catch (ComponentInitializationException e) {
                    logger.error("【saml】 SAML编码初始化异常", e);
                    throw new BusinessException(I18nError.IAM_SAML_ENCODE_ERROR);
                }

                // 执行编码登录
                logger.info("Sending auto-sumbitting form to receiver with AuthnRequest");
                try {
                    // Writes an HTML page whose form auto-submits the base64-encoded AuthnRequest
                    // to the IdP endpoint.
                    encoder.encode();
                } catch (MessageEncodingException e) {
                    logger.error("【saml】 编码异常", e);
                    throw new BusinessException(I18nError.IAM_SAML_ENCODE_ERROR);
                }
            }
        } catch (BusinessException e) {
            logger.error("【saml】 登录异常", e);
            // A BusinessException's message becomes the failure reason in the fail callback URL.
            // Any other exception (below) sends a fixed generic text instead.
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), e.getMessage()));
        } catch (Exception e) {
            logger.error("【saml】 登录异常", e);
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), "系统异常"));
        }
    }

    /**
     * 消费断言
     *
     * @param tenantId 租户ID
     * @param sysId 系统编号
     * @param samlResponse 断言
     * @param response 请求响应
     */
    @PostMapping("/acs/{tenantId:.+}/{sysId}")
    public void consumerAssertion(@PathVariable("tenantId") String tenantId,
                                  @PathVariable("sysId") String sysId,
                                  @RequestParam("SAMLResponse") String samlResponse,
                                  HttpServletResponse response) {
        // Same lookup pattern as login. No blank check is done here because both values are path
        // segments and so are present whenever this route matches.
        SysSsoUrlConfig sysSsoUrlConfig;
        try {
            sysSsoUrlConfig = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, SsoTypeEnum.SAML.getCode());
            if (Objects.isNull(sysSsoUrlConfig)) {
                throw new BusinessException(I18nError.IAM_SAML_SYS_NOT_EXIST);
            }
        } catch (Exception e) {
            logger.error("【saml】 登录异常", e);
            sendResponse(response, e.getMessage());
            return;
        }

        try {
            // Same steps as getTenantMetadataSAMLVO, written out inline.
            Tenant tenant = tenantCrudService.findById(tenantId);
            if (Objects.isNull(tenant)) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
            }

            List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(),
                    "saml", IamConstants.SAML_KEY_LIST);
            // From here samlVO supplies the IdP certificate, the name of the user-id attribute and
            // the mapping app id.
            TenantMetadataSAMLVO samlVO = new TenantMetadataSAMLVO(tenantMetadataVOList);

            // HTTP-POST binding sends the Response as plain base64 with no deflate, so decoding
            // alone yields the XML bytes.
            byte[] byteResponse = Base64.decode(samlResponse.getBytes(StandardCharsets.UTF_8));
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteResponse);

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // OpenSAML unmarshallers match elements by namespace-qualified name, so a parser that
            // is not namespace-aware would produce a DOM they cannot map.
            documentBuilderFactory.setNamespaceAware(true);
            // 禁止DOCTYPE与外部实体,防止XXE
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setXIncludeAware(false);
            documentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(byteArrayInputStream);
            Element element = document.getDocumentElement();
            UnmarshallerFactory unmarshallerFactory = XMLObjectProviderRegistrySupport.getUnmarshallerFactory();
            // The unmarshaller is chosen for the Response element name, and the result is cast to
            // Response on the next line.
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(Response.DEFAULT_ELEMENT_NAME);
            XMLObject responseXmlObj = unmarshaller.unmarshall(element);
            Response responseObj = (Response) responseXmlObj;

            Status status = responseObj.getStatus();
            // Only an exact top-level Success status code continues. Any other code, such as a
            // requester or authentication failure, goes to the fail callback with
            // IAM_SAML_IDP_VALIDATE_ERROR.
            if (!"urn:oasis:names:tc:SAML:2.0:status:Success".equals(status.getStatusCode().getValue())) {
                logger.error("IDP认证未通过,tenantId:{},sysId:{},samlResponse:{}", tenant, sysId, samlResponse);
                throw new BusinessException(I18nError.IAM_SAML_IDP_VALIDATE_ERROR);
            }

            // Only the first assertion is examined. It must carry its own signature; a signature
            // on the enclosing Response alone is not accepted.
            Assertion assertion = responseObj.getAssertions().get(0);
            if (!assertion.isSigned()) {
                throw new BusinessException(I18nError.IAM_SAML_UNSIGNED_ASSERTION);
            }

            // 验证签名
            Signature signature = assertion.getSignature();
            // Two checks run in order. The profile validator checks that the signature's structure
            // fits SAML rules, and SignatureValidator then checks it cryptographically against the
            // tenant's configured IdP certificate. Any failure in either step, including an
            // unparsable certificate string, maps to IAM_SAML_SIGNATURE_VALIDATE_ERROR.
            SAMLSignatureProfileValidator profileValidator = new SAMLSignatureProfileValidator();
            try {
                // 根据 XML Signature 语法和 SAML 签名配置文件验证指定的签名。如果签名不符合SAML配置文件的规则，则此方法抛出 SignatureException
                profileValidator.validate(signature);
                // 验证断言和证书
                BasicX509Credential x509Credential = IDPCredentialsUtil.getBasicX509CredentialFromString(samlVO.getCredentials());
                SignatureValidator.validate(signature, x509Credential);
            } catch (Exception e) {
                logger.error("签名验证不通过", e);
                throw new BusinessException(I18nError.IAM_SAML_SIGNATURE_VALIDATE_ERROR);
            }

            // 校验身份提供者断言的id,若id相同的断言则幂等处理
            String id = assertion.getID();
            // This ID later becomes the replay-lock key.
            logger.info("【saml】 id:{}", id);

            // 校验身份提供者断言创建时间,已过期需要重新登录
            DateTime issueInstant = assertion.getIssueInstant();
            logger.info("【saml】 issueInstant:{}", issueInstant);
            // Five-minute freshness window, with isBefore being strict. Example: at 10:07 the
            // cutoff is 10:02, so an assertion issued at 10:01 is rejected as expired and one
            // issued at 10:03 passes. A missing ID or issue instant is also treated as expired.
            DateTime compareTime = new DateTime().minusMinutes(5);
            if (Objects.isNull(id) || Objects.isNull(issueInstant) || issueInstant.isBefore(compareTime)) {
                throw new BusinessException(I18nError.IAM_SAML_EXPIRED_ASSERTION);
            }

            // 校验断言的受众与有效期条件
            if (!isAssertionForThisSp(assertion, envProperties.getIamUri() + "/sp/" + sysId)) {
                throw new BusinessException(I18nError.IAM_SAML_IDP_VALIDATE_ERROR);
            }

            // 校验通过,使用状态加锁的方式实现幂等
            boolean checkResult = RedisUtils.setIfAbsent(String.format("iam:saml:lock:%s", id), System.currentTimeMillis(), Duration.ofMinutes(5));
            if (!checkResult) {
                throw new BusinessException(I18nError.IAM_SAML_DUPLICATE_ASSERTION);
            }

            // 单点登出必须
            String sessionIndex = null;
            // Taken from the first AuthnStatement, or left null when there is none. It travels to
            // the success callback so the host can send it back to /logout.
            if (CollectionUtils.isNotEmpty(assertion.getAuthnStatements())) {
                sessionIndex = assertion.getAuthnStatements().get(0).getSessionIndex();
            }
            logger.info("【saml】 sessionIndex:{}", sessionIndex);

            // Read without null checks. An assertion lacking a Subject or NameID ends in the
            // generic failure redirect.
            String nameId = assertion.getSubject().getNameID().getValue();
            logger.info("【saml】 nameId:{}", nameId);

            // 解析断言映射内容
            String  verifyUserId = null;
            // The tenant's userId setting is either the literal "NameID" or the name of an
            // attribute. In the attribute case, only the first AttributeStatement is searched. The
            // first value of each matching attribute is read, so if names repeat, the last match
            // wins. A value is read as XSString, or otherwise through a cast to XSAny.
            if ("NameID".equals(samlVO.getUserId())) {
                verifyUserId = nameId;
            } else {
                AttributeStatement attributeStatement = assertion.getAttributeStatements().get(0);
                List<Attribute> attributeList = attributeStatement.getAttributes();
                for (Attribute attribute : attributeList) {
                    logger.info("【saml】 Attribute name: " + attribute.getName());
                    if (Objects.equals(attribute.getName(), samlVO.getUserId())) {
                        XMLObject attributeValue = attribute.getAttributeValues().get(0);
                        verifyUserId = attributeValue instanceof XSString ? ((XSString) attributeValue).getValue()
                                : ((XSAny) attributeValue).getTextContent();
                    }
                }
            }
            // 未获取到用户映射属性,返回失败流程
            if (Objects.isNull(verifyUserId)) {
                // Reached when no attribute had the configured name, or when the statement had no
                // attributes.
                throw new BusinessException(I18nError.IAM_USER_ID_MAPPING_ATTRIBUTE_NOT_EXIST);
            }

            // The lookup is scoped to the tenant's sid and the mapping app configured in its SAML
            // settings. A null result means this identity has no local user.
            UserMappingQueryResultVO userMappingInfo = userMappingService.getUserByMapping(tenant.getSid(),
                    samlVO.getMappingAppId(), null,verifyUserId);
            if (Objects.isNull(userMappingInfo)) {
                throw new BusinessException(I18nError.IAM_USER_MAPPING_NOT_EXIST);
            }
            // 写入cache
            UserTempTokenCacheVO cacheVO = new UserTempTokenCacheVO();
            // The cache value joins userId, tenantId and sysId with ":_". For example, user u1,
            // tenant t1 and system s1 give "u1:_t1:_s1".
            cacheVO.setValue(String.join(":_", userMappingInfo.getUserId(), tenantId, sysId));
            cacheVO.setCreateTime(System.currentTimeMillis());

            // Only this random lowercase UUID reaches the host application. The user data stays
            // under iam:sso:token:saml:<uuid>, which expires after three minutes, so the token
            // must be redeemed within that time.
            String samlToken = UUID.randomUUID().toString().toLowerCase();
            String samlTokenKey = String.format("iam:sso:token:%s:%s", "saml", samlToken);
            RedisUtils.set(samlTokenKey, cacheVO, Duration.ofMinutes(3));

            // 重定向至宿主应用
            redirect(response, SAMLUtil.getSuccessCallbackUrl(sysSsoUrlConfig.getSuccessCallbackUrl(), samlToken, nameId, sessionIndex));
        } catch (BusinessException e) {
            logger.error("【saml】 消费断言异常", e);
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), e.getMessage()));
        } catch (Exception e) {
            logger.error("【saml】 消费断言异常", e);
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), "系统异常"));
        }
    }

    /**
     * 获取SP元数据提供给身份提供者
     *
     * @param tenantId 租户ID
     * @param sysId 系统编码
     * @param response 请求响应
     * @throws MarshallingException 封送异常
     * @throws org.opensaml.security.SecurityException 安全异常
     */
    @GetMapping("/sp/metadata")
    public void getSpMetadata(@RequestParam(value = "tenantId", required = false) String tenantId,
                              @RequestParam(value = "sysId", required = false) String sysId,
                              HttpServletResponse response) throws MarshallingException, org.opensaml.security.SecurityException {
        // Only presence is checked. No SSO config lookup happens here, so metadata is produced for
        // any sysId string.
        try {
            if (!StringUtils.hasText(tenantId) || !StringUtils.hasText(sysId)) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
        } catch (Exception e) {
            logger.error("【saml】 查询元数据异常", e);
            sendResponse(response, e.getMessage());
            return;
        }

        // 构建EntityDescriptor
        EntityDescriptor entityDescriptor = (EntityDescriptor) SAMLUtil.buildSAMLObject(EntityDescriptor.class);
        // The entity ID must equal the audience that isAssertionForThisSp expects for the same
        // sysId.
        entityDescriptor.setEntityID(envProperties.getIamUri() + "/sp/" + sysId);
        entityDescriptor.setID(SAMLUtil.generateSecureRandomId());
        // Metadata is valid for one year from the request time. The cache duration is in
        // milliseconds: 86400000 ms = 86400 s = 24 hours.
        entityDescriptor.setValidUntil(new DateTime().plusYears(1));
        entityDescriptor.setCacheDuration(86400000L);

        // 获取签名和加密的证书
        Credential credential = SPCredentialsUtil.getCredential();
        // 序列化接口，实现XMLObject接口的实例化对象序列化为XML编码文档的方法
        XMLObjectProviderRegistrySupport.getMarshallerFactory().getMarshaller(entityDescriptor).marshall(entityDescriptor);

        // 构建SPSSODescriptor
        SPSSODescriptor spssoDescriptor = (SPSSODescriptor) SAMLUtil.buildSAMLObject(SPSSODescriptor.class);
        // 支持协议
        spssoDescriptor.addSupportedProtocol("urn:oasis:names:tc:SAML:2.0:protocol");
        // Signed assertions are required, which matches consumerAssertion rejecting unsigned ones.
        // AuthnRequests are declared unsigned, which matches login attaching no signing
        // parameters.
        spssoDescriptor.setWantAssertionsSigned(true);
        // 是否开启客户端证书认证
        spssoDescriptor.setAuthnRequestsSigned(false);

        // NameIDFormat
        NameIDFormat nameIDFormat = (NameIDFormat) SAMLUtil.buildSAMLObject(NameIDFormat.class);
        // Advertises persistent NameIDs, which fits tenants that use the NameID itself as the
        // mapped user id.
        nameIDFormat.setFormat("urn:oasis:names:tc:SAML:2.0:nameid-format:persistent");
        spssoDescriptor.getNameIDFormats().add(nameIDFormat);

        // 断言消费服务
        AssertionConsumerService assertionConsumerService = (AssertionConsumerService) SAMLUtil.buildSAMLObject(AssertionConsumerService.class);
        // This URL resolves to consumerAssertion's /acs/{tenantId}/{sysId} route, and the
        // HTTP-POST binding matches that method's POST mapping and base64-only decoding.
        assertionConsumerService.setLocation(String.format("%s/api/iam/v2/saml/acs/%s/%s", envProperties.getIamUri(), tenantId, sysId));
        assertionConsumerService.setBinding("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST");
        assertionConsumerService.setIndex(1);
        spssoDescriptor.getAssertionConsumerServices().add(assertionConsumerService);

        // 单点登出服务
        SingleLogoutService singleLogoutService = (SingleLogoutService) SAMLUtil.buildSAMLObject(SingleLogoutService.class);
        // This URL resolves to consumerLogout. The HTTP-Redirect binding matches the deflate
        // decoder used there.
        singleLogoutService.setLocation(String.format("%s/api/iam/v2/saml/logout/acs/%s/%s", envProperties.getIamUri(), tenantId, sysId));
        singleLogoutService.setBinding("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect");
        spssoDescriptor.getSingleLogoutServices().add(singleLogoutService);

        // 证书信息
        @SuppressWarnings("deprecation")
        X509KeyInfoGeneratorFactory keyInfoGeneratorFactory = new X509KeyInfoGeneratorFactory();
        // Puts the entity certificate itself into KeyInfo, so the IdP receives the full
        // certificate and not just a key name.
        keyInfoGeneratorFactory.setEmitEntityCertificate(true);
        KeyInfoGenerator keyInfoGenerator = keyInfoGeneratorFactory.newInstance();

        KeyDescriptor encKeyDescriptor = (KeyDescriptor) SAMLUtil.buildSAMLObject(KeyDescriptor.class);
        // The single KeyDescriptor is marked for signing use and holds the SP credential's
        // certificate.
        encKeyDescriptor.setUse(UsageType.SIGNING);
        encKeyDescriptor.setKeyInfo(keyInfoGenerator.generate(credential));
        spssoDescriptor.getKeyDescriptors().add(encKeyDescriptor);

        entityDescriptor.getRoleDescriptors().add(spssoDescriptor);


        // postResponse resets the response first, so the XML body is the only output sent.
        postResponse(response, "UTF-8", "application/xml", writeEntityDescriptor(entityDescriptor));
    }


    /**
     * 统一登出入口
     *
     * @param tenantId 租户ID
     * @param sysId 系统编号
     * @param nameId 名称id
     * @param sessionIndex sessionIndex
     * @param request 请求上下文
     * @param response 请求响应
     */
    @GetMapping("/logout")
    public void logout(@RequestParam(value = "tenantId", required = false) String tenantId,
                      @RequestParam(value = "sysId", required = false) String sysId,
                      @RequestParam(value = "nameId", required = false) String nameId,
                      @RequestParam(value = "sessionIndex", required = false) String sessionIndex,
                      HttpServletRequest request,
                      HttpServletResponse response) {
        // Same lookup pattern as login, and failures before a config is found are likewise written
        // as plain text.
        SysSsoUrlConfig sysSsoUrlConfig;
        try {
            if (!StringUtils.hasText(tenantId) || !StringUtils.hasText(sysId)) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
            sysSsoUrlConfig = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, SsoTypeEnum.SAML.getCode());
            if (Objects.isNull(sysSsoUrlConfig)) {
                throw new BusinessException(I18nError.IAM_SAML_SYS_NOT_EXIST);
            }
        } catch (Exception e) {
            logger.error("【saml】 登出异常", e);
            sendResponse(response, e.getMessage());
            return;
        }

        try {
            TenantMetadataSAMLVO samlVO = getTenantMetadataSAMLVO(tenantId);

            // 未配置单点登出功能,直接返回登出成功
            if (!StringUtils.hasText(samlVO.getLogoutUrl()) || !StringUtils.hasText(nameId)) {
                // No IdP logout URL is configured, or the caller passed no nameId. In either case
                // no LogoutRequest is sent and the user goes straight to the host's logout
                // callback.
                redirect(response, sysSsoUrlConfig.getLogoutCallbackUrl());
                return;
            }

            // 构造SAML请求并序列化
            LogoutRequest logoutRequest = SAMLUtil.buildLogoutRequest(samlVO, envProperties.getIamUri(), nameId, sessionIndex);

            // 达到POST效果,先把对象交给OpenSAML进行消息上下文
            MessageContext context = new MessageContext();
            context.setMessage(logoutRequest);

            // 在登录上下文加入SAML终端信息
            SAMLPeerEntityContext peerEntityContext = context.getSubcontext(SAMLPeerEntityContext.class, true);
            SAMLEndpointContext endpointContext = peerEntityContext.getSubcontext(SAMLEndpointContext.class, true);
            // Passing false selects the IdP's logout endpoint rather than the login one used with
            // true.
            endpointContext.setEndpoint(SAMLUtil.getIDPEndpoint(samlVO, false));

            // 获取签名crdential
            Credential credential = SPCredentialsUtil.getCredential();
            SignatureSigningParameters signingParameters = new SignatureSigningParameters();
            signingParameters.setSigningCredential(credential);
            // 用于计算消息主体数字签名的算法
            signingParameters.setSignatureAlgorithm("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
            signingParameters.setSignatureCanonicalizationAlgorithm("http://www.w3.org/2001/10/xml-exc-c14n#");
            // The encoder looks for signing parameters in this subcontext, so setting them
            // anywhere else would send the request unsigned.
            SecurityParametersContext paramsCtx = context.getSubcontext(SecurityParametersContext.class, true);
            paramsCtx.setSignatureSigningParameters(signingParameters);

            // 基于Java的Deflate压缩进行HTTP重定向SAML消息编码器
            HTTPRedirectDeflateEncoder encoder = new HTTPRedirectDeflateEncoder();
            encoder.setMessageContext(context);
            encoder.setHttpServletResponse(response);

            // 初始化解析
            try {
                encoder.initialize();
            } catch (ComponentInitializationException e) {
                logger.error("【saml】 SAML编码初始化异常", e);
                throw new BusinessException(I18nError.IAM_SAML_ENCODE_ERROR);
            }

            // 执行编码进行重定向
            try {
                // Deflates, base64-encodes and signs the request, then sends it as a redirect to
                // the IdP's logout endpoint.
                encoder.encode();
            } catch (MessageEncodingException e) {
                logger.error("【saml】 编码异常", e);
                throw new BusinessException(I18nError.IAM_SAML_ENCODE_ERROR);
            }

        } catch (BusinessException e) {
            logger.error("【saml】 登出异常", e);
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), e.getMessage()));
        } catch (Exception e) {
            logger.error("【saml】 登出异常", e);
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), "系统异常"));
        }
    }

    /**
     * 消费登出断言
     *
     * @param tenantId 租户ID
     * @param sysId 系统编号
     * @param request 请求
     * @param response 请求响应
     */
    @RequestMapping("/logout/acs/{tenantId:.+}/{sysId}")
    public void consumerLogout(@PathVariable("tenantId") String tenantId,
                                  @PathVariable("sysId") String sysId,
                                  HttpServletRequest request,
                                  HttpServletResponse response) {
        // The route has no HTTP-method restriction, so the IdP's redirect reaches it with GET. The
        // config lookup follows the same pattern as the other flows.
        SysSsoUrlConfig sysSsoUrlConfig;
        try {
            sysSsoUrlConfig = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, SsoTypeEnum.SAML.getCode());
            if (Objects.isNull(sysSsoUrlConfig)) {
                throw new BusinessException(I18nError.IAM_SAML_SYS_NOT_EXIST);
            }
        } catch (Exception e) {
            logger.error("【saml】 登录异常", e);
            sendResponse(response, e.getMessage());
            return;
        }

        try {
            // Only the tenant's existence is checked here; its SAML metadata is not loaded in this
            // flow.
            Tenant tenant = tenantCrudService.findById(tenantId);
            if (Objects.isNull(tenant)) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
            }

            // 基于Java的Deflate压缩进行HTTP重定向SAML消息解码器
            HTTPRedirectDeflateDecoder httpRedirectDeflateDecoder = new HTTPRedirectDeflateDecoder();
            httpRedirectDeflateDecoder.setHttpServletRequest(request);
            httpRedirectDeflateDecoder.setParserPool(SAMLUtil.getParserPool());
            // 初始化解析
            try {
                httpRedirectDeflateDecoder.initialize();
                httpRedirectDeflateDecoder.decode();
            } catch (Exception e) {
                logger.error("解析异常", e);
            }

            MessageContext<SAMLObject> messageContext = httpRedirectDeflateDecoder.getMessageContext();
            // The decoded message's DOM is unmarshalled again as a LogoutResponse, then cast to
            // that type.
            Element element = messageContext.getMessage().getDOM();

            UnmarshallerFactory unmarshallerFactory = XMLObjectProviderRegistrySupport.getUnmarshallerFactory();
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(LogoutResponse.DEFAULT_ELEMENT_NAME);
            XMLObject responseXmlObj = unmarshaller.unmarshall(element);
            LogoutResponse responseObj = (LogoutResponse) responseXmlObj;

            Status status = responseObj.getStatus();
            // Only an exact Success status reaches the freshness and replay checks.
            if (!"urn:oasis:names:tc:SAML:2.0:status:Success".equals(status.getStatusCode().getValue())) {
                logger.error("IDP退出未成功,tenantId:{},sysId:{}", tenant, sysId);
                throw new BusinessException(I18nError.IAM_SAML_IDP_VALIDATE_ERROR);
            }

            // 校验身份提供者断言的id,若id相同的断言则幂等处理
            String id = responseObj.getID();
            logger.info("【saml】 id:{}", id);

            // 校验身份提供者断言创建时间,已过期需要重新登录
            DateTime issueInstant = responseObj.getIssueInstant();
            logger.info("【saml】 issueInstant:{}", issueInstant);
            // Same five-minute window as assertions: a response issued more than five minutes
            // before now counts as expired.
            DateTime compareTime = new DateTime().minusMinutes(5);
            if (issueInstant.isBefore(compareTime)) {
                throw new BusinessException(I18nError.IAM_SAML_EXPIRED_ASSERTION);
            }

            // 校验通过,使用状态加锁的方式实现幂等
            boolean checkResult = RedisUtils.setIfAbsent(String.format("iam:saml:lock:%s", id), System.currentTimeMillis(), Duration.ofMinutes(5));
            if (!checkResult) {
                throw new BusinessException(I18nError.IAM_SAML_DUPLICATE_ASSERTION);
            }

            // 重定向至宿主应用
            redirect(response, sysSsoUrlConfig.getLogoutCallbackUrl());
        } catch (BusinessException e) {
            logger.error("【saml】 消费断言异常", e);
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), e.getMessage()));
        } catch (Exception e) {
            logger.error("【saml】 消费断言异常", e);
            redirect(response, SAMLUtil.getFailCallbackUrl(sysSsoUrlConfig.getFailCallbackUrl(), "系统异常"));
        }
    }

    /**
     * Returns true only when Conditions exist, the current time lies in [NotBefore, NotOnOrAfter)
     * for whichever bounds are present, and some Audience equals spEntityId. For example, with
     * NotOnOrAfter at 10:05 and the current time exactly 10:05, the assertion is rejected because
     * the upper bound is exclusive.
     */
    private boolean isAssertionForThisSp(Assertion assertion, String spEntityId) {
        Conditions conditions = assertion.getConditions();
        if (Objects.isNull(conditions)) {
            return false;
        }
        DateTime now = new DateTime();
        if ((conditions.getNotBefore() != null && now.isBefore(conditions.getNotBefore()))
                || (conditions.getNotOnOrAfter() != null && !now.isBefore(conditions.getNotOnOrAfter()))) {
            return false;
        }
        // Audiences from all restrictions are pooled, and one match is enough. With no
        // AudienceRestriction at all, the stream is empty and the result is false.
        return conditions.getAudienceRestrictions().stream()
                .flatMap(restriction -> restriction.getAudiences().stream())
                .anyMatch(audience -> spEntityId.equals(audience.getAudienceURI()));
    }

    /**
     * Marshals the descriptor to a DOM element, then pretty-prints that DOM as an XML string for
     * the response body.
     */
    private String writeEntityDescriptor(EntityDescriptor entityDescriptor) throws MarshallingException {
        // 序列化
        Marshaller marshaller = XMLObjectProviderRegistrySupport.getMarshallerFactory().getMarshaller(entityDescriptor);
        // 序列化为DOM,之后再转为字符串
        Element element = marshaller.marshall(entityDescriptor);
        return SerializeSupport.prettyPrintXML(element);
    }

    /**
     * reset() clears any buffered body, headers and status before the new content type is set. If
     * the response is already committed, reset throws and the failure is only logged.
     */
    private void postResponse(HttpServletResponse response, String characterEncoding, String contentType, String data) {
        try {
            // 重置输出流
            response.reset();
            // 重新设置返回参数
            response.setCharacterEncoding(characterEncoding);
            response.setContentType(contentType);
            // 写出流
            PrintWriter printWriter = response.getWriter();
            printWriter.write(data);
            printWriter.flush();
            // Closing the writer commits the response, so no further output can follow.
            printWriter.close();
        } catch (Exception ex) {
            logger.error("【saml】 返回错误信息异常", ex);
        }
    }

    /**
     * Maps the external tenantId to a tenant and loads its "saml" values for the keys in
     * SAML_KEY_LIST. An unknown tenant throws TENANT_NOT_EXISTED, which callers turn into a
     * fail-callback redirect.
     */
    private TenantMetadataSAMLVO getTenantMetadataSAMLVO(String tenantId) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (Objects.isNull(tenant)) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }

        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(),
                "saml", IamConstants.SAML_KEY_LIST);

        return new TenantMetadataSAMLVO(tenantMetadataVOList);
    }


    private void redirect(HttpServletResponse response, String url) {
        try {
            // An IOException from the redirect is only logged, so the caller never sees it.
            response.sendRedirect(url);
        } catch (IOException ex) {
            logger.error("【saml】 跳转失败页面异常", ex);
        }
    }

    /**
     * Used only before any callback URL is known. Because reset also clears the status code, the
     * message goes out as plain UTF-8 text with the default status.
     */
    private void sendResponse(HttpServletResponse response, String message) {
        try {
            // 重置输出流
            response.reset();
            // 重新设置返回参数
            response.setCharacterEncoding("UTF-8");
            response.setContentType("text/plain; charset=UTF-8");
            // 写出流
            PrintWriter printWriter = response.getWriter();
            printWriter.write(message);
            printWriter.flush();
            printWriter.close();
        } catch (Exception ex) {
            logger.error("【saml】 返回错误信息异常", ex);
        }
    }
}
