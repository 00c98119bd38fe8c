/*
 * Generic MongoDB repository base that subclasses bind to one entity type through their generic
 * superclass. Write methods stamp ids, and in most cases create fields, before inserting. The
 * "mix" methods read EnvProperties switches and write to MongoDB and/or Elasticsearch;
 * Elasticsearch writes go through the Kafka publisher when it exists, or straight to the index
 * otherwise. Every variant that takes a collection name passes it through checkCollectionName
 * first, which rejects empty names and lowercases the rest. Paged reads count the matches first
 * and fetch rows only when the count is positive.
 */
package com.drarenor.dap.middleware.lmc.repository.base;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.PageDTO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.BaseEntity;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.service.messaging.impl.KafkaMessagePublisher;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.lmc.util.BaseEntityUtils;
import com.drarenor.dap.middleware.lmc.util.ObjectUtil;
import com.drarenor.dap.middleware.lmc.util.SpringBeanUtils;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.index.query.TermQueryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * The runtime class must extend BaseEntityRepository directly with a concrete type argument,
 * because getEntityClass casts its generic superclass to ParameterizedType.
 */
@Service
public abstract class BaseEntityRepository<T extends BaseEntity> implements EntityRepository<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseEntityRepository.class);

    /**
     * Protected so that subclasses can run their own queries on the same template.
     */
    @Autowired
    protected MongoTemplate mongoTemplate;

    /**
     * Its switches ifMongoDB and ifEs decide which stores the mix methods write to and page from.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Optional bean that is null when none is registered; saveEs and saveEsAll then index directly
     * through elasticsearchService.
     */
    @Autowired(required = false)
    private KafkaMessagePublisher messagePublisher;

    /**
     * Optional bean that is null when none is registered.
     */
    @Autowired(required = false)
    protected IElasticsearchService elasticsearchService;

    /**
     * Capacity of each queue in QUEUE_MAP; a full LinkedBlockingQueue rejects offer and blocks
     * put.
     */
    protected static final int QUEUE_SIZE = 1000;
    /**
     * Static, so one map is shared by every repository subclass in the JVM, holding one bounded
     * queue per entity class.
     */
    protected static final Map<Class<?>, Queue<?>> QUEUE_MAP = new ConcurrentHashMap<>();

    /**
     * 获取对应实体类class
     *
     * @return 实体类元数据
     */
    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        // Resolved again on every call, with no caching; for example, a subclass declared as
        // FooRepository extends BaseEntityRepository<Foo> yields Foo.class.
        return (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];
    }

    /**
     * 根据对应实体类class获取阻塞队列
     *
     * @return 阻塞队列
     */
    @SuppressWarnings("unchecked")
    private Queue<T> getQueue(Class<T> tClass) {
        // computeIfAbsent on a ConcurrentHashMap is atomic, so concurrent callers for the same
        // class receive the same queue; the unchecked cast holds only because each key is the
        // class of its elements.
        return (Queue<T>) QUEUE_MAP
            .computeIfAbsent(tClass, k -> new LinkedBlockingQueue<>(QUEUE_SIZE));
    }

    /*---------------------------Insert---------------------------*/

    /**
     * 单个/集合数据写入, 写入数据默认命名mongoDB集合
     *
     * @param data 写入数据
     * @return T
     */
    @Override
    public T insert(T data) {
        // The id and create fields are set before the write; mongoTemplate.insert does not upsert,
        // so an existing _id makes the insert fail.
        BaseEntityUtils.setCreateFieldsAndId(data);
        // The target collection comes from the entity class's Mongo mapping.
        return mongoTemplate.insert(data);
    }

    /**
     * 单个/集合数据写入
     *
     * @param collectionName mongoDB集合名称
     * @return T
     */
    @Override
    public T insert(T data, String collectionName) {
        BaseEntityUtils.setCreateFieldsAndId(data);
        // Because the name is lowercased, "AppLog" and "applog" address the same collection.
        return mongoTemplate.insert(data, checkCollectionName(collectionName));
    }

    /**
     * 集合数据写入
     *
     * @return Collection<T>
     */
    @Override
    public Collection<T> insert(List<T> batchToSave) {
        // A null or empty list returns an empty list without contacting MongoDB.
        if (CollectionUtils.isEmpty(batchToSave)) {
            return Collections.emptyList();
        }
        batchToSave.forEach(BaseEntityUtils::setCreateFieldsAndId);
        // All elements go into the collection mapped for the entity class, not for each element's
        // runtime type.
        return mongoTemplate.insert(batchToSave, getEntityClass());
    }

    /*---------------------------MixInsert---------------------------*/

    /**
     * 混合数据写入(根据开关自动选择数据源), 单个写入
     *
     * @param collectionName mongoDB集合名称
     * @return T 返回null或者insert的实体类
     */
    @Override
    public T mixInsert(T data, String collectionName) {
        // Fields are stamped even when both switches are off, so the caller's object is changed in
        // every case.
        BaseEntityUtils.setCreateFieldsAndId(data);
        // Stays null when the MongoDB switch is off, so callers get null even if the Elasticsearch
        // write happened.
        T insert = null;
        if (envProperties.ifMongoDB()) {
            insert = mongoTemplate.insert(data, checkCollectionName(collectionName));
        }

        // Only Document entities reach Elasticsearch here; instanceof is false for null as well.
        if (envProperties.ifEs() && data instanceof Document) {
            saveEs(data);
        }
        return insert;
    }

    /**
     * 混合数据写入(根据开关自动选择数据源), 多个写入
     *
     * @param collectionName mongoDB集合名称
     */
    @Override
    public void mixInsertAll(Collection<T> dataList, String collectionName) {
        // A null dataList throws NullPointerException here; unlike mixInsert, no Document check is
        // made before saveEsAll.
        dataList.forEach(BaseEntityUtils::setCreateFieldsAndId);
        if (envProperties.ifMongoDB()) {
            mongoTemplate.insert(dataList, checkCollectionName(collectionName));
        }
        if (envProperties.ifEs()) {
            // Runs after the Mongo insert, so a failed Mongo insert throws before anything reaches
            // Elasticsearch.
            saveEsAll(dataList);
        }
    }

    /**
     * 根据时间删除es日志
     * @param appId 应用id
     * @param days 天数
     * @param logTypeEnum 日志类型
     */
    @Override
    public void deleteEsAsyncByDays(String appId, Integer days, LogTypeEnum logTypeEnum) {
        // The cutoff is now minus days, with ".999" appended to the formatted text. days = 0 puts
        // the cutoff at the current time, a negative value moves it into the future, and null
        // throws on unboxing.
        String time = DateConstant.DATE_TIME_FORMATTER.format(LocalDateTime.now().plusDays(-days)) + ".999";
        TermQueryBuilder term = new TermQueryBuilder("appId", appId);
        // The field name depends on the log type, and lte makes the cutoff itself inclusive.
        RangeQueryBuilder range = new RangeQueryBuilder(logTypeEnum.getCreateDateName()).lte(time);
        // Both clauses are filters, so a document must match appId and the range, and no scoring
        // is applied.
        BoolQueryBuilder boolQueryBuilder = new BoolQueryBuilder().filter(term).filter(range);
        // This call is not gated by the Elasticsearch switch, and the index is addressed by the
        // log type's alias name.
        elasticsearchService.deleteByQueryAsync(boolQueryBuilder,logTypeEnum.getAliasName());
    }

    /**
     * 混合数据写入(异步, 仅insert操作所有数据源)
     *
     * @param data           写入数据
     * @param collectionName mongoDB集合名称
     */
    @Override
    @Async("threadPoolTaskExecutor")
    public void mixInsertAsync(T data, String collectionName) {
        // Runs on threadPoolTaskExecutor only when called through the Spring proxy, and a void
        // @Async method's exceptions do not reach the caller. Only a missing id is filled in;
        // create fields are not stamped here, unlike in mixInsert.
        data.setId(Optional.ofNullable(data.getId()).orElse(UUID.randomUUID()));
        if (envProperties.ifMongoDB()) {
            mongoTemplate.insert(data, checkCollectionName(collectionName));
        }
        if (envProperties.ifEs()) {
            // No Document check here, so with no publisher, or for an OpLog, saveEs casts data to
            // Document.
            saveEs(data);
        }
    }

    /**
     * 混合数据写入(异步, 仅insert操作所有数据源)
     *
     * @param dataList       写入数据
     * @param collectionName mongoDB集合名称
     */
    @Override
    @Async("threadPoolTaskExecutor")
    public void mixInsertAllAsync(Collection<T> dataList, String collectionName) {
        // Ids already present are kept; each null id gets a fresh random UUID, and nothing else is
        // stamped.
        dataList.forEach(o -> o.setId(Optional.ofNullable(o.getId()).orElse(UUID.randomUUID())));
        if (envProperties.ifMongoDB()) {
            mongoTemplate.insert(dataList, checkCollectionName(collectionName));
        }
        if (envProperties.ifEs()) {
            saveEsAll(dataList);
        }
    }

    /*---------------------------MixFindByPage---------------------------*/

    /**
     * 混合分页查询(根据开关自动选择数据源)
     *
     * @return PageData
     */
    @Override
    public PageData<T> mixFindByPage(PageDTO<T> dto) {
        // envProperties decides from the DTO's es value which store to page. The call goes through
        // the AOP proxy because a plain this-call would bypass any Spring advice on queryEsForPage
        // and findByPage.
        if (envProperties.ifEs(dto.getEs())) {
            return SpringBeanUtils
                .getAopProxy(this)
                .queryEsForPage(dto.getEsParams(), dto.getLogTypeEnum());
        }
        // The Mongo path treats the DTO's MongoDB params as the Page and pages the DTO's
        // collection.
        return SpringBeanUtils
            .getAopProxy(this)
            .findByPage(dto.getMongoDBParams(), dto.getCollectionName());
    }

    /**
     * 混合分页查询(根据开关自动选择数据源), 不进行数据切割
     *
     * @param dto 分页信息
     * @return PageData
     */
    @Override
    public PageData<T> mixFindByPageExcludePolicy(PageDTO<T> dto) {
        // Same routing as mixFindByPage, but it dispatches to the ExcludePolicy variants of both
        // queries.
        if (envProperties.ifEs(dto.getEs())) {
            return SpringBeanUtils
                .getAopProxy(this)
                .queryEsForPageExcludePolicy(dto.getEsParams(), dto.getLogTypeEnum());
        }
        return SpringBeanUtils
            .getAopProxy(this)
            .findByPageExcludeDataPolicy(dto.getMongoDBParams(), dto.getCollectionName());
    }

    /**
     * 集合数据写入
     *
     * @param collectionName mongoDB集合名称
     * @return Collection<T>
     */
    @Override
    public Collection<T> insert(List<T> batchToSave, String collectionName) {
        // Returns an empty list for null or empty input before the collection name is checked, so
        // an empty name is not rejected in that case.
        if (CollectionUtils.isEmpty(batchToSave)) {
            return Collections.emptyList();
        }
        batchToSave.forEach(BaseEntityUtils::setCreateFieldsAndId);
        return mongoTemplate.insert(batchToSave, checkCollectionName(collectionName));
    }

    /**
     * 按照ID删除, 默认使用string格式ID
     *
     * @param id ID
     */
    @Override
    public long deleteById(String id) {
        // UUID.fromString throws IllegalArgumentException for malformed text, and the id is stored
        // and matched as a UUID, not as a string.
        return deleteById(UUID.fromString(id));
    }

    /**
     * 按照ID删除, 默认使用string格式ID
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     */
    @Override
    public long deleteById(String id, String collectionName) {
        return deleteById(UUID.fromString(id), collectionName);
    }

    /**
     * 按照ID删除
     *
     * @param id ID
     */
    @Override
    public long deleteById(UUID id) {
        // Returns 0 when nothing matched; unlike the variant with a collection name, this one
        // never touches Elasticsearch.
        return mongoTemplate
            .remove(Query.query(Criteria.where("_id").is(id)), getEntityClass())
            .getDeletedCount();
    }

    /**
     * 按照ID删除
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     */
    @Override
    public long deleteById(UUID id, String collectionName) {
        // A log's Elasticsearch copy carries the same id and goes with it.
        LogTypeEnum logType = LogTypeEnum.getLogTypeByContainsSuffix(collectionName);
        // The raw collection name, before lowercasing, is used to find the log type, and the
        // Elasticsearch request is sent before the Mongo removal.
        if (envProperties.ifEs() && logType != null) {
            elasticsearchService.deleteByQueryAsync(new TermQueryBuilder("id", id.toString()), logType.getAliasName());
        }
        // The returned count reflects only MongoDB, and the removal runs whether or not a log type
        // matched.
        return mongoTemplate
            .remove(
                Query.query(Criteria.where("_id").is(id)),
                getEntityClass(),
                checkCollectionName(collectionName))
            .getDeletedCount();
    }

    /**
     * 按照Query删除数据, 默认mongoDB集合
     *
     * @param query Query查询语句
     * @return Long 删除数量
     */
    @Override
    public long deleteByQuery(Query query) {
        // Removes every matching document in the entity class's collection and returns how many
        // were removed.
        return mongoTemplate.remove(query, getEntityClass()).getDeletedCount();
    }

    /**
     * 按照Query删除数据
     *
     * @param query          Query查询语句
     * @param collectionName mongoDB集合名称
     * @return Long
     */
    @Override
    public long deleteByQuery(Query query, String collectionName) {
        return mongoTemplate
            .remove(query, getEntityClass(), checkCollectionName(collectionName))
            .getDeletedCount();
    }

    /**
     * 通过无序批量操作按照Query删除数据
     *
     * @param query          Query查询语句
     * @param collectionName mongoDB集合名称
     * @return Long 删除数量
     */
    @Override
    public long deleteByQuery2(Query query, String collectionName) {
        // Runs one remove inside an unordered bulk operation, so ordering has no effect, and the
        // result counts every matching document removed.
        BulkOperations bulkOps =
            mongoTemplate.bulkOps(
                BulkOperations.BulkMode.UNORDERED, checkCollectionName(collectionName));
        bulkOps.remove(query);
        return bulkOps.execute().getDeletedCount();
    }

    /**
     * 更新数据, 默认mongoDB集合
     */
    @SuppressWarnings("unchecked")
    @Override
    public void update(T data) {
        // When no document has this id, the method does nothing: no insert, no error.
        T old = mongoTemplate.findById(data.getId(), getEntityClass());
        if (old != null) {
            // Receives both the incoming and the stored entity before the replace, so values kept
            // from the old document must be copied onto data here.
            BaseEntityUtils.setModifyFields(data, old);
            // findAndReplace writes data as the whole document, so fields left null in data are
            // not kept from old.
            mongoTemplate.findAndReplace(Query.query(Criteria.where("_id").is(data.getId())), data);
        }
    }

    /**
     * 更新数据
     *
     * @param collectionName mongoDB集合名称
     */
    @SuppressWarnings("unchecked")
    @Override
    public void update(T data, String collectionName) {
        // The lowercased name is reused for both the lookup and the replace, keeping them on the
        // same collection.
        collectionName = checkCollectionName(collectionName);
        T old = mongoTemplate.findById(data.getId(), getEntityClass(), collectionName);
        if (old != null) {
            BaseEntityUtils.setModifyFields(data, old);
            mongoTemplate.findAndReplace(
                Query.query(Criteria.where("_id").is(data.getId())), data, collectionName);
        }
    }

    /**
     * 按照ID查询, 默认mongoDB集合, 默认使用string格式ID
     *
     * @param id ID
     * @return T
     */
    @Override
    public T findById(String id) {
        // A malformed id throws IllegalArgumentException before any query runs.
        return findById(UUID.fromString(id));
    }

    /**
     * 按照ID查询, 默认使用string格式ID
     *
     * @param id ID
     * @param   collectionName mongoDB集合名称
     * @return T
     */
    @Override
    public T findById(String id, String collectionName) {
        return findById(UUID.fromString(id), collectionName);
    }

    /**
     * 按照ID查询
     *
     * @param id ID
     * @return T
     */
    @Override
    @SuppressWarnings("unchecked")
    public T findById(UUID id) {
        // Returns null when no document has this id.
        return mongoTemplate.findById(id, getEntityClass());
    }

    /**
     * 按照ID查询
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     * @return T
     */
    @Override
    @SuppressWarnings("unchecked")
    public T findById(UUID id, String collectionName) {
        return mongoTemplate.findById(id, getEntityClass(), checkCollectionName(collectionName));
    }


    /**
     * 对数据内容进行查询, 默认mongoDB集合中查询。 (原理 : {collection:
     * {key:val, ...}})
     *
     * @return T
     */
    @Override
    public T findOne(T data) {
        // ObjectUtil.query builds the filter from data's contents, and findOne returns the first
        // match or null.
        return mongoTemplate.findOne(ObjectUtil.query(data), getEntityClass());
    }

    /**
     * 对数据内容进行查询
     *
     * @param collectionName mongoDB集合名称
     * @return T
     */
    @Override
    public T findOne(T data, String collectionName) {
        return mongoTemplate.findOne(
            ObjectUtil.query(data), getEntityClass(), checkCollectionName(collectionName));
    }

    /**
     * 查询全部, 默认mongoDB集合
     *
     * @return List
     */
    @Override
    public List<T> findAll() {
        return mongoTemplate.findAll(getEntityClass());
    }

    /**
     * 查询全部
     *
     * @param collectionName mongoDB集合名称
     * @return List
     */
    @Override
    public List<T> findAll(String collectionName) {
        return mongoTemplate.findAll(getEntityClass(), checkCollectionName(collectionName));
    }

    /**
     * 对数据内容进行查询, 默认mongoDB集合 (原理 : {collection: {key:val, ...}})
     *
     * @param data Object对象
     * @return List
     */
    @Override
    public List<T> findAll(T data) {
        // Same filter as findOne, but it returns every match, or an empty list.
        return mongoTemplate.find(ObjectUtil.query(data), getEntityClass());
    }

    /**
     * 对数据内容进行查询 (原理 : {collection: {key:val, ...}})
     *
     * @return List
     */
    @Override
    public List<T> findAll(T data, String collectionName) {
        return mongoTemplate.find(
            ObjectUtil.query(data), getEntityClass(), checkCollectionName(collectionName));
    }

    /**
     * 对数据内容进行查询, 默认mongoDB集合 (原理 : {collection: {key:val, ...}})
     *
     * @param data  Object对象
     * @param regex false: 精确查询, true：模糊查询
     * @return List
     */
    @Override
    public List<T> findAll(T data, Boolean regex) {
        // The regex flag is passed to ObjectUtil.query and chooses between exact and fuzzy
        // matching.
        return mongoTemplate.find(ObjectUtil.query(data, regex), getEntityClass());
    }

    /**
     * 对数据内容进行查询 (原理 : {collection: {key:val, ...}})
     *
     * @param data  Object对象
     * @param regex false: 精确查询, true：模糊查询
     * @return List
     */
    @Override
    public List<T> findAll(T data, String collectionName, Boolean regex) {
        return mongoTemplate.find(
            ObjectUtil.query(data, regex), getEntityClass(), checkCollectionName(collectionName));
    }

    /**
     * 对解析传入参数中的regex字符串进行模糊查询, 默认mongoDB集合 (原理 : {collection:
     * {key:val, ...}})
     *
     * @param data       Object对象
     * @param regexField regex模糊查询字符串
     * @return List
     */
    @Override
    public List<T> findAll(T data, String... regexField) {
        // regexField names the values that ObjectUtil.query turns into fuzzy conditions.
        return mongoTemplate.find(ObjectUtil.query(data, regexField), getEntityClass());
    }

    /**
     * 对解析传入参数中的regex字符串进行模糊查询 (原理 : {collection: {key:val, ...}})
     * @param collectionName mongoDB集合名称
     * @return List
     */
    @Override
    public List<T> findAll(String collectionName, T data, String... regexField) {
        return mongoTemplate.find(
            ObjectUtil.query(data, regexField), getEntityClass(), checkCollectionName(collectionName));
    }

    /**
     * 根据Query语句查询, 默认mongoDB集合
     *
     * @param query Query语句
     * @return List
     */
    @Override
    public List<T> findAll(Query query) {
        // The query is used as given, including any sort, skip or limit it carries.
        return mongoTemplate.find(query, getEntityClass());
    }

    /**
     * 根据Query语句查询
     *
     * @param query          Query语句
     * @param collectionName mongoDB集合名称
     * @return List
     */
    @Override
    public List<T> findAll(Query query, String collectionName) {
        return mongoTemplate.find(query, getEntityClass(), checkCollectionName(collectionName));
    }

    /**
     * 根据Query语句进行分页查询, 默认mongoDB集合
     *
     * @param page page对象
     * @return PageData
     */
    @Override
    public PageData<T> findByPage(Page page) {
        // A null page is replaced by a default Page rather than rejected.
        if (page == null) {
            // 查询全部
            page = new Page();
        }
        // The total comes from page.queryFilter() and the rows from page.query(); Page builds
        // these two separately.
        long total = mongoTemplate.count(page.queryFilter(), getEntityClass());
        // A zero count returns PageData.zero() and skips the second query.
        if (total <= 0) {
            return PageData.zero();
        }
        List<T> list = mongoTemplate.find(page.query(), getEntityClass());
        return PageData.data(total, list);
    }

    /**
     * 根据Query语句进行分页查询, 不进行数据权限切割
     * @param page page对象
     * @return PageData
     */
    @Override
    public PageData<T> findByPageExcludeDataPolicy(Page page){
        // Adds no filtering of its own in this class and dispatches to findByPage, so a subclass
        // override of findByPage also changes this method.
        return findByPage(page);
    }

    /**
     * 根据Query语句进行分页查询
     *
     * @param page           page对象
     * @param collectionName mongoDB集合名称
     * @return PageData
     */
    @Override
    public PageData<T> findByPage(Page page, String collectionName) {
        // The name is checked first, so an empty name throws even when page is null.
        collectionName = checkCollectionName(collectionName);
        if (page == null) {
            // 查询全部
            page = new Page();
        }
        // This count uses only the collection name, with no entity-class mapping.
        long total = mongoTemplate.count(page.queryFilter(), collectionName);
        if (total <= 0) {
            return PageData.zero();
        }
        List<T> list = mongoTemplate.find(page.query(), getEntityClass(), collectionName);
        return PageData.data(total, list);
    }

    /**
     * 根据Query语句进行分页查询,不进行数据切割
     * @param page page对象
     * @return PageData
     */
    @Override
    public PageData<T> findByPageExcludeDataPolicy(Page page, String collectionName){
        // Dispatches to findByPage(page, collectionName), so an override of that method applies
        // here too.
        return findByPage(page, collectionName);
    }

    /**
     * 通过ID检查数据是否存在, 默认mongoDB集合, 默认使用string格式ID
     *
     * @param id ID
     * @return boolean
     */
    @Override
    public boolean existsById(String id) {
        // Malformed text throws IllegalArgumentException instead of returning false.
        return existsById(UUID.fromString(id));
    }

    /**
     * 通过ID或检查数据是否存在, 默认使用string格式ID
     *
     * @param id             ID
     * @param   collectionName mongoDB集合名称
     * @return boolean
     */
    @Override
    public boolean existsById(String id, String collectionName) {
        return existsById(UUID.fromString(id), collectionName);
    }

    /**
     * 通过ID检查数据是否存在, 默认mongoDB集合
     *
     * @param id ID
     * @return boolean
     */
    @Override
    public boolean existsById(UUID id) {
        // Matches on _id holding a UUID and does not load the document.
        return mongoTemplate.exists(Query.query(Criteria.where("_id").is(id)), getEntityClass());
    }

    /**
     * 通过ID检查数据是否存在
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     * @return boolean
     */
    @Override
    public boolean existsById(UUID id, String collectionName) {
        return mongoTemplate.exists(
            Query.query(Criteria.where("_id").is(id)),
            getEntityClass(),
            checkCollectionName(collectionName));
    }

    /**
     * 根据Query查询语句, 统计mongoDB集合内满足条件的数据数量
     *
     * @param query Query查询语句
     * @return Long 满足条件的总数量
     */
    @Override
    public long count(Query query) {
        return mongoTemplate.count(query, getEntityClass());
    }

    /**
     * 根据Query查询语句, 统计满足条件的数据数量
     *
     * @param collectionName mongoDB集合名称
     * @return Long 满足条件的总数量
     */
    @Override
    public long count(Query query, String collectionName) {
        // Counts by collection name alone, unlike count(Query), which resolves the collection from
        // the entity class.
        return mongoTemplate.count(query, checkCollectionName(collectionName));
    }

    /**
     * 判断mongoDB集合名称是否为空, 并转化为小写
     *
     * @param collectionName mongoDB集合名称
     * @return String
     */
    @Override
    public String checkCollectionName(String collectionName) {
        // Spring's ObjectUtils.isEmpty is true for null or "" only, so a whitespace-only name
        // passes this check.
        if (ObjectUtils.isEmpty(collectionName)) {
            throw new BusinessException(I18nError.FIELD_IS_EMPTY, new Object[]{"collectionName"});
        }
        // toLowerCase() uses the default locale.
        return collectionName.toLowerCase();
    }

    /**
     * 保存es数据
     *
     * @param data    es数据
     */
    protected void saveEs(T data) {
        // Null data is skipped silently.
        if (Objects.isNull(data)) {
            return;
        }
        // Kafka is used when a publisher exists and the entity is not an OpLog, with the topic and
        // index suffix taken from the subclass overrides of getTopicName and getEsSuffixIndex
        // (null by default). Otherwise data must be a Document, or the cast fails.
        if (messagePublisher != null && !(data instanceof OpLog)) {
            messagePublisher.publish(JsonUtils.objToJson(data), getTopicName(), getEsSuffixIndex());
        } else {
            elasticsearchService.index((Document)data);
        }
    }

    /**
     * 保存es数据
     *
     * @param dataList    es数据
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void saveEsAll(Collection<T> dataList) {
        // A null or empty collection returns before the first element is read.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // Only the first element's type picks the route for the whole batch, and each element is
        // then published as its own message.
        if (messagePublisher != null && !(dataList.iterator().next() instanceof OpLog)) {
            dataList.forEach(data -> messagePublisher.publish(JsonUtils.objToJson(data), getTopicName(), getEsSuffixIndex()));
        } else {
            // The raw cast needs dataList to actually be a List; any other Collection throws
            // ClassCastException.
            elasticsearchService.bulkIndex((List) dataList);
        }
    }
}
