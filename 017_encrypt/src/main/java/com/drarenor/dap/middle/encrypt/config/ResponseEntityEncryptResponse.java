/*
 * Wraps the body of a ResponseEntity, returned by a handler marked with DapEncrypt or DapSign, in
 * a StdData envelope, then optionally encrypts and signs it before it is written. supports admits
 * only ResponseEntity return types carrying either annotation on the method or its class.
 * beforeBodyWrite reads the "appSecret" request attribute that EncryptRequestFilter stores.
 * Encryption runs before signing, so when both are requested the signature covers the ciphertext.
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
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ControllerAdvice
public class ResponseEntityEncryptResponse implements ResponseBodyAdvice<Object> {

	@Override
	public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
		boolean hasAnnotation = AnnotationUtil.getAnnotation(returnType, DapEncrypt.class) != null
				|| AnnotationUtil.getAnnotation(returnType, DapSign.class) != null;
		var isResponseTypeSupported = ResponseEntity.class.isAssignableFrom(returnType.getParameterType());
		return hasAnnotation && isResponseTypeSupported;
	}

	@Override
	public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
			Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
			ServerHttpResponse response) {
		if (body == null)
			return null;
		HttpServletRequest req = ((ServletServerHttpRequest) request).getServletRequest();

		var encrypt = false;
		// The body is wrapped up front, but the wrapper is returned only when an annotation asks
		// for a response change; otherwise the original body goes out.
		var result = StdData.ok(body);

		DapEncrypt dapEncrypt = AnnotationUtil.getAnnotation(returnType, DapEncrypt.class);
		if (dapEncrypt != null && dapEncrypt.response()) {
			String appSecret = (String) req.getAttribute("appSecret");
			String dataString;
			// Simple values such as strings and numbers are encrypted by their text form; anything
			// else is serialised to JSON first.
			if (BeanUtils.isSimpleProperty(body.getClass())) {
				dataString = body.toString();
			} else {
				dataString = JsonUtils.objToJson(body);
			}
			var eData = AES.encryptIvCBC(dataString, appSecret);
			result.setData(eData);
			encrypt = true;
		}

		DapSign dapSign = AnnotationUtil.getAnnotation(returnType, DapSign.class);
		if (dapSign != null && dapSign.response()) {
			// Signing copies the envelope into a StdDataEncrypt, which carries the signature next
			// to code, message, success and data.
			StdDataEncrypt<Object> dataEncrypt = new StdDataEncrypt<>();
			dataEncrypt.setCode(result.getCode());
			dataEncrypt.setMessage(result.getMessage());
			dataEncrypt.setSuccess(result.getSuccess());
			dataEncrypt.setData(result.getData());

			String appSecret = (String) req.getAttribute("appSecret");
			String dataString;
			// After encryption the data is the ciphertext string, a simple type, so it is signed
			// as is; an unencrypted bean is signed over its SignUtils.sortParam output.
			if (BeanUtils.isSimpleProperty(result.getData().getClass())) {
				dataString = result.getData().toString();
			} else {
				dataString = SignUtils.sortParam(result.getData());
			}
			String sign = SignUtils.sign(appSecret, dataString);
			dataEncrypt.setSign(sign);
			result = dataEncrypt;
			encrypt = true;
		}

		// StringHttpMessageConverter writes only String values, so when it was chosen (for a
		// String body) the envelope is serialised here and the content type is switched to JSON.
		if (encrypt && StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
			response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
			return JsonUtils.objToJson(result);
		}
		return encrypt ? result : body;
	}
}
