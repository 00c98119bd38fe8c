/*
 * Lists the three outcomes a property handler can report, each with a readable message, and
 * formats a map of property names to outcomes as text.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.enums;

import java.util.Map;
import java.util.Objects;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public enum DwParamHandlerResult {
  NO_MATCH_PROPERTY("Unmatched Property"),
  INVOKE_FAILURE("Invoke Method Failure"),
  INVOKE_SUCCESS("Invoke Method Success");

  DwParamHandlerResult(String resultMsg) {
    this.resultMsg = resultMsg;
  }

  String resultMsg;

  /**
   * Each entry becomes "property name: X, result message: Y" plus a newline. A blank name or a
   * null outcome leaves out its part, but the newline is still added. A null or empty map gives
   * "". Line order follows the map's iteration order.
   */
  public static String printHandlerResult(Map<String, DwParamHandlerResult> handlerResultMap) {
    StringBuilder result = new StringBuilder();
    if (!CollectionUtils.isEmpty(handlerResultMap)) {
      handlerResultMap.forEach((propertyName, handlerResult) -> {
        if (StringUtils.hasText(propertyName)) {
          result.append("property name: ").append(propertyName);
        }
        if (Objects.nonNull(handlerResult)) {
          result.append(", result message: ").append(handlerResult.resultMsg);
        }
        result.append("\n");
      });
    }
    return result.toString();
  }

}
