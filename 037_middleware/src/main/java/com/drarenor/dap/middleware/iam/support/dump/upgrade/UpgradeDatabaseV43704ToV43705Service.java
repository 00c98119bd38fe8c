/*
 * Upgrades the database to 4.37.5.0. update() runs four steps in order. It adds an id to the
 * THIRD_NOT_SYNC_ADMIN_TENANTS whitelist, turns on double check for the "dev" application when
 * that application exists, and calls the tenant mapper's updateVersion. Last, it creates the
 * user_purpose dictionary with two entries. The whitelist and dictionary steps read the current
 * data first and write only what is missing. The version step is a single mapper call, so its
 * effect depends on that mapper's query.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43705)
@Service
public class UpgradeDatabaseV43704ToV43705Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43704ToV43705Service.class);

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;


    @Override
    public String version(){ return "4.37.5.0"; }

    @Override
    public void update() {
        LOGGER.info("437500，升级开始 --->>>");
        // 更新白名单数据
        updateWhiteList();
        // 更新dev应用配置
        Sys sys = sysCrudService.findById("dev");
        // When the dev application is missing, this step is skipped without a log line, and the
        // remaining steps still run.
        if (sys != null) {
            sys.setDoubleCheck(true);
            sysCrudService.update(sys);
        }
        // 更新租户的版本字段
        updateTenantVersion();
        // 创建用户用途的字典
        createDict();
        LOGGER.info("437500，升级结束 <<<---");
    }

    private void updateWhiteList() {
        List<String> notSyncAdminTenants = whiteListService.getWhiteList("THIRD_NOT_SYNC_ADMIN_TENANTS");
        // The list is rewritten, with its display name set, only when the id is absent; for
        // example, existing content "a;b" becomes "a;b;88888888".
        if (!notSyncAdminTenants.contains("88888888")) {
            notSyncAdminTenants.add("88888888");

            WhiteList body = new WhiteList();
            body.setId("THIRD_NOT_SYNC_ADMIN_TENANTS");
            body.setName("第三方平台不同步管理员的租户");
            body.setContent(String.join(";", notSyncAdminTenants));
            LOGGER.info("更新白名单：{}", body.getContent());
            whiteListService.insertOrUpdateWhiteList(body);
        }
    }

    private void updateTenantVersion() {
        tenantMapper.updateVersion();
    }

    /**
     * The dictionary header is created with a SnowFlake sid only if selectDictById finds none. Its
     * entries are then read once and passed to each insert, so existing keys are not added again.
     */
    private void createDict() {
        Dict dict = dictService.selectDictById("user_purpose");
        if(null == dict){
            dict = new Dict();
            dict.setSid(SnowFlake.getInstance().newId());
            dict.setId("user_purpose");
            dict.setName("用户用途");
            dictService.insertDict(dict);
        }
        DictDataDTO condition= new DictDataDTO();
        condition.setDictId("user_purpose");
        List<DictData> dictDataList = dictDataService.selectDictDataList(condition);
        // The keys formal (sort 0) and test (sort 1) are each inserted only if they are absent
        // from the list read above.
        insertDictData(dictDataList, "formal", "一般用户", 0);
        insertDictData(dictDataList, "test", "测试", 1);
    }

    private void insertDictData(List<DictData> dictDataList, String dictKey, String dictValue, Integer sort) {
        // Keys are compared exactly and with case, against the list loaded before any insert. That
        // list is not reloaded between the two calls.
        if(!dictDataList.stream().anyMatch(d -> d.getDictKey().equals(dictKey))){
            DictData data = new DictData();
            data.setDictId("user_purpose");
            data.setDictKey(dictKey);
            data.setDictValue(dictValue);
            data.setDictSort(sort);
            this.dictDataService.insertDictData(data);
        }
    }
}
