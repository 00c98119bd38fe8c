/*
 * Declares the generic lifecycle of an entity addressed by a long sid. It covers validation,
 * create (which returns a long), update, find, existence, enable, disable and delete, plus bulk
 * insert, update, save and delete over iterables.
 */
package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.util.List;

/**
 * 服务接口
 */
public interface EntityManagerService<T extends BaseEntity> {

    void validate(T entity);

    long create(T entity);

    void deleteById(long id);

    void update(T entity);

    void update(T entity, boolean newCopyAndSave);

    T findBySid(long id);

    boolean exists(long id);

    void disable(long id);

    void enable(long id);

    void insertAll(Iterable<T> entities);

    void updateAll(Iterable<T> entities);

    void saveAll(Iterable<T> entities);

    List<T> findAll();

    void deleteAll(Iterable<T> entities);

    void deleteAllInSid(Iterable ids);
}
