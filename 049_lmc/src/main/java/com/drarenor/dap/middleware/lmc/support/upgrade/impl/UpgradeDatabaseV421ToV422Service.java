package com.drarenor.dap.middleware.lmc.support.upgrade.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.domain.CommonVO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.repository.OpLogRepository;
import com.drarenor.dap.middleware.lmc.support.remote.IamService;
import com.drarenor.dap.middleware.lmc.support.upgrade.AbstractLmcUpdateDatabaseService;
import com.drarenor.dap.middleware.lmc.util.StringUtil;
import com.mongodb.bulk.BulkWriteResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.util.Pair;
import org.springframework.stereotype.Service;

/**
 * @Description 4.21 升级4.22
 */
@Order(42200)
@Service
public class UpgradeDatabaseV421ToV422Service extends AbstractLmcUpdateDatabaseService {

    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV421ToV422Service.class);

    /**
     * Used both as the appId filter value and as the collection-name prefix.
     */
    public static final String PCC = "PCC";

    private final static int PAGE_SIZE = 1000;

    @Autowired
    private OpLogRepository opLogRepository;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private IamService iamService;

    @Override
    public String version() {
        return "4.22.0.0";
    }

    @Override
    public void update() {
        logger.info("42200000数据升级开始--->>>");
        int updateCount = 0;
        long startTime = System.currentTimeMillis();
        Map<Long, CommonVO> tenantMap = new HashMap<>();
        long totalCount;
        try {
            // 查询数据
            List<Criteria> andCrtList = new ArrayList<>();
            // Excludes both empty strings and null or missing tenantId values, so every page holds
            // only candidates for conversion.
            andCrtList.add(new Criteria().andOperator(Criteria.where("tenantId").ne(""), Criteria.where("tenantId").ne(null)));
            Query query = new Query(Criteria.where("appId").is(PCC)).addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));
            Page page = new Page(query, 1, PAGE_SIZE, null);
            PageData<OpLog> pageData = opLogRepository.findByPageExcludeDataPolicy(page, PCC + "_oplog");

            totalCount = pageData.getTotal();
            if (pageData.getTotal() > 0) {
                int dataSize;
                do {
                    dataSize = pageData.getList().size();
                    // 处理本页数据
                    int update = update(pageData.getList(), tenantMap);
                    updateCount += update;

                    // A full page means more may follow, and a short page ends the loop. For
                    // example, 2500 matches are read as pages of 1000, 1000 and 500. With an exact
                    // multiple of 1000, one more fetch returns an empty page, which update handles
                    // by returning 0.
                    if (dataSize >= PAGE_SIZE) {
                        page.setPageNum(page.getPageNum() + 1);
                        pageData = opLogRepository.findByPageExcludeDataPolicy(page, PCC + "_oplog");
                    }
                } while (dataSize >= PAGE_SIZE);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, is wrapped here, and pages already
            // written before it stay written.
            throw new BusinessException("42200000数据升级失败", e);
        }
        logger.info("<<<---42200000数据升级完成，totalCount={}, updateCount={}, 耗时: {}ms", totalCount, updateCount, System.currentTimeMillis() - startTime);
    }

    /**
     * Returns the number of records MongoDB reports as modified for this page, or 0 when nothing
     * on the page can be converted.
     */
    private int update(List<OpLog> opLogList, Map<Long, CommonVO> tenantMap) throws InterruptedException {

        // 错误数据过滤
        opLogList = opLogList.stream().filter(x -> StringUtil.isInteger(x.getTenantId())).collect(Collectors.toList());
        if (opLogList.isEmpty()) {
            return 0;
        }

        // 查询租户名称，sid（租户标识码）转uuid（租户标识）
        Set<Long> sidSet = opLogList.stream().map(x -> Long.parseLong(x.getTenantId())).filter(x -> !tenantMap.containsKey(x)).collect(Collectors.toSet());
        if (!sidSet.isEmpty()) {
            List<CommonVO> tenantList = iamService.getTenantIdsBySids(sidSet);
            // If the lookup returns several entries with the same sid, the one with the greatest
            // id is kept, instead of toMap throwing on the duplicate key.
            Map<Long, CommonVO> tempMap = tenantList.stream().collect(Collectors.toMap(CommonVO::getSid, Function.identity(),
                    BinaryOperator.maxBy(Comparator.comparing(CommonVO::getId))));
            tenantMap.putAll(tempMap);
        }

        // 更新数据
        List<Pair<Query, Update>> updateList = new ArrayList<>();
        // In unordered mode, one failing write does not stop the other writes in the batch.
        BulkOperations operations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, (PCC.toLowerCase() + "_oplog"));
        opLogList.forEach(data -> {
            Long sid = Long.parseLong(data.getTenantId());
            // 查询不到租户数据，不需修改
            if (!tenantMap.containsKey(sid)) {
                return;
            }

            data.setTenantId(tenantMap.get(sid).getId());
            data.setTenantName(tenantMap.get(sid).getName());

            Query query = new Query(new Criteria("_id").is(data.getId()));
            Document doc = new Document();
            // The whole converted record goes into $set, so every mapped field is rewritten, not
            // only tenantId and tenantName.
            mongoTemplate.getConverter().write(data, doc);
            Update update = Update.fromDocument(new Document("$set", doc));
            Pair<Query, Update> updatePair = Pair.of(query, update);
            updateList.add(updatePair);
        });
        if (updateList.isEmpty()) {
            return 0;
        }
        // Each query matches by _id, so existing records are updated. A query that matches no
        // document would insert one.
        operations.upsert(updateList);
        BulkWriteResult result = operations.execute();
        // Pauses 300 ms after each bulk write, which spaces out writes between pages.
        Thread.sleep(300);

        // The modified count excludes upserted documents and documents whose content did not
        // change.
        return result.getModifiedCount();
    }
}
