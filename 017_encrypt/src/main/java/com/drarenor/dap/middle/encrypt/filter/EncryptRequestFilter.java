/*
 * Resolves the handler method ahead of the DispatcherServlet and, according to its DapSign and
 * DapEncrypt annotations, verifies the request signature and decrypts the request body.
 * doFilterInternal decides what applies through isSign and isEncrypt and fetches the app's enabled
 * secrets from DapSecretSupport. It stores the chosen secret as the "appSecret" request attribute,
 * which the response advices read later. Signature checks try each enabled secret in turn and use
 * getLock against reused nonces; decryption replaces the wrapper's body with the plaintext before
 * the chain continues.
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

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.beans.Introspector;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.core.MethodParameter;
import org.springframework.core.Ordered;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

/**
 * 接口验签解密Filter
 */
public class EncryptRequestFilter extends OncePerRequestFilter implements Ordered {

	private static final Logger LOGGER = LoggerFactory.getLogger(EncryptRequestFilter.class);

	/**
	 * Only these HTTP methods are treated as carrying an encrypted body; isEncrypt returns false
	 * for any other method.
	 */
	private static final List<String> bodyMethodList = Arrays.asList(RequestMethod.POST.name(),
			RequestMethod.PUT.name());

	private final DapEnv dapEnv;

	private final DapSecretSupport dapSecretSupport;

	public EncryptRequestFilter(DapEnv dapEnv, DapSecretSupport dapSecretSupport) {
		this.dapEnv = dapEnv;
		this.dapSecretSupport = dapSecretSupport;
	}

	private static HandlerExecutionChain getHandlerExecutionChain(HttpServletRequest request) {
		ApplicationContext applicationContext = WebApplicationContextUtils
				.getWebApplicationContext(request.getServletContext());
		// Fetches the handler mapping bean by its default name, "requestMappingHandlerMapping",
		// derived from the class name.
		String mappingName = Introspector.decapitalize(RequestMappingHandlerMapping.class.getSimpleName());
		RequestMappingHandlerMapping handlerMapping = applicationContext.getBean(mappingName,
				RequestMappingHandlerMapping.class);
		// The mapping matches parsed paths (PathPatternParser), which the DispatcherServlet has not
		// parsed yet at this point.
		if (!ServletRequestPathUtils.hasParsedRequestPath(request)) {
			ServletRequestPathUtils.parseAndCache(request);
		}
		try {
			return handlerMapping.getHandler(request);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the body part of the signing input from the first handler parameter annotated with
	 * RequestBody or ModelAttribute. A simple type uses the raw body and a bean uses
	 * SignUtils.sortParam on it. Returns null when the body is empty or no parameter carries
	 * either annotation.
	 */
	private static String getBodyParam(String bodyString, Method method) {
		String beanParams = null;
		if (StrUtils.isNotEmpty(bodyString)) {
			for (int i = 0; i < method.getParameterCount(); i++) {
				MethodParameter mp = new MethodParameter(method, i);
				var parameterAnnotations = mp.getParameterAnnotations();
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
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
			FilterChain filterChain) throws ServletException, IOException {

		// The handler is resolved here because the annotations that drive signing and decryption
		// sit on the handler method or its class.
		HandlerExecutionChain handlerChain = getHandlerExecutionChain(request);

		// No handler method mapped (none, or a CORS preflight), so the request goes on untouched.
		if (null == handlerChain || !(handlerChain.getHandler() instanceof HandlerMethod)) {
			filterChain.doFilter(request, response);
			return;
		}
		HandlerMethod handlerMethod = (HandlerMethod) handlerChain.getHandler();

		Method method = handlerMethod.getMethod();

		DapSign dapSign = AnnotationUtil.getAnnotation(handlerMethod, DapSign.class);
		DapEncrypt dapEncrypt = AnnotationUtil.getAnnotation(handlerMethod, DapEncrypt.class);

		String signHeader = request.getHeader(DapHttpHeaders.APP_ARGS.getHeader());
		boolean sign = isSign(dapSign, signHeader);

		// The wrapper's body string is read once and reused for the decision, the signature and
		// the decryption; the wrapper, not the raw request, is passed down the chain.
		EncryptRequestWrapper encryptRequestWrapper = new EncryptRequestWrapper(request);
		String bodyString = encryptRequestWrapper.getBodyString();
		boolean encrypt = isEncrypt(request, dapEncrypt, bodyString);

		// 未处理加签的数据记录日志
		String appToken = request.getHeader(DapHttpHeaders.APP_TOKEN.getHeader());
		String userToken = request.getHeader(DapHttpHeaders.USER_TOKEN.getHeader());
		// An annotated route whose check was skipped (not forced and no header, or no usable
		// eData) is logged as an error, not rejected.
		if (!sign && null != dapSign) {
			LOGGER.error("未处理加签数据：路由:{},appToken:{},userToken:{}",
					AppAuthContextHolder.getContext().getRequestInfo().getPath(), appToken, userToken);
		}
		// 未处理加密的数据记录日志
		if (!encrypt && null != dapEncrypt) {
			LOGGER.error("未处理加密数据：路由:{},appToken:{},userToken:{}",
					AppAuthContextHolder.getContext().getRequestInfo().getPath(), appToken, userToken);
		}
		List<String> appSecretList = new ArrayList<>();
		if (null != dapSign || null != dapEncrypt) {
			// Secrets are fetched only for annotated handlers, looked up by UserUtils.getToken()
			// and the app token header.
			appSecretList = dapSecretSupport.getEnableAppSecret(UserUtils.getToken(), appToken);
		}
		// The first enabled secret is stored up front so a response can be encrypted even when no
		// request check runs; a successful signature check later overrides it with the secret that
		// matched.
		if (!CollectionUtils.isEmpty(appSecretList)) {
			// 保存appSecret，返回时加密使用。
			request.setAttribute("appSecret", appSecretList.get(0));
		}

		// With neither check required, no secret or sysId is demanded and the body passes
		// unchanged.
		if (!sign && !encrypt) {
			filterChain.doFilter(encryptRequestWrapper, response);
			return;
		}
		// From here on, a secret list and a sysId are mandatory; the missing-secret error takes
		// the sysId as its message argument.
		if (CollectionUtils.isEmpty(appSecretList)) {
			throw new BusinessException(CommonErrorCode.APP_ID_SECRET_NONE, new Object[]{UserUtils.getSysId()});
		}
		if (StrUtils.isEmpty(UserUtils.getSysId())) {
			throw new BusinessException(CommonErrorCode.APP_ID_NONE);
		}
		// Unsigned, the body is decrypted with the first enabled secret, the one the response is
		// encrypted with.
		String appSecret = sign ? null : appSecretList.get(0);
		if (sign) {
			// Any exception in here, whether from parsing the header, from VerifyUtils.sign or
			// from finding no matching secret, is logged with the body and secret count and
			// rethrown as UnauthorizedException carrying the cause's message.
			try {
				com.drarenor.dap.middleware.domain.DapSign signInfo = com.drarenor.dap.middleware.domain.DapSign.get(signHeader);
				// getLock is passed as a supplier, so the nonce lock is taken only if
				// VerifyUtils.sign invokes it.
				VerifyUtils.sign(signInfo, () -> getLock(dapSign.resubmit(), signInfo.getNonce()));
				Map<String, String> queryParams = ServletUtil.getParamMap(request);
				String bodyParams = getBodyParam(bodyString, method);
				boolean verified = false;
				// Secrets are tried in list order, and the first that verifies becomes the
				// decryption secret and the "appSecret" attribute. Example: with secrets A and B
				// and a request signed with B, A fails, B matches, and B is used for the body and
				// the response.
				for (String enabledSecret : appSecretList) {
					if (SignUtils.verify(JsonUtils.objToMap(signInfo), enabledSecret, queryParams, bodyParams)) {
						verified = true;
						appSecret = enabledSecret;
						request.setAttribute("appSecret", enabledSecret);
						break;
					}
				}
				if (!verified) {
					throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE);
				}
			} catch (Exception e) {
				LOGGER.error("验签失败：body:{},enable secret count:{}", bodyString, appSecretList.size());
				throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE, e.getMessage());
			}
		}
		// Every path that reaches here has assigned a secret, so this check rejects only a null or
		// empty entry taken from the list.
		if (StrUtils.isEmpty(appSecret)) {
			throw new BusinessException(CommonErrorCode.APP_ID_SECRET_NONE, new Object[]{UserUtils.getSysId()});
		}
		if (encrypt) {
			// The body is read as an envelope whose eData holds the ciphertext; the plaintext is
			// written back as UTF-8 bytes, so the handler reads the decrypted text.
			com.drarenor.dap.middleware.domain.DapEncrypt body = JsonUtils.readValue(bodyString,
					com.drarenor.dap.middleware.domain.DapEncrypt.class);
			String data = AES.decryptIvCBC(body.geteData(), appSecret);
			encryptRequestWrapper.setBodyString(data.getBytes(StandardCharsets.UTF_8));
		}
		filterChain.doFilter(encryptRequestWrapper, response);
	}

	/**
	 * 加锁，以nonce为锁标识，防止重复提交
	 *
	 * @param resubmit 是否支持重复提交
	 * @param nonce    唯一标识
	 * @return 是否加锁成功
	 */
	private boolean getLock(boolean resubmit, String nonce) {
		// A handler that allows resubmission skips the lock, so a repeated nonce is accepted.
		if (resubmit) {
			return true;
		}
		// The key is "<appName>:sign:nonce:<nonce>", set only if absent, with a lifetime of 10 *
		// 60 * 1000 ms = 600000 ms, or ten minutes; the result is whatever RedisUtils.setIfAbsent
		// reports.
		String key = String.format("%s:sign:nonce:%s", dapEnv.getAppName(), nonce);
		return RedisUtils.setIfAbsent(key, 1, Duration.ofMillis(10 * 60 * 1000L));
	}

	@Override
	public int getOrder() {
		return FilterOrderEnum.API_ENCRYPT.order();
	}

	/**
	 * 是否需要验签
	 */
	private boolean isSign(DapSign dapSign, String signHeader) {
		if (dapSign == null) {
			return false;
		}
		// The global sign switch or force makes verification mandatory even without a header.
		// Otherwise verification runs only when request() is true and the header is present; for
		// example force=false, request=true and no header gives false.
		if (Boolean.TRUE.equals(dapEnv.getSign()) || dapSign.force()) {
			return true;
		} else {
			return dapSign.request() && StrUtils.isNotEmpty(signHeader);
		}
	}

	/**
	 * 是否需要解密请求体
	 */
	private boolean isEncrypt(HttpServletRequest request, DapEncrypt dapEncrypt, String bodyString) {
		// Requests other than POST or PUT, and unannotated handlers, are never decrypted, so a GET
		// on a DapEncrypt handler passes through.
		if (!bodyMethodList.contains(request.getMethod()) || null == dapEncrypt) {
			return false;
		}
		// With a global setting or force, the body must be encrypted; otherwise it is decrypted
		// only when it is an object with a non-empty eData.
		if (Boolean.TRUE.equals(dapEnv.getEncrypt()) || dapEncrypt.force()) {
			return true;
		} else {
			// In the optional mode an empty body is rejected outright instead of being passed
			// through.
			if (StrUtils.isEmpty(bodyString)) {
				throw new BusinessException(CommonErrorCode.ENCRYPT_REQUEST_BODY_EMPTY);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("请求参数body：{}", bodyString);
			}
			// Only a JSON object can carry eData; a plain array or text passes unchanged.
			if (!bodyString.trim().startsWith("{")) {
				return false;
			}
			// Decryption applies only when the object parses and has a non-empty eData.
			com.drarenor.dap.middleware.domain.DapEncrypt body = JsonUtils.readValue(bodyString,
					com.drarenor.dap.middleware.domain.DapEncrypt.class);
			return body != null && StrUtils.isNotEmpty(body.geteData());
		}
	}
}
