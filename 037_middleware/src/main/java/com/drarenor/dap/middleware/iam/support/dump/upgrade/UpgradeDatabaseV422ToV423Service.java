package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.alibaba.druid.util.StringUtils;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.iam.repository.DataStatementRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * V4.23.0.0
 * DATA
 * 1、旧格式的数据权限过滤条件包装为default结构
 * 2、有服务商的产品单位，ISV申请状态置为2，企业类型重置为1
 * 3、新增ISV伙伴等级类型字典
 */
@Service
@Order(42300)
public class UpgradeDatabaseV422ToV423Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV422ToV423Service.class);

    @Autowired
    DataStatementRepository dataStatementRepository;

    @Autowired
    DictService dictService;

    @Override
    public String version() {
        return "4.23.0.0";
    }

    /**
     * 执行手动DML/DDL
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        upgradeDataPolicy();
        upgradeISV();
        addDict();
    }

    private void addDict() {
        log.info("addDict start");
        // Inserts the ISV_rank dictionary only when no dictionary with that id exists, so repeat
        // runs add nothing.
        Dict dict = dictService.selectDictById("ISV_rank");
        if (dict == null) {
            Dict newDict = new Dict();
            newDict.setId("ISV_rank");
            newDict.setName("ISV伙伴等級類型");
            newDict.setRemark("ISV伙伴等級類型");
            dictService.insertDict(newDict);
        }
        log.info("addDict finished");
    }

    private void upgradeISV() {
        log.info("upgradeISV start");
        // The first statement must run before the second. Both select tenants with enterprise_type
        // 4 that join a servicer row, and once the second sets the type to 1 the first would match
        // nothing. The inner select sits in derived table a, so tenant is not read directly by a
        // subquery of its own UPDATE.
        String[] sql = { "update tenant set tenant.isv_apply_status=2 where sid in (select sid from (select t.sid from tenant t inner join servicer s on t.sid=s.tenant_sid where t.enterprise_type=4) a)",
                "update tenant set tenant.enterprise_type=1 where sid in (select sid from (select t.sid from tenant t inner join servicer s on t.sid=s.tenant_sid where t.enterprise_type=4) a)", };
        try {
            for (String item : sql) {
                jdbcTemplate.execute(item);
            }
        } catch (Exception e) {
            log.error("upgradeISV error", e);
        }
        log.info("upgradeISV finished");
    }

    private void upgradeDataPolicy() {
        log.info("upgradeDataPolicy start");
        try {
            // Collects the sids of statements with a non-empty filter, then loads those entities
            // so they can be edited and saved as one batch.
            List<Long> sids = jdbcTemplate.queryForList("select sid from datastatement d where filter is not null and filter !=''", Long.class);
            List<DataStatement> allById = dataStatementRepository.findAllById(sids);
            ArrayList<DataStatement> changed = new ArrayList<>();
            for (DataStatement dataStatement : allById) {
                // Only legacy filters are wrapped, e.g.
                // {"filterType":"in","sid":1,"filterValue":"x"} becomes {"default":{...}}. That
                // result has only the key default at top level, so it fails checkHistory later and
                // is never wrapped twice.
                if (!checkHistory(dataStatement)) {
                    continue;
                }
                String filter = dataStatement.getFilter();
                dataStatement.setFilter("{\"default\":" + filter + "}");
                changed.add(dataStatement);
            }
            dataStatementRepository.update(changed);
        } catch (Exception e) {
            log.error("upgradeDataPolicy error", e);
        }
        log.info("upgradeDataPolicy finished");
    }

    /**
     * Returns true only when the filter parses as a JSON object holding all of filterType, sid and
     * filterValue. An empty filter, unparsable text or a missing key gives false.
     */
    private static boolean checkHistory(DataStatement dataStatement) {
        Map<Object, Object> map = new LinkedHashMap<>();
        if (!StringUtils.isEmpty(dataStatement.getFilter())) {
            try {
                // A parse failure keeps the empty map, so the key check below returns false.
                map = JsonUtils.createObjectMapper().readValue(dataStatement.getFilter(), Map.class);
            } catch (Exception e) {
                // do nothing
            }
        }
        if (map.containsKey("filterType") && map.containsKey("sid") && map.containsKey("filterValue")) {
            return true;
        }
        return false;
    }
}
