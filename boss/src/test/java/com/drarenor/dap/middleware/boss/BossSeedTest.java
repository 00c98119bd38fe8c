package com.drarenor.dap.middleware.boss;

import com.drarenor.dap.middleware.BossApplication;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.boss.support.upgrade.UpgradeDatabaseV417ToV418Service;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.iam.repository.SysRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * BOSS's app as IAM's seed makes it, through BOSS started whole (the context of BossJobsTest).
 */
@SpringBootTest(classes = BossApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BossSeedTest {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SysRepository sysRepository;
    @Autowired
    private DapEnv dapEnv;
    @Autowired
    private UpgradeDatabaseV417ToV418Service upgradeTo418;

    /**
     * BOSS's app token names the seeded app by the id the applications compare ("BOSS"), and the 4.18
     * upgrade reads that app (its row holds every column Sys reads as a primitive).
     */
    @Test
    void bossIsTheAppItsTokenNamesAndTheUpgradeReadsIt() {
        // The app id read from BOSS's token must be "BOSS" and equal the id of the row the
        // repository finds under "BOSS".
        assertThat(AuthoredSys.obtainAppId(dapEnv.getAppToken())).isEqualTo("BOSS").isEqualTo(sysRepository.findById("BOSS").getId());
        // COALESCE gives 0 on an empty table. Rows above this mark are the ones the upgrade adds,
        // so only they are checked and deleted.
        long before = jdbc.queryForObject("SELECT COALESCE(MAX(sid), 0) FROM datapolicyschema", Long.class);
        try {
            upgradeTo418.update();
            // The upgrade adds exactly one schema, for the action logger-settings-app.
            assertThat(jdbc.queryForList("SELECT action_id FROM datapolicyschema WHERE sid > ?", String.class, before))
                    .containsExactly("logger-settings-app");
        } finally {
            // Fields go first, before the schemas their schema_sid points to.
            jdbc.update("DELETE FROM datapolicyschemafield WHERE schema_sid > ?", before);
            jdbc.update("DELETE FROM datapolicyschema WHERE sid > ?", before);
        }
    }
}
