/*
 * Suffix strategy that adds nothing. Its empty result makes InitElasticsearchIndexTemplate skip
 * the dash and suffix, so the index name is just the base name plus the date pattern.
 */
package com.drarenor.dap.middleware.lmc.support.elasticsearch;

import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;

public class DefaultElasticsearchIndexStrategy<T extends Document<T>>
		implements IElasticsearchIndexStrategy<ElasticsearchIndexStrategy, T> {

	@Override
	public String indexNameSuffix(T document) {
		return "";
	}

}
