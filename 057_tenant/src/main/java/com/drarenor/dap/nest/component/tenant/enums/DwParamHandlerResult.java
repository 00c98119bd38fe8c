/*
 * Names the three outcomes a parameter property handler can report, and renders a map of property
 * name to outcome as readable text for logging, one line per entry.
 */
package com.drarenor.dap.nest.component.tenant.enums;

import java.util.Map;
import java.util.Objects;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public enum DwParamHandlerResult {

    NO_MATCH_PROPERTY("Unmatched Property"),
    INVOKE_FAILURE("Invoke Method Failure"),
    INVOKE_SUCCESS("Invoke Method Success");

    String resultMsg;

    DwParamHandlerResult(String resultMsg){
        this.resultMsg = resultMsg;
    }

    /**
     * Each entry gives one newline-terminated line, and a blank name or a null result only drops
     * its own fragment. For example, a null result under "tenantSid" prints just "property name:
     * tenantSid". A null or empty map gives "".
     */
    public static String printHandlerResult(Map<String, DwParamHandlerResult> handlerResultMap){
        StringBuilder result = new StringBuilder();
        if(!CollectionUtils.isEmpty(handlerResultMap)){
            handlerResultMap.forEach((propertyName, handlerResult) -> {
                if(StringUtils.hasText(propertyName))
                    result.append("property name: ").append(propertyName);
                if(Objects.nonNull(handlerResult))
                    result.append(", result message: ").append(handlerResult.resultMsg);
                result.append("\n");
            });
        }
        return result.toString();
    }
}
