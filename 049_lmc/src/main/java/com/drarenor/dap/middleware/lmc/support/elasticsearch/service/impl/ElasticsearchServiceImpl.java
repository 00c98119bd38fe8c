/*
 * Wraps one Elasticsearch high-level REST client in the operations a service layer needs: index
 * and template management, document writes, several kinds of search, lifecycle policies,
 * write-index aliases, disk-usage statistics and delete-by-query. Document classes drive routing.
 * Their ElasticsearchIndexLifeCycle annotation sends writes to a rollover alias, and otherwise
 * their ElasticsearchIndexStrategy annotation gives a base index name plus a per-document suffix.
 * Searches read from the strategy's alias and turn hits back into documents through the shared
 * reflective deserializer at the end of the class. Raw DSL calls go through the low-level client.
 * Most client failures are rethrown as BusinessException, while the policy and alias helpers only
 * log and return null or false.
 */
package com.drarenor.dap.middleware.lmc.support.elasticsearch.service.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.config.ElasticsearchConfiguration;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.IElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexLifeCycle;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsPageSearchResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResult;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsStatisticsDiskUsageResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsStatisticsDiskUsageResult;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Hit;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.HitsResult;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Total;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.http.ContentTooLongException;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.DocWriteRequest;
import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.admin.indices.alias.Alias;
import org.elasticsearch.action.admin.indices.alias.IndicesAliasesRequest;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequest;
import org.elasticsearch.action.support.master.AcknowledgedResponse;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.ResponseException;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indexlifecycle.GetLifecyclePolicyRequest;
import org.elasticsearch.client.indexlifecycle.GetLifecyclePolicyResponse;
import org.elasticsearch.client.indexlifecycle.LifecyclePolicy;
import org.elasticsearch.client.indexlifecycle.LifecyclePolicyMetadata;
import org.elasticsearch.client.indices.ComposableIndexTemplateExistRequest;
import org.elasticsearch.client.indices.CreateIndexRequest;
import org.elasticsearch.client.indices.CreateIndexResponse;
import org.elasticsearch.client.indices.DeleteComposableIndexTemplateRequest;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.client.indices.GetIndexResponse;
import org.elasticsearch.client.indices.PutComposableIndexTemplateRequest;
import org.elasticsearch.cluster.metadata.AliasMetadata;
import org.elasticsearch.cluster.metadata.ComposableIndexTemplate;
import org.elasticsearch.cluster.metadata.Template;
import org.elasticsearch.common.collect.ImmutableOpenMap;
import org.elasticsearch.common.compress.CompressedXContent;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.core.TimeValue;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.reindex.BulkByScrollResponse;
import org.elasticsearch.index.reindex.DeleteByQueryRequest;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.search.Scroll;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.Sum;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.fetch.subphase.FetchSourceContext;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.xcontent.XContentType;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no per-request state: each method builds its own request objects, so the injected client,
 * listener and static mapper are the only things shared between calls.
 */
@Service
public class ElasticsearchServiceImpl implements IElasticsearchService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ElasticsearchServiceImpl.class);

    /**
     * Shared Jackson mapper used to serialise DSL maps into request bodies and to read raw search
     * responses into EsSearchResult types.
     */
    private static final ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    /**
     * Dotted node path passed to the lmc JsonUtils helper to pull the mappings object out of an
     * index template JSON file; the file must nest mappings under an indexParam object.
     */
    private static final String INDEX_MAPPINGS_NODE  = "indexParam.mappings";

    /**
     * Alias name containing the {index} placeholder; when a template adds it, Elasticsearch
     * replaces the placeholder with each new index's concrete name.
     */
    public static final String ALIAS_METADATA = "{index}-alias";

    /**
     * Injection is optional, so this stays null when no bean with this qualifier exists; every
     * method here calls it without a check.
     */
    @Autowired(required = false)
    @Qualifier("lmcRestHighLevelClient")
    private RestHighLevelClient restHighLevelClient;

    /**
     * Optional callback bean that receives the results of asyncIndex and asyncBulkIndex; the
     * caller of those methods never sees success or failure directly.
     */
    @Autowired(required = false)
    @Qualifier("lmcEsActionListener")
    private ActionListener actionListener;

    @Autowired
    private ElasticsearchConfiguration elasticsearchConfiguration;

    /**
     * Builds and stores a composable index template that carries mappings, settings and two
     * aliases: the caller's alias and the {index}-alias placeholder. Any exception while building
     * the mappings, parsing the settings or sending the request is wrapped as "Create index
     * template exception". A response the cluster did not acknowledge is reported separately,
     * after the try block.
     */
    @Override
    public void putIndexTemplate(String templateName, String aliasName, Long priority, Long version, String[] indexPatterns, String mapping, String setting) {
        AcknowledgedResponse acknowledgedResponse;
        try {
            PutComposableIndexTemplateRequest putComposableIndexTemplateRequest = new PutComposableIndexTemplateRequest();
            putComposableIndexTemplateRequest.name(templateName);
            // create(false) lets the request replace an existing template of the same name instead
            // of failing.
            putComposableIndexTemplateRequest.create(false);

            // The map keys here are only labels; each AliasMetadata carries its own alias name, so
            // two entries yield two aliases on every matching index.
            Map<String,AliasMetadata> aliases = new HashMap<>();
            AliasMetadata indexAlias = AliasMetadata.builder(aliasName).build();
            AliasMetadata placeholderAlias = AliasMetadata.builder(ALIAS_METADATA).build();
            aliases.put("indexAlias",indexAlias);
            aliases.put(ALIAS_METADATA,placeholderAlias);
            CompressedXContent mappings = new CompressedXContent(mapping);
            // The settings string must be a JSON document; a parse error is caught below and
            // wrapped like any client failure.
            Settings settings = Settings.builder().loadFromSource(setting, XContentType.JSON).build();
            Template template = new Template(settings,mappings,aliases);
            // The arguments are index patterns, template body, no component templates, priority,
            // version and no metadata. Of two templates that match the same index, the one with
            // the higher priority wins.
            ComposableIndexTemplate composableIndexTemplate = new ComposableIndexTemplate(Arrays.asList(indexPatterns),template,null,priority,version,null);
            putComposableIndexTemplateRequest.indexTemplate(composableIndexTemplate);
            acknowledgedResponse = restHighLevelClient.indices().putIndexTemplate(putComposableIndexTemplateRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Create index template exception.", e);
        }
        // This check sits outside the try so that an unacknowledged response is not rewrapped as
        // an exception by the catch above.
        if (!acknowledgedResponse.isAcknowledged()) {
            throw new BusinessException("Failed to create index template.");
        }
    }

    /**
     * Deletes a composable template if it exists. A missing template only logs a warning and
     * returns, so repeated calls are harmless. The existence check is a separate round trip, and a
     * template removed between the two calls surfaces as a delete exception.
     */
    @Override
    public void deleteIndexTemplate(String templateName) {
        // Guard so that a delete of an absent template, which the cluster would reject, becomes a
        // logged no-op.
        if (!existIndexTemplate(templateName)) {
            LOGGER.warn("Index template {} not exist.", templateName);
            return;
        }

        DeleteComposableIndexTemplateRequest deleteComposableIndexTemplateRequest = new DeleteComposableIndexTemplateRequest(templateName);
        AcknowledgedResponse acknowledgedResponse;
        try {
            acknowledgedResponse = restHighLevelClient.indices().deleteIndexTemplate(deleteComposableIndexTemplateRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Delete index template exception.", e);
        }
        if (!acknowledgedResponse.isAcknowledged()) {
            throw new BusinessException("Failed to delete index template.");
        }
    }

    /**
     * Returns whether a composable index template with this name exists; transport or server
     * errors are rethrown as BusinessException instead of being reported as false.
     */
    @Override
    public boolean existIndexTemplate(String indexTemplateName) {
        ComposableIndexTemplateExistRequest composableIndexTemplateExistRequest = new ComposableIndexTemplateExistRequest(indexTemplateName);
        boolean isExistIndexTemplate;
        try {
            isExistIndexTemplate = restHighLevelClient.indices().existsIndexTemplate(composableIndexTemplateExistRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Determine whether the es index template exists exception!", e);
        }
        return isExistIndexTemplate;
    }

    /**
     * Asks the cluster whether the index (or alias or pattern accepted by GetIndexRequest) exists;
     * any error is rethrown rather than reported as false.
     */
    @Override
    public boolean existIndex(String indexName) {
        GetIndexRequest getIndexRequest = new GetIndexRequest(indexName);
        boolean isExistIndex;
        try {
            isExistIndex = restHighLevelClient.indices().exists(getIndexRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Determine whether the es index exists exception!", e);
        }
        return isExistIndex;
    }

    /**
     * Deletes every named index in one request. The call fails as a whole with a BusinessException
     * if the client throws, for example when a named index does not exist, or if the cluster does
     * not acknowledge it.
     */
    @Override
    public void deleteIndex(String... indexName) {
        DeleteIndexRequest deleteIndexRequest = new DeleteIndexRequest(indexName);
        AcknowledgedResponse acknowledgedResponse;
        try{
            acknowledgedResponse = restHighLevelClient.indices().delete(deleteIndexRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Delete index exception.", e);
        }
        if (!acknowledgedResponse.isAcknowledged()) {
            throw new BusinessException("Failed to delete index.");
        }
    }

    /**
     * Creates an index whose mappings come from a JSON file. The name and path must be non-empty
     * and the path must end in .json, or the call is rejected before any I/O. The alias is
     * optional and is added only when non-empty. The return value is the index name the cluster
     * acknowledged.
     */
    @Override
    public String createIndex(String indexName, String aliasName, String filePath) {
        if (!StringUtils.hasLength(indexName) || !StringUtils.hasLength(filePath)) {
            throw new BusinessException("Illegal parameter.");
        }

        // Only the suffix is checked here; the file's content is validated by the parse just
        // below.
        if (!filePath.endsWith(".json")) {
            throw new BusinessException("The format of the index template file is illegal.");
        }

        // A null result means the file could not be read or parsed as JSON; the helper's own
        // failures are mapped onto this single error message.
        JSONObject jsonObject = com.drarenor.dap.middleware.lmc.util.JsonUtils.convertJsonFileToJson(filePath);
        if (null == jsonObject) {
            throw new BusinessException("Index template file parsing exception.");
        }
        LOGGER.info("Create index,index name:{},index template:{}", indexName, jsonObject);

        CreateIndexRequest createIndexRequest = new CreateIndexRequest(indexName);
        //创建索引&Mapping
        createIndexRequest.mapping(com.drarenor.dap.middleware.lmc.util.JsonUtils.getJsonByNode(INDEX_MAPPINGS_NODE, jsonObject).toString(), XContentType.JSON);
        if (StringUtils.hasLength(aliasName)) {
            //别名
            createIndexRequest.alias(new Alias(aliasName));
        }
        CreateIndexResponse response;
        try {
            response = restHighLevelClient.indices().create(createIndexRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Create index exception.", e);
        }
        if (!response.isAcknowledged()) {
            throw new BusinessException("Create index failed.");
        }
        // Returns the name from the response, which matches indexName on success.
        return response.index();
    }

    /**
     * Creates an index from three raw JSON strings. Unlike the file-based overload, all four
     * arguments are mandatory, including alias, which must be a JSON aliases object rather than a
     * bare alias name.
     */
    @Override
    public String createIndex(String indexName, String settings, String mappings, String alias) {
        if (!StringUtils.hasLength(indexName) || !StringUtils.hasLength(settings) || !StringUtils.hasLength(mappings) || !StringUtils.hasLength(alias)) {
            throw new BusinessException("Illegal parameter!");
        }

        // Settings, mappings and aliases are each parsed by the client as JSON; a malformed string
        // fails when the request is built or sent.
        CreateIndexRequest createIndexRequest = new CreateIndexRequest(indexName);

        //设置
        createIndexRequest.settings(settings, XContentType.JSON);
        //创建索引&Mapping
        createIndexRequest.mapping(mappings, XContentType.JSON);
        //别名
        createIndexRequest.aliases(alias, XContentType.JSON);
        CreateIndexResponse response;
        try {
            response = restHighLevelClient.indices().create(createIndexRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Create index exception.", e);
        }
        if (!response.isAcknowledged()) {
            throw new BusinessException("Create index failed.");
        }
        return response.index();
    }

    /**
     * Writes a list of documents in one bulk request, blocking until the cluster answers. An empty
     * or null list is a no-op. Each document keeps its own id, and OpType INDEX overwrites any
     * existing document with that id. Bulk writes are not atomic, so when one item fails the
     * others may already be stored.
     */
    @Override
    public void bulkIndex(List<? extends Document> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // The lifecycle annotation is read once from the first element's class and applied to
        // every item, so the list should hold one document class. Per-item index names are only
        // computed when that annotation is absent.
        ElasticsearchIndexLifeCycle elasticsearchIndexLifeCycle =
                dataList.get(0).getClass().getAnnotation(ElasticsearchIndexLifeCycle.class);
        BulkRequest bulkRequest = new BulkRequest();
        dataList.forEach(x -> {
            IndexRequest indexRequest = new IndexRequest();
            //rollover 别名
            if (Objects.nonNull(elasticsearchIndexLifeCycle)) {
                // Lifecycle-managed documents go to the rollover alias, which the cluster resolves
                // to the current write index.
                indexRequest.index(elasticsearchIndexLifeCycle.lifecycleRolloverAlias());
            } else {
                // Without a lifecycle annotation, each document may land in a different index,
                // because the suffix is computed per document. For example, base "orders" with
                // suffix "eu" gives "orders-eu".
                indexRequest.index(this.indexName(x.getClass(), x));
            }

            // The document is serialised with the lmc JsonUtils helper, not the static mapper
            // above, so its serialisation settings apply to the stored source.
            indexRequest.id(x.documentId())
                    .opType(DocWriteRequest.OpType.INDEX).source(com.drarenor.dap.middleware.lmc.util.JsonUtils.writeValueAsString(x), XContentType.JSON);
            bulkRequest.add(indexRequest);
        });
        BulkResponse bulkResponse;
        try {
            bulkResponse = restHighLevelClient.bulk(bulkRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Batch save document exception.", e);
        }
        // Item-level failures do not throw from bulk() itself; they are only visible through
        // hasFailures, and the combined message names every failed item.
        if (bulkResponse.hasFailures()) {
            throw new BusinessException(bulkResponse.buildFailureMessage());
        }
    }

    /**
     * Same request building as bulkIndex, but sends it asynchronously. Only errors raised while
     * submitting surface here; item failures and transport errors reach the injected listener.
     */
    @Override
    public void asyncBulkIndex(List<? extends Document> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        ElasticsearchIndexLifeCycle elasticsearchIndexLifeCycle =
                dataList.get(0).getClass().getAnnotation(ElasticsearchIndexLifeCycle.class);
        BulkRequest bulkRequest = new BulkRequest();
        dataList.forEach(x -> {
            IndexRequest indexRequest = new IndexRequest();
            //rollover 别名
            if (Objects.nonNull(elasticsearchIndexLifeCycle)) {
                indexRequest.index(elasticsearchIndexLifeCycle.lifecycleRolloverAlias());
            } else {
                indexRequest.index(this.indexName(x.getClass(), x));
            }

            indexRequest.id(x.documentId())
                    .opType(DocWriteRequest.OpType.INDEX).source(com.drarenor.dap.middleware.lmc.util.JsonUtils.writeValueAsString(x), XContentType.JSON);
            bulkRequest.add(indexRequest);
        });
        try {
            // Returns immediately; the listener may run on a client I/O thread after this method
            // has returned.
            restHighLevelClient.bulkAsync(bulkRequest, RequestOptions.DEFAULT, actionListener);
        } catch (Exception e) {
            throw new BusinessException("Batch save document exception.", e);
        }
    }

    /**
     * Indexes one document synchronously. A null document is logged and skipped. The target index
     * follows the same annotation rules as bulkIndex, and a document whose id already existed is
     * replaced and logged as an update.
     */
    @Override
    public <T extends Document> void index(T source) {
        if (Objects.isNull(source)) {
            LOGGER.warn("document is null!");
            return;
        }

        IndexRequest indexRequest = new IndexRequest();

        ElasticsearchIndexLifeCycle elasticsearchIndexLifeCycle = source.getClass().getAnnotation(ElasticsearchIndexLifeCycle.class);
        if (Objects.nonNull(elasticsearchIndexLifeCycle)) {
            indexRequest.index(elasticsearchIndexLifeCycle.lifecycleRolloverAlias());
        } else {
            indexRequest.index(this.indexName(source.getClass(), source));
        }
        indexRequest.source(com.drarenor.dap.middleware.lmc.util.JsonUtils.writeValueAsString(source), XContentType.JSON);
        String id = source.documentId();
        indexRequest.id(id);
        indexRequest.opType(DocWriteRequest.OpType.INDEX);
        IndexResponse indexResponse;
        try {
            indexResponse = restHighLevelClient.index(indexRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Save document exception.", e);
        }
        // UPDATED means the id already existed and its source was overwritten; a first write
        // returns CREATED and is not logged.
        if (indexResponse.getResult() == DocWriteResponse.Result.UPDATED) {
            LOGGER.info("index update id= {}", id);
        }
    }

    /**
     * Asynchronous form of index: the request is built the same way, the outcome goes to the
     * injected listener, and only submission errors are thrown here.
     */
    @Override
    public <T extends Document> void asyncIndex(T source) {
        IndexRequest indexRequest = new IndexRequest();
        ElasticsearchIndexLifeCycle elasticsearchIndexLifeCycle = source.getClass().getAnnotation(ElasticsearchIndexLifeCycle.class);
        //Lifecycle rollover別名方式
        if (Objects.nonNull(elasticsearchIndexLifeCycle)) {
            indexRequest.index(elasticsearchIndexLifeCycle.lifecycleRolloverAlias());
        } else {
            indexRequest.index(this.indexName(source.getClass(), source));
        }

        indexRequest.source(com.drarenor.dap.middleware.lmc.util.JsonUtils.writeValueAsString(source), XContentType.JSON);
        indexRequest.id(source.documentId());
        indexRequest.opType(DocWriteRequest.OpType.INDEX);
        try {
            restHighLevelClient.indexAsync(indexRequest, RequestOptions.DEFAULT, actionListener);
        } catch (Exception e) {
            throw new BusinessException("Async Save document exception.", e);
        }
    }

    /**
     * Sends a raw request through the low-level client and returns the response body as a string.
     * The method and endpoint are passed through unchanged, for example "POST" and
     * "my-alias/_search". A null dsl sends no body, while an empty one is neither logged nor
     * attached.
     */
    @Override
    public String executeDsl(String dsl, String method, String endpoint) {
        if (StringUtils.hasLength(dsl)) {
            LOGGER.info("Elasticsearch查询 DSL = {}", dsl);
        }
        try {
            Request request = new Request(method, endpoint);
            // An empty string is still attached as a body here; only null skips it.
            Optional.ofNullable(dsl).ifPresent(request::setJsonEntity);
            Response response = restHighLevelClient.getLowLevelClient().performRequest(request);
            // The body is returned verbatim, so callers parse the JSON themselves.
            return EntityUtils.toString(response.getEntity());
        } catch (ResponseException e) {
            throw new BusinessException(e);
        } catch (Exception e) {
            throw new BusinessException("Dsl execution exception.", e);
        }
    }

    /**
     * Serialises the map with the shared mapper and delegates to the string overload; a null map
     * becomes a request without a body.
     */
    @Override
    public String executeDsl(Map<String, Object> dslMap, String method, String endpoint) {
        String query;
        try {
            // A null map passes null through, so the delegate skips both logging and the body.
            query = Objects.isNull(dslMap) ? null : objectMapper.writeValueAsString(dslMap);
        } catch (JsonProcessingException e) {
            throw new BusinessException("dslMap转化String失败", e);
        }
        return executeDsl(query, method, endpoint);
    }

    /**
     * Runs one from/size page against the document class's alias. All queries are ANDed as must
     * clauses, and sorts, paging, total tracking and source exclusion are applied only when given.
     * The hits are returned deserialized with the total count.
     */
    @Override
    public <T extends Document> EsPageSearchResponse<T> pageSearch(List<QueryBuilder> queryBuilderList , List<SortBuilder<?>> sorts , Integer pageNum, Integer pageSize, Boolean trackTotalHits, String[] excludeFields, Class<T> clazz) {
        SearchRequest searchRequest = new SearchRequest(aliasName(clazz));
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
        // This match_all is always replaced by the bool query set a few lines below; a bool query
        // with no clauses matches every document too, so the result is the same.
        if(CollectionUtils.isEmpty(queryBuilderList)) {
            searchSourceBuilder.query(QueryBuilders.matchAllQuery());
        }else {
            for(QueryBuilder queryBuilder : queryBuilderList) {
                boolBuilder.must(queryBuilder);
            }
        }

        searchSourceBuilder.query(boolBuilder);
        if(!CollectionUtils.isEmpty(sorts)) {
            searchSourceBuilder.sort(sorts);
        }
        if(Objects.nonNull(pageNum) && Objects.nonNull(pageSize)) {
            // Pages are 1-based: pageNum 3 with pageSize 20 gives from = 40, skipping the first
            // two pages. A pageNum of 0 would give a negative offset, which the server rejects.
            int from = (pageNum-1) * pageSize;
            searchSourceBuilder.from(from);
        }
        // Without a pageSize the server's default page size applies, and no from offset is set.
        if(Objects.nonNull(pageSize)) {
            searchSourceBuilder.size(pageSize);
        }
        // Passing null here leaves the server default in place, which counts hits only up to a
        // limit.
        searchSourceBuilder.trackTotalHits(trackTotalHits);
        if(Objects.nonNull(excludeFields) && excludeFields.length > 0) {
            // Source filtering keeps everything except the named fields; an includes list of null
            // means no include filter.
            FetchSourceContext fetchSourceContext = new FetchSourceContext(true, null,excludeFields);
            searchSourceBuilder.fetchSource(fetchSourceContext);
        }
        searchRequest.source(searchSourceBuilder);
        SearchResponse searchResponse;
        try {
            searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Search exception!",e);
        }
        // A response that is not 200 is treated as a failed search, even though the call itself
        // returned normally.
        if (searchResponse.status() != RestStatus.OK) {
            throw new BusinessException("Search failed!");
        }

        SearchHits searchHits = searchResponse.getHits();
        if(Objects.isNull(searchHits)) {
            return EsPageSearchResponse.success();
        }
        // The total is read from getTotalHits(), which is null when total tracking is turned off;
        // then 0 is reported.
        long totalHits = Objects.isNull(searchHits.getTotalHits()) ? 0L : searchHits.getTotalHits().value;
        return new EsPageSearchResponse<>(deserializeSearchHits(clazz, searchHits.getHits()),totalHits);
    }

    /**
     * Cursor-style paging: the query ANDs the given builders, applies the sorts and, when present,
     * continues after lastSortValues. The sort values of this page's last hit are returned as the
     * next cursor. Sorts must be given for the cursor to be meaningful, because search_after needs
     * a sort.
     */
    @Override
    public <T extends Document> EsPageSearchResponse<T> searchAfterPageSearch(String indices , List<QueryBuilder> queryBuilderList , List<SortBuilder<?>> sorts, Object[] lastSortValues,Integer pageSize, Class<T> clazz) {
        SearchRequest searchRequest = new SearchRequest(indices);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
        if(CollectionUtils.isEmpty(queryBuilderList)) {
            searchSourceBuilder.query(QueryBuilders.matchAllQuery());
        }else {
            for(QueryBuilder queryBuilder : queryBuilderList) {
               boolBuilder.must(queryBuilder);
            }
            searchSourceBuilder.query(boolBuilder);
        }
        //排序
        if(!CollectionUtils.isEmpty(sorts)) {
            searchSourceBuilder.sort(sorts);
        }
        //游标
        if(Objects.nonNull(lastSortValues) && lastSortValues.length > 0) {
            // search_after takes the sort values of the previous page's last hit; for sorts on
            // timestamp and id, that is a two-element array in the same order.
            searchSourceBuilder.searchAfter(lastSortValues);
        }

        // pageSize is unboxed for size(), so it must be non-null here.
        searchSourceBuilder.size(pageSize);
        searchRequest.source(searchSourceBuilder);
        SearchResponse searchResponse;
        try {
            searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Search exception!", e);
        }
        SearchHits hits = searchResponse.getHits();
        //获取游标
        if(hits.getHits().length > 0){
            // The new cursor comes from the last hit on this page and is handed back to the caller
            // for the next request.
            lastSortValues = hits.getAt(hits.getHits().length -1 ).getSortValues();
        } else {
            // An empty page yields a null cursor, which signals the caller that there are no
            // further pages.
            lastSortValues = null;
        }

        SearchHits searchHits = searchResponse.getHits();
        if(Objects.isNull(searchHits)) {
            return EsPageSearchResponse.success();
        }
        // The response carries the hits, the total hit count and the cursor for the next call.
        return new EsPageSearchResponse<>(deserializeSearchHits(clazz, searchHits.getHits()),searchResponse.getHits().getTotalHits().value , lastSortValues);
    }

    /**
     * Runs the same ANDed query against the given indices with a terms aggregation added. It
     * returns the hits, the total and the last hit's sort values in the same shape as
     * searchAfterPageSearch. No sort, search_after or size is set, so the server's default page is
     * returned.
     */
    public <T extends Document> EsPageSearchResponse<T> count(String indices , List<QueryBuilder> queryBuilderList , List<SortBuilder<?>> sorts, Object[] lastSortValues,Integer pageSize, Class<T> clazz) {
        SearchRequest searchRequest = new SearchRequest(indices);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
        if(CollectionUtils.isEmpty(queryBuilderList)) {
            searchSourceBuilder.query(QueryBuilders.matchAllQuery());
        }else {
            for(QueryBuilder queryBuilder : queryBuilderList) {
                boolBuilder.must(queryBuilder);
            }
            searchSourceBuilder.query(boolBuilder);
        }
        searchSourceBuilder.aggregation(AggregationBuilders.terms("age_terms").field("age"));

        searchRequest.source(searchSourceBuilder);
        SearchResponse searchResponse;
        try {
            searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw new BusinessException("Search exception!", e);
        }
        SearchHits hits = searchResponse.getHits();
        //获取游标
        if(hits.getHits().length > 0){
            lastSortValues = hits.getAt(hits.getHits().length -1 ).getSortValues();
        } else {
            lastSortValues = null;
        }

        SearchHits searchHits = searchResponse.getHits();
        if(Objects.isNull(searchHits)) {
            return EsPageSearchResponse.success();
        }
        return new EsPageSearchResponse<>(deserializeSearchHits(clazz, searchHits.getHits()),searchResponse.getHits().getTotalHits().value , lastSortValues);
    }

    /**
     * Runs a caller-built DSL map as a _search over the given indices through the low-level client
     * and maps the JSON response to PageData using the supplied type. It blocks until the response
     * is read. Size limits on the response body become a specific error message. A non-200 status
     * that does not throw yields an empty page instead.
     */
    @Override
    public <T> PageData<T> pageSearch(Map<String, Object> dslMap, String[] indices, TypeReference<EsSearchResult<T>> typeReference) {
        // Always forces an exact total count. This mutates the caller's map, so a reused map keeps
        // the flag.
        dslMap.put("track_total_hits", true);
        String query;
        try {
            query = objectMapper.writeValueAsString(dslMap);
            LOGGER.info("Elasticsearch查询 DSL = {}", query);
        } catch (JsonProcessingException e) {
            throw new BusinessException("queryMap转化String失败", e);
        }

        // Indices are joined with commas into one path, for example ["a","b"] becomes
        // "a,b/_search".
        Request request = new Request(HttpMethod.POST.name(), String.join(",", indices) + "/_search");
        request.setJsonEntity(query);
        Response response;
        String responseBody;
        try {
            response = restHighLevelClient.getLowLevelClient().performRequest(request);
            responseBody = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            // Walks the cause chain and stops either at a ContentTooLongException or at the
            // deepest cause, so the check below sees a buried size-limit error.
            Throwable rootCause = e;
            while (rootCause.getCause() != null && !(rootCause instanceof ContentTooLongException)) {
                rootCause = rootCause.getCause();
            }
            if (rootCause instanceof ContentTooLongException) {
                String errMsg = "响应内容长度超过限制：";
                // The limit text is looked for in the outer exception's message; when found, the
                // message names the 100M limit, otherwise it uses the generic limit text.
                boolean contains100M = Optional.ofNullable(e.getMessage()).map(x -> x.contains("[104857600]")).orElse(false);
                if (contains100M) {
                    errMsg = "响应内容长度超过限制100M：";
                }
                throw new BusinessException(errMsg + rootCause.getMessage(), rootCause);
            }
            LOGGER.error("异常: {}", rootCause.getClass().getName());
            throw new BusinessException("Elasticsearch DSL search exception!", e);
        }

        // The statusCode check is separate from the exceptions above, so a non-200 answer that
        // reaches here is logged with its body and turned into an empty page rather than an error.
        if (response.getStatusLine().getStatusCode() != RestStatus.OK.getStatus()) {
            LOGGER.error("Elasticsearch DSL search exception: statusCode={}, responseBody={}",
                    response.getStatusLine().getStatusCode(), responseBody);
            return PageData.zero();
        }

        EsSearchResult<T> esSearchResult;
        try {
            // The type reference decides the _source type T; fields in the response that it cannot
            // map make this throw.
            esSearchResult = objectMapper.readValue(responseBody, typeReference);
        } catch (JsonProcessingException e) {
            throw new BusinessException("Elasticsearch DSL search responseBody Json Processing Exception", e);
        }
        // Total comes from hits.total.value and the list from each hit's _source, and a missing
        // total or hit list falls back to 0 or an empty list. Optional.of requires
        // esSearchResult.getHits() to be non-null.
        return PageData.data(
                Optional.of(esSearchResult.getHits()).map(HitsResult::getTotal).map(Total::getValue).orElse(0L),
                Optional.of(esSearchResult.getHits()).map(HitsResult::getHits).map(x -> x.stream().map(Hit::get_source).collect(Collectors.toList())).orElse(Collections.emptyList()));
    }

    /**
     * Fetches every match for the document class's alias by scrolling. The scroll is opened with a
     * one-minute keep-alive and the loop keeps asking for the next batch until an empty page comes
     * back. All batches are held in memory and merged into one list, so the result size is bounded
     * only by the data. The last scroll id is always cleared in finally.
     */
    @Override
    public <T extends Document> EsSearchResponse<T> listSearch(List<QueryBuilder> queryBuilderList, String[] excludeFields, Class<T> clazz) {
        // The keep-alive is renewed on each scroll call, so only the gap between two requests must
        // stay under one minute.
        Scroll scroll = new Scroll(TimeValue.timeValueMinutes(1L));
        SearchRequest searchRequest = new SearchRequest(aliasName(clazz));
        //设置 scroll 时间
        searchRequest.scroll(scroll);
        // 使用范例：模拟发送翻页查询的 search 请求
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        if (CollectionUtils.isEmpty(queryBuilderList)) {
            searchSourceBuilder.query(QueryBuilders.matchAllQuery());
        } else {
            // All queries in the list are combined as must clauses of one bool query.
            BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
            for (QueryBuilder queryBuilder : queryBuilderList) {
                boolBuilder.must(queryBuilder);
            }
            searchSourceBuilder.query(boolBuilder);
            searchRequest.source().query(boolBuilder);
        }
        searchRequest.source(searchSourceBuilder);

        // Excluded fields are left out of every batch's _source, so the deserialized documents
        // lack them.
        if (Objects.nonNull(excludeFields) && excludeFields.length > 0) {
            FetchSourceContext fetchSourceContext = new FetchSourceContext(true, null, excludeFields);
            searchSourceBuilder.fetchSource(fetchSourceContext);
        }
        searchRequest.source(searchSourceBuilder);

        // scrollId 用于 clear scroll，对应于 scroll 快照
        String scrollId = "";
        // searchHits 用于 scroll 元数据
        SearchHit[] searchHits;
        SearchResponse searchResponse;
        // Each batch is kept as its own array and merged only after scrolling ends.
        List<SearchHit[]> searchHitsList = new ArrayList<>();
        try {
            searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
            scrollId = searchResponse.getScrollId();
            searchHits = searchResponse.getHits().getHits();
            searchHitsList.add(searchHits);
            // Stops on the first empty batch; that empty array is still added to the list but adds
            // nothing when merged.
            while (searchHits != null && searchHits.length > 0) {
                SearchScrollRequest scrollRequest = new SearchScrollRequest(scrollId);
                // 设置 scroll 时间
                scrollRequest.scroll(scroll);
                searchResponse = restHighLevelClient.scroll(scrollRequest, RequestOptions.DEFAULT);
                //更新 scrollId
                scrollId = searchResponse.getScrollId();
                //更新 searchHits
                searchHits = searchResponse.getHits().getHits();
                // 如果 stragglers 的 hits 不为空，可以对这部分数据进行处理
                searchHitsList.add(searchHits);
            }
        } catch (Exception e) {
            throw new BusinessException("Search exception", e);
        } finally {
            // scrollId starts as "", so clearing is skipped when the first search failed before
            // any scroll context existed. A failed clear is only logged, so it never hides the
            // search result or the original exception.
            if (StringUtils.hasLength(scrollId)) {
                try {
                    ClearScrollRequest clearScrollRequest = new ClearScrollRequest();
                    clearScrollRequest.addScrollId(scrollId);
                    restHighLevelClient.clearScroll(clearScrollRequest, RequestOptions.DEFAULT);
                } catch (Exception e) {
                    LOGGER.error("clearScroll exception", e);
                }
            }
        }
        // Flattens the batch arrays in order, for example batches of 1000, 1000 and 250 hits
        // become one array of 2250.
        SearchHit[] combinedArray = searchHitsList.stream()
                .flatMap(Arrays::stream)
                .toArray(SearchHit[]::new);
        return new EsSearchResponse<>(deserializeSearchHits(clazz, combinedArray));
    }

    /**
     * Creates or replaces an ILM policy by PUT to the _ilm/policy endpoint with the given JSON
     * body and returns the policy name. A non-200 status raises an exception inside the try, which
     * the catch below wraps again, so callers see the "exception" message for both cases.
     */
    @Override
    public String createIndexLifecyclePolicy(String policyName, String indexLifecyclePolicy) {
        //curl -X PUT  http://localhost:9200/_ilm/policy/my_lifecycle?pretty
        Request request = new Request("PUT", "/_ilm/policy/" + policyName);
        request.setJsonEntity(indexLifecyclePolicy);
        try {
            Response response = restHighLevelClient.getLowLevelClient().performRequest(request);
            if (response.getStatusLine().getStatusCode() != RestStatus.OK.getStatus()) {
                throw new BusinessException("createIndexLifecyclePolicy failed!");
            }
        } catch (Exception e) {
            throw new BusinessException("createIndexLifecyclePolicy exception!", e);
        }

        return policyName;
    }

    /**
     * Reports whether the named lifecycle policy exists. Any failure, including a lookup of an
     * unknown name that the client rejects, is logged and reported as false rather than thrown.
     */
    @Override
    public boolean existIndexLifecyclePolicy(String policyName) {
        try {
            GetLifecyclePolicyRequest getLifecyclePolicyRequest = new GetLifecyclePolicyRequest(policyName);
            GetLifecyclePolicyResponse getLifecyclePolicyResponse =
                    restHighLevelClient.indexLifecycle().getLifecyclePolicy(getLifecyclePolicyRequest, RequestOptions.DEFAULT);
            ImmutableOpenMap<String, LifecyclePolicyMetadata> policies = getLifecyclePolicyResponse.getPolicies();
            return policies.containsKey(policyName);
        } catch (Exception e) {
            LOGGER.error("existIndexLifecyclePolicy error", e);
        }
        return false;
    }

    /**
     * Returns the named policy serialised as JSON with the lmc JsonUtils helper. Any failure,
     * including a name absent from the returned map, is logged and yields null.
     */
    @Override
    public String getIndexLifecyclePolicy(String policyName) {
        try {
            GetLifecyclePolicyRequest getLifecyclePolicyRequest = new GetLifecyclePolicyRequest(policyName);
            GetLifecyclePolicyResponse getLifecyclePolicyResponse =
                    restHighLevelClient.indexLifecycle().getLifecyclePolicy(getLifecyclePolicyRequest, RequestOptions.DEFAULT);
            ImmutableOpenMap<String, LifecyclePolicyMetadata> policies = getLifecyclePolicyResponse.getPolicies();
            LifecyclePolicyMetadata myPolicyMetadata = policies.get(policyName);
            LifecyclePolicy myPolicy = myPolicyMetadata.getPolicy();
            return com.drarenor.dap.middleware.lmc.util.JsonUtils.writeValueAsString(myPolicy);
        } catch (Exception e) {
            LOGGER.error("existIndexLifecyclePolicy error", e);
        }
        return null;
    }

    /**
     * Looks up the given index or pattern and returns the first index, in the map's iteration
     * order, that has an alias marked as the write index. It returns null when no alias is flagged
     * or when the lookup fails, because errors are logged, not thrown.
     */
    @Override
    public String queryWriteIndex(String indices) {
        try {
            GetIndexRequest getIndexRequest = new GetIndexRequest(indices);
            GetIndexResponse getIndexResponse = restHighLevelClient.indices().get(getIndexRequest, RequestOptions.DEFAULT);

            Map<String, List<AliasMetadata>> aliases = getIndexResponse.getAliases();
            if (CollectionUtils.isEmpty(aliases)) {
                return null;
            }

            for (Map.Entry<String, List<AliasMetadata>> entry : aliases.entrySet()) {
                String indexName = entry.getKey();
                List<AliasMetadata> aliasMetadataList = entry.getValue();

                for (AliasMetadata aliasMetadata : aliasMetadataList) {
                    // writeIndex() is a nullable Boolean: null means the flag was never set, which
                    // is treated the same as false.
                    if (Objects.nonNull(aliasMetadata.writeIndex()) && aliasMetadata.writeIndex()) {
                        return indexName;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("isExistIsWriteIndex error", e);
        }
        return null;
    }

    /**
     * Adds the alias to the index with is_write_index explicitly false, so the index stays
     * readable through the alias but no longer takes writes through it. Errors are logged only, so
     * callers get no signal of failure.
     */
    @Override
    public void updateWriteIndex(String indexName, String aliasName) {
        try {
            IndicesAliasesRequest request = new IndicesAliasesRequest();
            IndicesAliasesRequest.AliasActions aliasAction =
                    new IndicesAliasesRequest.AliasActions(
                            IndicesAliasesRequest.AliasActions.Type.ADD)
                            .index(indexName)
                            .alias(aliasName)
                            .writeIndex(false);
            request.addAliasAction(aliasAction);
            restHighLevelClient.indices().updateAliases(request, RequestOptions.DEFAULT);
        } catch (Exception e) {
            LOGGER.error("isExistIsWriteIndex error", e);
        }
    }

    /**
     * Groups all documents behind the class's alias by one field and sums the _size metadata field
     * per group, giving the document count and the total byte size for each key. The _size field
     * must be enabled in the mapping for the sums to be non-zero.
     */
    @Override
    public <T extends Document> EsStatisticsDiskUsageResponse statisticsDiskUsageByConditions(String groupByField, Class<T> clazz) {
        String aliasName = aliasName(clazz);
        EsStatisticsDiskUsageResponse esStatisticsDiskUsageResponse = new EsStatisticsDiskUsageResponse(aliasName, groupByField);
        SearchRequest request = new SearchRequest(aliasName);
        SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
        // size 0 skips the hits so the response carries only the aggregation results.
        sourceBuilder.size(0);
        sourceBuilder.query(QueryBuilders.matchAllQuery());
        TermsAggregationBuilder groupByConditionsAggregation = AggregationBuilders.terms("group_by_conditions").field(groupByField);
        // At most 9999 groups are returned, ordered by document count, and keys beyond that are
        // dropped.
        groupByConditionsAggregation.size(9999);
        groupByConditionsAggregation.subAggregation(AggregationBuilders.sum("total_disk_usage").field("_size"));
        sourceBuilder.aggregation(groupByConditionsAggregation);
        request.source(sourceBuilder);
        try {
            SearchResponse response = restHighLevelClient.search(request, RequestOptions.DEFAULT);
            List<EsStatisticsDiskUsageResult> diskUsageList = new ArrayList<>();
            Terms groupByTerms = response.getAggregations().get("group_by_conditions");
            for (Terms.Bucket bucket : groupByTerms.getBuckets()) {
                Sum sum = bucket.getAggregations().get("total_disk_usage");
                // The double sum goes through its decimal string so longValue truncates the exact
                // printed value, for example 1536.0 becomes 1536.
                BigDecimal sumBigDecimal = new BigDecimal(Double.toString(sum.getValue()));
                EsStatisticsDiskUsageResult esStatisticsDiskUsageResult = new EsStatisticsDiskUsageResult();
                esStatisticsDiskUsageResult.setKey(bucket.getKeyAsString());
                esStatisticsDiskUsageResult.setDocCount(bucket.getDocCount());
                esStatisticsDiskUsageResult.setDiskUsage(sumBigDecimal.longValue());
                diskUsageList.add(esStatisticsDiskUsageResult);
            }
            esStatisticsDiskUsageResponse.setDiskUsageList(diskUsageList);
            return esStatisticsDiskUsageResponse;
        } catch (Exception e) {
            throw new BusinessException("statisticsDiskUsageByConditions exception!", e);
        }
    }

    /**
     * Starts a delete-by-query over the given indices and returns at once. The number deleted, or
     * the failure, is only logged by the listener below, so callers cannot wait on or check the
     * outcome.
     */
    @Override
    public void deleteByQueryAsync(QueryBuilder queryBuilder, String... indices) {
        DeleteByQueryRequest request = new DeleteByQueryRequest(indices);
        // No refresh after deletion, version conflicts are counted instead of aborting, slices 0
        // lets the server choose the slice count, 8000 documents are read per scroll batch, and
        // each scroll context is kept for 30 minutes.
        request.setRefresh(false)
            .setAbortOnVersionConflict(false)
            .setSlices(0)
            .setBatchSize(8000)
            .setScroll(TimeValue.timeValueMinutes(30L))
            .setQuery(queryBuilder);
        // This listener is built per call and closes over indices and queryBuilder so both appear
        // in the log lines.
        ActionListener<BulkByScrollResponse> listener = new ActionListener<BulkByScrollResponse>() {
            @Override
            public void onResponse(BulkByScrollResponse response) {
                LOGGER.info("Elasticsearch删除 ndices = {}, Deleted documents = {}, took = {}, queryBuilder = {}",
                        indices, response.getDeleted(), response.getTook(), queryBuilder);
            }

            @Override
            public void onFailure(Exception e) {
                LOGGER.error("Elasticsearch删除失败 ndices = {}, queryBuilder = {}", indices, queryBuilder, e);
            }
        };
        // No exception from the deletion itself reaches the caller; it only arrives in onFailure.
        restHighLevelClient.deleteByQueryAsync(request, RequestOptions.DEFAULT, listener);
    }

    /**
     * 获取注解别名
     * @param clazz
     * @return
     */
    private String aliasName(Class<? extends Document> clazz) {
        // The class must carry ElasticsearchIndexStrategy; its aliasName is the read target for
        // every search that takes a document class.
        ElasticsearchIndexStrategy elasticsearchIndexStrategy = clazz.getAnnotation(ElasticsearchIndexStrategy.class);
        return elasticsearchIndexStrategy.aliasName();
    }

    /**
     * 生成索引
     * @param clazz
     * @param document
     * @return
     */
    private String indexName(Class<? extends Document> clazz, Document document) {
        // Same annotation requirement as aliasName. The strategy class is instantiated
        // reflectively on every call, so it needs an accessible no-argument constructor.
        ElasticsearchIndexStrategy elasticsearchIndexStrategy = clazz.getAnnotation(ElasticsearchIndexStrategy.class);
        String indexNameSuffix = "";
        try {
            IElasticsearchIndexStrategy iElasticsearchIndexStrategy = (IElasticsearchIndexStrategy)elasticsearchIndexStrategy.elasticsearchIndexStrategy().newInstance();
            indexNameSuffix = iElasticsearchIndexStrategy.indexNameSuffix(document);
        } catch (Exception e) {
            // If the strategy cannot be built or throws, the suffix stays empty and the document
            // falls back to the base index name; the failure is only logged.
            LOGGER.error("ElasticsearchIndexStrategy exception.", e);
        }
        // The suffix is joined with a hyphen, for example "orders" and "eu" give "orders-eu"; an
        // empty or null suffix gives just "orders".
        if(StringUtils.hasLength(indexNameSuffix)) {
            return elasticsearchIndexStrategy.indexName() + "-" + indexNameSuffix;
        }
        return elasticsearchIndexStrategy.indexName();
    }

    /**
     * 反序列化
     * @param searchHits
     * @return
     */
    private <T extends Document> List<T> deserializeSearchHits(Class<T> clazz, SearchHit[] searchHits) {
        // Returns a new mutable list, empty for a null or empty hit array, with one document per
        // hit in hit order.
        List<T> dataList = new ArrayList<>();
        if(null == searchHits || searchHits.length <= 0) {
            return dataList;
        }

        try {
            for (SearchHit searchHit : searchHits) {
                // A fresh instance is created per hit through its no-argument constructor. That
                // instance's deserialization gets the hit id and the _source as a map and returns
                // the filled document, and the first failure aborts the whole list.
                dataList.add((T) clazz.newInstance().deserialization(searchHit.getId(), searchHit.getSourceAsMap()));
            }
        } catch (Exception e) {
            throw new BusinessException("Deserialization exception!", e);
        }
        return dataList;
    }

}
