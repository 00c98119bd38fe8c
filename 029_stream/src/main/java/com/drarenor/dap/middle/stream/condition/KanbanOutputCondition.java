/*
 * Matches when spring.application.name is exactly "iam" or "boss". AnyNestedCondition passes as
 * soon as any one nested class matches, so each nested class adds one accepted name.
 */
package com.drarenor.dap.middle.stream.condition;

import org.springframework.boot.autoconfigure.condition.AnyNestedCondition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

public class KanbanOutputCondition extends AnyNestedCondition
{

	public KanbanOutputCondition()
	{
		// PARSE_CONFIGURATION makes Spring check the condition while parsing a configuration
		// class, so it can decide whether that class is processed at all.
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
			havingValue = "boss")
	static class Value2Condition
	{
	}
}
