/*
 * Suffix strategy that formats the JVM's current local time with DateConstant.DAY_DF and appends
 * -01. The document argument is ignored, so the suffix depends only on when the call is made.
 */
package com.drarenor.dap.middleware.lmc.support.elasticsearch;

import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;

import java.time.LocalDateTime;

public class ElasticsearchIndexStrategyByDay<T extends Document<T>>
		implements IElasticsearchIndexStrategy<ElasticsearchIndexStrategy, T> {

	@Override
	public String indexNameSuffix(T document) {
		return DateConstant.DAY_DF.format(LocalDateTime.now()) +"-01";
	}

}
