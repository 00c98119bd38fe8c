package com.drarenor.dap.middleware.iam;

import static org.assertj.core.api.Assertions.assertThat;

import com.drarenor.dap.middleware.iam.domain.datapolicy.CopyDataPolicyCascadeVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.RowFilter;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetChain;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.DataPolicyMapper;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.mapper.PolicyMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.impl.DataPolicyServiceImpl;
import com.drarenor.dap.middleware.iam.service.permission.DataPolicyCalcService;
import com.drarenor.dap.middleware.iam.support.obsolete.entity.FieldValue;
import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * IAM's JPA entities, repositories and MyBatis mappers on the local MariaDB database iam, with the
 * data settings the IAM application uses.
 */
@SpringBootTest(classes = IamDataTest.Config.class, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/iam?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "spring.jpa.hibernate.ddl-auto=update", "spring.jpa.defer-datasource-initialization=true",
        "spring.sql.init.mode=always", "spring.sql.init.schema-locations=classpath:iam/schema.sql",
        "pagehelper.support-methods-arguments=true", "mybatis.configuration.map-underscore-to-camel-case=true"})
@Transactional
class IamDataTest {

    // Only the data-layer auto-configurations are loaded, with no web or service beans.
    // Repositories get BaseEntityRepositoryImpl as their base class, as in the application.
    @SpringBootConfiguration
    @ImportAutoConfiguration({DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class,
            HibernateJpaAutoConfiguration.class, SqlInitializationAutoConfiguration.class,
            TransactionAutoConfiguration.class, MybatisAutoConfiguration.class, PageHelperAutoConfiguration.class})
    @EnableJpaRepositories(basePackageClasses = TenantRepository.class, repositoryBaseClass = BaseEntityRepositoryImpl.class)
    @EntityScan(basePackageClasses = {Tenant.class, FieldValue.class})
    @MapperScan("com.drarenor.dap.middleware.iam.mapper")
    static class Config {
    }

    // The class-level @Transactional rolls every test back, so the fixed 9xxx sids inserted
    // through this template never outlive a test and can be reused.
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private PolicyMapper policyMapper;
    @Autowired
    private OrgMapper orgMapper;
    @Autowired
    private DataPolicyMapper dataPolicyMapper;

    // Plain JDBC writes share the test's transaction, so the mappers read them before the
    // rollback.
    private void sql(String statement, Object... args) {
        jdbcTemplate.update(statement, args);
    }

    @Test
    void schemaIsCreated() {
        // SHOW TABLES is MySQL/MariaDB syntax. The tables come from Hibernate's update and then
        // schema.sql, which the deferred initialisation runs after it.
        List<String> tables = jdbcTemplate.queryForList("SHOW TABLES", String.class);
        assertThat(tables).contains("tenant", "user", "role", "policy", "condition");
    }

    @Test
    void tenantMembersAndSuperAdmin() {
        // Tenant 9001 is related to two enabled users. u9101 has 9001 as default tenant and u9102
        // has 0.
        sql("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid, source_tenant_sid) VALUES (9001, 't9001', 'T', 1, 9101, 0)");
        sql("INSERT INTO user (sid, id, name, email, default_tenant_sid) VALUES (9101, 'u9101', 'U1', 'u1@x', 9001), (9102, 'u9102', 'U2', 'u2@x', 0)");
        sql("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (9201, 9001, 9101, 0), (9202, 9001, 9102, 0)");
        sql("INSERT INTO role (sid, tenant_sid, id, name) VALUES (9301, 9001, 'superadmin', 'Admin')");
        // Only u9102 holds the superadmin role, through this association row.
        sql("INSERT INTO association (sid, tenant_sid, role_sid, user_sid) VALUES (9401, 9001, 9301, 9102)");

        List<TenantRelationWithUserWithStatusVO> joined = tenantMapper.getTenantWithUserByJoinedUserSid(9101);
        assertThat(joined).singleElement().satisfies(t -> {
            assertThat(t.getId()).isEqualTo("t9001");
            assertThat(t.getConfirm()).isEqualTo(1);
            // Both related users are counted.
            assertThat(t.getUserNumber()).isEqualTo(2);
            assertThat(t.getUserDefaultTenantSid()).isEqualTo(9001L);
        });
        assertThat(tenantMapper.getTenantSuperAdmin("t9001")).extracting(m -> m.getUserId()).containsExactly("u9102");
        // Of sids 9001 and 1, only the tenant user 9102 belongs to comes back.
        assertThat(tenantMapper.findTenantsInSids(9102L, List.of(9001L, 1L))).extracting(Tenant::getId).containsExactly("t9001");
    }

    @Test
    void generatedTenantIdsContinueAfterTheHighest() {
        // 'ath_x1' has no numeric suffix and must not stop the computation. The generated number
        // is at least the highest suffix, 99998.
        sql("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid) VALUES (9002, 'ath_99998', 'A', 0, 0), (9003, 'ath_x1', 'B', 0, 0)");
        assertThat(tenantMapper.tenantId()).isGreaterThanOrEqualTo(99998);
    }

    @Test
    void orgTreeUpAndDown() {
        // Aspect 9501 lies in catalog 9601, which findChildOrgsById is later given.
        sql("INSERT INTO orgaspect (sid, tenant_sid, id, name, orgcatalog_sid) VALUES (9501, 9001, 'a', 'A', 9601)");
        // root → mid → leaf are linked by parent_sid, and 'other' is a second top org (parent 0).
        sql("INSERT INTO org (sid, tenant_sid, id, name, orgaspect_sid, orgtype_sid, parent_sid, uri) VALUES "
                + "(9701, 9001, 'root', 'R', 9501, 0, 0, 'drn:r'), (9702, 9001, 'mid', 'M', 9501, 0, 9701, 'drn:r:m'), "
                + "(9703, 9001, 'leaf', 'L', 9501, 0, 9702, 'drn:r:m:l'), (9704, 9001, 'other', 'O', 9501, 0, 0, 'drn:r2')");

        // A chain runs from the top org down to the org itself.
        assertThat(policyMapper.getOrgChains(9703, 9001)).extracting(TargetChain::getSid).containsExactly(9701L, 9702L, 9703L);
        assertThat(policyMapper.getOrgChains(9704, 9001)).extracting(TargetChain::getSid).containsExactly(9704L);
        // The children of 'root' include its grandchild, but not the unrelated 'other'.
        assertThat(orgMapper.findChildOrgsById(9601, 9501, 9001, "root")).extracting(OrgResultVO::getSid).containsExactly(9702L, 9703L);
    }

    @Test
    void dataPolicyCopyCarriesItsStatementsAndRoles() {
        // The policy targets role 9301. Nothing in the query needs that role row to exist.
        sql("INSERT INTO datapolicy (sid, tenant_sid, id, name, type, target_sid, sys_sid) VALUES (9801, 9001, 'p', 'P', 'role', 9301, 1)");
        sql("INSERT INTO datastatement (sid, policy_sid, action_sid, effect) VALUES (9811, 9801, 1, 'allow'), (9812, 9801, 2, 'deny')");
        sql("INSERT INTO role (sid, tenant_sid, id, name) VALUES (9302, 9001, 'r1', 'R1'), (9303, 9001, 'r2', 'R2')");
        sql("INSERT INTO datapolicyonrole (sid, policy_sid, role_sid) VALUES (9821, 9801, 9302), (9822, 9801, 9303)");

        List<CopyDataPolicyCascadeVO> policies = dataPolicyMapper.getDataPolicyCascadeInfo(9001);
        assertThat(policies).singleElement().satisfies(p -> {
            assertThat(p.getId()).isEqualTo("p");
            assertThat(p.getDataStatements().stream().map(st -> st.getEffect()).collect(Collectors.toList())).containsExactlyInAnyOrder("allow", "deny");
            assertThat(p.getRoles()).extracting(r -> r.getId()).containsExactlyInAnyOrder("r1", "r2");
        });
    }

    // This test uses mocks only and never touches the database.
    @Test
    @SuppressWarnings("unchecked")
    void theRowFiltersOfTwoOldFormatPoliciesOfOneActionAreJoinedByOr() {
        Action action = new Action();
        action.setId("orders");
        ActionCrudService actions = Mockito.mock(ActionCrudService.class);
        Mockito.when(actions.findBySid(7L)).thenReturn(action);
        TargetAction north = new TargetAction();
        north.setRow("{\"sid\":1,\"filterType\":\"eq\",\"filterField\":\"area\",\"filterValue\":\"north\"}");
        TargetAction south = new TargetAction();
        south.setRow("{\"sid\":2,\"filterType\":\"eq\",\"filterField\":\"area\",\"filterValue\":\"south\"}");
        DataPolicyCalcService calc = Mockito.mock(DataPolicyCalcService.class);
        // Two old-format row filters on the same field are returned for one action (sid 7).
        Mockito.when(calc.getDataPolicy(9001L, "role", 9301L, 1L, 7L)).thenReturn(List.of(north, south));
        // The service is built outside Spring, so its collaborators are set by field name.
        DataPolicyServiceImpl service = new DataPolicyServiceImpl();
        ReflectionTestUtils.setField(service, "actionCrudService", actions);
        ReflectionTestUtils.setField(service, "dataPolicyCalcService", calc);

        RowFilter row = service.getDataPolicy(9001L, "role", 9301L, 1L, 7L, false).getRowPermission();
        // The two filters become one "or" filter holding both, in the order the calculation
        // returned them.
        assertThat(row.getFilterType()).isEqualTo("or");
        assertThat((List<RowFilter>) row.getFilterValue()).extracting(RowFilter::getFilterValue).containsExactly("north", "south");
    }
}
