/*
 * Runs Bean Validation on any object with one shared Validator and joins the violation messages
 * into one string, or returns null when there are none.
 */
package com.drarenor.dap.middleware.omc.util;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.springframework.util.CollectionUtils;

/**
 * 校验Bean信息
 */
public class ValidationUtil {

    /**
     * The factory and validator are built once at class load and reused by every call.
     */
    private static ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
    private static Validator validator = validatorFactory.getValidator();

    public static String validate(Object invoice) {
        Set<ConstraintViolation<Object>> validateSet = validator.validate(invoice);
        if (!CollectionUtils.isEmpty(validateSet)) {
            // Messages are joined with a full-width semicolon. Their order follows the iteration
            // order of the returned set.
            return validateSet.stream().map(ConstraintViolation::getMessage).reduce((m1, m2) -> m1 + "；" + m2).orElse(null);
        }
        return null;
    }

}
