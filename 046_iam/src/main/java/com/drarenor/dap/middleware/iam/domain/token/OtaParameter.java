/*
 * Wraps a one-time-token payload: an id, a code, an optional error message and user, and a
 * parameter map parsed from a JSON string. Both parsing constructors share one static ObjectMapper
 * and turn a parse failure into a BusinessException carrying PARAM_ERROR.
 */
package com.drarenor.dap.middleware.iam.domain.token;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class OtaParameter {

    private String id;
    private int code;
    private String errorMsg;
    private IamAuthoredUser authoredUser; //登录信息
    private Map<String, String> parameter;

    /**
     * Shared by all instances; setObjectMapper swaps it for every later parse by any instance.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    public OtaParameter(){

    }

    /**
     * Parses the JSON object text into the parameter map. Malformed JSON surfaces as
     * BusinessException(PARAM_ERROR) rather than as the IOException.
     */
    public OtaParameter(String id,int code,String parameter){
        this.id = id;
        this.code = code;
        try {
            this.parameter = objectMapper.readValue(parameter, Map.class);
        } catch (IOException e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
    }

    /**
     * Takes the id from the token's numeric sid (for example, sid 42 becomes "42") and the map
     * from the token's stored parameter JSON; errorMsg stays null.
     */
    public OtaParameter(int code, IamAuthoredUser user, OtaToken otaToken){
        this.id = String.valueOf(otaToken.getSid());
        this.code = code;
        this.authoredUser = user;
        try {
            this.parameter = objectMapper.readValue(otaToken.getParameter(), Map.class);
        } catch (IOException e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public IamAuthoredUser getAuthoredUser() {
        return authoredUser;
    }

    public void setAuthoredUser(IamAuthoredUser authoredUser) {
        this.authoredUser = authoredUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public static void setObjectMapper(ObjectMapper objectMapper) {
        OtaParameter.objectMapper = objectMapper;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, String> parameter) {
        this.parameter = parameter;
    }
}
