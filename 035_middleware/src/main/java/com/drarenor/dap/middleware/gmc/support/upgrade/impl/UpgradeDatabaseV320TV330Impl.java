package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 1. 初始化多语言类型数据
 * 2. 商品和销售策略中文文本数据迁移存入多语言表中
 * 3. 清空非应用类商品cloudwebsite字段数据
 */
@Order(30200)
@Service
public class UpgradeDatabaseV320TV330Impl extends AbstractUpdateDatabaseService {

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "3.2.0.0";
    }

    @Override
    public void before() {
        // The sids 1 to 3 and the ids 'zh-CN', 'zh-TW' and 'en-US' are fixed. The language column
        // written in update() only ever uses the first two of these ids.
        jdbcTemplate.execute("INSERT INTO `multi_language_type` (`sid`, `id`, `name`, `create_by`, `create_by_id`, `create_date`, `create_provider`, `create_org`, `modify_by`, `modify_by_id`, `modify_date`, `modify_provider`, `hash`, `disabled`, `deleted`) VALUES (1, 'zh-CN', '简体', 0, NULL, NULL, 0, 0, 0, NULL, NULL, 0, NULL, b'0', b'0')");
        jdbcTemplate.execute("INSERT INTO `multi_language_type` (`sid`, `id`, `name`, `create_by`, `create_by_id`, `create_date`, `create_provider`, `create_org`, `modify_by`, `modify_by_id`, `modify_date`, `modify_provider`, `hash`, `disabled`, `deleted`) VALUES (2, 'zh-TW', '繁体', 0, NULL, NULL, 0, 0, 0, NULL, NULL, 0, NULL, b'0', b'0')");
        jdbcTemplate.execute("INSERT INTO `multi_language_type` (`sid`, `id`, `name`, `create_by`, `create_by_id`, `create_date`, `create_provider`, `create_org`, `modify_by`, `modify_by_id`, `modify_date`, `modify_provider`, `hash`, `disabled`, `deleted`) VALUES (3, 'en-US', 'English', 0, NULL, NULL, 0, 0, 0, NULL, NULL, 0, NULL, b'0', b'0');");
    }

    @Override
    public void update() {
        try {
            // These four strings become the field_name values that say which source field each
            // resource row holds.
            String goodsName = "goodsName";
            String sellingStrategyName = "sellingStrategyName";
            String modules = "modules";
            String customunit = "customunit";
            String goodsSql = "select sid, displayname,modules,customunit from goods";
            // Each map is keyed by the selected column names, and the get calls below read the
            // same names. The select list and those keys must stay in step.
            List<Map<String, Object>> multiLanguageGoodsResources = jdbcTemplate.queryForList(goodsSql);
            // With no goods rows, the language choice and all three goods batches are skipped.
            if (multiLanguageGoodsResources.size() > 0) {
                String language;
                // CN is matched ignoring case here, so 'cn' also gives zh-CN. Every other area,
                // including null, gives zh-TW.
                if ("CN".equalsIgnoreCase(envProperties.getArea())) {
                    language = "zh-CN";
                } else {
                    language = "zh-TW";
                }
                String multiLanguageResourceInsertSql = "INSERT INTO multi_language_resource(sid,data_sid,field_name,content,language) VALUES (?,?,?,?,?)";
                List<Object[]> multiLanguageGoodsNameResourcesArgs = new ArrayList<>();
                List<Object[]> multiLanguageGoodsModulesResourcesArgs = new ArrayList<>();
                List<Object[]> multiLanguageGoodsCustomunitResourcesArgs = new ArrayList<>();
                for (Map<String, Object> multiLanguageResourceValueItem : multiLanguageGoodsResources) {
                    // Each goods row yields three parameter arrays, one per field, each with its
                    // own SnowFlake id as sid. With 10 goods rows, each list holds 10 entries and
                    // 30 resource rows are inserted. displayname and customunit pass through
                    // String.valueOf, so a NULL column is stored as the text "null"; modules is
                    // passed as the raw value.
                    multiLanguageGoodsNameResourcesArgs.add(new Object[]{SnowFlake.getInstance().newId(), multiLanguageResourceValueItem.get("sid"), goodsName, String.valueOf(multiLanguageResourceValueItem.get("displayname")), language});
                    multiLanguageGoodsModulesResourcesArgs.add(new Object[]{SnowFlake.getInstance().newId(), multiLanguageResourceValueItem.get("sid"), modules, multiLanguageResourceValueItem.get("modules"), language});
                    multiLanguageGoodsCustomunitResourcesArgs.add(new Object[]{SnowFlake.getInstance().newId(), multiLanguageResourceValueItem.get("sid"), customunit, String.valueOf(multiLanguageResourceValueItem.get("customunit")), language});
                }
                // The three batches share one insert statement, and each batch runs it once per
                // array in its list.
                jdbcTemplate.batchUpdate(multiLanguageResourceInsertSql, multiLanguageGoodsNameResourcesArgs);
                jdbcTemplate.batchUpdate(multiLanguageResourceInsertSql, multiLanguageGoodsModulesResourcesArgs);
                jdbcTemplate.batchUpdate(multiLanguageResourceInsertSql, multiLanguageGoodsCustomunitResourcesArgs);
            }
            String sellingStrategySql = "select sid, name from sellingstrategy";
            List<Map<String, Object>> multiLanguageSellingStrategyResources = jdbcTemplate.queryForList(sellingStrategySql);
            if (multiLanguageSellingStrategyResources.size() > 0) {
                String language;
                // This check is case-sensitive: only the exact value "CN" gives zh-CN for selling
                // strategy rows.
                if ("CN".equals(envProperties.getArea())) {
                    language = "zh-CN";
                } else {
                    language = "zh-TW";
                }
                String multiLanguageSellingStrategyResourcesInsertSql = "INSERT INTO multi_language_resource(sid,data_sid,field_name,content,language) VALUES (?,?,?,?,?)";
                List<Object[]> multiLanguageSellingStrategyResourcesArgs = new ArrayList<>();
                for (Map<String, Object> multiLanguageResourceValueItem : multiLanguageSellingStrategyResources) {
                    // One resource row per strategy, labelled sellingStrategyName. A NULL name
                    // becomes the text "null" through String.valueOf.
                    multiLanguageSellingStrategyResourcesArgs.add(new Object[]{SnowFlake.getInstance().newId(), multiLanguageResourceValueItem.get("sid"), sellingStrategyName, String.valueOf(multiLanguageResourceValueItem.get("name")), language});
                }
                jdbcTemplate.batchUpdate(multiLanguageSellingStrategyResourcesInsertSql, multiLanguageSellingStrategyResourcesArgs);
            }

            // This runs inside the same try, after both copies. An exception from either copy
            // skips this statement.
            jdbcTemplate.execute("update `goods` set cloudwebsite = NULL where categoryid<>'app';");
        } catch (Exception e) {
            // Checked and unchecked exceptions from the queries, id generation and batches are all
            // wrapped into BusinessException.
            throw new BusinessException(e);
        }
    }
}
