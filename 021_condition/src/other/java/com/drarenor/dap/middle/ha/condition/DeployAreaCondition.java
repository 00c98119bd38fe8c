/*
 * Spring condition that passes when dap.middleware.deploy-area equals any of three fixed values,
 * because AnyNestedCondition matches if at least one nested class's property check matches.
 */
package com.drarenor.dap.middle.ha.condition;

import org.springframework.boot.autoconfigure.condition.AnyNestedCondition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

/**
 * 组合Condition：dap.middleware.deploy-area 为任一嵌套条件中的部署区域时即匹配
 */
public class DeployAreaCondition extends AnyNestedCondition {

    /**
     * Each nested class carries one accepted value; a further area needs another nested class.
     */
    @ConditionalOnProperty(prefix = "dap.middleware",name = "deploy-area",havingValue = "DevelopDev")
    static class Value1Condition {
    }
    @ConditionalOnProperty(prefix = "dap.middleware",name = "deploy-area",havingValue = "AliyunPaaS")
    static class Value2Condition {
    }

    @ConditionalOnProperty(prefix = "dap.middleware",name = "deploy-area",havingValue = "AzureProd")
    static class Value3Condition {
    }

    /**
     * Evaluated while configuration classes are parsed, so a non-matching class is skipped
     * entirely.
     */
    public DeployAreaCondition() {
        super(ConfigurationCondition.ConfigurationPhase.PARSE_CONFIGURATION);
    }
}
