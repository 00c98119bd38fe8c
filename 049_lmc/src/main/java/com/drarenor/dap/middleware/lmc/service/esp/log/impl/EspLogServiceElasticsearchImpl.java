/*
 * Stores middleware log records in Elasticsearch and rebuilds them into paged lists, per-request
 * detail views, call-chain views and raw aggregation results. Every write goes through
 * buildEspLog, which turns the incoming DTO's epoch-millisecond times into "yyyy-MM-dd
 * HH:mm:ss.SSS" strings before indexing or publishing. The read paths query by term, range or
 * wildcard filters and re-sort hits by logDisplayPriority. They then decompress each record's
 * compressedMessage and pull header lines out of the text with analyzeRequestHeaderFromMessage.
 * State-code descriptions and solutions come from espService and are joined onto the view objects
 * by state code.
 */
package com.drarenor.dap.middleware.lmc.service.esp.log.impl;

import com.drarenor.dap.middleware.commons.util.FreemarkerUtils;
import com.drarenor.dap.middleware.lmc.domain.esplog.AbstractEspLogTabInfo;
import com.drarenor.dap.middleware.lmc.domain.esplog.CreateEspLogDTO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EaiLogVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspErrorInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogAggregationDTO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogChainInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogDetailsVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogIncludeChainInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogResponseCodeTabInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogReturnSummaryTabInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogServiceRequestSummaryTabInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogTabInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspRequestInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspServiceInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspSolutionInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspVisualInspectionInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspVisualInspectionLineInfo;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogIncludeChainInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageQueryEspLogDTO;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspEaiLogsLogs;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspEaiLogsResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspSolutionRequest;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspSolutionResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspStateCodeResponse;
import com.drarenor.dap.middleware.lmc.entity.esplog.EspLog;
import com.drarenor.dap.middleware.lmc.service.esp.log.IEspLogService;
import com.drarenor.dap.middleware.lmc.service.messaging.impl.KafkaMessagePublisher;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsPageSearchResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.lmc.support.remote.IEspService;
import com.drarenor.dap.middleware.lmc.support.remote.thirdparty.RemotePinpiontService;
import com.drarenor.dap.middleware.lmc.util.JsonUtils;
import com.drarenor.dap.middleware.lmc.util.compression.algorithm.ICompressionAlgorithm;
import com.drarenor.dap.middleware.util.DateUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service bean behind IEspLogService; it holds no per-request state, so every method works
 * only on its arguments plus the injected collaborators and configuration values below.
 */
@Service
public class EspLogServiceElasticsearchImpl implements IEspLogService {

    /**
     * Used only to log a failed parse of the error JSON in listEspLogByReqId; every other failure
     * propagates to the caller.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(EspLogServiceElasticsearchImpl.class);

    // EAI 请求头
    private static final String HEADER_DIGI_HOST = "digi-host";
    private static final String HEADER_DIGI_SERVICE = "digi-service";
    private static final String HEADER_DIGI_CODE = "digi-code";
    private static final String HEADER_DIGI_MESSAGE = "digi-message";
    private static final String HEADER_DIGI_SRV_CODE = "digi-srvcode";
    private static final String HEADER_DIGI_SRV_VER = "digi-srvver";
    /**
     * The value of this header, read from the first sorted record, is compared with IS_SYNC to
     * choose between the sync and async timing layouts in listEspLogByReqId and to set the sync
     * flag on chain entries.
     */
    private static final String HEADER_DIGI_TYPE = "digi-type";

    // DAP请求头
    private static final String HEADER_DIGI_DAP_SERVICE_CHAIN_INFO = "digi-dap-service-chain-info";
    /**
     * Only the chain views read these three headers, and they copy the raw header text without
     * parsing it.
     */
    private static final String HEADER_DIGI_DAP_SERVICE_CHAIN_TARGET_ID = "digi-dap-service-chain-target-id";
    private static final String HEADER_DIGI_CALLBACK_DAP_SERVICE_CHAIN_INFO = "digi-callback-dap-service-chain-info";

    // 分散式svc
    private static final String DECENTRALIZATION_STATE_CODE = "D00";

    // 客户端状态码
    private static final String CLIENT_STATE_CODE = "0C4,0F4";
    // 同步svc
    private static final String IS_SYNC = "sync";

    /**
     * Every index, bulk index, search and raw DSL call in this class goes through this service.
     */
    @Autowired
    private IElasticsearchService elasticsearchService;

    /**
     * Optional: without a Kafka publisher bean this stays null, and saveEspLog then always indexes
     * directly into Elasticsearch.
     */
    @Autowired(required = false)
    private KafkaMessagePublisher messagePublisher;

    @Autowired
    private RemotePinpiontService remotePinpiontService;

    /**
     * Destination topic for single saves that take the Kafka path.
     */
    @Value("${spring.kafka.topic.esp-log}")
    private String topic;

    /**
     * Compared against messageSize multiplied by 1024, so this limit is counted in units 1024
     * times smaller than messageSize's.
     */
    @Value("${spring.kafka.max.request.size}")
    private Long maxRequestSize;

    /**
     * Prefix for the detail-page URL that listEspLogByReqId builds; the request ID is appended as
     * a query parameter.
     */
    @Value("${dap.middleware.dev.mmc.uri:}")
    private String devMmcUri;

    /**
     * Only unCompress is called here: stored and remote records carry their payload compressed,
     * and each read path decodes the result as UTF-8 text.
     */
    @Autowired
    @Qualifier("gzipCompressionAlgorithm")
    private ICompressionAlgorithm compressionAlgorithm;

    /**
     * Remote source of the state-code catalogue, of solutions per state code and of remote log
     * lists; these results are never cached here, so every read method calls it again.
     */
    @Autowired
    private IEspService espService;

    /**
     * Null or empty input is a no-op. Every DTO is converted and sent in one bulk request; unlike
     * saveEspLog, this path never considers Kafka.
     */
    @Override
    public void batchSaveEspLog(List<CreateEspLogDTO> dtoList) {
        if (dtoList == null || dtoList.isEmpty()) {
            return;
        }
        // Conversion happens for the whole list before any write, so an exception while converting
        // one DTO stops the batch before anything is indexed.
        List<EspLog> espLogList = dtoList.stream().map(this::buildEspLog).collect(Collectors.toList());
        elasticsearchService.bulkIndex(espLogList);
    }

    @Override
    public void saveEspLog(CreateEspLogDTO dto) {
        if (dto == null) {
            return;
        }
        // The entity is built first because the Kafka size check reads the BigDecimal messageSize
        // that buildEspLog derives from the DTO.
        EspLog espLog = this.buildEspLog(dto);
        // 是否发布kafka, 条件：存在kafka发布者, messageSize小于kafka消息的最大值[规避上送的压缩报文过大的情况]
        boolean isPublisherKafka = Objects.nonNull(this.messagePublisher) && espLog.getMessageSize() != null &&
                espLog.getMessageSize().multiply(new BigDecimal("1024")).longValue() < maxRequestSize;
        // Kafka is used only when a publisher exists, messageSize is set and messageSize*1024 is
        // below maxRequestSize. Example: messageSize 512 gives 524288, which is below a limit of
        // 1048576, so the record is published. A null messageSize or a missing publisher falls
        // through to direct indexing.
        if (isPublisherKafka) {
            // The original DTO is serialized, not the built entity, so times stay as epoch values
            // and the entity built above is discarded on this path; the message key is empty.
            this.messagePublisher.publish(JsonUtils.writeValueAsString(dto), topic, "");
        } else {
            // Synchronous single-document index, used when the record is too large for Kafka or no
            // publisher is configured.
            this.elasticsearchService.index(espLog);
        }
    }

    /**
     * There is no null check and no Kafka decision here: the converted entity is always handed to
     * the asynchronous index call.
     */
    @Override
    public void asyncSaveEspLog(CreateEspLogDTO dto){
        this.elasticsearchService.asyncIndex(this.buildEspLog(dto));
    }

    /**
     * Builds one filter list and one sort list, fetches a page without the compressed payload,
     * then maps each hit to a view row with state-code descriptions and a pinpoint URL.
     */
    @Override
    public PageData<PageEspLogVO> queryEspLogEsForPage(PageQueryEspLogDTO dto) {
        // A null query yields an empty page rather than an unfiltered search.
        if (dto == null) {
            return new PageData<>();
        }
        List<QueryBuilder> queryBuilderList = new ArrayList<>();
        // A request ID overrides every other filter, including the time range. trimAllWhitespace
        // removes inner whitespace as well, so "ab c" is searched as "abc".
        if (StringUtils.hasLength(dto.getRequestId())) {
            queryBuilderList.add(QueryBuilders.termQuery("reqId", StringUtils.trimAllWhitespace(dto.getRequestId())));
        } else {
            // The range applies only when both ends are given. Appending ".000" and ".999" widens
            // second-precision input to the stored millisecond format, so an end of "10:15:30"
            // becomes "10:15:30.999" and still includes records inside that last second.
            if (StringUtils.hasLength(dto.getStartTime()) && StringUtils.hasLength(dto.getEndTime())) {
                queryBuilderList.add(QueryBuilders.rangeQuery("platformTime")
                        .gte(dto.getStartTime() + ".000")
                        .lte(dto.getEndTime() + ".999"));
            }
            // The remaining filters are exact term matches on the untrimmed input and are combined
            // with each other.
            if (StringUtils.hasLength(dto.getTenantId())) {
                queryBuilderList.add(QueryBuilders.termQuery("tenantId", dto.getTenantId()));
            }
            if (StringUtils.hasLength(dto.getRequest())) {
                queryBuilderList.add(QueryBuilders.termQuery("request", dto.getRequest()));
            }
            if (StringUtils.hasLength(dto.getRequestApIp())) {
                queryBuilderList.add(QueryBuilders.termQuery("requestApIp", dto.getRequestApIp()));
            }
            if (StringUtils.hasLength(dto.getRequestApId())) {
                queryBuilderList.add(QueryBuilders.termQuery("requestApId", dto.getRequestApId()));
            }
            if (StringUtils.hasLength(dto.getRequestApUid())) {
                queryBuilderList.add(QueryBuilders.termQuery("requestApUid", dto.getRequestApUid()));
            }

            if (StringUtils.hasLength(dto.getService())) {
                queryBuilderList.add(QueryBuilders.termQuery("service", dto.getService()));
            }
            if (StringUtils.hasLength(dto.getServiceApIp())) {
                queryBuilderList.add(QueryBuilders.termQuery("serviceApIp", dto.getServiceApIp()));
            }
            if (StringUtils.hasLength(dto.getServiceApId())) {
                queryBuilderList.add(QueryBuilders.termQuery("serviceApId", dto.getServiceApId()));
            }
            if (StringUtils.hasLength(dto.getServiceApUid())) {
                queryBuilderList.add(QueryBuilders.termQuery("serviceApUid", dto.getServiceApUid()));
            }
            if (StringUtils.hasLength(dto.getServiceName())) {
                queryBuilderList.add(QueryBuilders.termQuery("serviceName", dto.getServiceName()));
            }
            // Contains-style match: the value is wrapped in "*" on both sides, and any wildcard
            // characters in the input keep their wildcard meaning.
            if (StringUtils.hasLength(dto.getServiceDescription())) {
                queryBuilderList.add(QueryBuilders.wildcardQuery("serviceDescription", "*" + dto.getServiceDescription() + "*"));
            }

            if (StringUtils.hasLength(dto.getStateCode())) {
                queryBuilderList.add(QueryBuilders.termQuery("stateCode", dto.getStateCode()));
            }
            // Same contains-style wildcard match as serviceDescription.
            if (StringUtils.hasLength(dto.getDataKey())) {
                queryBuilderList.add(QueryBuilders.wildcardQuery("dataKey", "*" + dto.getDataKey() + "*"));
            }
            if (StringUtils.hasLength(dto.getState())) {
                queryBuilderList.add(QueryBuilders.termQuery("state", dto.getState()));
            }
            if (StringUtils.hasLength(dto.getPinpointId())) {
                queryBuilderList.add(QueryBuilders.termQuery("pinpointId", dto.getPinpointId()));
            }
        }

        // 排序规则：1、orderField、orderType字段都有值，按传递的值排序 2、默认按交易时间降序
        List<SortBuilder<?>> sorts = new ArrayList<>();
        // A custom sort needs both field and direction. SortOrder.fromString accepts "asc" or
        // "desc" in any case and throws IllegalArgumentException for any other text.
        if (StringUtils.hasLength(dto.getOrderField()) && StringUtils.hasLength(dto.getOrderType())) {
            sorts.add(SortBuilders.fieldSort(dto.getOrderField()).order(SortOrder.fromString(dto.getOrderType())));
        } else {
            // Without a complete custom sort, the newest platformTime comes first.
            sorts.add(SortBuilders.fieldSort("platformTime").order(SortOrder.DESC));
        }

        // 分页查询不返回压缩报文字段，PageEspLogVO不包含"compressedMessage"
        String[] excludeFields = new String[]{ "compressedMessage" };

        // Paging numbers are passed through unchanged, and compressedMessage is excluded so page
        // hits do not carry the payload.
        EsPageSearchResponse<EspLog> esPageSearchResponse = elasticsearchService.pageSearch(queryBuilderList, sorts, dto.getPageNum(), dto.getPageSize(),
                true, excludeFields, EspLog.class);
        // An empty page returns a fresh PageData without a total, and the state-code service is
        // not called.
        if (CollectionUtils.isEmpty(esPageSearchResponse.getDataList())) {
            return new PageData<>();
        }

        // 获取错误/异常码的描述
        List<EspStateCodeResponse> espStateCodeResponseList = espService.getStateCodes();
        // Codes are keyed by code; when the catalogue repeats a code, the later entry replaces the
        // earlier one. A null or empty catalogue gives an empty map, so buildEspLogVO leaves the
        // description fields unset.
        Map<String, EspStateCodeResponse> espStateCodeMap = !CollectionUtils.isEmpty(espStateCodeResponseList) ? espStateCodeResponseList.stream().collect(Collectors.toMap(EspStateCodeResponse::getCode, x -> x, (a, b) -> b)) : new HashMap<>();
        // Each row with a pinpointId triggers its own remote URL lookup, so the cost grows with
        // the page size.
        List<PageEspLogVO> pageEspLogVOList = esPageSearchResponse.getDataList().stream().map(x -> this.buildEspLogVO(x, espStateCodeMap)).collect(Collectors.toList());
        PageData<PageEspLogVO> pageData = new PageData<>();
        // The total is the hit count reported by the search, not the size of this page.
        pageData.setTotal(esPageSearchResponse.getTotal());
        pageData.setList(pageEspLogVOList);
        return pageData;
    }

    /**
     * Loads every record of one request, sorts them by logDisplayPriority with nulls last, and
     * builds one tab per record from its decompressed headers. It then fills exactly one of two
     * visual-inspection layouts: decentralized, detected by a D00 state code, or regular with
     * errors, timings and step lines.
     */
    @Override
    public EspLogDetailsVO listEspLogByReqId(String reqId) {
        // The result object is created up front, but the method returns null rather than an empty
        // object when no record matches.
        EspLogDetailsVO espLogDetailsVO = new EspLogDetailsVO();
        List<QueryBuilder> queryBuilderList = new ArrayList<>();
        queryBuilderList.add(QueryBuilders.termQuery("reqId", reqId));
        // No sort is requested from the search; ordering comes only from the in-memory sort on
        // logDisplayPriority.
        EsSearchResponse<EspLog> esSearchResponse = elasticsearchService.listSearch(queryBuilderList, null, EspLog.class);
        if (Objects.isNull(esSearchResponse) || CollectionUtils.isEmpty(esSearchResponse.getDataList())) {
            return null;
        }
        // 根据logDisplayPriority排序
        List<EspLog> espLogList = esSearchResponse.getDataList().stream().sorted(Comparator.comparing(EspLog::getLogDisplayPriority, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList());

        // 获取错误/异常码的描述
        List<EspStateCodeResponse> espStateCodeResponseList = espService.getStateCodes();
        // Same code-to-description map as in the paged query: a duplicate code keeps the last
        // entry, and a missing catalogue gives an empty map.
        Map<String, EspStateCodeResponse> espStateCodeMap = !CollectionUtils.isEmpty(espStateCodeResponseList) ? espStateCodeResponseList.stream().collect(Collectors.toMap(EspStateCodeResponse::getCode, x -> x, (a, b) -> b)) : new HashMap<>();

        // 统领流程查询
        List<String> stateCodeList = espLogList.stream().map(EspLog::getStateCode).collect(Collectors.toList());
        // State codes are listed in priority order, one per record, duplicates included.
        espLogDetailsVO.setStateCodeList(stateCodeList);
        // 可视化检视
        List<Integer> logDisplayPriorityList = espLogList.stream().map(EspLog::getLogDisplayPriority).collect(Collectors.toList());
        // One D00 record anywhere in the request is enough to switch the whole view to the
        // decentralized layout.
        boolean isDecentralization = !CollectionUtils.isEmpty(stateCodeList) && stateCodeList.contains(DECENTRALIZATION_STATE_CODE);
        // Sync mode is read only from the first sorted record, the one with the lowest priority
        // value. If that record lacks the type header, the lookup returns an empty string, equals
        // fails, and the request is treated as async.
        boolean isSync = IS_SYNC.equals(this.analyzeRequestHeaderFromMessage(new String(compressionAlgorithm.unCompress(espLogList.get(0).getCompressedMessage()), StandardCharsets.UTF_8), HEADER_DIGI_TYPE));

        // 日志详情页URL拼接
        espLogDetailsVO.setUrl(devMmcUri + "/logger-manager-center/esp-logger?requestId=" + reqId);

        // 详细日志
        List<AbstractEspLogTabInfo> espLogTabInfoVOS = new ArrayList<>();
        // Every record is decompressed independently. The six header lookups below each rescan the
        // whole message from the top.
        for (EspLog espLog : espLogList) {
            // Each tab is keyed by the record's state code and step number; the summary sections
            // below are attached only when their headers exist.
            EspLogTabInfoVO espLogTabInfoVO = new EspLogTabInfoVO(espLog.getStateCode(), espLog.getStepNumber());
            // 解压缩
            String message = new String(compressionAlgorithm.unCompress(espLog.getCompressedMessage()), StandardCharsets.UTF_8);
            // A header that is absent comes back as an empty string, not null, which is why the
            // checks below use hasLength.
            String digiHost = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_HOST);
            String digiService = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_SERVICE);
            String digiCode = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_CODE);
            String digiMessage = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_MESSAGE);
            String digiSrvCode = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_SRV_CODE);
            String digiSrvVer = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_SRV_VER);
            // 服务请求摘要
            if (StringUtils.hasLength(digiHost) && StringUtils.hasLength(digiService)) {
                // Both header values must be JSON objects; they are parsed into maps for the
                // request and service summaries, and a malformed value makes readValue's failure
                // reach the caller.
                EspLogServiceRequestSummaryTabInfoVO espLogServiceRequestSummaryTabInfoVO = new EspLogServiceRequestSummaryTabInfoVO();
                espLogServiceRequestSummaryTabInfoVO.setEspRequestInfo(new EspRequestInfoVO(JsonUtils.readValue(digiHost, HashMap.class)));
                espLogServiceRequestSummaryTabInfoVO.setEspServiceInfo(new EspServiceInfoVO(JsonUtils.readValue(digiService, HashMap.class)));
                espLogTabInfoVO.setServiceRequestSummary(espLogServiceRequestSummaryTabInfoVO);
            }
            // 返回摘要
            if (StringUtils.hasLength(digiCode) && StringUtils.hasLength(digiMessage)) {
                // The return summary needs both the code and the message headers; the message
                // header holds Base64 text, and input that is not Base64 makes decode throw
                // IllegalArgumentException.
                EspLogReturnSummaryTabInfoVO espLogReturnSummaryTabInfoVO = new EspLogReturnSummaryTabInfoVO(espLog.getStateCode(), espLog.getStepNumber());
                espLogReturnSummaryTabInfoVO.setCode(digiCode);
                espLogReturnSummaryTabInfoVO.setMessage(new String(Base64.getDecoder().decode(digiMessage.getBytes(StandardCharsets.UTF_8))));
                espLogTabInfoVO.setReturnSummary(espLogReturnSummaryTabInfoVO);
            }

            // 返回码
            if (StringUtils.hasLength(digiSrvCode)) {
                // The response-code section needs only the service-code header; the version is
                // copied even when it is empty.
                EspLogResponseCodeTabInfoVO espLogResponseCodeTabInfoVO = new EspLogResponseCodeTabInfoVO();
                espLogResponseCodeTabInfoVO.setSrvCode(digiSrvCode);
                espLogResponseCodeTabInfoVO.setSrvVer(digiSrvVer);
                espLogTabInfoVO.setResponseCode(espLogResponseCodeTabInfoVO);
            }
            // Every record gets a tab, even when none of its headers were found.
            espLogTabInfoVOS.add(espLogTabInfoVO);
        }

        // 可视化检视
        if (isDecentralization) {
            // 本地业务耗时确定要找那一笔esp log
            EspLog espLog1 = espLogList.stream().filter(e -> DECENTRALIZATION_STATE_CODE.equals(e.getStateCode())).findFirst().orElse(null);
            // 分散式svc通用，都是这个状态码
            EspLog espLog2 = espLogList.stream().filter(e -> "019".equals(e.getStateCode()) || "016".equals(e.getStateCode())
                    || "0E9".equals(e.getStateCode()) || "0E6".equals(e.getStateCode())).findFirst().orElse(null);
            // Milliseconds from the first D00 record to the first record whose code is 019, 016,
            // 0E9 or 0E6; the result is null when either record is missing.
            Integer rightServiceTime = this.calculateServiceTime(espLog1, espLog2);
            // middlewareServiceTime1,middlewareServiceTime2通用
            Integer leftServiceTime = null;
            // A left time exists only for async requests: it runs from the first 0EG record to the
            // first 0EA or 0EB record. Sync requests keep null.
            if (!isSync) {
                EspLog espLog3 = espLogList.stream().filter(e -> "0EG".equals(e.getStateCode())).findFirst().orElse(null);
                EspLog espLog4 = espLogList.stream().filter(e -> "0EA".equals(e.getStateCode()) || "0EB".equals(e.getStateCode())).findFirst().orElse(null);
                leftServiceTime = this.calculateServiceTime(espLog3, espLog4);
            }
            // The decentralized view takes its request side from the D00 record and its service
            // side from the end record. Client flag is always false, and no step lines, error info
            // or solutions are attached.
            EspVisualInspectionInfoVO espVisualInspectionInfoVO = new EspVisualInspectionInfoVO();
            espVisualInspectionInfoVO.setRequestAp(Objects.isNull(espLog1) ? null : espLog1.getRequestAp());
            espVisualInspectionInfoVO.setServiceAp(Objects.isNull(espLog2) ? null : espLog2.getServiceAp());
            espVisualInspectionInfoVO.setServiceName(Objects.isNull(espLog2) ? null : espLog2.getServiceName());
            espVisualInspectionInfoVO.setDecentralizationFlag(isDecentralization);
            espVisualInspectionInfoVO.setSyncFlag(isSync);
            espVisualInspectionInfoVO.setLogDisplayPriorityList(logDisplayPriorityList);
            espVisualInspectionInfoVO.setRightServiceTime(rightServiceTime);
            espVisualInspectionInfoVO.setLeftServiceTime(leftServiceTime);
            espVisualInspectionInfoVO.setClientFlag(false);
            espLogDetailsVO.setVisualInspection(espVisualInspectionInfoVO);
            // 详细日志
            espLogDetailsVO.setEspLogTabList(espLogTabInfoVOS);
            // Early return: none of the error, timing-by-position or step-line logic below runs
            // for decentralized requests.
            return espLogDetailsVO;
        }

        // 非分散式svc
        EspVisualInspectionInfoVO espVisualInspectionInfoVO = new EspVisualInspectionInfoVO();
        // Regular layout: the priority list is shared with the decentralized branch, while
        // everything else below is specific to this path.
        espVisualInspectionInfoVO.setLogDisplayPriorityList(logDisplayPriorityList);

        // 错误信息
        List<EspLog> espLogErrorList = espLogList.stream().filter(e -> "1".equals(e.getState()) || "2".equals(e.getState())).collect(Collectors.toList());
        // Records with state "1" or "2" count as errors; when there are none, the solution service
        // is not called at all.
        if (!CollectionUtils.isEmpty(espLogErrorList)) {
            // 使用stateCode调用接口获取解决方案
            EspSolutionRequest espSolutionRequest = new EspSolutionRequest();
            // Each state code is sent only once, even if several error records share it.
            espSolutionRequest.setStateCodeList(espLogErrorList.stream().map(EspLog::getStateCode).distinct().collect(Collectors.toList()));
            List<EspSolutionResponse> espSolutionResponseList = espService.getSolution(espSolutionRequest);
            if (!CollectionUtils.isEmpty(espSolutionResponseList)) {
                List<EspSolutionInfoVO> solutionInfoList = new ArrayList<>();
                // One solution entry is built per response in the order the service returns them;
                // unknown codes look up an empty placeholder, so their description getters yield
                // null rather than failing.
                espSolutionResponseList.forEach(espSolutionResponse -> {
                    EspSolutionInfoVO espSolutionInfoVO = new EspSolutionInfoVO();
                    espSolutionInfoVO.setSolutionEnList(espSolutionResponse.getSolutionEn());
                    espSolutionInfoVO.setSolutionZhCnList(espSolutionResponse.getSolutionZhCn());
                    espSolutionInfoVO.setSolutionZhTwList(espSolutionResponse.getSolutionZhTw());
                    // 异常描述
                    if (!CollectionUtils.isEmpty(espSolutionResponse.getSolutionEn())) {
                        // Exception descriptions are filled only when the English solution list is
                        // non-empty; otherwise the entry carries solutions and code without
                        // descriptions.
                        espSolutionInfoVO.setExceptionDescriptionEn(espStateCodeMap.getOrDefault(espSolutionResponse.getStateCode(), new EspStateCodeResponse()).getDescriptionEn());
                        espSolutionInfoVO.setExceptionDescriptionZhCn(espStateCodeMap.getOrDefault(espSolutionResponse.getStateCode(), new EspStateCodeResponse()).getDescriptionZhCn());
                        espSolutionInfoVO.setExceptionDescriptionZhTw(espStateCodeMap.getOrDefault(espSolutionResponse.getStateCode(), new EspStateCodeResponse()).getDescriptionZhTw());
                    }
                    espSolutionInfoVO.setStateCode(espSolutionResponse.getStateCode());
                    solutionInfoList.add(espSolutionInfoVO);
                });
                espVisualInspectionInfoVO.setSolutionInfoList(solutionInfoList);
            }
            // 数据库错误信息
            espLogErrorList.forEach(espLog -> {
                // 解压缩
                String message = new String(compressionAlgorithm.unCompress(espLog.getCompressedMessage()), StandardCharsets.UTF_8);
                // A null key makes the parser collect body lines, meaning lines whose trimmed text
                // starts with "{", instead of looking up a header.
                String responseJsonStr = this.analyzeRequestHeaderFromMessage(message, null);
                // A cheap substring check skips the JSON parse for bodies that cannot hold an
                // execution block.
                if (responseJsonStr.contains("execution")) {
                    try {
                        // The body must contain std_data.execution with code, description and
                        // sql_code. A missing node causes an exception that the catch below logs,
                        // after which the loop moves on.
                        JsonNode responseJson = JsonUtils.createObjectMapper().readTree(responseJsonStr);
                        JsonNode stdData = responseJson.get("std_data");
                        JsonNode execution = stdData.get("execution");
                        EspErrorInfoVO espErrorInfoVO = new EspErrorInfoVO();
                        espErrorInfoVO.setErrorCode(execution.get("code").asText());
                        espErrorInfoVO.setDescription(execution.get("description").asText());
                        espErrorInfoVO.setSqlCode(execution.get("sql_code").asText());
                        espErrorInfoVO.setServiceName(espLog.getServiceName());
                        // Each matching error record overwrites errorInfo, so the last one in
                        // priority order wins.
                        espVisualInspectionInfoVO.setErrorInfo(espErrorInfoVO);
                    } catch (Exception e) {
                        // Parse failures are logged and otherwise ignored, so one bad body does
                        // not stop the detail view from being returned.
                        LOGGER.error("json对象转换异常", e);
                    }
                }
            });
        }

        // Sync timings are taken by position in the sorted list. Example: with platform times
        // ending .100, .150, .400 and .420, middleware time 1 is 50 ms, the right time is 250 ms
        // and middleware time 2 is 20 ms.
        if (isSync) {
            // Each timing is null unless the list is long enough for the positions it reads: 2
            // records for middleware 1, and 4 for middleware 2 and the right time.
            Integer middlewareServiceTime1 = espLogList.size() >= 2 ? this.calculateServiceTime(espLogList.get(0), espLogList.get(1)) : null;
            Integer middlewareServiceTime2 = espLogList.size() >= 4 ? this.calculateServiceTime(espLogList.get(2), espLogList.get(3)) : null;
            Integer rightServiceTime = espLogList.size() >= 4 ? this.calculateServiceTime(espLogList.get(1), espLogList.get(2)) : null;
            espVisualInspectionInfoVO.setMiddlewareServiceTime1(middlewareServiceTime1);
            espVisualInspectionInfoVO.setMiddlewareServiceTime2(middlewareServiceTime2);
            espVisualInspectionInfoVO.setRightServiceTime(rightServiceTime);
        } else {
            // The async layout sums two gaps per middleware time: (t1-t0)+(t3-t2) needs 4 records
            // and (t5-t4)+(t7-t6) needs 8. The right time t2-t1 needs 3 records, and the left time
            // t6-t5 needs 7.
            Integer middlewareServiceTime1 = espLogList.size() >= 4 ? this.calculateServiceTime(espLogList.get(0), espLogList.get(1)) + this.calculateServiceTime(espLogList.get(2), espLogList.get(3)) : null;
            Integer rightServiceTime = espLogList.size() >= 3 ? this.calculateServiceTime(espLogList.get(1), espLogList.get(2)) : null;
            Integer middlewareServiceTime2 = espLogList.size() >= 8 ? this.calculateServiceTime(espLogList.get(4), espLogList.get(5)) + this.calculateServiceTime(espLogList.get(6), espLogList.get(7)) : null;
            Integer leftServiceTime = espLogList.size() >= 7 ? this.calculateServiceTime(espLogList.get(5), espLogList.get(6)) : null;
            espVisualInspectionInfoVO.setMiddlewareServiceTime1(middlewareServiceTime1);
            espVisualInspectionInfoVO.setMiddlewareServiceTime2(middlewareServiceTime2);
            espVisualInspectionInfoVO.setRightServiceTime(rightServiceTime);
            espVisualInspectionInfoVO.setLeftServiceTime(leftServiceTime);
        }


        List<EspVisualInspectionLineInfo> espVisualInspectionLineInfos = new ArrayList<>();
        // 根据stepNumber分组
        Map<String, List<EspLog>> listMapByStepNumber = espLogList.stream().collect(Collectors.groupingBy(EspLog::getStepNumber));
        // Steps "1" to "4" are always listed, even when no record has that step. groupingBy keeps
        // encounter order, so each step shows the state and code of its lowest-priority record.
        espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("1", this.getStateByStepNumber("1", listMapByStepNumber), this.getStateCodeByStepNumber("1", listMapByStepNumber)));
        espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("2", this.getStateByStepNumber("2", listMapByStepNumber), this.getStateCodeByStepNumber("2", listMapByStepNumber)));
        espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("3", this.getStateByStepNumber("3", listMapByStepNumber), this.getStateCodeByStepNumber("3", listMapByStepNumber)));
        espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("4", this.getStateByStepNumber("4", listMapByStepNumber), this.getStateCodeByStepNumber("4", listMapByStepNumber)));
        // Async requests add steps "5" to "8", matching the eight-position timing layout above.
        if (!isSync) {
            espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("5", this.getStateByStepNumber("5", listMapByStepNumber), this.getStateCodeByStepNumber("5", listMapByStepNumber)));
            espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("6", this.getStateByStepNumber("6", listMapByStepNumber), this.getStateCodeByStepNumber("6", listMapByStepNumber)));
            espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("7", this.getStateByStepNumber("7", listMapByStepNumber), this.getStateCodeByStepNumber("7", listMapByStepNumber)));
            espVisualInspectionLineInfos.add(new EspVisualInspectionLineInfo("8", this.getStateByStepNumber("8", listMapByStepNumber), this.getStateCodeByStepNumber("8", listMapByStepNumber)));
        }
        espVisualInspectionInfoVO.setLineInfoList(espVisualInspectionLineInfos);
        // The request side, service side and service name come from the last sorted record, the
        // one with the highest priority value.
        espVisualInspectionInfoVO.setRequestAp(espLogList.get(espLogList.size() - 1).getRequestAp());
        espVisualInspectionInfoVO.setServiceAp(espLogList.get(espLogList.size() - 1).getServiceAp());
        espVisualInspectionInfoVO.setServiceName(espLogList.get(espLogList.size() - 1).getServiceName());
        // Fixed middleware label shown only in the regular layout.
        espVisualInspectionInfoVO.setMiddleware("EAI Middleware");
        espVisualInspectionInfoVO.setDecentralizationFlag(false);
        espVisualInspectionInfoVO.setSyncFlag(isSync);
        // The client flag is set when any state code in the request equals one of the
        // comma-separated entries of CLIENT_STATE_CODE.
        espVisualInspectionInfoVO.setClientFlag(stateCodeList.stream().anyMatch(Arrays.asList(CLIENT_STATE_CODE.split(","))::contains));
        espLogDetailsVO.setVisualInspection(espVisualInspectionInfoVO);

        // 详细日志
        espLogDetailsVO.setEspLogTabList(espLogTabInfoVOS);
        // The tab list is attached in both branches, so the detail view always carries one tab per
        // record.
        return espLogDetailsVO;
    }

    /**
     * Returns the decompressed payload of one record, picked by request ID plus an exact
     * state-code and step-number pair, optionally pretty-printed; the Boolean format flag must be
     * non-null because it is unboxed.
     */
    @Override
    public String queryRequestMessage(String reqId, String stepNumber, String stateCode, Boolean format) {
        List<QueryBuilder> queryBuilderList = new ArrayList<>();
        queryBuilderList.add(QueryBuilders.termQuery("reqId", reqId));
        EsSearchResponse<EspLog> esSearchResponse = elasticsearchService.listSearch(queryBuilderList, null, EspLog.class);
        if (Objects.isNull(esSearchResponse) || CollectionUtils.isEmpty(esSearchResponse.getDataList())) {
            return null;
        }
        // 根据logDisplayPriority排序
        List<EspLog> espLogList = esSearchResponse.getDataList().stream().sorted(Comparator.comparing(EspLog::getLogDisplayPriority, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList());
        // Objects.equals treats nulls as equal, so a null stateCode or stepNumber argument matches
        // records whose field is null. When several records match, the lowest priority value wins.
        EspLog espLog = espLogList.stream().filter(x -> Objects.equals(x.getStateCode(), stateCode) && Objects.equals(x.getStepNumber(), stepNumber)).findFirst().orElse(null);
        if (Objects.isNull(espLog)) {
            return null;
        }
        String requestMessage = new String(compressionAlgorithm.unCompress(espLog.getCompressedMessage()), StandardCharsets.UTF_8);
        // With format true, only the last blank-line-separated block is pretty-printed, and only
        // if that block parses as JSON.
        return format ? formatRequestMessage(requestMessage) : requestMessage;
    }

    /**
     * Reads logs from the remote service rather than from Elasticsearch, then decorates each one
     * with state-code descriptions and both raw and formatted payloads.
     */
    @Override
    public PageData<EaiLogVO> searchEaiLogs(String reqId, String tenantId) {
        EspEaiLogsResponse espEaiLogsResponse = espService.getEaiLogs(reqId, tenantId);
        if (Objects.isNull(espEaiLogsResponse) || CollectionUtils.isEmpty(espEaiLogsResponse.getLogs())) {
            return new PageData<>();
        }
        //查询所有异常码的描述
        Map<String, EspStateCodeResponse> espStateCodeMap = new HashMap<>();
        // The map starts empty and is replaced only when the catalogue has entries; a duplicate
        // code keeps the later entry.
        List<EspStateCodeResponse> espStateCodeResponseList = espService.getStateCodes();
        if (!CollectionUtils.isEmpty(espStateCodeResponseList)) {
            espStateCodeMap = espStateCodeResponseList.stream().collect(Collectors.toMap(EspStateCodeResponse::getCode, x -> x, (a, b) -> b));
        }
        //筛选异常码的描述给EaiLogVO赋值
        Map<String, EspStateCodeResponse> finalEspStateCodeMap = espStateCodeMap;
        // The map is copied into a final variable because the lambda needs an effectively final
        // reference.
        List<EaiLogVO> eaiLogVOList = espEaiLogsResponse.getLogs().stream().map(x -> buildEaiLogVO(x, finalEspStateCodeMap)).collect(Collectors.toList());
        PageData<EaiLogVO> pageData = new PageData<>();
        // The total is simply the number of logs returned, so this result is one unpaged list.
        pageData.setTotal(espEaiLogsResponse.getLogs().size());
        pageData.setList(eaiLogVOList);
        return pageData;
    }

    /**
     * Collects every record that shares a pinpoint ID, which may span several request IDs, and
     * returns one chain entry per record. The entries carry chain headers, sync and
     * decentralization flags computed per request, and state-code descriptions.
     */
    @Override
    public EspLogIncludeChainInfoVO searchEspLogIncludeChainInfoByPinpointId(String pinpointId) {
        // As in the detail view, the result is created first, but null is returned when nothing
        // matches.
        EspLogIncludeChainInfoVO espLogIncludeChainInfoVO = new EspLogIncludeChainInfoVO();
        List<QueryBuilder> queryBuilderList = new ArrayList<>();
        queryBuilderList.add(QueryBuilders.termQuery("pinpointId", pinpointId));
        // No sort is requested from the search; order comes from the in-memory priority sort
        // applied below.
        EsSearchResponse<EspLog> esSearchResponse = elasticsearchService.listSearch(queryBuilderList, null, EspLog.class);
        if (Objects.isNull(esSearchResponse) || CollectionUtils.isEmpty(esSearchResponse.getDataList())) {
            return null;
        }

        // 获取错误/异常码的描述
        List<EspStateCodeResponse> espStateCodeResponseList = espService.getStateCodes();
        // The description map is built before grouping so that every request group shares one
        // catalogue call.
        Map<String, EspStateCodeResponse> espStateCodeMap = !CollectionUtils.isEmpty(espStateCodeResponseList) ? espStateCodeResponseList.stream().collect(Collectors.toMap(EspStateCodeResponse::getCode, x -> x, (a, b) -> b)) : new HashMap<>();
        // 根据logDisplayPriority排序
        List<EspLog> espLogList = esSearchResponse.getDataList().stream().sorted(Comparator.comparing(EspLog::getLogDisplayPriority, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList());
        // 根据reqId分组
        Map<String, List<EspLog>> espLogListMapByReqId = espLogList.stream().collect(Collectors.groupingBy(EspLog::getReqId));
        List<EspLogChainInfoVO> logChainInfoList = new ArrayList<>();
        // groupingBy builds a HashMap, so request groups come out in no defined order, while
        // records inside each group keep their priority order.
        for (Map.Entry<String, List<EspLog>> entry : espLogListMapByReqId.entrySet()) {
            List<EspLog> espLogs = entry.getValue();
            List<String> stateCodeList = espLogs.stream().map(EspLog::getStateCode).collect(Collectors.toList());
            // Each request group is classified on its own, so one pinpoint ID can mix
            // decentralized and regular requests.
            boolean isDecentralization = !CollectionUtils.isEmpty(stateCodeList) && stateCodeList.contains(DECENTRALIZATION_STATE_CODE);
            // Sync mode comes from the first record of each group; a group whose first record
            // lacks the type header counts as async.
            boolean isSync = IS_SYNC.equals(this.analyzeRequestHeaderFromMessage(new String(compressionAlgorithm.unCompress(espLogs.get(0).getCompressedMessage()), StandardCharsets.UTF_8), HEADER_DIGI_TYPE));

            for (EspLog espLog : espLogs) {
                // Records in a group come from the search result list; this guard skips null
                // entries before building.
                if (Objects.isNull(espLog)) {
                    continue;
                }
                // Base fields are copied first; the chain headers, flags and descriptions are
                // added below.
                EspLogChainInfoVO espLogChainInfoVO = this.buildEspLogChainInfoVO(espLog);
                // 解压缩
                String message = new String(compressionAlgorithm.unCompress(espLog.getCompressedMessage()), StandardCharsets.UTF_8);
                // The three chain headers are copied as raw text; a missing header becomes an
                // empty string.
                String digiDapServiceChainInfo = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_DAP_SERVICE_CHAIN_INFO);
                String digiDapServiceChainTargetId = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_DAP_SERVICE_CHAIN_TARGET_ID);
                String digiCallbackDapServiceChainInfo = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_CALLBACK_DAP_SERVICE_CHAIN_INFO);

                espLogChainInfoVO.setDigiDapServiceChainInfo(digiDapServiceChainInfo);
                espLogChainInfoVO.setDecentralizationFlag(isDecentralization);
                espLogChainInfoVO.setSyncFlag(isSync);
                espLogChainInfoVO.setDigiDapServiceChainTargetId(digiDapServiceChainTargetId);
                espLogChainInfoVO.setDigiCallbackDapServiceChainInfo(digiCallbackDapServiceChainInfo);
                espLogChainInfoVO.setOperation(espLog.getOperation());
                espLogChainInfoVO.setLogDisplayPriority(espLog.getLogDisplayPriority());
                // With an empty catalogue the description fields stay null; an unknown code gets
                // an empty placeholder, which also leaves them null.
                if (!CollectionUtils.isEmpty(espStateCodeMap)) {
                    espLogChainInfoVO.setStateCodeValueZhCn(espStateCodeMap.getOrDefault(espLog.getStateCode(), new EspStateCodeResponse()).getDescriptionZhCn());
                    espLogChainInfoVO.setStateCodeValueZhTw(espStateCodeMap.getOrDefault(espLog.getStateCode(), new EspStateCodeResponse()).getDescriptionZhTw());
                    espLogChainInfoVO.setStateCodeValueEn(espStateCodeMap.getOrDefault(espLog.getStateCode(), new EspStateCodeResponse()).getDescriptionEn());
                }

                espLogChainInfoVO.setRequestAp(espLog.getRequestAp());

                logChainInfoList.add(espLogChainInfoVO);
            }
        }
        // A single flat list is returned: entries from all request groups follow one another,
        // group by group.
        espLogIncludeChainInfoVO.setLogChainInfoList(logChainInfoList);
        return espLogIncludeChainInfoVO;
    }

    /**
     * Pages by time range only, newest first, and reads the chain-info header from each hit. The
     * dto and both time bounds must be set, since they are used without checks.
     */
    @Override
    public PageData<PageEspLogIncludeChainInfoVO> pageEspLogIncludeChainInfo(PageQueryEspLogDTO dto) {
        List<QueryBuilder> queryBuilderList = new ArrayList<>();
        queryBuilderList.add(QueryBuilders.rangeQuery("platformTime")
                .gte(dto.getStartTime() + ".000")
                .lte(dto.getEndTime() + ".999"));
        List<SortBuilder<?>> sorts = new ArrayList<>();
        sorts.add(SortBuilders.fieldSort("platformTime").order(SortOrder.DESC));
        // Nothing is excluded here, because each row needs compressedMessage to read its
        // chain-info header.
        EsPageSearchResponse<EspLog> esPageSearchResponse = elasticsearchService.pageSearch(queryBuilderList, sorts, dto.getPageNum(), dto.getPageSize(),
                true, null, EspLog.class);
        // An empty page returns a fresh PageData without a total.
        if (CollectionUtils.isEmpty(esPageSearchResponse.getDataList())) {
            return new PageData<>();
        }
        // Every row is decompressed during mapping, so page size drives the decompression cost.
        List<PageEspLogIncludeChainInfoVO> pageEspLogIncludeChainInfoVOS = esPageSearchResponse.getDataList().stream().map(this::buildPageEspLogIncludeChainInfoVO).collect(Collectors.toList());
        PageData<PageEspLogIncludeChainInfoVO> pageData = new PageData<>();
        // The total is the hit count from the search, not the page length.
        pageData.setTotal(esPageSearchResponse.getTotal());
        pageData.setList(pageEspLogIncludeChainInfoVOS);
        return pageData;
    }

    /**
     * Renders a Freemarker template with the DTO, sends the resulting DSL as a POST search on the
     * alias endpoint, and returns only the "aggregations" object as JSON text.
     */
    @Override
    public String aggregationEspLog(EspLogAggregationDTO espLogAggregationDTO) {
        // The index name is fixed here, so the template supplies only the query body.
        String endPoint = "/lmc-esp-log-alias/_search";
        String dsl = FreemarkerUtils.processFile("lmc_esplog_aggregation_template.ftl", espLogAggregationDTO);
        // The raw DSL goes straight to the search endpoint; no QueryBuilder objects are involved
        // on this path.
        String response = this.elasticsearchService.executeDsl(dsl, HttpMethod.POST.name(), endPoint);
        JSONObject jsonObject = new JSONObject(response);
        // If the response has no "aggregations" key, JSONObject.get throws a JSONException to the
        // caller.
        return jsonObject.get("aggregations").toString();
    }

    /**
     * Elapsed milliseconds from start to end, parsed with the same pattern buildEspLog writes.
     * Example: ".100" to ".350" within the same second gives 250. The result is null when either
     * record is null, and negative when end is earlier than start.
     */
    private Integer calculateServiceTime(EspLog start, EspLog end) {
        if (Objects.isNull(start) || Objects.isNull(end)) {
            return null;
        }
        // Both timestamps must be in the "yyyy-MM-dd HH:mm:ss.SSS" form, or the parse in DateUtils
        // fails.
        long serviceTime = DateUtils.parse(end.getPlatformTime(), "yyyy-MM-dd HH:mm:ss.SSS").getTime() -
                DateUtils.parse(start.getPlatformTime(), "yyyy-MM-dd HH:mm:ss.SSS").getTime();
        // Narrowing cast to int; differences up to 2^31-1 ms, about 24.8 days, keep their value.
        return (int) serviceTime;
    }

    /**
     * Field-by-field copy from the DTO into the index entity; a null DTO yields null.
     */
    private EspLog buildEspLog(CreateEspLogDTO dto) {
        if (dto == null) {
            return null;
        }
        EspLog espLog = new EspLog();
        espLog.setReqId(dto.getReqId());
        espLog.setStateCode(dto.getStateCode());
        espLog.setStepNumber(dto.getStepNumber());
        espLog.setState(dto.getState());
        espLog.setRequest(dto.getRequest());
        espLog.setRequestAp(dto.getRequestAp());
        espLog.setRequestApVersion(dto.getRequestApVersion());
        espLog.setRequestApIp(dto.getRequestApIp());
        espLog.setRequestApId(dto.getRequestApId());
        espLog.setRequestApUid(dto.getRequestApUid());
        espLog.setRequestApUser(dto.getRequestApUser());
        espLog.setRequestTimestamp(dto.getRequestTimestamp());
        espLog.setService(dto.getService());
        espLog.setServiceApUid(dto.getServiceApUid());
        espLog.setServiceApId(dto.getServiceApId());
        espLog.setServiceApIp(dto.getServiceApIp());
        espLog.setServiceAp(dto.getServiceAp());
        espLog.setServiceName(dto.getServiceName());
        espLog.setServiceDescription(dto.getServiceDescription());
        espLog.setServiceVersion(dto.getServiceVersion());
        // A null messageSize stays null on the entity, which later makes saveEspLog skip Kafka.
        if (Objects.nonNull(dto.getMessageSize())) {
            espLog.setMessageSize(new BigDecimal(dto.getMessageSize()));
        }
        // Epoch milliseconds become "yyyy-MM-dd HH:mm:ss.SSS" text; this is the form that the
        // range queries and calculateServiceTime depend on.
        if (Objects.nonNull(dto.getPlatformTime())) {
            espLog.setPlatformTime(DateUtils.format(new Date(dto.getPlatformTime()), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        // standardTime gets the same conversion; a null value leaves the field unset.
        if (Objects.nonNull(dto.getStandardTime())) {
            espLog.setStandardTime(DateUtils.format(new Date(dto.getStandardTime()), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        espLog.setDataKey(dto.getDataKey());
        espLog.setOperation(dto.getOperation());
        espLog.setUnionApIp(dto.getUnionApIp());
        espLog.setLogDisplayPriority(dto.getLogDisplayPriority());
        espLog.setMsgFormat(dto.getMsgFormat());
        espLog.setReqUnionIp(dto.getReqUnionIp());
        espLog.setTenantId(dto.getTenantId());
        espLog.setTs(dto.getTs());
        espLog.setAppId(dto.getAppId());
        // The compressed payload is stored exactly as received; decompression happens only on the
        // read paths.
        espLog.setCompressedMessage(dto.getCompressedMessage());
        espLog.setPinpointId(dto.getPinpointId());
        return espLog;
    }

    /**
     * Converts one remote log into a view row. A null input gives null, and the compressed payload
     * is always decompressed and stored both raw and formatted.
     */
    private EaiLogVO buildEaiLogVO(EspEaiLogsLogs espEaiLogsLogs, Map<String, EspStateCodeResponse> espStateCodeMap) {
        if (espEaiLogsLogs == null) {
            return null;
        }
        EaiLogVO eaiLogVO = new EaiLogVO();
        if (Objects.nonNull(espEaiLogsLogs.getPlatformTime())) {
            // Epoch milliseconds are formatted like stored records, so remote and indexed logs
            // show the same time format.
            eaiLogVO.setPlatformTime(DateUtils.format(new Date(espEaiLogsLogs.getPlatformTime()), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        eaiLogVO.setReqId(espEaiLogsLogs.getReqId());
        eaiLogVO.setStateCode(espEaiLogsLogs.getStateCode());
        // Descriptions are set only when the catalogue map is non-empty; unknown codes fall back
        // to an empty placeholder, giving null descriptions.
        if (!CollectionUtils.isEmpty(espStateCodeMap)) {
            //设置状态码的简体中文、繁体中文、英文描述
            eaiLogVO.setStateCodeValueZhCn(espStateCodeMap.getOrDefault(espEaiLogsLogs.getStateCode(), new EspStateCodeResponse()).getDescriptionZhCn());
            eaiLogVO.setStateCodeValueZhTw(espStateCodeMap.getOrDefault(espEaiLogsLogs.getStateCode(), new EspStateCodeResponse()).getDescriptionZhTw());
            eaiLogVO.setStateCodeValueEn(espStateCodeMap.getOrDefault(espEaiLogsLogs.getStateCode(), new EspStateCodeResponse()).getDescriptionEn());
        }
        // The view's request field is filled from the remote log's request-application value.
        eaiLogVO.setRequest(espEaiLogsLogs.getRequestAp());
        eaiLogVO.setRequestApUser(espEaiLogsLogs.getRequestApUser());
        eaiLogVO.setServiceAp(espEaiLogsLogs.getServiceAp());
        eaiLogVO.setServiceName(espEaiLogsLogs.getServiceName());
        eaiLogVO.setServiceDescription(espEaiLogsLogs.getServiceDescription());
        // An empty messageSize becomes null; text that is not a number makes the BigDecimal
        // constructor throw NumberFormatException.
        eaiLogVO.setMessageSize(StringUtils.hasLength(espEaiLogsLogs.getMessageSize()) ? new BigDecimal(espEaiLogsLogs.getMessageSize()) : null);
        eaiLogVO.setDataKey(espEaiLogsLogs.getDataKey());
        eaiLogVO.setTenantId(espEaiLogsLogs.getTenantId());
        eaiLogVO.setLogDisplayPriority(espEaiLogsLogs.getLogDisplayPriority());
        // The compressed payload must be present here, since it is decompressed with no null
        // check.
        String requestMessage = new String(compressionAlgorithm.unCompress(espEaiLogsLogs.getCompressedMessage()), StandardCharsets.UTF_8);
        eaiLogVO.setRequestMessageInfo(requestMessage);
        // Formatting falls back to the raw text whenever the last block is not valid JSON.
        eaiLogVO.setFormatRequestMessageInfo(formatRequestMessage(requestMessage));
        return eaiLogVO;
    }

    /**
     * Maps one indexed record to a page row, adding state-code descriptions and, when a pinpoint
     * ID exists, a remote pinpoint URL; a null record gives null.
     */
    private PageEspLogVO buildEspLogVO(EspLog espLog, Map<String, EspStateCodeResponse> espStateCodeMap) {
        if (espLog == null) {
            return null;
        }
        PageEspLogVO pageEspLogVO = new PageEspLogVO();
        pageEspLogVO.setPlatformTime(espLog.getPlatformTime());
        pageEspLogVO.setReqId(espLog.getReqId());
        pageEspLogVO.setStateCode(espLog.getStateCode());
        // Descriptions need a non-empty map; an unknown code gets an empty placeholder, so its
        // fields stay null.
        if (!CollectionUtils.isEmpty(espStateCodeMap)) {
            //设置状态码的简体中文、繁体中文、英文描述
            pageEspLogVO.setStateCodeValueZhCn(espStateCodeMap.getOrDefault(espLog.getStateCode(), new EspStateCodeResponse()).getDescriptionZhCn());
            pageEspLogVO.setStateCodeValueZhTw(espStateCodeMap.getOrDefault(espLog.getStateCode(), new EspStateCodeResponse()).getDescriptionZhTw());
            pageEspLogVO.setStateCodeValueEn(espStateCodeMap.getOrDefault(espLog.getStateCode(), new EspStateCodeResponse()).getDescriptionEn());
        }
        pageEspLogVO.setState(espLog.getState());
        pageEspLogVO.setRequest(espLog.getRequest());
        pageEspLogVO.setRequestApUser(espLog.getRequestApUser());
        // The row's service-AP field is filled from the record's service value, matching the paged
        // chain view and the chain entries.
        pageEspLogVO.setServiceAp(espLog.getService());
        pageEspLogVO.setServiceName(espLog.getServiceName());
        pageEspLogVO.setServiceDescription(espLog.getServiceDescription());
        pageEspLogVO.setMessageSize(espLog.getMessageSize());
        pageEspLogVO.setDataKey(espLog.getDataKey());
        pageEspLogVO.setTenantId(espLog.getTenantId());
        pageEspLogVO.setLogDisplayPriority(espLog.getLogDisplayPriority());
        pageEspLogVO.setStepNumber(espLog.getStepNumber());
        pageEspLogVO.setPinpointId(espLog.getPinpointId());
        // The pinpoint URL is requested only when the ID has length, which avoids a remote call
        // for rows without one.
        if (StringUtils.hasLength(espLog.getPinpointId())) {
            pageEspLogVO.setPinpointUrl(remotePinpiontService.getPinpointUrl(espLog.getPinpointId()));
        }
        return pageEspLogVO;
    }

    /**
     * Same basic fields as the page row, without descriptions or URL, plus the raw chain-info
     * header read from the decompressed payload.
     */
    private PageEspLogIncludeChainInfoVO buildPageEspLogIncludeChainInfoVO(EspLog espLog) {
        if (espLog == null) {
            return null;
        }
        PageEspLogIncludeChainInfoVO pageEspLogIncludeChainInfoVO = new PageEspLogIncludeChainInfoVO();
        pageEspLogIncludeChainInfoVO.setPlatformTime(espLog.getPlatformTime());
        pageEspLogIncludeChainInfoVO.setReqId(espLog.getReqId());
        pageEspLogIncludeChainInfoVO.setStateCode(espLog.getStateCode());
        pageEspLogIncludeChainInfoVO.setState(espLog.getState());
        pageEspLogIncludeChainInfoVO.setRequest(espLog.getRequest());
        pageEspLogIncludeChainInfoVO.setRequestApUser(espLog.getRequestApUser());
        pageEspLogIncludeChainInfoVO.setServiceAp(espLog.getService());
        pageEspLogIncludeChainInfoVO.setServiceName(espLog.getServiceName());
        pageEspLogIncludeChainInfoVO.setServiceDescription(espLog.getServiceDescription());
        pageEspLogIncludeChainInfoVO.setMessageSize(espLog.getMessageSize());
        pageEspLogIncludeChainInfoVO.setDataKey(espLog.getDataKey());
        pageEspLogIncludeChainInfoVO.setTenantId(espLog.getTenantId());
        pageEspLogIncludeChainInfoVO.setLogDisplayPriority(espLog.getLogDisplayPriority());
        pageEspLogIncludeChainInfoVO.setStepNumber(espLog.getStepNumber());
        pageEspLogIncludeChainInfoVO.setPinpointId(espLog.getPinpointId());
        // 解压缩
        String message = new String(compressionAlgorithm.unCompress(espLog.getCompressedMessage()), StandardCharsets.UTF_8);
        String digiDapServiceChainInfo = this.analyzeRequestHeaderFromMessage(message, HEADER_DIGI_DAP_SERVICE_CHAIN_INFO);
        pageEspLogIncludeChainInfoVO.setDigiDapServiceChainInfo(digiDapServiceChainInfo);
        return pageEspLogIncludeChainInfoVO;
    }

    /**
     * Copies only the identifying fields; the caller adds headers, flags, operation, priority,
     * descriptions and requestAp afterwards.
     */
    private EspLogChainInfoVO buildEspLogChainInfoVO(EspLog espLog) {
        if (espLog == null) {
            return null;
        }
        EspLogChainInfoVO espLogChainInfoVO = new EspLogChainInfoVO();
        espLogChainInfoVO.setPlatformTime(espLog.getPlatformTime());
        espLogChainInfoVO.setReqId(espLog.getReqId());
        espLogChainInfoVO.setStateCode(espLog.getStateCode());
        espLogChainInfoVO.setState(espLog.getState());
        espLogChainInfoVO.setServiceAp(espLog.getService());
        espLogChainInfoVO.setServiceName(espLog.getServiceName());
        espLogChainInfoVO.setPinpointId(espLog.getPinpointId());
        return espLogChainInfoVO;
    }

    /**
     * 从message解析请求头中的值
     *
     * @param message 消息
     * @param key     key
     * @return 返回请求头中某个key对应的值
     */
    private String analyzeRequestHeaderFromMessage(String message, String key) {
        // A null or empty message returns null in both modes, unlike a missing header, which
        // returns an empty string.
        if (!StringUtils.hasLength(message)) {
            return null;
        }
        // Collects body lines; this is used only when key is null.
        StringBuffer body = new StringBuffer();
        // Lines are split on "\n" alone, so a trailing "\r" stays on each line and the trim below
        // removes it from header values.
        String[] messageArr = message.split("\n");
        for (String s : messageArr) {
            // 请求头
            if (s.startsWith("digi-")) {
                String headerKey = s.substring(0, s.indexOf(": "));
                String headerValue = s.substring(s.indexOf(": ") + 2).trim();
                // The first matching header wins. Example: the line "digi-type: sync\r" with key
                // HEADER_DIGI_TYPE returns "sync".
                if (Objects.nonNull(key) && key.equals(headerKey)) {
                    return headerValue;
                }
            } else if (s.trim().startsWith("{") && Objects.isNull(key)) {
                // body部分
                body.append(s).append("\n");
            }
        }
        // With a non-null key that never matched, body is still empty, so a missing header yields
        // an empty string.
        return body.toString();
    }

    /**
     * 对Esp log请求报文进行格式化显示
     *
     * @param requestMessage 请求报文
     * @return 格式化之后的请求报文
     */
    private String formatRequestMessage(String requestMessage) {
        // Null or empty input is returned unchanged.
        if (!StringUtils.hasLength(requestMessage)) {
            return requestMessage;
        }
        // Splits on a blank line, written as two "\r\n", "\n" or "\n\r" breaks. Example:
        // "digi-type: sync\r\n\r\n{\"a\":1}" gives two blocks, and the last one is taken as the
        // body.
        String[] tPlainMsgs = requestMessage.split("(?:\\r?\\n){2}|(?:\\n?\\r){2}");
        int tSize = tPlainMsgs.length;
        // Input made only of separators, such as "\n\n", splits into zero parts once trailing
        // empty strings are dropped, so it is returned as is.
        if (0 == tSize) {
            return requestMessage;
        }
        String tPlainMsg = tPlainMsgs[tSize - 1];

        try {
            // If the last block is not JSON, the whole original message comes back untouched.
            JsonNode responseJson = JsonUtils.createObjectMapper().readTree(tPlainMsg);
            String tPrettyJson = responseJson.toPrettyString();
            tPlainMsgs[tSize - 1] = tPrettyJson;
        } catch (Exception e) {
            return requestMessage;
        }
        // Blocks are rejoined with a single "\n", so the blank-line separators collapse and the
        // original "\r" characters are not restored.
        return String.join("\n", tPlainMsgs);
    }

    /**
     * 获取stepNumber的状态
     *
     * @param stepNumber stepNumber
     * @return state
     */
    private String getStateByStepNumber(String stepNumber, Map<String, List<EspLog>> listMapByStepNumber) {
        // The result is null when the grouping is empty or the step has no records; otherwise it
        // is the state of the step's first record in priority order.
        if (CollectionUtils.isEmpty(listMapByStepNumber)) {
            return null;
        }
        List<EspLog> espLogList = listMapByStepNumber.get(stepNumber);
        if (CollectionUtils.isEmpty(espLogList)) {
            return null;
        }
        return espLogList.get(0).getState();
    }

    /**
     * 获取stepNumber的状态码
     *
     * @param stepNumber stepNumber
     * @return stateCode
     */
    private String getStateCodeByStepNumber(String stepNumber, Map<String, List<EspLog>> listMapByStepNumber) {
        // Same lookup as getStateByStepNumber, returning the state code of the step's first record
        // instead of its state.
        if (CollectionUtils.isEmpty(listMapByStepNumber)) {
            return null;
        }
        List<EspLog> espLogList = listMapByStepNumber.get(stepNumber);
        if (CollectionUtils.isEmpty(espLogList)) {
            return null;
        }
        return espLogList.get(0).getStateCode();
    }
}
