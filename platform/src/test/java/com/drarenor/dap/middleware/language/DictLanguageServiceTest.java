package com.drarenor.dap.middleware.language;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;

import com.drarenor.dap.middleware.dict.DictConfiguration;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.dict.service.impl.DictDataServiceImpl;
import com.drarenor.dap.middleware.dict.service.impl.DictServiceImpl;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.repository.LanguageRepository;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.language.service.LanguageService;
import com.drarenor.dap.middleware.language.service.LanguageTenantCrudService;
import com.drarenor.dap.middleware.language.service.LanguageTenantService;
import com.drarenor.dap.middleware.language.service.impl.LanguageCrudServiceImpl;
import com.drarenor.dap.middleware.language.service.impl.LanguageServiceImpl;
import com.drarenor.dap.middleware.language.service.impl.LanguageTenantCrudServiceImpl;
import com.drarenor.dap.middleware.language.service.impl.LanguageTenantServiceImpl;
import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * The dict and language services on their tables in the local MariaDB (database dict_language_test),
 * with the settings an application sets to use them.
 */
@SpringBootTest(classes = DictLanguageServiceTest.Config.class, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/dict_language_test?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "spring.jpa.hibernate.ddl-auto=update", "pagehelper.support-methods-arguments=true"})
class DictLanguageServiceTest {

    // Only the dict and language services with their tables, on BaseEntityRepositoryImpl.
    // support-methods-arguments lets page number and size be passed as method arguments.
    @SpringBootConfiguration
    @ImportAutoConfiguration({DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class,
            TransactionAutoConfiguration.class, MybatisAutoConfiguration.class, PageHelperAutoConfiguration.class})
    @EnableJpaRepositories(basePackageClasses = LanguageRepository.class, repositoryBaseClass = BaseEntityRepositoryImpl.class)
    @EntityScan(basePackageClasses = LanguageResource.class)
    @Import({DictConfiguration.class, LanguageConfiguration.class, DictServiceImpl.class, DictDataServiceImpl.class,
            LanguageCrudServiceImpl.class, LanguageTenantCrudServiceImpl.class, LanguageTenantServiceImpl.class,
            LanguageServiceImpl.class})
    static class Config {
        // A DapEnv with its defaults.
        @Bean
        DapEnv dapEnv() {
            return new DapEnv();
        }
    }

    // Field names match the text keys "name" and "title" that parse fills.
    static class Item {
        Long sid;
        String name;
        String title;
    }

    @Autowired
    private DictService dictService;
    @Autowired
    private DictDataService dictDataService;
    @Autowired
    private LanguageCrudService languageCrudService;
    @Autowired
    private LanguageService languageService;
    @Autowired
    private LanguageTenantCrudService languageTenantCrudService;
    @Autowired
    private LanguageTenantService languageTenantService;

    @Test
    void dictDataIsPagedSortedUniquePerKeyAndDeletedWithItsDict() {
        // A new dict id on each run, since ddl-auto=update keeps rows between runs.
        String id = "t" + System.nanoTime();
        Dict dict = new Dict();
        dict.setId(id);
        dict.setName("test");
        dictService.insertDict(dict);
        // Inserted as k3, k2, k1 with sorts 3, 2, 1, so the listing order comes from dictSort, not
        // from insertion.
        for (int i = 3; i > 0; i--) {
            DictData data = new DictData();
            data.setDictId(id);
            data.setDictKey("k" + i);
            data.setDictValue("v" + i);
            data.setDictSort(i);
            dictDataService.insertDictData(data);
        }

        // Page 1 of size 2 out of 3 rows: total 3, list k1 and k2.
        PageSerializable<DictData> page = dictDataService.selectDictDataList(new DictDataDTO(id, null), 1, 2, null);
        assertThat(page.getTotal()).isEqualTo(3);
        assertThat(page.getList()).extracting(DictData::getDictKey).containsExactly("k1", "k2");

        DictData k1 = dictDataService.selectDictData(new DictDataDTO(id, "k1"));
        k1.setDictValue("changed");
        dictDataService.updateDictData(k1);
        assertThat(dictDataService.selectDictDataBySid(k1.getSid()).getDictValue()).isEqualTo("changed");
        // Renaming k1 to k2, a key the dict already has, throws IllegalArgumentException.
        k1.setDictKey("k2");
        assertThatThrownBy(() -> dictDataService.updateDictData(k1)).isInstanceOf(IllegalArgumentException.class);

        // Deleting the dict also removes its data.
        dictService.deleteDictBySid(dictService.selectDictById(id).getSid());
        assertThat(dictService.selectDictById(id)).isNull();
        assertThat(dictDataService.selectDictDataList(new DictDataDTO(id, null))).isEmpty();
    }

    @Test
    void languageTextIsSavedOncePerLanguageAndReadPerTenant() {
        // nanoTime keeps each run's data sid apart in the kept tables.
        long sid = System.nanoTime();
        languageCrudService.save(sid, "name", Map.of("zh-CN", "名称", "en-US", "name"));
        // Saving en-US again replaces its text: still two rows, zh-CN and en-US, now with en-US as
        // "Name".
        languageCrudService.save(sid, "name", Map.of("en-US", "Name"));
        assertThat(languageCrudService.findByDataSid(sid)).hasSize(2);
        assertThat(languageCrudService.findContent(sid, "name", "en-US")).isEqualTo("Name");
        assertThat(languageService.parse(new Item(), sid, "zh-CN", Item.class).name).isEqualTo("名称");

        // The same sid and field under tenants 7 and 8; tenant 7 reads only its own text.
        languageTenantCrudService.save(7L, sid, "title", Map.of("en-US", "seven"));
        languageTenantCrudService.save(8L, sid, "title", Map.of("en-US", "eight"));
        Item item = languageTenantService.parse(7L, new Item(), sid, "en-US", Item.class);
        assertThat(item.title).isEqualTo("seven");

        languageCrudService.deleteByDataSid(sid);
        assertThat(languageCrudService.findByDataSid(sid)).isEmpty();
    }

    @Test
    void textsOfManySidsSkipARowWithoutContent() {
        long sid = System.nanoTime();
        // Map.of rejects null values, so a HashMap carries en-US with null.
        Map<String, String> none = new HashMap<>();
        none.put("en-US", null);
        languageCrudService.save(sid, "name", none);
        languageCrudService.save(sid + 1, "name", Map.of("en-US", "Name"));
        // The sid without content is left out of the result rather than mapped to null.
        assertThat(languageCrudService.findContent(List.of(sid, sid + 1), "name", "en-US")).containsOnly(entry(sid + 1, "Name"));
    }
}
