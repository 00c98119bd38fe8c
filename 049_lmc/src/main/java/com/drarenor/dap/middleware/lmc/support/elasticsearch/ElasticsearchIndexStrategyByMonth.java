/*
 * Suffix strategy that formats the JVM's current local time with DateConstant.YEARS_DF. The
 * document argument is ignored, which is why InitElasticsearchIndexTemplate can pass null here.
 */
package com.drarenor.dap.middleware.lmc.support.elasticsearch;

import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;

import java.time.LocalDateTime;

public class ElasticsearchIndexStrategyByMonth<T extends Document<T>>
		implements IElasticsearchIndexStrategy<ElasticsearchIndexStrategy, T> {

	@Override
	public String indexNameSuffix(T document) {
		LocalDateTime localDateTime = LocalDateTime.now();
		return DateConstant.YEARS_DF.format(localDateTime);
	}

}
