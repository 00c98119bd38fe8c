package com.drarenor.dap.middle.autoconfigure.condition;

import com.drarenor.dap.middleware.auth.domain.RamVersion;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches when RAM runs in version v1 ({@code dap.middleware.ram.version}, default v1), where this
 * application checks requests itself.
 */
public class IamV1Condition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // A missing property counts as "v1". Any value that RamVersion.of does not map to v1
        // leaves the condition unmatched.
        return RamVersion.of(context.getEnvironment().getProperty("dap.middleware.ram.version", "v1")) == RamVersion.v1;
    }
}
