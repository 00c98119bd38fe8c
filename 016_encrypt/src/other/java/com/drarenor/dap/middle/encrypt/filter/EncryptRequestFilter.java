/*
 * Verifies request signatures and decrypts AES-encrypted request bodies for Spring MVC handler
 * methods carrying DapSign or DapEncrypt, before control reaches the controller. It resolves the
 * handler through the RequestMappingHandlerMapping bean and reads both annotations. It then
 * decides, from DapEnv flags, annotation attributes, the signature header and the body, whether
 * each check applies, and fetches the app secret from DapSecretSupport. The body is read once
 * through EncryptRequestWrapper, so the signature is checked against the raw body first, and only
 * then is the decrypted plaintext put in its place. Nonce handling for signatures goes through a
 * Redis-backed getLock supplier handed to VerifyUtils.sign.
 */
package com.drarenor.dap.middle.encrypt.filter;

import cn.hutool.extra.servlet.ServletUtil;

import com.drarenor.dap.middle.encrypt.AnnotationUtil;
import com.drarenor.dap.middle.encrypt.config.EncryptRequestWrapper;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middle.encrypt.support.DapSecretSupport;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import java.beans.Introspector;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.core.MethodParameter;
import org.springframework.core.Ordered;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 验签和解密
 */
public class EncryptRequestFilter extends OncePerRequestFilter implements Ordered {

    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptRequestFilter.class);

    /**
     * Only POST and PUT bodies are decrypted: isEncrypt returns false for any other method, so an
     * annotated GET is never decrypted and never fails on an empty body.
     */
    private final static List<String> bodyMethodList = Arrays.asList(RequestMethod.POST.name(), RequestMethod.PUT.name());

    private final DapEnv dapEnv;

    private final DapSecretSupport dapSecretSupport;

    public EncryptRequestFilter(DapEnv dapEnv, DapSecretSupport dapSecretSupport) {
        this.dapEnv = dapEnv;
        this.dapSecretSupport = dapSecretSupport;
    }

    /**
     * Looks the mapping bean up by its decapitalized class name, "requestMappingHandlerMapping",
     * and asks it which handler would serve this request; checked exceptions from getHandler come
     * back unchecked, so a lookup failure aborts the request.
     */
    private static HandlerExecutionChain getHandlerExecutionChain(HttpServletRequest request) {
        ApplicationContext applicationContext = WebApplicationContextUtils.getWebApplicationContext(request.getServletContext());
        String mappingName = Introspector.decapitalize(RequestMappingHandlerMapping.class.getSimpleName());
        RequestMappingHandlerMapping handlerMapping = applicationContext.getBean(mappingName, RequestMappingHandlerMapping.class);
        try {
            HandlerExecutionChain handlerChain = handlerMapping.getHandler(request);
            return handlerChain;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the first parameter annotated with RequestBody or ModelAttribute; a simple type such
     * as String gets the raw body, and any other type gets SignUtils.sortParam of it. An empty
     * body, or no such parameter, yields null.
     */
    private static String getBodyParam(String bodyString, Method method) {
        String beanParams = null;
        if (StrUtils.isNotEmpty(bodyString)) {
            for (int i = 0; i < method.getParameterCount(); i++) {
                MethodParameter mp = new MethodParameter(method, i);
                Annotation[] parameterAnnotations = mp.getParameterAnnotations();
                for (Annotation anno : parameterAnnotations) {
                    if (anno instanceof RequestBody || anno instanceof ModelAttribute) {
                        Class<?> type = mp.getParameterType();
                        if (BeanUtils.isSimpleProperty(type)) {
                            beanParams = bodyString;
                        } else {
                            beanParams = SignUtils.sortParam(bodyString);
                        }
                        return beanParams;
                    }
                }
            }
        }
        return beanParams;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        HandlerExecutionChain handlerChain = getHandlerExecutionChain(request);
        // Requests with no controller method, such as unmatched paths or resource handlers, pass
        // on with the original request, not the wrapper.
        if (handlerChain == null || !(handlerChain.getHandler() instanceof HandlerMethod)) {
            filterChain.doFilter(request, response);
            return;
        }

        HandlerMethod handlerMethod = (HandlerMethod) handlerChain.getHandler();
        Method method = handlerMethod.getMethod();
        DapSign dapSign = AnnotationUtil.getAnnotation(handlerMethod, DapSign.class);
        DapEncrypt dapEncrypt = AnnotationUtil.getAnnotation(handlerMethod, DapEncrypt.class);
        String signHeader = request.getHeader(DapHttpHeaders.APP_ARGS.getHeader());
        boolean sign = isSign(dapSign, signHeader);
        // From here on the wrapper, not the original request, is what goes down the chain, so
        // later readers see the buffered or replaced body.
        EncryptRequestWrapper encryptRequestWrapper = new EncryptRequestWrapper(request);
        String bodyString = encryptRequestWrapper.getBodyString();
        boolean encrypt = isEncrypt(request, dapEncrypt, bodyString);

        String appToken = request.getHeader(DapHttpHeaders.APP_TOKEN.getHeader());
        String userToken = request.getHeader(DapHttpHeaders.USER_TOKEN.getHeader());
        // An annotated route whose check is inactive is not rejected: the path and both tokens are
        // logged at error level and the request goes on.
        if (!sign && dapSign != null) {
            LOGGER.error("未处理加签数据：路由:{},appToken:{},userToken:{}", AppAuthContextHolder.getContext().getRequestInfo().getPath(),
                    appToken, userToken);
        }
        if (!encrypt && dapEncrypt != null) {
            LOGGER.error("未处理加密数据：路由:{},appToken:{},userToken:{}", AppAuthContextHolder.getContext().getRequestInfo().getPath(),
                    appToken, userToken);
        }

        String appSecret = null;
        // The secret is looked up whenever either annotation is present, even if neither check
        // ends up active, and is exposed to later code as the "appSecret" request attribute.
        if (dapSign != null || dapEncrypt != null) {
            appSecret = dapSecretSupport.getAppSecret(UserUtils.getToken(), appToken);
            request.setAttribute("appSecret", appSecret);
        }

        if (!sign && !encrypt) {
            filterChain.doFilter(encryptRequestWrapper, response);
            return;
        }
        // These two rejections apply only once signing or decryption is active.
        if (StrUtils.isEmpty(appSecret)) {
            throw new BusinessException(CommonErrorCode.APP_ID_SECRET_NONE, UserUtils.getSysId());
        }
        if (StrUtils.isEmpty(UserUtils.getSysId())) {
            throw new BusinessException(CommonErrorCode.APP_ID_NONE);
        }
        if (sign) {
            try {
                // The header is parsed into sign info, and a supplier wrapping getLock for its
                // nonce is handed to VerifyUtils.sign.
                com.drarenor.dap.middleware.domain.DapSign signInfo = com.drarenor.dap.middleware.domain.DapSign.get(signHeader);
                VerifyUtils.sign(signInfo, () -> getLock(dapSign.resubmit(), signInfo.getNonce()));
                Map<String, String> queryParams = ServletUtil.getParamMap(request);
                String bodyParams = getBodyParam(bodyString, method);
                // The sign info is flattened to a map and checked with the secret, the query
                // parameter map and the body string from getBodyParam.
                boolean verified = SignUtils.verify(JsonUtils.objToMap(signInfo), appSecret, queryParams, bodyParams);
                if (!verified) {
                    throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE);
                }
            } catch (Exception e) {
                LOGGER.error("验签失败：body:{}", bodyString);
                throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE, e.getMessage());
            }
        }
        if (encrypt) {
            // The body must be JSON with an eData field. Its decrypted text replaces the wrapper
            // body as UTF-8 bytes, so the controller binds the plaintext while the signature above
            // was checked on the encrypted body.
            com.drarenor.dap.middleware.domain.DapEncrypt body = JsonUtils.readValue(bodyString,
                    com.drarenor.dap.middleware.domain.DapEncrypt.class);
            String data = AES.decryptIvCBC(body.geteData(), appSecret);
            encryptRequestWrapper.setBodyString(data.getBytes(StandardCharsets.UTF_8));
        }

        filterChain.doFilter(encryptRequestWrapper, response);
    }

    /**
     * With resubmit allowed this returns true without touching Redis. Otherwise it returns the
     * result of a set-if-absent on "<appName>:sign:nonce:<nonce>" with a TTL of 10*60*1000 =
     * 600000 ms, which is ten minutes.
     */
    private boolean getLock(boolean resubmit, String nonce) {
        if (resubmit) {
            return true;
        }
        String key = String.format("%s:sign:nonce:%s", dapEnv.getAppName(), nonce);
        return RedisUtils.setIfAbsent(key, 1, Duration.ofMillis(10 * 60 * 1000));
    }

    @Override
    public int getOrder() {
        // Its place among the filters comes from FilterOrderEnum.API_ENCRYPT.
        return FilterOrderEnum.API_ENCRYPT.order();
    }

    /**
     * A missing annotation gives false; the global sign flag or force gives true even without a
     * header. Otherwise both request() and a non-empty header are needed, so with the flag null,
     * force false, request true and no header the result is false and the route only logs.
     */
    private boolean isSign(DapSign dapSign, String signHeader) {
        if (dapSign == null) {
            return false;
        }
        if (Boolean.TRUE.equals(dapEnv.getSign()) || dapSign.force()) {
            return true;
        }
        return dapSign.request() && StrUtils.isNotEmpty(signHeader);
    }

    /**
     * The method check comes first, so non-body methods never reach the empty-body exception. When
     * forced, the body is not inspected here; it is parsed later during decryption.
     */
    private boolean isEncrypt(HttpServletRequest request, DapEncrypt dapEncrypt, String bodyString) {
        if (!bodyMethodList.contains(request.getMethod())) {
            return false;
        }
        if (dapEncrypt == null) {
            return false;
        }
        if (Boolean.TRUE.equals(dapEnv.getEncrypt()) || dapEncrypt.force()) {
            return true;
        }

        // When not forced, an empty body is rejected outright, and a JSON body without a non-empty
        // eData counts as plaintext and passes undecrypted.
        if (StrUtils.isEmpty(bodyString)) {
            throw new BusinessException(CommonErrorCode.ENCRYPT_REQUEST_BODY_EMPTY);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("请求参数body：{}", bodyString);
        }
        com.drarenor.dap.middleware.domain.DapEncrypt body = JsonUtils.readValue(bodyString,
                com.drarenor.dap.middleware.domain.DapEncrypt.class);
        return body != null && StrUtils.isNotEmpty(body.geteData());
    }

}
