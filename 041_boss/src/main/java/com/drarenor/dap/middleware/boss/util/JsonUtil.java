/*
 * Reads JSON files through FileUtil.getFile and parses them with one shared Jackson mapper, either
 * into a generic object tree or into a list of Table. On IOException each reader logs the error
 * and returns an empty list instead of throwing.
 */
package com.drarenor.dap.middleware.boss.util;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.datapolicy.Table;
import com.drarenor.dap.middleware.util.FileUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * getFields : 读取权限配置文件 permission.json
 * getSchema : 读取 schema 配置文件并解析为表结构列表
 */
@Component
public class JsonUtil {

    private static final Logger logger = LoggerFactory.getLogger(JsonUtil.class);

    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    private static EnvProperties envProperties;

    @Autowired
    public void setEnvProperties(EnvProperties envProperties) {
        // Spring does not inject into static fields, so this instance setter copies the bean into
        // the static field.
        JsonUtil.envProperties = envProperties;
    }

    /**
     * 读取权限配置文件 permission.json
     */
    public static Object getFields() {
        return getReadJson("static/data/permission.json");
    }

    /**
     * 读取.json文件并解析，失败时返回空列表
     */
    public static Object getReadJson(String path) {
        try {
            String json = FileUtil.getFile(path);
            // Parsing into Object.class gives maps, lists, strings or numbers, depending on the
            // JSON's shape.
            return objectMapper.readValue(json, Object.class);
        } catch (IOException e) {
            logger.error("读取文件解析错误", e);
        }
        // Callers cannot tell a failed read from a file holding an empty array.
        return Collections.emptyList();
    }

    /**
     * 读取指定路径的 schema 配置文件，失败时返回空列表
     */
    public static List<Table> getSchema(String path) {
        try {
            String json = FileUtil.getFile(path);
            // The anonymous TypeReference keeps the generic List<Table> type, which a plain Class
            // token would lose.
            return objectMapper.readValue(json, new TypeReference<List<Table>>() {
            });
        } catch (IOException e) {
            logger.error("读取文件解析错误", e);
        }
        return Collections.emptyList();
    }

}
