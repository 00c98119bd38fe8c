/*
 * REST endpoints under /api/lmc/v1/elasticsearch that hand operations to IElasticsearchService.
 * One runs a caller-supplied DSL map against a given HTTP method and endpoint and returns the raw
 * response text. Two others delete an index template and an index by name. The init endpoint
 * performs nothing. Each endpoint that does work wraps its result in StdData inside an HTTP 200
 * response, and exceptions from the service propagate to the caller.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.config.ElasticsearchConfiguration;
import com.drarenor.dap.middleware.lmc.domain.elasticsearch.ExecuteDTO;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.util.UserUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * es操作接口
 **/
@RestController
@RequestMapping("/api/lmc/v1/elasticsearch")
public class ElasticsearchController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ElasticsearchController.class);

    // 索引模板文件mappings节点名称
    private static final String INDEX_MAPPINGS_NODE = "indexParam.mappings";

    // 索引模板文件settings节点名称
    private static final String INDEX_SETTINGS_NODE = "indexParam.settings";

    // 索引模板文件aliases节点名称
    private static final String INDEX_ALIAS_NODE = "indexParam.aliases";

    // 日志索引刷新时间间隔
    private static final String REFRESH_INTERVAL = "30s";

    @Autowired
    private IElasticsearchService elasticsearchService;

    @Autowired
    private ElasticsearchConfiguration elasticsearchConfiguration;

    /**
     * 执行dsl
     *
     * @param dto 请求参数
     * @return 返回数据
     */
    @PostMapping("/execute")
    public ResponseEntity<?> executeDsl(@Validated @RequestBody ExecuteDTO dto) {
        // The calling user's id and the full request are logged before execution, so DSL calls can
        // be traced in the logs.
        LOGGER.info("{} 执行DSL {}", UserUtils.getUserId(), dto);
        // The response body comes back as an unparsed string and is sent to the client as it is.
        String responseBody = elasticsearchService.executeDsl(dto.getDslMap(), dto.getMethod(), dto.getEndpoint());
        return ResponseEntity.ok(StdData.ok(responseBody));
    }

    /**
     * 删除索引模板
     *
     * @param templateName 模板名称
     * @return 空数据的成功响应
     */
    @DeleteMapping("/deleteIndexTemplate")
    public ResponseEntity<?> deleteIndexTemplate(@RequestParam("templateName") String templateName) {
        elasticsearchService.deleteIndexTemplate(templateName);
        // A successful deletion answers with StdData holding null data.
        return ResponseEntity.ok(StdData.ok(null));
    }

    /**
     * 删除索引
     *
     * @param indexName 索引名称
     * @return 空数据的成功响应
     */
    @DeleteMapping("/deleteIndex")
    public ResponseEntity<?> deleteIndex(@RequestParam("indexName") String indexName) {
        // The index name is passed unchanged to the service.
        elasticsearchService.deleteIndex(indexName);
        return ResponseEntity.ok(StdData.ok(null));
    }

    /**
     * 初始化接口，当前不做任何处理
     *
     * @return null
     */
    @GetMapping("/init")
    public ResponseEntity<?> init() {
        // A null ResponseEntity makes Spring MVC treat the request as handled, so no body is
        // written.
        return null;
    }
}
