/*
 * Keeps operation-log records. It finds the field-level changes between two nested map snapshots
 * of a record, and it builds paired MongoDB and Elasticsearch searches over stored logs. The diff
 * starts in getModifyContent, which walks the keys and hands each changed value to processValue.
 * processValue picks the simple, complex (map) or collection (list) builder, and the last two call
 * back into getModifyContent for nested levels. All of them share one LogFieldPath: each builder
 * pushes its key on entry and pops it before returning, so the path always names the field being
 * compared. The two search methods build a Mongo Query and an ES DSL map from the same conditions
 * and pass both to the inherited mixFindByPage.
 */
package com.drarenor.dap.middleware.lmc.repository.impl;

import com.drarenor.dap.middleware.lmc.constant.LmcConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.DataSourceEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.PageDTO;
import com.drarenor.dap.middleware.lmc.domain.oplog.ChangeQuery;
import com.drarenor.dap.middleware.lmc.domain.oplog.LogFieldPath;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.oplog.ChangeInfo;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.repository.OpLogRepository;
import com.drarenor.dap.middleware.lmc.repository.base.BaseEntityRepository;
import com.drarenor.dap.middleware.lmc.support.aspect.DataPolicy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResult;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 操作记录 数据库层
 *
 */
@Repository
public class OpLogRepositoryImpl extends BaseEntityRepository<OpLog> implements OpLogRepository {

    private static final Logger logger = LoggerFactory.getLogger(OpLogRepositoryImpl.class);

    /**
     * The Kafka topic comes from the spring.kafka.topic.op-log property and is exposed through
     * getTopicName.
     */
    @Value("${spring.kafka.topic.op-log}")
    private String topic;

    @Autowired
    MongoConverter mongoConverter;
    private static final String PRIMARY_KRY_NAME = "primaryKey";
    private static final String LINKED_HASH_MAP = "LinkedHashMap";
    private static final String ARRAY_LIST = "ArrayList";

    @Override
    public String getEsSuffixIndex() {
        return "_oplog";
    }

    @Override
    public String getTopicName() {
        return topic;
    }

    /**
     * The body only delegates to the base repository; the added behavior is the DataPolicy
     * annotation tagged with the OP_LOG log type.
     */
    @Override
    @DataPolicy(logType = LogTypeEnum.OP_LOG)
    public PageData<OpLog> findByPage(Page page, String collectionName) {

        return super.findByPage(page, collectionName);
    }


    /**
     * Returns one ChangeInfo per changed top-level key, found by recursing through nested maps and
     * lists. If both sides are null or empty, the result is empty. If only the target has data,
     * every target entry is recorded as "insert"; if only the source has data, every source entry
     * is recorded as "delete". Otherwise the two maps are compared key by key. Any exception is
     * logged, and the entries collected so far are returned instead of being thrown.
     */
    @Override
    public List<ChangeInfo> getModifyContent(Map<String, Object> sourceMap, Map<String, Object> targetMap,
                                             List<Map<String, String>> logFieldList, List<Map<String, String>> primaryKeyList
            , LogFieldPath logFieldPath) {
        List<ChangeInfo> changeList = new ArrayList<>();
        try {
            if ((sourceMap == null || sourceMap.isEmpty() ) &&(targetMap == null || targetMap.isEmpty())) {
                return changeList;
            }
            if (sourceMap == null || sourceMap.isEmpty() ) {
                if (targetMap == null) {
                    return changeList;
                }
                for (Map.Entry<String, Object> entry : targetMap.entrySet()) {
                   processValue(null,entry.getValue(), entry.getKey(), changeList, logFieldList, primaryKeyList, logFieldPath,"insert");
                }
                return changeList;
            }
            if (targetMap == null || targetMap.isEmpty()) {
                for (Map.Entry<String, Object> entry : sourceMap.entrySet()) {
                    processValue(entry.getValue(), null, entry.getKey(), changeList, logFieldList, primaryKeyList, logFieldPath,"delete");

                }
                return changeList;
            }

            // The union of keys catches keys present on only one side. Because the set is a
            // HashSet, the order of the resulting changes does not follow either map's order.
            Set<String> allKeys = new HashSet<>();
            allKeys.addAll(sourceMap.keySet());
            allKeys.addAll(targetMap.keySet());
            for (String key : allKeys) {
                Object value = sourceMap.get(key);
                Object targetValue = targetMap.get(key);
                // A key that is missing and a key mapped to null count the same. For example,
                // source {a:1} and target {a:2, b:3} give "update" for a and "insert" for b.
                if (value == null && targetValue != null) {//新增
                    processValue(null, targetValue, key, changeList, logFieldList, primaryKeyList, logFieldPath,"insert");
                } else if (targetValue == null && value != null) { //删除
                    processValue(value, null, key, changeList, logFieldList, primaryKeyList, logFieldPath,"delete");
                } else if (!Objects.equals(value, targetValue)) {
                    processValue(value, targetValue, key, changeList, logFieldList, primaryKeyList, logFieldPath,"update");
                }
            }
        }catch (Exception e) {
            logger.error("获取比对结果错误", e);

        }
        return changeList;
    }

    /**
     * The target's type is checked before the source's, so for an insert or update the new value
     * decides the builder. Map and list results are kept only if they contain at least one child
     * change. Simple results are kept only if the field is configured. The given changeType then
     * overwrites the type on the kept result.
     */
    private void processValue(Object source, Object target, String key, List<ChangeInfo> changeList, List<Map<String, String>> logFieldList, List<Map<String, String>> primaryKeyList, LogFieldPath logFieldPath,String changeType) {
        if (target instanceof Map) {
            ChangeInfo changeInfo = complexPropertyInfo(key, (Map) source, (Map) target, logFieldList, primaryKeyList, logFieldPath);
            if (changeInfo != null && changeInfo.getChangeInfoList() != null && !changeInfo.getChangeInfoList().isEmpty()) {
                if (changeType != null) {
                    changeInfo.setChangeType(changeType);
                }
                changeList.add(changeInfo);
            }
        } else if (target instanceof List) {
            ChangeInfo changeInfo = collectionPropertyInfo(key, (List) source, (List) target, logFieldList, primaryKeyList, logFieldPath);
            if (changeInfo != null && changeInfo.getChangedSet() != null && !changeInfo.getChangedSet().isEmpty()) {
                if (changeType != null) {
                    changeInfo.setChangeType(changeType);
                }
                changeList.add(changeInfo);
            }
        } else if (source instanceof Map) {
            ChangeInfo changeInfo = complexPropertyInfo(key, (Map) source, (Map) target, logFieldList, primaryKeyList, logFieldPath);
            if (changeInfo != null && changeInfo.getChangeInfoList() != null && !changeInfo.getChangeInfoList().isEmpty()) {
                if (changeType != null) {
                    changeInfo.setChangeType(changeType);
                }
                changeList.add(changeInfo);
            }
        } else if (source instanceof List) {
            ChangeInfo changeInfo = collectionPropertyInfo(key, (List) source, (List) target, logFieldList, primaryKeyList, logFieldPath);
            if (changeInfo != null && changeInfo.getChangedSet() != null && !changeInfo.getChangedSet().isEmpty()) {
                if (changeType != null) {
                    changeInfo.setChangeType(changeType);
                }
                changeList.add(changeInfo);
            }
        } else {
            // Scalars and any other object types end up here. simplePropertyInfo returns null for
            // unconfigured fields, and nothing is added for them.
            ChangeInfo changeInfo = simplePropertyInfo(key, source, target, logFieldList, logFieldPath);
            if (changeInfo != null) {
                if (changeType != null) {
                    changeInfo.setChangeType(changeType);
                }
                changeList.add(changeInfo);
            }
        }
    }


    /**
     * 适用于单租户
     * @param bucket
     * @param source
     * @param tenantId
     * @param count
     * @param dto
     * @return
     */
    @Override
    public List<OpLog> getCompareInfoListByTenant(String bucket, String source,String tenantId, int count, ChangeQuery dto) {
        //定义es 搜索条件
        Map<String, Object> pageMap = new HashMap<>();
        // The ES search always reads the first page, and its size is capped at
        // LmcConstant.ES_LIMIT_PAGE_SIZE. The Mongo Page built below still receives the full
        // count.
        pageMap.put("from", 0);
        pageMap.put("size", Math.min(count, LmcConstant.ES_LIMIT_PAGE_SIZE));
        // The ES sort on editTime descending matches the Mongo orderMap of editTime -1 set further
        // down.
        pageMap.put("sort", Collections.singletonList(Collections.singletonMap("editTime","desc")));
        Map<String,Object> queryMap = new HashMap<>();
        Map<String,Object> boolMap = new HashMap<>();
        queryMap.put("bool",boolMap);
        List<Map<String,Object>> filterList = new ArrayList<>();
        // ES always filters on appId equal to bucket. The Mongo query has no appId criterion;
        // bucket is passed to PageDTO separately.
        filterList.add(Collections.singletonMap("term", Collections.singletonMap("appId", bucket)));
        boolMap.put("filter",filterList);
        List<Map<String,Object>>  mustList = new ArrayList<>() ;
        // Each condition below is written twice: as a Criteria in andCrtList for Mongo, and as a
        // clause in filterList or mustList for ES. Both searches therefore carry the same
        // restrictions.
        List<Criteria> andCrtList = new ArrayList<>();
        Query query = new Query(Criteria.where("source").is(source));
        filterList.add(Collections.singletonMap("term", Collections.singletonMap("source", source)));

        Map<String,Object> timeMap = new HashMap<>();
        // formatTime turns a date-only bound into a full day bound. ES also gets ".000" appended,
        // so the bound carries milliseconds.
        if(!ObjectUtils.isEmpty(dto.getBeginTime())){
            andCrtList.add(Criteria.where("editTime").gte(formatTime(dto.getBeginTime(), true)));
            timeMap.put("gte",formatTime(dto.getBeginTime(), true)+".000");
        }
        // The end bound is expanded to 23:59:59, and ES gets ".999" appended, so the whole last
        // second of the day is included.
        if(!ObjectUtils.isEmpty(dto.getEndTime())){
            andCrtList.add(Criteria.where("editTime").lte(formatTime(dto.getEndTime(), false)));
            timeMap.put("lte",formatTime(dto.getEndTime(), false)+".999");
        }
        // The range clause is added only when at least one bound is set, so an open-ended search
        // needs no empty range.
        if (!timeMap.isEmpty()) {
            filterList.add(Collections.singletonMap("range", Collections.singletonMap("editTime", timeMap)));
        }
        // The editor text matches either editUserId or editUserName. Pattern.quote makes Mongo
        // treat it as a literal substring rather than a regex. On the ES side, a bool made only of
        // should clauses needs at least one match_phrase to hit, and putting it under must makes
        // that a requirement.
        if(!ObjectUtils.isEmpty(dto.getEditUserId())){
            andCrtList.add(new Criteria().orOperator(
                    Criteria.where("editUserId").regex(Pattern.quote(dto.getEditUserId())),Criteria.where("editUserName").regex(Pattern.quote(dto.getEditUserId()))));
            Map<String, Object> boolQuery =
                    Collections.singletonMap("bool", Collections.singletonMap("should",
                            Arrays.asList(
                                    Collections.singletonMap("match_phrase", Collections.singletonMap("editUserId", dto.getEditUserId())),
                                    Collections.singletonMap("match_phrase", Collections.singletonMap("editUserName", dto.getEditUserId())))
                    ));
            mustList.add(new HashMap<>(boolQuery));
        }
        // The changed-user text is matched the same way, against the log's primaryKey or
        // primaryName.
        if(!ObjectUtils.isEmpty(dto.getChangedUserId())){
            andCrtList.add(new Criteria().orOperator(
                    Criteria.where("primaryKey").regex(Pattern.quote(dto.getChangedUserId())),Criteria.where("primaryName").regex(Pattern.quote(dto.getChangedUserId()))));
            Map<String,Object> boolQuery = Collections.singletonMap("bool", Collections.singletonMap("should",
                            Arrays.asList(
                                    Collections.singletonMap("match_phrase", Collections.singletonMap("primaryKey", dto.getChangedUserId())),
                                    Collections.singletonMap("match_phrase", Collections.singletonMap("primaryName", dto.getChangedUserId())))
                    ));
            mustList.add(new HashMap<>(boolQuery));
        }
        if(!ObjectUtils.isEmpty(dto.getEditPlace())){
            andCrtList.add(Criteria.where("editPlace").is(dto.getEditPlace()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("editPlace", dto.getEditPlace())));
        }
        // A list of action ids becomes $in for Mongo and terms for ES, so a log matches if its
        // actionId is any of them.
        if(!CollectionUtils.isEmpty(dto.getActionIds())){
            andCrtList.add(Criteria.where("actionId").in(dto.getActionIds()));
            filterList.add(Collections.singletonMap("terms", Collections.singletonMap("actionId", dto.getActionIds())));
        }
        // A tenantId of "*" turns off the tenant restriction. Any other value, including null, is
        // matched exactly.
        if(!"*".equals(tenantId)){
            andCrtList.add(Criteria.where("tenantId").is(tenantId));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("tenantId",tenantId)));
        }
        // All collected criteria go into a single $and next to the source criterion given in the
        // Query constructor.
        if( !andCrtList.isEmpty() ){
            query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));
        }
        if(!mustList.isEmpty()){
            boolMap.put("must",mustList);
        }
        pageMap.put("query",queryMap);
        Map<String, Object> orderMap = Collections.singletonMap("editTime", -1);
        // Both query forms go to mixFindByPage, with dto.getEs() telling it which one to use.
        // Mongo asks for page 1 with count rows. Only the list is returned, and the total is
        // dropped.
        PageDTO<OpLog> pageDTO = new PageDTO<>(pageMap,
                new Page(query, 1, count, orderMap)
                , dto.getEs(), bucket, LogTypeEnum.OP_LOG);
        PageData<OpLog> pageData = mixFindByPage(pageDTO);
        return  pageData.getList();
    }

    /**
     * Strings shorter than 19 characters (the length of "yyyy-MM-dd HH:mm:ss") are cut to their
     * first 10 characters and given the start or end time of that day. For example, "yyyy-MM-dd"
     * becomes "yyyy-MM-dd 23:59:59" when startTime is false. A 16-character "yyyy-MM-dd HH:mm"
     * loses its time part. Strings of 19 or more characters are returned unchanged. The input must
     * have at least 10 characters, or substring throws.
     */
    private String formatTime(String time,Boolean startTime) {
        int timeLength = time.length();
        if (timeLength < 19) {
            time = time.substring(0, 10);
            return startTime?time+" 00:00:00":time+" 23:59:59";
        }
        return time;
    }


    /**
     * 多租户查询
     * @param bucket
     * @param source
     * @param dto
     * @return
     */
    @Override
    public Map<String, Object>  getChangeLogsForMultiTenant(String bucket, String source, ChangeQuery dto) {
        //定义es 搜索条件
        Map<String, Object> pageMap = new HashMap<>();
        // pageIndex is 1-based: pageIndex 3 with pageSize 20 gives from 40.
        pageMap.put("from",(dto.getPageIndex()-1)*dto.getPageSize());
        pageMap.put("size", dto.getPageSize());
        pageMap.put("sort", Collections.singletonList(Collections.singletonMap("editTime","desc")));
        Map<String,Object> queryMap = new HashMap<>();
        Map<String,Object> boolMap = new HashMap<>();
        queryMap.put("bool",boolMap);
        List<Map<String,Object>> filterList = new ArrayList<>();
        filterList.add(Collections.singletonMap("term", Collections.singletonMap("appId", bucket)));
        boolMap.put("filter",filterList);
        List<Map<String,Object>>  mustList = new ArrayList<>() ;
        List<Criteria> andCrtList = new ArrayList<>();
        Query query = new Query(Criteria.where("source").is(source));
        filterList.add(Collections.singletonMap("term", Collections.singletonMap("source", source)));

        Map<String,Object> timeMap = new HashMap<>();
        // Unlike the single-tenant search, the bounds are used as given, without formatTime. ES
        // still appends the millisecond suffix.
        if(!ObjectUtils.isEmpty(dto.getBeginTime())){
            andCrtList.add(Criteria.where("editTime").gte(dto.getBeginTime()));
            timeMap.put("gte",dto.getBeginTime()+".000");
        }
        if(!ObjectUtils.isEmpty(dto.getEndTime())){
            andCrtList.add(Criteria.where("editTime").lte(dto.getEndTime()));
            timeMap.put("lte",dto.getEndTime()+".999");
        }
        if (!timeMap.isEmpty()) {
            filterList.add(Collections.singletonMap("range", Collections.singletonMap("editTime", timeMap)));
        }
        // There is no fixed tenant restriction here. Tenant text can instead match tenantId or
        // tenantName, applied literally for Mongo and as match_phrase for ES.
        if(!ObjectUtils.isEmpty(dto.getTenantInfo())){
            andCrtList.add(new Criteria().orOperator(
                    Criteria.where("tenantId").regex(Pattern.quote(dto.getTenantInfo())),Criteria.where("tenantName").regex(Pattern.quote(dto.getTenantInfo()))));
            Map<String, Object> boolQuery =
                    Collections.singletonMap("bool", Collections.singletonMap("should",
                            Arrays.asList(
                                    Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", dto.getTenantInfo())),
                                    Collections.singletonMap("match_phrase", Collections.singletonMap("tenantName", dto.getTenantInfo())))
                    ));
            mustList.add(new HashMap<>(boolQuery));
        }
        // The child-tenant text is matched against the log's primaryKey or primaryName, the same
        // fields the single-tenant search uses for the changed user.
        if(!ObjectUtils.isEmpty(dto.getChildTenantInfo())){
            andCrtList.add(new Criteria().orOperator(
                    Criteria.where("primaryKey").regex(Pattern.quote(dto.getChildTenantInfo())),Criteria.where("primaryName").regex(Pattern.quote(dto.getChildTenantInfo()))));
            Map<String,Object> boolQuery = Collections.singletonMap("bool", Collections.singletonMap("should",
                    Arrays.asList(
                            Collections.singletonMap("match_phrase", Collections.singletonMap("primaryKey", dto.getChildTenantInfo())),
                            Collections.singletonMap("match_phrase", Collections.singletonMap("primaryName", dto.getChildTenantInfo())))
            ));
            mustList.add(new HashMap<>(boolQuery));
        }
        if(!ObjectUtils.isEmpty(dto.getEditPlace())){
            andCrtList.add(Criteria.where("editPlace").is(dto.getEditPlace()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("editPlace", dto.getEditPlace())));
        }
        if(!CollectionUtils.isEmpty(dto.getActionIds())){
            andCrtList.add(Criteria.where("actionId").in(dto.getActionIds()));
            filterList.add(Collections.singletonMap("terms", Collections.singletonMap("actionId", dto.getActionIds())));
        }
        if( !andCrtList.isEmpty() ){
            query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));
        }
        if(!mustList.isEmpty()){
            boolMap.put("must",mustList);
        }
        pageMap.put("query",queryMap);
        Map<String, Object> orderMap = Collections.singletonMap("editTime", -1);
        PageDTO<OpLog> pageDTO = new PageDTO<>(pageMap,
                new Page(query, dto.getPageIndex(), dto.getPageSize(),orderMap)
                , dto.getEs(), bucket, LogTypeEnum.OP_LOG);
        PageData<OpLog> pageData = mixFindByPage(pageDTO);
        // The caller gets both the total hit count and the requested page of logs.
        Map<String, Object> resultMap = new HashMap<>(2);
        resultMap.put("totalCount", pageData.getTotal());
        resultMap.put("data", pageData.getList());
        return  resultMap;
    }

    /**
     * ES queryCondition
     * @param queryMap 查询条件
     * @return 详细数据
     */
    @Override
    @DataPolicy(dataSource = DataSourceEnum.ES_API, logType = LogTypeEnum.OP_LOG)
    public PageData<OpLog> queryEsForPage(Map<String, Object> queryMap, LogTypeEnum logTypeEnum) {
        // The search runs over the index alias of the given log type, and each hit is decoded into
        // an OpLog through the EsSearchResult type reference. elasticsearchService comes from the
        // base repository.
        return elasticsearchService.pageSearch(queryMap, new String[]{logTypeEnum.getAliasName()},new TypeReference<EsSearchResult<OpLog>>() {});
    }

    /**
     * 生成单个可见属性的信息
     *
     * @param key           字段名称
     * @param originValue   原始值
     * @param modifyValue   修改后的值
     * @param logFieldList  字段配置信息
     * @param logFieldPath  字段路径
     * @return ChangeInfo   变更信息
     */
    private ChangeInfo simplePropertyInfo(String key, Object originValue, Object modifyValue, List<Map<String, String>> logFieldList, LogFieldPath logFieldPath) {
        // The key is pushed only long enough to read the full dotted path, then popped, so the
        // shared path is restored before any return. Every logFieldList entry must have a
        // "fieldName", and the first entry whose fieldName equals the path wins.
        logFieldPath.push(key);
        Optional<Map<String, String>> logField = logFieldList.stream().filter(logFieldMap -> logFieldMap.get("fieldName").equals(logFieldPath.getPath())).findFirst();
        logFieldPath.pop();
        // Fields with no configured path are dropped, so only configured fields ever show up in
        // the change log.
        if (logField.orElse(null) == null) {
            return null;
        }

        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.setKey(key);
        changeInfo.setDisplayName(logField.get().get("displayName"));
        changeInfo.setType("simpleProperty");
        // A missing side becomes an empty string. For example, inserting 5 records origin "" and
        // modify "5".
        changeInfo.setOriginValue(originValue == null ? "" : originValue.toString());
        changeInfo.setModifyValue(modifyValue == null ? "" : modifyValue.toString());
        return changeInfo;
    }

    /**
     * 生成ComplexProperty 类型的变更信息
     *
     * @param key           字段名称
     * @param originValue   原始值
     * @param modifyValue   修改后的值
     * @param logFieldList  字段配置信息
     * @param primaryKeyList   主键配置信息
     * @param logFieldPath  字段路径
     * @return ChangeInfo   变更信息
     */
    private ChangeInfo complexPropertyInfo(String key, Object originValue, Object modifyValue, List<Map<String, String>> logFieldList, List<Map<String, String>> primaryKeyList, LogFieldPath logFieldPath) {
        // The key stays pushed while the nested map is diffed, so inner fields resolve to paths
        // like parent.child. originValue is null for inserts and modifyValue is null for deletes,
        // and getModifyContent handles both. An empty child list is returned as is, and
        // processValue then drops it.
        logFieldPath.push(key);
        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.setKey(key);
        changeInfo.setType("complexProperty");
        changeInfo.setChangeInfoList(getModifyContent((Map<String, Object>) originValue, (Map<String, Object>) modifyValue, logFieldList, primaryKeyList, logFieldPath));
        logFieldPath.pop();
        return changeInfo;
    }


    /**
     * 生成CollectionProperty 类型的变更信息
     *
     * @param key           字段名称
     * @param originValue   原始值
     * @param modifyValue   修改后的值
     * @param logFieldList  字段配置信息
     * @param primaryKeyList   主键配置信息
     * @param logFieldPath  字段路径
     * @return ChangeInfo   变更信息
     */
    private ChangeInfo collectionPropertyInfo(String key, Object originValue, Object modifyValue, List<Map<String, String>> logFieldList, List<Map<String, String>> primaryKeyList, LogFieldPath logFieldPath) {
        //拼接字段路径
        logFieldPath.push(key);
        // A list is compared only when some primaryKeyList entry has a "path" equal to the current
        // path. Otherwise the key is popped before returning null, so the shared path stays
        // balanced.
        Optional<Map<String, String>> primaryKeyFirst = primaryKeyList.stream().filter(primaryKeyMap -> primaryKeyMap.get("path").equals(logFieldPath.getPath())).findFirst();
        if (!primaryKeyFirst.isPresent()) {
            logFieldPath.pop();
            return null;
        }
        //获取主键key 和 展示字段
        String primaryKey = primaryKeyFirst.get().get("keyName");
        String showField = primaryKeyFirst.get().get("showField");
        // A null side is treated as an empty list, so the branches below only need to check
        // emptiness.
        List<Map<String, Object>> originChildList = originValue == null ? Collections.emptyList() : (List<Map<String, Object>>) originValue;
        List<Map<String, Object>> modifyChildList = modifyValue == null ? Collections.emptyList() : (List<Map<String, Object>>) modifyValue;
        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.setKey(key);
        changeInfo.setType("collectionProperty");
        List<ChangeInfo> changedSet = new ArrayList<>();
        //新增
        if (originChildList.isEmpty() && !modifyChildList.isEmpty()) {
            for(Map<String, Object> targetChild:modifyChildList) {
                // No index is pushed for elements, so an element's fields resolve at the list's
                // path plus the field name. Each element must hold the key field, and the
                // showField when one is set. An element is recorded only if at least one of its
                // fields is configured.
                List<ChangeInfo> childChanges = getModifyContent(null, targetChild, logFieldList, primaryKeyList, logFieldPath);
                if(!childChanges.isEmpty()){
                    ChangeInfo insertInfo = new ChangeInfo();
                    insertInfo.setPrimaryKey(targetChild.get(primaryKey).toString());
                    insertInfo.setDisplayName(showField == null ? "" : targetChild.get(showField).toString());
                    insertInfo.setChangeType("insert");
                    insertInfo.setChangeInfoList(childChanges);
                    changedSet.add(insertInfo);
                }
            }
        }
        //全部清空
        else if (modifyChildList.isEmpty() && !originChildList.isEmpty()) {
            // When the new list is empty, every old element is diffed against null, so its
            // configured fields appear as removed values.
            for(Map<String, Object> map :originChildList){
                List<ChangeInfo> childChanges = getModifyContent(map, null, logFieldList, primaryKeyList, logFieldPath);
                if(!childChanges.isEmpty()){
                    ChangeInfo deleteInfo = new ChangeInfo();
                    deleteInfo.setPrimaryKey(map.get(primaryKey).toString());
                    deleteInfo.setDisplayName(showField == null ? "" : map.get(showField).toString());
                    deleteInfo.setChangeType("delete");
                    deleteInfo.setChangeInfoList(childChanges);
                    changedSet.add(deleteInfo);
                }
            }
        }
        //修改
        else {
            // 遍历原始数据，逐条比较原始值和修改值，获取变化的数据
            originChildList.forEach(map -> {
                // Elements are paired by key value through a linear search, and the first match
                // wins. For example, old [{id:1,n:a},{id:2}] against new [{id:1,n:b},{id:3}] gives
                // update for 1, delete for 2 and insert for 3.
                Optional<Map<String, Object>> targetChildInfo = modifyChildList.stream().filter(targetChild -> targetChild.get(primaryKey).equals(map.get(primaryKey))).findFirst();
                // 对应主键存在
                if (targetChildInfo.isPresent()) {
                    List<ChangeInfo> changeInfoS = getModifyContent(map, targetChildInfo.get(), logFieldList, primaryKeyList, logFieldPath);
                    if(!changeInfoS.isEmpty()){
                        ChangeInfo changeInfoChild = new ChangeInfo();
                        changeInfoChild.setPrimaryKey(map.get(primaryKey).toString());
                        // The display name comes from the old element, so a change to the show
                        // field itself still shows the old name.
                        changeInfoChild.setDisplayName(showField == null ? "" : map.get(showField).toString());
                        changeInfoChild.setChangeType("update");
                        changeInfoChild.setChangeInfoList(changeInfoS);
                        changedSet.add(changeInfoChild);
                    }
                }
                // 对应主键不存在，说明新修改数据没有该数据
                else {
                    // An old element whose key is absent from the new list is recorded as a
                    // delete, in the same form as the clear-all branch.
                    List<ChangeInfo> childChanges = getModifyContent(map, null, logFieldList, primaryKeyList, logFieldPath);
                    if (!childChanges.isEmpty()) {
                        ChangeInfo deleteInfo = new ChangeInfo();
                        deleteInfo.setPrimaryKey(map.get(primaryKey).toString());
                        deleteInfo.setDisplayName(showField == null ? "" : map.get(showField).toString());
                        deleteInfo.setChangeType("delete");
                        deleteInfo.setChangeInfoList(childChanges);
                        changedSet.add(deleteInfo);
                    }
                }

            });
            //新值中有，原来没有，说明是修改时新增的数据
            modifyChildList.forEach(targetChild -> {
                // This second pass over the new list finds keys missing from the old list. Those
                // elements are recorded as inserts after all updates and deletes.
                Optional<Map<String, Object>> insertList = originChildList.stream().filter(sourceChild -> sourceChild.get(primaryKey).equals(targetChild.get(primaryKey))).findFirst();
                if (!insertList.isPresent()) {
                    List<ChangeInfo> childChanges = getModifyContent(null, targetChild, logFieldList, primaryKeyList, logFieldPath);
                    if (!childChanges.isEmpty()) {
                        ChangeInfo insertInfo = new ChangeInfo();
                        insertInfo.setPrimaryKey(targetChild.get(primaryKey).toString());
                        insertInfo.setDisplayName(showField == null ? "" : targetChild.get(showField).toString());
                        insertInfo.setChangeType("insert");
                        insertInfo.setChangeInfoList(childChanges);
                        changedSet.add(insertInfo);
                    }
                }
            });
        }

        // An empty changedSet is still set here; processValue then discards this ChangeInfo. The
        // pop matches the push at the top of the method.
        changeInfo.setChangedSet(changedSet);
        logFieldPath.pop();
        return changeInfo;
    }

}
