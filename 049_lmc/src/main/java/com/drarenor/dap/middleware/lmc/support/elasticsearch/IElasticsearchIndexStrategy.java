/*
 * Computes the text inserted into an index name for a document. Callers may pass null, as
 * InitElasticsearchIndexTemplate does.
 */
package com.drarenor.dap.middleware.lmc.support.elasticsearch;

import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;

import java.lang.annotation.Annotation;

public interface IElasticsearchIndexStrategy<A extends Annotation,T extends Document<T>>{

	String indexNameSuffix(T document);
}
