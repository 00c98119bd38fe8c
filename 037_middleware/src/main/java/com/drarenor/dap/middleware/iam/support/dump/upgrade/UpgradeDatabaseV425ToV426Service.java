/*
 * Loads default multi-language texts from a bundled JSON resource and inserts those not yet in the
 * language-default table. It then runs one DELETE on multi_language_resource per dataId group.
 * Insertion goes through the Spring proxy in its own transaction. deleteData is called directly,
 * each group's failure is only logged, and loading or insert failures are rethrown as a
 * BusinessException.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.util.SpringBeanUtils;
import com.drarenor.dap.middleware.language.entity.LanguageDefault;
import com.drarenor.dap.middleware.language.repository.LanguageDefaultRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * V4.26.0.0
 * 1. 修改多语言内容
 */
@Service
@Order(42600)
public class UpgradeDatabaseV425ToV426Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV425ToV426Service.class);

    @Autowired
    private LanguageDefaultRepository languageDefaultRepository;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * 修改成所要升级的版本号
     */
    @Override
    public String version() {
        return "4.26.0.0";
    }

    /**
     * 执行迁移
     */
    @Override
    public void update() {
        log.info("426数据升级开始 -->>>");
        try {
            // A missing resource yields a null stream, so the read fails and ends in the
            // BusinessException below.
            InputStream in = this.getClass().getResourceAsStream("/static/templates/languageDefault.json");
            List<LanguageDefault> baseList = JsonUtils.createObjectMapper()
                    .readValue(in, new TypeReference<List<LanguageDefault>>() {});
            // Records sharing a dataId form one list, so their contents are removed together by a
            // single DELETE.
            Map<String, List<LanguageDefault>> listMap = baseList.stream().collect(Collectors.groupingBy(LanguageDefault::getDataId));
            // The bean is taken from the context because calling initBaseLanguageResource on this
            // would bypass the proxy, and its @Transactional would not apply.
            UpgradeDatabaseV425ToV426Service service = SpringBeanUtils.getBean(this.getClass());
            service.initBaseLanguageResource(baseList);
            deleteData(listMap);
            log.info("426数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V426数据升级失败", e);
        }
    }

    public void deleteData(Map<String, List<LanguageDefault>> listMap) {
        // %s receives the table name. Derived table A keeps multi_language_resource from being
        // read directly by a subquery of its own DELETE.
        String sql = "DELETE mlr FROM multi_language_resource mlr WHERE mlr.sid in(SELECT * FROM (SELECT m.sid FROM multi_language_resource m, %s r WHERE r.sid = m .data_sid AND r.id in (:ids) AND m.content in (:contents)) A)";
        Map<String, Object> paramsMap = new HashMap<>();
        for (Map.Entry<String, List<LanguageDefault>> entry : listMap.entrySet()) {
            List<LanguageDefault> value = entry.getValue();
            // The id is the second dot-separated segment of dataId, e.g. "x.y" gives "y". A dataId
            // with no dot throws here, outside the per-group try, which aborts the whole update.
            paramsMap.put("ids", Collections.singletonList(entry.getKey().split("\\.")[1]));
            paramsMap.put("contents", value.stream().map(LanguageDefault::getContent).collect(Collectors.toSet()));
            try {
                // Only the group's first record decides the table: fieldName "name" selects
                // orgtype, and any other value selects role.
                int update = namedParameterJdbcTemplate.update(String.format(sql, "name".equals(value.get(0).getFieldName()) ? "orgtype" : "role" ), paramsMap);
                log.info("删除数据条数update={}, paramsMap={}", update, paramsMap);
                // Pauses three seconds after each successful group. A failed group skips the pause
                // and the loop goes on.
                Thread.sleep(3000L);
            } catch (Exception e) {
                log.error("--->>>删除数据失败paramsMap={}", paramsMap, e);
            }
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void initBaseLanguageResource(List<LanguageDefault> baseList) {
        List<LanguageDefault> insertList = new ArrayList<>();
        for (LanguageDefault target : baseList) {
            // A record counts as present when a row with the same fieldName, dataId and language
            // exists. Only absent records get a new snowflake sid and create fields, and existing
            // rows stay unchanged.
            LanguageDefault languageDefault = languageDefaultRepository.findByFieldNameAndDataIdAndLanguage(target.getFieldName(), target.getDataId(), target.getLanguage());
            if (languageDefault == null) {
                target.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(target);
                insertList.add(target);
            }
        }
        log.info("插入insertList.size={}", insertList.size());
        if (!CollectionUtils.isEmpty(insertList)) {
            languageDefaultRepository.saveAll(insertList);
        }
    }
}
