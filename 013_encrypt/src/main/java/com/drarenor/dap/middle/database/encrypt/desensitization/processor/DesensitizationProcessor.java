/*
 * Contract for one desensitization mode: desensitize transforms a field value and revert undoes
 * it.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.processor;

public interface DesensitizationProcessor {

    String desensitize(String method, String field, String origin);

    String revert(String method, String field, String origin);
}
