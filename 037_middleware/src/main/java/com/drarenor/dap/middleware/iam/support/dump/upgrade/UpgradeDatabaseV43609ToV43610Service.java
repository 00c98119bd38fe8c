package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middle.stream.domain.SysNoticeEnum;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43610)
@Service
public class UpgradeDatabaseV43609ToV43610Service extends AbstractUpdateDatabaseService {
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43609ToV43610Service.class);
    @Autowired
    private DictDataService dictDataService;
    @Autowired
    private DictService dictService;
    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private UserMapper userMapper;


    @Override
    public String version() {
        return "4.36.10.0";
    }

    @Override
    public void update() {
        logger.info("43610数据升级开始 -->>>");
        try {
            updateDict();
            updateDictAndData();
            newSysNoticeType();
            updateUsers();
            logger.info("43610数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V43610数据升级失败", e);
        }
    }

    private void updateUsers() {
        // The same list of ids drives both the database state update and the cache keys built
        // below.
        List<Long> updateUsers = userMapper.getAdUserWithDefaultPassword();
        userMapper.updatePasswordChangedState(updateUsers);
        List<String> deleteKeys = new ArrayList<>(updateUsers.size());
        // Each id becomes one key, e.g. id 42 gives "dap:entity:user:42"; deleting these after the
        // database write means no cached copy taken before the change survives under those keys.
        updateUsers.forEach(u -> deleteKeys.add(String.format("dap:entity:user:%s", u)));
        RedisUtils.delete(deleteKeys);
    }

    private void updateDictAndData() {
        Dict dict = dictService.selectDictById("DeployArea");
        // The dictionary header is created only when selectDictById finds nothing, and it must
        // exist before its data rows are added below.
        if (Objects.isNull(dict)) {
            Dict deployAreaDict = new Dict();
            deployAreaDict.setId("DeployArea");
            deployAreaDict.setName("部署云区");
            deployAreaDict.setRemark("IAM部署云区及访问地址");
            dictService.insertDict(deployAreaDict);
        }

        Map<String, String> deployAreaMap = new HashMap<>();
        deployAreaMap.put("Huawei-Isvlt_isvlt", "https://devuser-iam-isvlt.vendorcloud-cn.example");
        deployAreaMap.put("Huawei-Edu_edu", "https://iam-edu.vendorcloud-cn.example");
        deployAreaMap.put("Azure-Edu_edu", "https://iam-edu.vendorcloud.example");
        // HashMap iteration order is unspecified, which is harmless here because each key is
        // checked and inserted on its own; a key already present keeps its stored value even if it
        // differs from the one in this map.
        for (String deployArea : deployAreaMap.keySet()) {
            DictDataDTO condition = new DictDataDTO();
            condition.setDictId("DeployArea");
            condition.setDictKey(deployArea);
            DictData dictData = dictDataService.selectDictData(condition);
            if (dictData == null) {
                DictData data = new DictData();
                data.setDictId("DeployArea");
                data.setDictKey(deployArea);
                data.setDictValue(deployAreaMap.get(deployArea));
                dictDataService.insertDictData(data);
            }
        }
    }

    private void updateDict() {
        DictDataDTO condition = new DictDataDTO();
        String comeFrom = "source_type";// 来源类型
        String key = "intelly";// 租户来源
        condition.setDictId(comeFrom);
        condition.setDictKey(key);
        // The lookup matches on dictionary id plus key, so any existing row for that pair,
        // whatever its value, means nothing is written.
        DictData dictData = dictDataService.selectDictData(condition);
        if (dictData == null) {
            DictData data = new DictData();
            data.setDictId(comeFrom);
            data.setDictKey(key);
            data.setDictValue("智客中心");
            dictDataService.insertDictData(data);
        }
    }

    private void newSysNoticeType() {
        String type = SysNoticeEnum.DELETE_CORP.name();
        List<SysNoticeType> all = sysNoticeTypeCrudService.findAll();
        // The whole notice-type list is loaded and scanned by id, so a type is created only when
        // no row already has the DELETE_CORP name.
        if (all.stream().noneMatch(a -> type.equals(a.getId()))) {
            SysNoticeType sysNoticeType = new SysNoticeType();
            sysNoticeType.setId(type);
            sysNoticeType.setPath(SysNoticeEnum.DELETE_CORP.path());
            sysNoticeType.setDescription("删除运营单元通知");
            // The simplified-Chinese description set above is replaced by the traditional form
            // only when the configured country is exactly "TW".
            if ("TW".equals(envProperties.getCountry())) {
                sysNoticeType.setDescription("刪除運營單元通知");
            }
            sysNoticeTypeCrudService.create(sysNoticeType);
        }
    }
}
