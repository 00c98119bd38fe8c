package com.drarenor.dap.middleware.lmc.repository.base;

import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.PageDTO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.BaseEntity;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.data.mongodb.core.query.Query;

/**
 * Common data access contract for entities. Methods without a collection name use the entity's
 * default MongoDB collection, and those with one pass it through checkCollectionName.
 */
public interface EntityRepository<T extends BaseEntity> {

    /**
     * Null means no index suffix. Subclasses that publish to Kafka override this to pick the
     * target index.
     */
    default String getEsSuffixIndex(){
        return null;
    }

    /**
     * Null by default. Subclasses that want the Kafka path for ES writes must override this with a
     * real topic.
     */
    default String getTopicName(){
        return null;
    }

    /**
     * 单个/集合数据写入, 写入数据默认命名mongoDB集合
     *
     * @return T
     */
    T insert(T data);

    /**
     * 单个/集合数据写入
     *
     * @param collectionName mongoDB集合名称
     * @return T
     */
    @Deprecated
    T insert(T data, String collectionName);

    /**
     * 集合数据写入
     *
     * @return Collection
     */
    Collection<T> insert(List<T> batchToSave);

    /**
     * 混合数据写入(根据开关自动选择数据源), 单个写入
     *
     * @param collectionName mongoDB集合名称
     * @return T 返回null或者insert的实体类
     */
    T mixInsert(T data, String collectionName);

    /**
     * 混合数据写入(根据开关自动选择数据源), 多个写入
     *
     * @param collectionName mongoDB集合名称
     */
    void mixInsertAll(Collection<T> dataList, String collectionName);

    /**
     * 混合数据写入(异步, 仅insert操作所有数据源)
     *
     * @param data           写入数据
     * @param collectionName mongoDB集合名称
     */
    void mixInsertAsync(T data, String collectionName);

    /**
     * 混合数据写入(异步, 仅insert操作所有数据源)
     *
     * @param dataList       写入数据
     * @param collectionName mongoDB集合名称
     */
    void mixInsertAllAsync(Collection<T> dataList, String collectionName);

    /**
     * 根据时间删除es日志
     * @param appId 应用id
     * @param days 天数
     * @param logTypeEnum 日志类型
     */
    void deleteEsAsyncByDays(String appId, Integer days, LogTypeEnum logTypeEnum);

    /**
     * 混合分页查询(根据开关自动选择数据源)
     *
     * @return PageData
     */
    PageData<T> mixFindByPage(PageDTO<T> dto);

    /**
     * 混合分页查询(根据开关自动选择数据源), 不进行数据切割
     *
     * @param dto 分页信息
     * @return PageData
     */
    PageData<T> mixFindByPageExcludePolicy(PageDTO<T> dto);

    /**
     * 集合数据写入
     *
     * @param collectionName mongoDB集合名称
     * @return Collection
     */
    @Deprecated
    Collection<T> insert(List<T> batchToSave, String collectionName);

    /**
     * 按照ID删除, 默认mongoDB集合, 默认使用string格式ID
     *
     * @param id ID
     */
    long deleteById(String id);

    /**
     * 按照ID删除, 默认使用string格式ID
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     */
    long deleteById(String id, String collectionName);

    /**
     * 按照ID删除
     *
     * @param id ID
     */
    long deleteById(UUID id);

    /**
     * 按照ID删除
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     */
    long deleteById(UUID id, String collectionName);

    /**
     * 按照Query删除数据, 默认mongoDB集合
     *
     * @param query Query查询语句
     * @return Long 删除数量
     */
    long deleteByQuery(Query query);

    /**
     * 按照Query删除数据
     *
     * @param query          Query查询语句
     * @param collectionName mongoDB集合名称
     * @return Long 删除数量
     */
    long deleteByQuery(Query query, String collectionName);

    /**
     * 按照Query删除数据
     *
     * @param query          Query查询语句
     * @param collectionName mongoDB集合名称
     * @return Long 删除数量
     */
    long deleteByQuery2(Query query, String collectionName);

    /**
     * 更新数据, 默认mongoDB集合
     */
    void update(T data);

    /**
     * 更新数据
     *
     * @param collectionName mongoDB集合名称
     */
    void update(T data, String collectionName);

    /**
     * 按照ID查询, 默认mongoDB集合, 默认使用string格式ID
     *
     * @param id ID
     * @return T
     */
    T findById(String id);

    /**
     * 按照ID查询
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     * @return T
     */
    T findById(String id, String collectionName);

    /**
     * 按照ID查询
     *
     * @param id ID
     * @return T
     */
    T findById(UUID id);

    /**
     * 按照ID查询
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     * @return T
     */
    T findById(UUID id, String collectionName);

    /**
     * 对合并去除空值的数据内容进行查询, 默认mongoDB集合 (原理 : {collection: {key:val, ...}})
     *
     * @return T
     */
    T findOne(T data);

    /**
     * 对合并去除空值的数据内容进行查询
     *
     * @param collectionName mongoDB集合名称
     * @return T
     */
    T findOne(T data, String collectionName);

    /**
     * 查询全部, 默认mongoDB集合
     *
     * @return List
     */
    List<T> findAll();

    /**
     * 查询全部
     *
     * @param collectionName mongoDB集合名称
     * @return List
     */
    List<T> findAll(String collectionName);

    /**
     * 对数据内容进行查询, 默认mongoDB集合 (原理 : {collection: {key:val, ...}})
     *
     * @param data Object对象
     * @return List
     */
    List<T> findAll(T data);

    /**
     * 对数据内容进行查询 (原理 : {collection: {key:val, ...}})
     *
     * @param collectionName mongoDB集合名称
     * @return List
     */
    List<T> findAll(T data, String collectionName);

    /**
     * 对数据内容进行查询, 默认mongoDB集合 (原理 : {collection: {key:val, ...}})
     *
     * @param data  Object对象
     * @param regex false: 精确查询, true：模糊查询
     * @return List
     */
    List<T> findAll(T data, Boolean regex);

    /**
     * 对数据内容进行查询 (原理 : {collection: {key:val, ...}})
     *
     * @param data          Object对象
     * @param regex         false: 精确查询, true：模糊查询
     * @param collectionName mongoDB集合名称
     * @return List
     */
    List<T> findAll(T data, String collectionName, Boolean regex);

    /**
     * 对解析传入参数中的regex字符串进行模糊查询, 默认mongoDB集合 (原理 : {collection: {key:val, ...}})
     *
     * @param data       Object对象
     * @param regexField regex模糊查询字符串
     * @return List
     */
    List<T> findAll(T data, String... regexField);

    /**
     * 对解析传入参数中的regex字符串进行模糊查询 (原理 : {collection: {key:val, ...})
     *
     * @param collectionName mongoDB集合名称
     * @return List
     */
    List<T> findAll(String collectionName, T data, String... regexField);

    /**
     * 根据Query语句查询, 默认mongoDB集合
     *
     * @param query Query语句
     * @return List
     */
    List<T> findAll(Query query);

    /**
     * 根据Query语句查询
     *
     * @param query          Query语句
     * @param collectionName mongoDB集合名称
     * @return List
     */
    List<T> findAll(Query query, String collectionName);

    /**
     * 根据Query语句进行分页查询, 默认mongoDB集合
     *
     * @param page page对象
     * @return PageData
     */
    PageData<T> findByPage(Page page);

    /**
     * 根据Query语句进行分页查询,不进行数据切割
     *
     * @param page page对象
     * @return PageData
     */
    PageData<T> findByPageExcludeDataPolicy(Page page);

    /**
     * 根据Query语句进行分页查询
     *
     * @param page           page对象
     * @param collectionName mongoDB集合名称
     * @return PageData
     */
    PageData<T> findByPage(Page page, String collectionName);

    /**
     * 根据Query语句进行分页查询, 不进行数据切割
     *
     * @param page           page对象
     * @param collectionName mongoDB集合名称
     * @return PageData
     */
    PageData<T> findByPageExcludeDataPolicy(Page page, String collectionName);

    /**
     * 根绝Query语句进行Query分页查询
     * @param queryMap 查询数据
     * @return PageData
     */
    default PageData<T> queryEsForPage(Map<String, Object> queryMap, LogTypeEnum logTypeEnum){
        // Returns null unless overridden. mixFindByPage then returns null whenever ES is selected.
        return null;
    }

    /**
     * 根绝Query语句进行Query分页查询,不进行数据切割
     * @param queryMap 查询数据
     * @return PageData
     */
    default PageData<T> queryEsForPageExcludePolicy(Map<String, Object> queryMap, LogTypeEnum logTypeEnum){
        // Returns null unless overridden, which reaches callers of mixFindByPageExcludePolicy when
        // ES is selected.
        return null;
    }

    /**
     * 通过ID检查数据是否存在, 默认mongoDB集合, 默认使用string格式ID
     *
     * @param id ID
     * @return boolean
     */
    boolean existsById(String id);

    /**
     * 通过ID或检查数据是否存在, 默认使用string格式ID
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     * @return boolean
     */
    boolean existsById(String id, String collectionName);

    /**
     * 通过ID检查数据是否存在, 默认mongoDB集合
     *
     * @param id ID
     * @return boolean
     */
    boolean existsById(UUID id);

    /**
     * 通过ID检查数据是否存在
     *
     * @param id             ID
     * @param collectionName mongoDB集合名称
     * @return boolean
     */
    boolean existsById(UUID id, String collectionName);

    /**
     * 根据Query查询语句, 统计mongoDB集合内满足条件的数据数量
     *
     * @param query Query查询语句
     * @return Long 满足条件的总数量
     */
    long count(Query query);

    /**
     * 根据Query查询语句, 统计满足条件的数据数量
     *
     * @param collectionName mongoDB集合名称
     * @return Long 满足条件的总数量
     */
    long count(Query query, String collectionName);

    /**
     * 判断mongoDB集合名称是否为空, 并转化为小写
     *
     * @param collectionName mongoDB集合名称
     * @return String
     */
    String checkCollectionName(String collectionName);
}
