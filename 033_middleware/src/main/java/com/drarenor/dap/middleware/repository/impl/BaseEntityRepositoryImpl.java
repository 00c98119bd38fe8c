package com.drarenor.dap.middleware.repository.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository base class ({@code @EnableJpaRepositories(repositoryBaseClass = ...)}) that adds the
 * batch {@code insert} and {@code update} of {@link BaseEntityRepository}.
 */
public class BaseEntityRepositoryImpl<T extends BaseEntity, ID> extends SimpleJpaRepository<T, ID>
        implements BaseEntityRepository<T, ID> {

    private final EntityManager entityManager;

    public BaseEntityRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
        super(entityInformation, entityManager);
        this.entityManager = entityManager;
    }

    /**
     * Inserts every entity as a new row (new sids are given on insert).
     */
    @Override
    @Transactional
    public <S extends T> void insert(Iterable<S> entities) {
        // Persist fires prePersist, so each entity with sid 0 gets its new sid here.
        entities.forEach(entityManager::persist);
        // Flushing sends the inserts now, so constraint errors surface inside this call rather
        // than at commit.
        entityManager.flush();
    }

    /**
     * Writes every entity over its row.
     */
    @Override
    @Transactional
    public <S extends T> void update(Iterable<S> entities) {
        // Merge returns managed copies that are discarded here; the entities passed in stay
        // detached, and later changes to them are not saved.
        entities.forEach(entityManager::merge);
        entityManager.flush();
    }
}
