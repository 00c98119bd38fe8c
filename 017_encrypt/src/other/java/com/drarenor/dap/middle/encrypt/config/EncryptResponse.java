/*
 * Spring response advice that encrypts and/or signs the data inside StdData responses before they
 * are written. supports() picks handlers whose method or controller class carries DapEncrypt or
 * DapSign. beforeBodyWrite then reads the request attributes encryptStatus, signStatus and
 * appSecret. Encryption runs first and overwrites the data in place, so signing covers the
 * ciphertext and wraps the result in StdDataEncrypt with a sign field.
 */
package com.drarenor.dap.middle.encrypt.config;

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
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * @Desription 对返回数据进行加密或签名, 签名后的数据封装到 StdDataEncrypt 类中
 */
@ControllerAdvice
public class EncryptResponse implements ResponseBodyAdvice<StdData> {

    /**
     * 返回值为true才会执行 beforeBodyWrite 方法
     */
    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Class-level lookup goes through AnnotationUtils.findAnnotation, which also searches
        // supertypes and meta-annotations, while method-level checks only look at the method
        // itself.
        return returnType.hasMethodAnnotation(DapEncrypt.class)
                || AnnotationUtils.findAnnotation(returnType.getDeclaringClass(), DapEncrypt.class) != null
                || returnType.hasMethodAnnotation(DapSign.class)
                || AnnotationUtils.findAnnotation(returnType.getDeclaringClass(), DapSign.class) != null;
    }

    /**
     * 对返回数据进行加密及签名
     */
    @Override
    public StdData<?> beforeBodyWrite(StdData body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        // Besides skipping empty responses, this guard keeps the later getData().getClass() calls
        // from throwing.
        if(body == null || body.getData() == null){
            return body;
        }

        // The cast works only for servlet-based requests; any other ServerHttpRequest type throws
        // ClassCastException.
        HttpServletRequest req = ((ServletServerHttpRequest) request).getServletRequest();

        // 若接口或者方法开启了加密功能
        if (Boolean.TRUE.equals(req.getAttribute("encryptStatus"))){
            // The class annotation wins when present, so a class-level DapEncrypt with
            // responseEncrypt false means the method's own annotation is never consulted.
            DapEncrypt dapEncrypt = AnnotationUtils.findAnnotation(returnType.getDeclaringClass(), DapEncrypt.class);
            //判断Controller类名上的注解，还是方法上的注解，并判断responseEncrypt是否为true
            if (dapEncrypt == null) {
                dapEncrypt = returnType.getMethodAnnotation(DapEncrypt.class);
            }

            // 若开启了加密
            if (dapEncrypt != null && dapEncrypt.responseEncrypt()) {
                String appSecret = (String) req.getAttribute("appSecret");
                // 对数据进行加密
                String dataString;
                // Simple types are rendered with toString, so Integer 42 becomes "42" and a String
                // is encrypted as-is; other objects are serialized to JSON first.
                if(BeanUtils.isSimpleProperty(body.getData().getClass())){
                    dataString = body.getData().toString();
                } else {
                    dataString = JsonUtils.objToJson(body.getData());
                }
                String eData = AES.encryptIvCBC(dataString, appSecret);
                // Data is now a ciphertext String, a simple type, so the signing step below signs
                // that string directly.
                body.setData(eData);
            }
        }

        // 若接口或者方法开启了签名功能
        if (Boolean.TRUE.equals(req.getAttribute("signStatus"))) {
            DapSign dapSign = AnnotationUtils.findAnnotation(returnType.getDeclaringClass(), DapSign.class);
            //判断Controller类名上的注解，还是方法上的注解，并判断responseSign是否为true
            if (dapSign == null) {
                dapSign = returnType.getMethodAnnotation(DapSign.class);
            }

            // 若开启了签名
            if(dapSign != null && dapSign.responseSign()){
                // Code, message, success flag and data are copied into a new wrapper, which
                // replaces the original body when returned.
                StdDataEncrypt<Object> dataEncrypt = new StdDataEncrypt<>();
                dataEncrypt.setCode(body.getCode());
                dataEncrypt.setMessage(body.getMessage());
                dataEncrypt.setSuccess(body.isSuccess());
                dataEncrypt.setData(body.getData());

                String appSecret = (String) req.getAttribute("appSecret");
                // 对数据进行签名
                String dataString;
                if(BeanUtils.isSimpleProperty(body.getData().getClass())){
                    dataString = body.getData().toString();
                } else {
                    // Non-simple data is signed over the output of SignUtils.sortParam rather than
                    // the JSON form used for encryption.
                    dataString = SignUtils.sortParam(body.getData());
                }
                String sign = SignUtils.sign(appSecret, dataString);
                dataEncrypt.setSign(sign);

                return dataEncrypt;
            }
        }

        // Reached when signing did not apply; the body may still carry data encrypted in place
        // above.
        return body;
    }

}
