/*
 * Exposes HTTP endpoints for checking this service and for triggering maintenance work by hand.
 * The home and health endpoints return fixed or property-derived values. The env endpoints read
 * and change the injected EnvProperties bean, so a flag set through modifyMongoFlag is what later
 * reads of that bean see. Maintenance endpoints delegate to AppSettingService, ScheduleTaskService
 * and RemotePinpiontService and answer with StdData wrappers, while the search endpoint queries
 * MongoDB directly through MongoTemplate.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.service.business.AppSettingService;
import com.drarenor.dap.middleware.lmc.support.remote.thirdparty.RemotePinpiontService;
import com.drarenor.dap.middleware.lmc.support.schedule.ScheduleTaskService;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * <b>EnvController class</b>
 * </p>
 * 环境保障
 *
 */
@RestController
public class EnvController {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnvController.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private ScheduleTaskService scheduleTaskService;

    @Autowired
    private AppSettingService appSettingService;

    @Autowired
    private RemotePinpiontService remotePinpiontService;

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Home Page
     */
    @GetMapping("/")
    public ResponseEntity<?> home() {
        // LinkedHashMap keeps insertion order, so the JSON keys come out as version, build-time,
        // server-time, profiles-active, deploy-area.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("version", envProperties.getVersion());
        map.put("build-time", envProperties.getBuildTime());
        // Unlike the other entries, this value is computed per request from the current clock
        // using the shared formatter.
        map.put("server-time", DateConstant.DATE_TIME_FORMATTER.format(LocalDateTime.now()));
        map.put("profiles-active", envProperties.getActive());
        map.put("deploy-area", envProperties.getDeployArea());
        return ResponseEntity.ok(map);
    }

    /**
     * Accepts both GET and POST and answers 200 "success" without touching any dependency, so it
     * shows only that the web layer responds.
     */
    @RequestMapping(value = "/api/lmc/v1/env/health",method = {RequestMethod.GET,RequestMethod.POST})
    public ResponseEntity<?> health(){
        return new ResponseEntity<>("success",HttpStatus.OK);
    }

    /**
     * Get runtime env
     */
    @GetMapping(value = {"/api/lmc/v1/env","/api/lmc/v2/env"}, produces = {"application/json; charset=utf-8"})
    public ResponseEntity<?> getRuntimeEnv() {
        // refresh runs before the bean itself is serialized as the body, so the response carries
        // the refreshed values.
        envProperties.refresh();
        return ResponseEntity.ok(envProperties);
    }

    /**
     * Get es log enabled
     */
    @GetMapping("/api/lmc/v1/env/log/es/enable")
    public ResponseEntity<?> getLogEsEnabled() {
        return ResponseEntity.ok(Collections.singletonMap("logESEnabled", envProperties.getLogESEnabled()));
    }

    /**
     * 更换mongoFlag，可控制将日志存入ES还是mongoDB
     */
    @PutMapping("/api/lmc/v1/env/mongo/{mongoFlag}")
    public ResponseEntity modifyMongoFlag(@PathVariable String mongoFlag) {
        // Boolean.valueOf yields true only for "true" in any letter case; any other path value,
        // such as "yes" or "1", sets false. The response echoes the value read back from the bean.
        envProperties.setLogMongoDBEnabled(Boolean.valueOf(mongoFlag));
        return ResponseEntity.ok(this.envProperties.getLogMongoDBEnabled());
    }

    /**
     * 手动创建索引
     */
    @PostMapping("/api/lmc/v1/index/flush")
    public StdData<?> createIndex(){
        appSettingService.createIndex();
        return StdData.ok().build();
    }

    /**
     * 手动删除日志
     */
    @PostMapping("/api/lmc/v1/log/expired/remove")
    public StdData<?> deleteLogs(){
        scheduleTaskService.deleteLogs();
        return StdData.ok().build();
    }

    /**
     * 手动删除日志
     */
    @PostMapping("/api/lmc/v1/log/es/expired/remove")
    public StdData<?> deleteEsLogs(){
        scheduleTaskService.deleteEsByDays();
        return StdData.ok().build();
    }


    @GetMapping("/api/lmc/v1/logsetting/log/total")
    public StdData<Map<String, Object>> getLogs() {
        Map<String, Object> logsCountMap = this.appSettingService.getLogsCount();
        return StdData.ok(logsCountMap);
    }

    /**
     * 手动发送日志容量报警
     */
    @PostMapping("/api/lmc/v1/logsetting/log/total/email")
    public StdData<?> getLogsScheduleTask() {
        // Nothing from the call is passed back; the response is always an empty ok.
        this.scheduleTaskService.getLogsCount();
        return StdData.ok().build();
    }

    /**
     * 手动调用 ScheduleTaskService 类中的方法
     */
    @GetMapping("/api/lmc/v1/test/invoke/scheduleTask/{methodName}")
    public ResponseEntity<?> invokeScheduleTask(@PathVariable String methodName) {
        try {
            // 反射调用 scheduleTaskService 中的方法
            Method method = scheduleTaskService.getClass().getMethod(methodName);
            method.invoke(scheduleTaskService);
            return ResponseEntity.ok("ok");
        } catch (Exception e) {
            // Any failure, including an exception thrown inside the invoked method, becomes a 500
            // whose body carries the exception message.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("调用失败: " + e.getMessage());
        }
    }

    /**
     * 手动清除缓存
     */
    @DeleteMapping("/api/lmc/v1/devlog/cache/clear")
    public StdData<?> celarTraceIdCache() {
        // The two caches are cleared in this order; if the first call throws, the second cache is
        // left as it was.
        remotePinpiontService.clearTimedCache();
        appSettingService.deleteAllCache();
        return StdData.ok("清理缓存成功！");
    }

    /**
     *根据全部ID取出对应日志
     */
    @PostMapping("/api/lmc/v1/{collectionName}/search")
    public StdData<?> getLogByIds(
            @PathVariable String collectionName,
            @RequestBody List<String> ids){
        // 构建查询
        Query query = new Query();
        // Each id is parsed with UUID.fromString, so the _id match is against UUID values, not
        // strings; a malformed id throws IllegalArgumentException before any query runs, and an
        // empty list matches nothing.
        query.addCriteria(Criteria.where("_id").in(ids.stream().map(UUID::fromString).collect(Collectors.toList())));
        // The collection is the one named in the path, and each matched document comes back as a
        // raw Map.
        List<Map> mapList = mongoTemplate.find(query,Map.class,collectionName);
        return StdData.ok(mapList);
    }

}
