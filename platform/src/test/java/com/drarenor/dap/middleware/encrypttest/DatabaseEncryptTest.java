package com.drarenor.dap.middleware.encrypttest;

import com.drarenor.dap.middle.database.encrypt.DatabaseEncryptAutoConfiguration;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.aspect.EncryptionAndDecryptionAspect;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.domain.SafeStorageValue;
import com.drarenor.dap.middleware.encrypttest.repository.SecretNoteRepository;
import com.drarenor.dap.middleware.mybatis.config.MyBatisEncryptConfig;

import org.junit.jupiter.api.Test;
import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Encrypted storage on the local MariaDB (database {@code starters_test}): a sensitive field is
 * stored encrypted through the JPA repositories and read back in plain text through them and
 * through MyBatis; a SafeStorageValue parameter is stored encrypted and an @AutoDecrypt field read
 * back into its plain field.
 */
class DatabaseEncryptTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, HibernateJpaAutoConfiguration.class,
                    TransactionAutoConfiguration.class, AopAutoConfiguration.class, MybatisAutoConfiguration.class,
                    DatabaseEncryptAutoConfiguration.class, MyBatisEncryptConfig.class))
            .withUserConfiguration(App.class)
            .withPropertyValues("spring.datasource.url=jdbc:mysql://127.0.0.1:3306/starters_test?createDatabaseIfNotExist=true",
                    "spring.datasource.username=root", "spring.datasource.password=", "spring.jpa.hibernate.ddl-auto=create-drop",
                    "mybatis.typeAliasesPackage=com.drarenor.dap.middleware.encrypttest");

    @Test
    void sensitiveFieldIsStoredEncryptedAndReadInPlainText() {
        // Encrypted storage has to be switched on.
        runner.withPropertyValues("dap.middleware.database.security.encrypted-storage=true").run(context -> {
            SecretNoteRepository repository = context.getBean(SecretNoteRepository.class);
            Long id = repository.save(new SecretNote("13800138000")).getId();

            // Read through JdbcTemplate, bypassing JPA and MyBatis, to see the column as stored.
            String stored = context.getBean(JdbcTemplate.class).queryForObject("select phone from secret_note where id = ?", String.class, id);
            // The same plain text always gives the same hex, which is what lets findByPhone match
            // on equality.
            assertThat(stored).isEqualTo(AES.encryptHex("13800138000", KeyConstant.DRARENOR));
            // The query argument is encrypted for the lookup and the result comes back decrypted.
            assertThat(repository.findByPhone("13800138000")).extracting(SecretNote::getPhone).containsExactly("13800138000");
            SecretNoteMapper mapper = context.getBean(SecretNoteMapper.class);
            // A raw map from MyBatis arrives decrypted as well.
            assertThat(mapper.find(id)).containsEntry("phone", "13800138000");

            // The Integer 42 is stored as the hex encryption of the text "42".
            mapper.setCode(id, new SafeStorageValue(42));
            assertThat(context.getBean(JdbcTemplate.class).queryForObject("select code from secret_note where id = ?", String.class, id))
                    .isEqualTo(AES.encryptHex("42", KeyConstant.DRARENOR));
            // The ciphertext lands in codeToDecrypt and the plain field code comes back as the
            // Integer 42.
            assertThat(mapper.findCode(id).getCode()).isEqualTo(42);
        });
    }

    @Test
    void aDerivedQueryFindsByTheSensitiveFieldAfterAConditionWithoutArgument() {
        runner.withPropertyValues("dap.middleware.database.security.encrypted-storage=true").run(context -> {
            SecretNoteRepository repository = context.getBean(SecretNoteRepository.class);
            repository.save(new SecretNote("13900139000"));
            // CodeIsNull takes no argument, so the only argument belongs to the second condition;
            // it must still be encrypted to match.
            assertThat(repository.findByCodeIsNullAndPhone("13900139000")).extracting(SecretNote::getPhone).containsExactly("13900139000");
        });
    }

    @Test
    void aSafeStorageValueOfNullIsStoredAsNull() {
        runner.withPropertyValues("dap.middleware.database.security.encrypted-storage=true").run(context -> {
            Long id = context.getBean(SecretNoteRepository.class).save(new SecretNote("13800138000")).getId();
            // Null stays SQL NULL rather than becoming a ciphertext.
            context.getBean(SecretNoteMapper.class).setCode(id, new SafeStorageValue(null));
            assertThat(context.getBean(JdbcTemplate.class).queryForObject("select code from secret_note where id = ?", String.class, id)).isNull();
        });
    }

    @Test
    void offUnlessTheSettingIsOn() {
        // Without the setting the phone is stored as given.
        runner.run(context -> {
            Long id = context.getBean(SecretNoteRepository.class).save(new SecretNote("13800138000")).getId();
            assertThat(context.getBean(JdbcTemplate.class).queryForObject("select phone from secret_note where id = ?", String.class, id))
                    .isEqualTo("13800138000");
        });
    }

    /**
     * Scans only this package's entity, repository and mapper. AopAutoConfiguration lets the
     * imported aspect apply.
     */
    @Configuration
    @EntityScan(basePackageClasses = SecretNote.class)
    @EnableJpaRepositories(basePackageClasses = SecretNoteRepository.class)
    @MapperScan(basePackageClasses = SecretNoteMapper.class, annotationClass = Mapper.class)
    @Import(EncryptionAndDecryptionAspect.class)
    static class App {
    }
}
