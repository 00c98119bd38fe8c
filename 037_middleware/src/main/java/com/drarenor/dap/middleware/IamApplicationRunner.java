/*
 * Seeds tenant metadata columns and dictionary entries from JSON templates on the classpath when
 * the application starts, and skips everything when the environment is a cloud deployment.
 * initOnce takes a Redis key with a 30-second expiry through setIfAbsent, so only the instance
 * that sets the key seeds data and the others return at once. Each seeding step parses its
 * template, checks which entries are already stored and inserts only the missing ones, so a
 * restart adds nothing that already exists. init then runs on every instance, whether or not it
 * did the seeding.
 */
package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.iam.constant.enums.CloudTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.dict.DictInitDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataColumnDTO;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class IamApplicationRunner implements ApplicationRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(IamApplicationRunner.class);

    /**
     * Classpath location of a seed template; %s takes the template's base name, so "dict" gives
     * /static/templates/dict.json.
     */
    private static final String PATH_JSON = "/static/templates/%s.json";
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Autowired
    private DictService dictService;


    @Override
    public void run(ApplicationArguments args) throws Exception {
        if(CloudTypeEnum.isCloud(envProperties.getCloud())){
            return;
        }
        LOGGER.info("iam 初始化数据 开始...");
        this.initOnce();
        this.init();
        LOGGER.info("iam 初始化数据 完成...");
    }

    public void initOnce(){
        // Only the caller that creates the key gets true; any instance starting within the next 30
        // seconds sees false and skips seeding, and after expiry a later start may seed again.
        boolean isSet = RedisUtils.setIfAbsent("iam:init:data", 1, Duration.ofSeconds(30));
        if (!isSet){
            return;
        }
        LOGGER.info("initialize once starting...");
        this.initTenantMetadataColumn();
        this.initDict();
        LOGGER.info("initialize once end...");
    }

    public void init() {

    }

    private void initTenantMetadataColumn(){
        InputStream instream = this.getClass().getResourceAsStream(String.format(PATH_JSON,
                "tenant_metadata_column"));
        List<TenantMetadataColumnDTO> baseList = new ArrayList<>();
        try {
            // When parsing fails the error is logged and baseList stays the empty list, so nothing
            // is saved and startup continues.
            baseList = JsonUtils.createObjectMapper().readValue(instream,
                    new TypeReference<List<TenantMetadataColumnDTO>>(){});
        } catch (IOException e) {
            LOGGER.error("初始租户元数据转化资料失败", e);
        }

        List<TenantMetadataColumn> list = new ArrayList<>();
        for (TenantMetadataColumnDTO dto : baseList){
            // Existence is checked per (catalogId, key) pair; only pairs not yet stored are added,
            // with names filled for the configured locale.
            TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey(dto.getCatalogId(), dto.getKey());
            if (column == null){
                list.add(dto.fillName(envProperties.getLocale()).get());
            }
        }
        // Missing columns are collected first and written in one saveAll call; an empty list skips
        // the write.
        if (!list.isEmpty()){
            tenantMetadataColumnCrudService.saveAll(list);
        }
    }

    private void initDict(){
        InputStream instream = this.getClass().getResourceAsStream(String.format(PATH_JSON, "dict"));
        List<DictInitDTO> baseList = new ArrayList<>();
        try {
            baseList = JsonUtils.createObjectMapper().readValue(instream,
                    new TypeReference<List<DictInitDTO>>(){});
        } catch (IOException e) {
            LOGGER.error("初始字典元数据转化资料失败", e);
        }

        // Stored dictionaries are read once before the loop and each template entry is matched by
        // id in memory; this list is not updated after an insert, so two template entries with the
        // same new id are both inserted.
        List<Dict> allDict = dictService.selectDictList(null);
        for (DictInitDTO dto : baseList){
            if (allDict.stream().noneMatch(d -> d.getId().equals(dto.getId()))){
                dictService.insertDict(dto.fillName(envProperties.getLocale()).get());
            }
        }
    }

}
