/*
 * Matches when the property dap.middleware.deploy-area equals any of three values, because
 * AnyNestedCondition passes as soon as one nested member condition matches.
 */
package com.drarenor.dap.middle.ha.condition;

import org.springframework.boot.autoconfigure.condition.AnyNestedCondition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

/**
 * 部署链接环境的条件
 */
public class DeployAreaCondition extends AnyNestedCondition {
    public DeployAreaCondition() {
        // PARSE_CONFIGURATION evaluates the check while configuration classes are parsed, so a
        // non-match drops the annotated configuration class itself.
        super(ConfigurationCondition.ConfigurationPhase.PARSE_CONFIGURATION);
    }

    @ConditionalOnProperty(prefix = "dap.middleware", name = "deploy-area", havingValue = "DevelopDev")
    static class Value1Condition {

    }

    @ConditionalOnProperty(prefix = "dap.middleware", name = "deploy-area", havingValue = "AliyunPaas")
    static class Value2Condition {

    }

    @ConditionalOnProperty(prefix = "dap.middleware", name = "deploy-area", havingValue = "AzureProd")
    static class Value3Condition {

    }
}
