/*
 * Processor registered for the SHA256 mode whose desensitize and revert both return the origin
 * value unchanged, so fields in this mode are stored and read back exactly as given; the method
 * and field arguments are not read.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.processor;

import com.drarenor.dap.middle.database.encrypt.annotation.DesensitizationStrategy;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationModeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DesensitizationStrategy(mode = DesensitizationModeEnum.SHA256)
public class SHA256DesensitizationProcessor implements DesensitizationProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(SHA256DesensitizationProcessor.class);

    public SHA256DesensitizationProcessor() {
    }

    public String desensitize(String method, String field, String origin) {
        return origin;
    }

    public String revert(String method, String field, String origin) {
        return origin;
    }
}
