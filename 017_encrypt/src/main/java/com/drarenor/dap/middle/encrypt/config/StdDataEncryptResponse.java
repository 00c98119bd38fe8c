/*
 * Encrypts and/or signs the data of a StdData returned by a handler marked with DapEncrypt or
 * DapSign, using the "appSecret" attribute that EncryptRequestFilter put on the request. supports
 * admits only StdData return types. beforeBodyWrite encrypts first and then signs the possibly
 * encrypted data, so with both annotations the signature covers the ciphertext.
 */
package com.drarenor.dap.middle.encrypt.config;

import com.drarenor.dap.middle.encrypt.AnnotationUtil;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.domain.StdDataEncrypt;
import com.drarenor.dap.middleware.util.JsonUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ControllerAdvice
public class StdDataEncryptResponse implements ResponseBodyAdvice<StdData> {

	@Override
	public boolean supports(MethodParameter returnType,
			Class<? extends HttpMessageConverter<?>> converterType) {
		boolean hasAnnotation = AnnotationUtil.getAnnotation(returnType, DapEncrypt.class) != null
				|| AnnotationUtil.getAnnotation(returnType, DapSign.class) != null;
		var isResponseTypeSupported = StdData.class.isAssignableFrom(returnType.getParameterType());
		return hasAnnotation && isResponseTypeSupported;
	}

	@Override
	public StdData<?> beforeBodyWrite(StdData body, MethodParameter returnType, MediaType selectedContentType,
			Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
			ServerHttpResponse response) {
		// result starts as the handler's own object, so the encryption below replaces its data in
		// place rather than on a copy.
		var result = body;
		// A null body or null data is written unchanged, even when encryption or signing was
		// requested.
		if (result == null || result.getData() == null)
			return result;

		HttpServletRequest req = ((ServletServerHttpRequest) request).getServletRequest();
		DapEncrypt dapEncrypt = AnnotationUtil.getAnnotation(returnType, DapEncrypt.class);
		if (dapEncrypt != null && dapEncrypt.response()) {
			String appSecret = (String) req.getAttribute("appSecret");
			String dataString;
			// Simple values are encrypted by their text form; other objects are encrypted as JSON.
			if (BeanUtils.isSimpleProperty(result.getData().getClass())) {
				dataString = result.getData().toString();
			} else {
				dataString = JsonUtils.objToJson(result.getData());
			}
			var eData = AES.encryptIvCBC(dataString, appSecret);
			result.setData(eData);
		}

		DapSign dapSign = AnnotationUtil.getAnnotation(returnType, DapSign.class);
		if (dapSign != null && dapSign.response()) {
			// Signing swaps the envelope for a StdDataEncrypt that copies code, message, success
			// and data and adds the computed sign.
			StdDataEncrypt<Object> dataEncrypt = new StdDataEncrypt<>();
			dataEncrypt.setCode(result.getCode());
			dataEncrypt.setMessage(result.getMessage());
			dataEncrypt.setSuccess(result.getSuccess());
			dataEncrypt.setData(result.getData());

			String appSecret = (String) req.getAttribute("appSecret");
			String dataString;
			// Encrypted data is a ciphertext string and is therefore signed as is; an unencrypted
			// bean is signed over its SignUtils.sortParam form.
			if (BeanUtils.isSimpleProperty(result.getData().getClass())) {
				dataString = result.getData().toString();
			} else {
				dataString = SignUtils.sortParam(result.getData());
			}
			String sign = SignUtils.sign(appSecret, dataString);
			dataEncrypt.setSign(sign);
			result = dataEncrypt;
		}

		// Returns the original object, the same object with encrypted data, or a new
		// StdDataEncrypt when signing applies.
		return result;
	}

}
