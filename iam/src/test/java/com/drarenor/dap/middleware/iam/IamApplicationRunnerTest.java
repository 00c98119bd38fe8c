package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.IamApplicationRunner;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;

/**
 * The start-up seeding of an on-premise IAM (cloud 1): the tenant metadata columns and the
 * dictionaries of the seed files that are missing, once per 30 s across the nodes (local Redis).
 */
class IamApplicationRunnerTest {

    /**
     * Two runs in a row must seed once: the second run falls within the 30 s of the first and must
     * neither save columns nor insert dictionaries (times(1) below).
     */
    @Test
    @SuppressWarnings("unchecked")
    void anOnPremiseStartSeedsWhatIsMissingOnce() throws Exception {
        JedisConnectionFactory factory = LocalRedis.init();
        // Clears the mark of an earlier run, which would otherwise make both runs skip the
        // seeding.
        RedisUtils.delete("iam:init:data");

        IamApplicationRunner runner = new IamApplicationRunner();
        EnvProperties env = Mockito.mock(EnvProperties.class);
        Mockito.when(env.getCloud()).thenReturn(1);
        // The seeded names follow this locale; the passwordSpan check below expects the
        // traditional Chinese name.
        Mockito.when(env.getLocale()).thenReturn(Locale.TRADITIONAL_CHINESE);
        TenantMetadataColumnCrudService columns = Mockito.mock(TenantMetadataColumnCrudService.class);
        // ldap/url already exists, so it must be left out of the saved columns.
        Mockito.when(columns.findByUnionKey("ldap", "url")).thenReturn(new TenantMetadataColumn());
        DictService dicts = Mockito.mock(DictService.class);
        Dict team = new Dict();
        team.setId("team");
        // Only "team" is reported present, so source_type is the one dictionary inserted.
        Mockito.when(dicts.selectDictList(any())).thenReturn(List.of(team));
        // The fields are set by name; renaming them in the runner breaks these lines.
        ReflectionTestUtils.setField(runner, "envProperties", env);
        ReflectionTestUtils.setField(runner, "tenantMetadataColumnCrudService", columns);
        ReflectionTestUtils.setField(runner, "dictService", dicts);

        runner.run(null);
        runner.run(null);

        ArgumentCaptor<List<TenantMetadataColumn>> saved = ArgumentCaptor.forClass(List.class);
        Mockito.verify(columns, Mockito.times(1)).saveAll(saved.capture());
        assertThat(saved.getValue()).extracting(c -> c.getCatalogId() + "/" + c.getKey())
                .contains("basic/passwordSpan", "ldap/userLoginAttr", "saml/ssoUrl", "cas/validateUrl", "corpId/feishu")
                .doesNotContain("ldap/url");
        assertThat(saved.getValue()).filteredOn(c -> "passwordSpan".equals(c.getKey())).extracting(TenantMetadataColumn::getName)
                .containsExactly("密碼有效天數");
        ArgumentCaptor<Dict> dict = ArgumentCaptor.forClass(Dict.class);
        Mockito.verify(dicts, Mockito.times(1)).insertDict(dict.capture());
        assertThat(dict.getValue().getId()).isEqualTo("source_type");
        // Removes the mark again so the next run seeds from scratch.
        RedisUtils.delete("iam:init:data");
        factory.destroy();
    }
}
