package com.drarenor.dap.middleware.lmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.api.DevLogController;
import com.drarenor.dap.middleware.lmc.api.EspLogController;
import com.drarenor.dap.middleware.lmc.api.EventLogController;
import com.drarenor.dap.middleware.lmc.api.OpLogController;
import com.drarenor.dap.middleware.lmc.api.OperationLogController;
import com.drarenor.dap.middleware.lmc.api.StatsDiskDetailController;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.stats.StatsDistDetailDTO;
import com.drarenor.dap.middleware.lmc.domain.esplog.CreateEspLogRequest;
import com.drarenor.dap.middleware.lmc.domain.esplog.EaiLogVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogDetailsVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogRequest;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogVO;
import com.drarenor.dap.middleware.lmc.domain.event.EventLogDTO;
import com.drarenor.dap.middleware.lmc.domain.oplog.OpLogDTO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.entity.oplog.ChangeInfo;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.entity.stats.StatsDiskDetail;
import com.drarenor.dap.middleware.lmc.repository.DevLogRepository;
import com.drarenor.dap.middleware.lmc.repository.StatsDiskDetailRepository;
import com.drarenor.dap.middleware.lmc.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.lmc.util.JsonUtils;

import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.server.elasticsearch.ElasticsearchStandIn;
import stubs.server.esp.EspServer;

/**
 * LMC's log jobs against the served in-memory MongoDB and the Elasticsearch and ESP stand-ins.
 */
@SpringBootTest(properties = {"dap.middleware.lmc.data.policy=false", "spring.kafka.server="})
class LmcJobsTest {

    // Static fields start in declaration order, so every server is up and its port known before
    // servers() registers the properties.
    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());
    private static final InetSocketAddress MONGO_ADDRESS = MONGO.bind();
    private static final ElasticsearchStandIn ES = start();
    // Must be written before ESP starts, since its path is passed to ESP at startup.
    private static final Path ESP_DATA = espData();
    // Port 0 takes a free port; servers() reads the real one from the web server.
    private static final ConfigurableApplicationContext ESP = new SpringApplicationBuilder(ServletWebServerFactoryAutoConfiguration.class,
            DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class,
            HttpMessageConvertersAutoConfiguration.class, EspServer.class).web(WebApplicationType.SERVLET)
            .run("--server.port=0", "--stubs.esp.data=" + ESP_DATA);
    /** IAM's list of the dev apps of the tenant of the user token "u7": the app "ownapp". */
    private static final HttpServer IAM = iam();

    @Autowired
    private DevLogController devLogController;
    @Autowired
    private EventLogController eventLogController;
    @Autowired
    private OpLogController opLogController;
    @Autowired
    private OperationLogController operationLogController;
    @Autowired
    private EspLogController espLogController;
    @Autowired
    private DevLogRepository devLogRepository;
    @Autowired
    private StatsDiskDetailRepository statsDiskDetailRepository;
    @Autowired
    private StatsDiskDetailController statsDiskDetailController;
    @Autowired
    private ScheduleTaskService scheduleTaskService;
    @Autowired
    private EnvProperties envProperties;

    // Wraps the checked exception so the server can start in a static field initializer.
    private static ElasticsearchStandIn start() {
        try {
            return new ElasticsearchStandIn(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Only the token "u7" gets the app list; any other token gets 401 with "{}".
    private static HttpServer iam() {
        try {
            HttpServer iam = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            iam.createContext("/api/iam/v2/dev/app/currentTenant", exchange -> {
                boolean known = "u7".equals(exchange.getRequestHeaders().getFirst("digi-middleware-auth-user"));
                byte[] body = (known ? "{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"id\":\"ownapp\"}]}}" : "{}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(known ? 200 : 401, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            iam.start();
            return iam;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The exchanges, state codes and products ESP holds. */
    private static Path espData() {
        try {
            Path data = Files.createTempFile("esp", ".json");
            // Exchange "q-1" exists for tenants t1 and t2, so a t1 search must leave out the t2
            // entry. Two "erp" products differ only by version.
            Files.writeString(data, "{\"stateCodes\": [{\"code\": \"E01\", \"description_en\": \"service timed out\"}],"
                    + " \"products\": [{\"name\": \"erp\", \"ver\": \"1\"}, {\"name\": \"erp\", \"ver\": \"2\"}],"
                    + " \"exchanges\": [{\"reqId\": \"q-1\", \"tenantId\": \"t1\", \"stateCode\": \"E01\", \"serviceName\": \"stock.get\","
                    + " \"platformTime\": 1714528800000, \"logDisplayPriority\": 1, \"message\": \"{\\\"item\\\": 7}\"},"
                    + " {\"reqId\": \"q-1\", \"tenantId\": \"t2\", \"stateCode\": \"000\", \"message\": \"other tenant\"}]}");
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The suppliers read ports of servers already started by the static fields.
    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) {
        registry.add("dap.middleware.esp.uri", () -> "http://localhost:" + ((ServletWebServerApplicationContext) ESP).getWebServer().getPort());
        registry.add("dap.middleware.iam.uri", () -> "http://localhost:" + IAM.getAddress().getPort());
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + MONGO_ADDRESS.getPort() + "/lmc");
        registry.add("spring.elasticsearch.uris", () -> "http://127.0.0.1:" + ES.port());
    }

    @AfterAll
    static void stop() throws Exception {
        ES.close();
        MONGO.shutdownNow();
        ESP.close();
        IAM.stop(0);
        Files.delete(ESP_DATA);
    }

    @SuppressWarnings("unchecked")
    private static <T> PageData<T> page(Object reply) {
        Object body = reply instanceof ResponseEntity ? ((ResponseEntity<?>) reply).getBody() : reply;
        return (PageData<T>) ((StdData<?>) body).getData();
    }

    private static DevLog devLog(String appId, String message) {
        DevLog log = new DevLog();
        log.setAppId(appId);
        log.setTime("2024-05-01 10:00:00.123");
        log.setLevel("INFO");
        log.setMessage(message);
        return log;
    }

    @Test
    void devLogIsSavedAndFoundAgainInElasticsearchAndMongo() {
        // The sync save makes both entries searchable before the queries below.
        devLogController.saveDevLogsSync(List.of(devLog("shop", "order 42 paid by card"), devLog("shop", "order 43 cancelled")));

        // "es":true sends the search to Elasticsearch, where the message matches as a phrase:
        // "paid by" finds one entry, "by paid" none. Without it Mongo is searched.
        PageData<DevLog> es = page(devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"appId\":\"shop\",\"es\":true,\"message\":\"paid by\"}"));
        assertEquals(1, es.getTotal());
        assertEquals("order 42 paid by card", es.getList().get(0).getMessage());
        assertEquals(0, page(devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"appId\":\"shop\",\"es\":true,\"message\":\"by paid\"}")).getTotal());
        PageData<DevLog> mongo = page(devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"appId\":\"shop\",\"message\":\"cancelled\"}"));
        assertEquals(1, mongo.getTotal());
        // No app name was set, yet the found log carries the app id as its name.
        assertEquals(es.getList().get(0).getAppName(), "shop");
    }

    // Polls up to 60 times at 100 ms, about six seconds, for asynchronous writes and deletes.
    // Returns the last value so a timeout shows the real count.
    private static long await(Supplier<Long> value, long expected) throws InterruptedException {
        for (int i = 0; i < 60 && value.get() != expected; i++) {
            Thread.sleep(100);
        }
        return value.get();
    }

    @Test
    void aTenantsUserFindsTheDevLogsOfTheTenantsDevAppsOnly() {
        devLogController.saveDevLogsSync(List.of(devLog("ownapp", "mine"), devLog("foreign", "not mine")));
        AuthoredUser user = new AuthoredUser();
        user.setTenantId("t7");
        user.setToken("u7");
        // With the data policy on, only dev logs of apps IAM lists for the user's token are found:
        // "ownapp" yes, "foreign" no.
        AppAuthContextHolder.getContext().setAuthoredUser(user);
        envProperties.setDataPolicy(true);
        try {
            PageData<DevLog> es = page(devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"es\":true}"));
            assertEquals(List.of("mine"), es.getList().stream().map(DevLog::getMessage).collect(Collectors.toList()));
            assertEquals(1, page(devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"appId\":\"ownapp\"}")).getTotal());
            assertEquals(0, page(devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"appId\":\"foreign\"}")).getTotal());
        } finally {
            // The context is shared by all tests, so the policy and the auth context are reset
            // even when an assertion fails.
            envProperties.setDataPolicy(false);
            AppAuthContextHolder.clearContext();
        }
    }

    @Test
    void deletedAndExpiredDevLogsLeaveElasticsearch() throws Exception {
        DevLog single = devLog("old", "deleted by id");
        devLogController.saveDevLogsSync(List.of(devLog("old", "stale entry"), single));
        Supplier<Long> total = () -> page(devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"appId\":\"old\",\"es\":true}")).getTotal();
        assertEquals(2, total.get());

        // Deletion from Elasticsearch runs asynchronously, hence the wait.
        devLogController.delete("old", single.getId().toString(), new AuthoredUser());
        assertEquals(1, await(total, 1));
        // The fixed time set in devLog lies more than one day back, so the one-day cutoff removes
        // the remaining entry.
        devLogRepository.deleteEsAsyncByDays("old", 1, LogTypeEnum.DEV_LOG);
        assertEquals(0, await(total, 0));
    }

    @Test
    void diskUsageIsSummedPerAppHourlyFromMongoAndFromElasticsearch() throws Exception {
        devLogController.saveDevLogsSync(List.of(devLog("disk", "one"), devLog("disk", "two")));
        StatsDistDetailDTO search = new StatsDistDetailDTO();
        search.setAppId("disk");
        Supplier<Long> counted = () -> page(statsDiskDetailController.search(new Page(), search)).getTotal();

        // The Mongo job yields one row for app "disk"; the Elasticsearch job then adds a second,
        // and both have a positive size.
        scheduleTaskService.statsDiskDetail();
        assertEquals(1, await(counted, 1));
        statsDiskDetailRepository.statsDiskDetailFromElasticsearch();
        List<StatsDiskDetail> disk = LmcJobsTest.<StatsDiskDetail>page(statsDiskDetailController.search(new Page(), search)).getList();
        assertEquals(2, disk.size());
        assertTrue(disk.stream().allMatch(d -> d.getSize() > 0));
    }

    @Test
    void loginEventsAreFilteredByTypeAndKeepTheirContent() {
        EventLogDTO login = new EventLogDTO();
        login.setAppId("portal");
        login.setEventName("user alice logged in");
        // Only types 8 and 9 are searched below, so the type 7 event is left out.
        login.setEventType(8);
        login.setContent(Map.of("userToken", "abcdefghijklmnopqrst", "status", 200, "headers", Map.of("lang", "en")));
        EventLogDTO query = new EventLogDTO();
        query.setAppId("portal");
        query.setEventName("report exported");
        query.setEventType(7);
        eventLogController.saveEventLogsSync(List.of(login, query));

        PageData<EventLog> found = page(eventLogController.findEventLogs(1, 10, "{\"createDate\":-1}", "{\"appId\":\"portal\",\"es\":true,\"eventTypes\":[8,9]}"));
        assertEquals(1, found.getTotal());
        assertEquals("user alice logged in", found.getList().get(0).getEventName());
        // The status field stays 0 although the content holds a status of 200.
        assertEquals(0, found.getList().get(0).getStatus());
        // Content values come back as strings: the number as text, the nested map as JSON. The
        // 20-character token keeps its first and last eight characters, with the middle four
        // replaced by "****".
        assertEquals(Map.of("userToken", "abcdefgh****mnopqrst", "status", "200", "headers", "{\"lang\":\"en\"}"), found.getList().get(0).getContent());
    }

    @Test
    void anEventLogExportHidesTheUserToken() throws Exception {
        EventLogDTO login = new EventLogDTO();
        login.setAppId("shop");
        login.setEventName("user bob logged in");
        login.setEventType(8);
        login.setContent(Map.of("userToken", "abcdefghijklmnopqrst"));
        eventLogController.saveEventLogsSync(List.of(login));

        MockHttpServletResponse response = new MockHttpServletResponse();
        // The export masks the token the same way as the search.
        eventLogController.exportEventLogs(response, 1, 1000, "{\"createDate\":-1}", "{\"appId\":\"shop\",\"es\":true}");
        String file = response.getContentAsString(StandardCharsets.UTF_8);
        assertTrue(file.contains("abcdefgh****mnopqrst") && !file.contains("abcdefghijklmnopqrst"), file);
    }

    @Test
    void aChangeLogSavedWithoutEditTimeGetsTheCurrentTime() {
        OpLog log = new OpLog();
        AuthoredUser user = new AuthoredUser();
        user.setTenantId("t4");
        // The log has no edit time, so the current time is set in the form yyyy-MM-dd HH:mm:ss;
        // under a minute of difference is accepted.
        operationLogController.saveChangeLogs("erp", log, user);
        LocalDateTime editTime = LocalDateTime.parse(log.getEditTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertTrue(Duration.between(editTime, LocalDateTime.now()).abs().toMinutes() < 1, log.getEditTime());
    }

    @Test
    void changedFieldsAndListItemsAreLogged() {
        // logFieldList names the compared fields; primaryKeyList matches entries of "items" by
        // "id". Item 1 with a changed qty is an update, and item 2, absent before, is an insert.
        OpLogDTO dto = JsonUtils.readValue("{\"appId\":\"crm\",\"moduleId\":\"m\",\"actId\":\"a\",\"operationType\":\"update\","
                + "\"primaryKey\":\"c1\",\"source\":\"crm\","
                + "\"originJson\":{\"name\":\"Ann\",\"items\":[{\"id\":1,\"qty\":1}]},"
                + "\"modifyJson\":{\"name\":\"Anne\",\"items\":[{\"id\":1,\"qty\":2},{\"id\":2,\"qty\":5}]},"
                + "\"logFieldList\":[{\"fieldName\":\"name\",\"displayName\":\"Name\"},{\"fieldName\":\"items.qty\",\"displayName\":\"Qty\"}],"
                + "\"primaryKeyList\":[{\"path\":\"items\",\"keyName\":\"id\"}]}", OpLogDTO.class);
        AuthoredUser user = new AuthoredUser();
        user.setTenantId("t1");
        user.setTenantName("Tenant 1");
        opLogController.saveCompareOpLogDirect(dto, user);

        PageData<OpLog> found = page(opLogController.findOpLogs(1, 10, "{\"createDate\":-1}", "{\"appId\":\"crm\",\"es\":true,\"tenantId\":\"t1\"}"));
        assertEquals(1, found.getTotal());
        Map<String, ChangeInfo> changes = found.getList().get(0).getChangeInfoList().stream()
                .collect(Collectors.toMap(ChangeInfo::getKey, c -> c));
        assertEquals("Anne", changes.get("name").getModifyValue());
        List<ChangeInfo> items = changes.get("items").getChangedSet();
        assertEquals(List.of("update:1", "insert:2"), items.stream().map(c -> c.getChangeType() + ":" + c.getPrimaryKey()).collect(Collectors.toList()));
    }

    @Test
    void espExchangeLogIsSavedAndPagedByRequestId() {
        // serviceAp is slash-separated, and the page shows only its first segment, "wms".
        CreateEspLogRequest request = JsonUtils.readValue("{\"reqId\":\"r-1\",\"state\":\"0\",\"stepNumber\":\"1\",\"stateCode\":\"011\","
                + "\"requestAp\":\"erp\",\"serviceAp\":\"wms/1.0/10.0.0.1/id/uid\",\"serviceName\":\"stock.get\",\"messageSize\":\"1\","
                + "\"platformTime\":1714528800000,\"logDisplayPriority\":1,\"tenantId\":\"t1\",\"compressedMessage\":\"H4sIAAAAAAAA/wMAAAAAAAAAAAA=\"}",
                CreateEspLogRequest.class);
        espLogController.createEspLog(request);

        PageEspLogRequest search = new PageEspLogRequest();
        search.setPageNum(1);
        search.setPageSize(10);
        search.setRequestId("r-1");
        PageData<PageEspLogVO> found = page(espLogController.pageEspLog(search));
        assertEquals(1, found.getTotal());
        assertEquals("wms", found.getList().get(0).getServiceAp());

        // a step posted without its display priority is listed last in the details
        request.setStepNumber("2");
        request.setStateCode("012");
        request.setLogDisplayPriority(null);
        espLogController.createEspLog(request);
        assertEquals(List.of("011", "012"), ((EspLogDetailsVO) espLogController.searchEspLogByReqId("r-1").getData()).getStateCodeList());
        assertEquals("", espLogController.searchEspLogByReqId("r-1", "2", "012", false).getData());
        // with no ESP host set, the ESP's own logs answer empty
        String espUri = envProperties.getEspUri();
        envProperties.setEspUri("");
        try {
            assertEquals(0, page(espLogController.searchEaiLogs("r-1", "t1")).getTotal());
        } finally {
            envProperties.setEspUri(espUri);
        }
    }

    @Test
    void anOpLogSentAsIamSendsItIsKeptUnderTheCallersTenantAndFoundInMongo() {
        OpLogDTO dto = JsonUtils.readValue("{\"appId\":\"iam\",\"moduleId\":\"user\",\"actId\":\"edit\",\"operationType\":\"update\","
                + "\"primaryKey\":\"u9\",\"editUserId\":\"admin\",\"editTime\":\"2024-05-01 10:00:00\","
                + "\"changeInfoList\":[{\"key\":\"name\",\"originValue\":\"Bo\",\"modifyValue\":\"Bob\"}]}", OpLogDTO.class);
        AuthoredUser user = new AuthoredUser();
        user.setTenantId("t2");
        user.setTenantName("Tenant 2");
        // The log is kept under the caller's tenant; without "es" the search goes to Mongo, and
        // another tenant finds nothing.
        opLogController.saveOpLog(dto, user);

        PageData<OpLog> found = page(opLogController.findOpLogs(1, 10, "{\"createDate\":-1}", "{\"appId\":\"iam\",\"tenantId\":\"t2\"}"));
        assertEquals(1, found.getTotal());
        assertEquals("Tenant 2", found.getList().get(0).getTenantName());
        assertEquals("Bob", found.getList().get(0).getChangeInfoList().get(0).getModifyValue());
        assertEquals(0, page(opLogController.findOpLogs(1, 10, "{\"createDate\":-1}", "{\"appId\":\"iam\",\"tenantId\":\"t3\"}")).getTotal());
    }

    @Test
    void theEaiLogsOfAnExchangeOfTheTenantAreReadFromEspWithTheirStateCodesDescription() {
        PageData<EaiLogVO> logs = page(espLogController.searchEaiLogs("q-1", "t1"));
        assertEquals(1, logs.getTotal());
        EaiLogVO log = logs.getList().get(0);
        assertEquals("stock.get", log.getServiceName());
        assertEquals("service timed out", log.getStateCodeValueEn());
        assertEquals("{\"item\": 7}", log.getRequestMessageInfo());
        // An unknown request id gives an empty page, not an error.
        assertEquals(0, page(espLogController.searchEaiLogs("q-2", "t1")).getTotal());
        // The two "erp" versions are listed as one product.
        assertEquals(1, ((List<?>) ((StdData<?>) espLogController.getProdList()).getData()).size());
    }
}
