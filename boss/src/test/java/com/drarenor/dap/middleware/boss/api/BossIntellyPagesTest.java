package com.drarenor.dap.middleware.boss.api;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * BOSS's intelly trial list and export asked without paging (no page number, no page size), on the wiring of
 * BossTenantJobsTest; trials of sids 828[5-6]x removed again.
 */
@SpringBootTest(classes = BossTenantJobsTest.Config.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BossIntellyPagesTest {

    @LocalServerPort
    private int port;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * The shared Config does not mock TenantCrudService, so each test class on it supplies that
     * mock itself.
     */
    @MockBean
    private TenantCrudService tenantCrudService;

    @AfterEach
    void clean() {
        // Removes only the two trials this test inserts, leaving other rows alone.
        jdbc.update("DELETE FROM intelly_experience_application WHERE sid IN (82851, 82852)");
    }

    /**
     * Every trial is listed, and each is a row of the export under its header.
     */
    @Test
    @SuppressWarnings("unchecked")
    void trialsAreListedAndExportedWhole() {
        // Cleans before inserting as well, so rows left by an interrupted run do not meet the
        // insert.
        clean();
        jdbc.update("INSERT INTO intelly_experience_application (sid, user_sid, status, apply_code) VALUES (82851, 82861, 0, 'DEA82851'), "
                + "(82852, 82862, 0, 'DEA82852')");
        RestTemplate rest = new RestTemplate();

        // An empty request body carries no page number or page size, yet every trial must still be
        // listed.
        Map<String, Object> all = rest.postForObject("http://localhost:" + port + "/api/boss/v1/intelly/experience/all", Map.of(), Map.class);
        // contains rather than containsExactly, because other trials may already be in the table.
        assertThat((List<Map<String, Object>>) ((Map<String, Object>) all.get("data")).get("list"))
                .extracting(a -> a.get("sid")).contains(82851, 82852);

        byte[] file = rest.postForObject("http://localhost:" + port + "/api/boss/v1/intelly/experience/excel/export", Map.of(), byte[].class);
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(file)).sheet().doReadSync();
        // The export's first column holds the apply code.
        assertThat(rows).extracting(r -> r.get(0)).contains("DEA82851", "DEA82852");
    }
}
