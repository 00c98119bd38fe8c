package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.util.DwThrowableUtil;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.ResourceRegionHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * Wraps what controllers return (raw bytes and files excepted) in a {@link DwResultDTO} with the ok code, and
 * what they throw in one with the error code (a {@link DwException}'s own code) and the error status.
 */
public abstract class DwAbstractResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    public abstract String okCode();

    public abstract String errorCode();

    public abstract HttpStatus errorHttpStatus();

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Byte and resource bodies are excluded because the converters chosen for them could not
        // write a DwResultDTO.
        return !ByteArrayHttpMessageConverter.class.isAssignableFrom(converterType)
                && !ResourceHttpMessageConverter.class.isAssignableFrom(converterType)
                && !ResourceRegionHttpMessageConverter.class.isAssignableFrom(converterType);
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType contentType,
                                  Class<? extends HttpMessageConverter<?>> converterType, ServerHttpRequest request, ServerHttpResponse response) {
        // Results already wrapped, such as handleException's, are not wrapped again.
        if (body instanceof DwResultDTO) {
            return body;
        }
        // A null body is wrapped too, giving an ok result with no data.
        DwResultDTO<Object> result = new DwResultDTO<>(body);
        result.setCode(okCode());
        // A String return goes through StringHttpMessageConverter, which cannot write the DTO. So
        // the wrapper is serialized to JSON here and the content type switched to match.
        if (StringHttpMessageConverter.class.isAssignableFrom(converterType)) {
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            return DwJson.toString(result);
        }
        return result;
    }

    @ExceptionHandler(Throwable.class)
    public ResponseEntity<DwResultDTO<Object>> handleException(Throwable throwable) {
        DwLog.get().error("controller error", throwable);
        // Code and message come from the throwable DwThrowableUtil.getCause returns, not from the
        // one thrown.
        Throwable cause = DwThrowableUtil.getCause(throwable);
        DwResultDTO<Object> result = new DwResultDTO<>();
        // A DwException without a code falls back to errorCode().
        result.setCode(cause instanceof DwException && null != ((DwException) cause).getCode() ? ((DwException) cause).getCode() : errorCode());
        result.setCodeMsg(cause.getMessage());
        // Every error, DwException or not, gets the same errorHttpStatus().
        return ResponseEntity.status(errorHttpStatus()).body(result);
    }
}
