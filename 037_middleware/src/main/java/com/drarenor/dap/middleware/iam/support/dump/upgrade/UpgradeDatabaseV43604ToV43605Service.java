package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyFormGroupTypeEnum;
import com.drarenor.dap.middleware.iam.entity.IntellyForm;
import com.drarenor.dap.middleware.iam.entity.IntellyFormGroup;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyFormCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyFormGroupCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43605)
@Service
public class UpgradeDatabaseV43604ToV43605Service extends AbstractUpdateDatabaseService {
    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43604ToV43605Service.class);

    /**
     * Used as both the key and the value of the source-type entry added below.
     */
    public static final String DMP = "dmp";

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Autowired
    private DictService dictService;

    @Autowired
    private IntellyFormGroupCrudService intellyFormGroupCrudService;

    @Autowired
    private IntellyFormCrudService intellyFormCrudService;

    @Autowired
    private DictDataService dictDataService;

    @Override
    public String version() {
        return "4.36.5.0";
    }

    @Override
    public void update() {
        LOGGER.info("436500，升级开始 --->>>");
        //1，保存默认租户元数据字段
        tenantMetadataColumnCrudService.saveDefaultAll();

        //2，字典
        List<Dict> dictList = dictService.selectDictList(null);
        // Collects the ids of the dictionaries returned for a null condition, so that the
        // missing-id test below is a list lookup.
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        if (!dictIdList.contains("pw_min_length")) {
            Dict dict = new Dict();
            dict.setId("pw_min_length");
            dict.setName("密码最小长度");
            dict.setRemark("密码最小长度");
            dictService.insertDict(dict);
        }

        //3，智客表单分组及表单初始化数据
        List<IntellyFormGroup> all = intellyFormGroupCrudService.findAll();
        // Seeding only runs when the group table is empty. If any group already exists, the forms
        // are also skipped, even when the form table is empty.
        if (all.isEmpty()) {
            // Creates T10 with the tenant group type and U10 with the user group type; their order
            // in the list matters below.
            List<IntellyFormGroup> groups = Arrays.asList(new IntellyFormGroup("T10",
                            "智客租戶", IntellyFormGroupTypeEnum.TENANT.getValue()),
                    new IntellyFormGroup("U10", "智客", IntellyFormGroupTypeEnum.USER.getValue()));
            // The groups are saved before the forms are built, and each form takes its sid from
            // groups.get(0) or groups.get(1). So T1099 is tied to T10 and U1099 to U10.
            intellyFormGroupCrudService.saveAll(groups);
            List<IntellyForm> allFrom = intellyFormCrudService.findAll();
            // Forms are only added when no form exists yet, even though the groups were just
            // created.
            if (allFrom.isEmpty()) {
                List<IntellyForm> forms = Arrays.asList(new IntellyForm("T1099",
                        "一般智客", groups.get(0).getSid()),
                        new IntellyForm("U1099", "智客", groups.get(1).getSid()));
                intellyFormCrudService.saveAll(forms);
            }
        }

        //4,新增sourceType dict标签
        DictDataDTO condition = new DictDataDTO();
        // Narrows the dictionary data to the source-type dictionary, so only its keys are checked
        // for dmp.
        condition.setDictId(DictEnum.SOURCE_TYPE.getId());
        List<DictData> types = dictDataService.selectDictDataList(condition);
        Optional<DictData> dmp = types.stream().filter(a -> a.getDictKey().equals(DMP)).findFirst();
        // No source-type entry has the key dmp, so one is inserted with dmp as both its key and
        // its value.
        if (!dmp.isPresent()) {
            DictData data = new DictData();
            data.setDictId(DictEnum.SOURCE_TYPE.getId());
            data.setDictKey(DMP);
            data.setDictValue(DMP);
            dictDataService.insertDictData(data);
        }
        LOGGER.info("436500，升级结束 <<<---");
    }

}
