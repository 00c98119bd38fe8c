/*
 * Matches when spring.application.name equals one of "iam", "omc", "boss", "cac" or "eoc". Each
 * nested class holds one ConditionalOnProperty, and AnyNestedCondition passes if any of them
 * matches. A missing name matches none of them, so the condition fails.
 */
package com.drarenor.dap.middle.stream.condition;

import org.springframework.boot.autoconfigure.condition.AnyNestedCondition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

public class SysOutputCondition extends AnyNestedCondition
{

	public SysOutputCondition()
	{
		super(ConfigurationCondition.ConfigurationPhase.PARSE_CONFIGURATION);
	}

	@ConditionalOnProperty(prefix = "spring.application",
			name = "name",
			havingValue = "iam")
	static class Value1Condition
	{
	}

	@ConditionalOnProperty(prefix = "spring.application",
			name = "name",
			havingValue = "omc")
	static class Value2Condition
	{
	}

	@ConditionalOnProperty(prefix = "spring.application",
			name = "name",
			havingValue = "boss")
	static class Value3Condition
	{
	}

	@ConditionalOnProperty(prefix = "spring.application",
			name = "name",
			havingValue = "cac")
	static class Value4Condition
	{
	}

	/**
	 * To accept another application name, add one more nested class shaped like this one; only its
	 * annotation matters.
	 */
	@ConditionalOnProperty(prefix = "spring.application",
			name = "name",
			havingValue = "eoc")
	static class Value5Condition
	{
	}

}
