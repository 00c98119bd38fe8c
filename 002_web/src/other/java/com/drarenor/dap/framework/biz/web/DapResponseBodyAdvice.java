/*
 * Gives the inherited response-body advice its status codes as strings: "200" for success and
 * "500" for errors, while the error HTTP status stays 200.
 */
package com.drarenor.dap.framework.biz.web;

import com.jugg.agile.framework.meta.dto.JaResultDTO;
import com.jugg.agile.spring.boot.webmvc.JaResponseBodyAdvice;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;

/**
 * @description DapResult异常拦截
 */
@ControllerAdvice
public class DapResponseBodyAdvice extends JaResponseBodyAdvice {

    private static final String OK = HttpStatus.OK.value() + "";

    private static final String ERROR = HttpStatus.INTERNAL_SERVER_ERROR.value() + "";

    static {
        // Runs once at class load, so result objects built afterwards share the same "200" success
        // code.
        JaResultDTO.OK = OK;
    }

    @Override
    public String errorCode() {
        return ERROR;
    }

    @Override
    public String okCode() {
        return OK;
    }

    @Override
    public HttpStatus errorHttpStatus() {
        // Errors carry 500 only in the body code.
        return HttpStatus.OK;
    }
}
