/*
 * Pairs a Boolean support check on an action id with analyze, which turns that same action id into
 * a T.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy;

public interface IdentifierAnalyzeService<T>{
	
	public Boolean support(final String actionId);
	
	public T analyze(final String actionId);
}
