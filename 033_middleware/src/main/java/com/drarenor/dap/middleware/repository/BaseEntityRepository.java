package com.drarenor.dap.middleware.repository;

import com.drarenor.dap.middleware.entity.BaseEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 基础的数据访问对象
 *
 */
@NoRepositoryBean
public interface BaseEntityRepository<T extends BaseEntity, ID>
        extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

    <S extends T> void insert(Iterable<S> entities);

    <S extends T> void update(Iterable<S> entities);
}
