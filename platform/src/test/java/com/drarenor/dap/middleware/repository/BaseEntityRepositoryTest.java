package com.drarenor.dap.middleware.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;
import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;
import org.springframework.boot.test.autoconfigure.orm.jpa.TestEntityManager;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * The repository base class on the local MariaDB (database {@code core_test}).
 */
@DataJpaTest(properties = {
        "spring.datasource.url=jdbc:mysql://127.0.0.1:3306/core_test?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "spring.jpa.hibernate.ddl-auto=create-drop"})
@AutoConfigureTestDatabase(replace = AutoConfigureTestDatabase.Replace.NONE)
class BaseEntityRepositoryTest {

    @Autowired
    private ItemRepository repository;

    @Autowired
    private TestEntityManager entityManager;

    @Test
    void batchInsertGivesSidsAndBatchUpdateWritesRows() {
        List<Item> items = Arrays.asList(new Item("a"), new Item("b"), new Item("c"));
        repository.insert(items);
        // clear() detaches every entity, so the finds below read rows from the database instead of
        // returning the inserted objects.
        entityManager.clear();

        List<Item> stored = repository.findByTenantSid(7L);
        assertEquals(3, stored.size());
        // Each of the three rows must get its own positive sid.
        assertEquals(3, stored.stream().map(Item::getSid).filter(sid -> sid > 0).distinct().count());
        // insert must write the generated sid back into the objects passed in. The same sid under
        // tenant 8 must not match.
        assertTrue(repository.existsBySidAndTenantSid(items.get(0).getSid(), 7L));
        assertFalse(repository.existsBySidAndTenantSid(items.get(0).getSid(), 8L));

        stored.forEach(item -> item.setName(item.getName() + "2"));
        repository.update(stored);
        // clear() drops changes that have not been flushed, so the names read back as a2, b2, c2
        // only if update itself wrote the rows.
        entityManager.clear();
        // Sorted because findByTenantSid gives no row order.
        assertEquals(Arrays.asList("a2", "b2", "c2"), repository.findByTenantSid(7L).stream()
                .map(Item::getName).sorted().collect(Collectors.toList()));
    }

    // Nested repositories must be enabled, or the nested ItemRepository would not be found.
    // BaseEntityRepositoryImpl backs every repository found here.
    @SpringBootConfiguration
    @EntityScan(basePackageClasses = BaseEntityRepositoryTest.class)
    @EnableJpaRepositories(basePackageClasses = BaseEntityRepositoryTest.class, considerNestedRepositories = true,
            repositoryBaseClass = BaseEntityRepositoryImpl.class)
    static class Config {
    }

    interface ItemRepository extends BaseEntityWithPartitionRepository<Item, Long> {
    }

    @Entity
    @Table(name = "core_test_item")
    static class Item extends BaseEntityWithPartition {

        @Column(name = "name")
        private String name;

        /**
         * No-argument constructor for JPA to create entities when reading.
         */
        Item() {
        }

        Item(String name) {
            this.name = name;
            // Every test item lives in tenant 7, which the finds and the exists checks filter on.
            setTenantSid(7L);
        }

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }
    }
}
