/*
 * Keeps an integrity hash on each entity. create, update, insertAll and saveAll compute the hash
 * from getHashKey before persisting. findBySid and findAll recompute it and compare it with the
 * stored value, throwing a DATA_CHECK BusinessException with the table name and sid on a mismatch.
 * Subclasses override getHashKey to choose the fields the hash covers.
 */
package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.service.basic.HashManagerService;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.HashUtils;

import java.util.Collections;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public abstract class BaseHashManagerService<T extends BaseEntity> extends BaseEntityManagerService<T> implements HashManagerService<T> {

    /**
     * 验证数据的hash值是否合法。
     *
     * @param dbEntity 数据库中的实体对象
     */
    public void validate(T dbEntity) {
        // A null signature flag counts as on, and only an explicit FALSE turns checking off. A
        // null entity passes through unchecked.
        if (!Boolean.FALSE.equals(dapEnv.getSignature()) && null != dbEntity) {
            String existHash = dbEntity.getHash();
            // The hash is recomputed with the subclass's getHashKey. If the key fields change,
            // rows hashed under the old key fail here until they are rehashed and saved.
            String newHash = HashUtils.getHash(getHashKey(dbEntity));
            if (!Objects.equals(existHash, newHash)) {
                throw new BusinessException(CommonErrorCode.DATA_CHECK,
                        new Object[]{this.getMappingTableName(), dbEntity.getSid()});
            }
        }
    }

    @Override
    public long create(T entity) {
        EntityUtils.setCreateFields(entity);
        generateHash(entity);
        getRepository().save(entity);
        // Flushing sends the write to the database at once, so database errors surface inside this
        // call rather than at commit.
        getRepository().flush();
        return entity.getSid();
    }

    @Override
    public void update(T entity) {
        // A sid of 0 is taken to mean the entity was never persisted, so it is rejected with
        // ERROR_10022.
        if (entity.getSid() == 0) {
            throw new BusinessException(I18nError.ERROR_10022);
        }
        EntityUtils.setModifyFields(entity);
        generateHash(entity);
        getRepository().save(entity);
        getRepository().flush();
    }

    public T findBySid(long sid) {
        Optional<T> optionalT = getRepository().findById(sid);
        if (optionalT.isPresent()) {
            validate(optionalT.get());
        }

        return optionalT.orElse(null);
    }

    /**
     * Checks the hash of every loaded row, as findAll does.
     */
    protected List<T> validateAll(List<T> dbEntities) {
        dbEntities.forEach(this::validate);
        return dbEntities;
    }

    /**
     * A time as the database keeps it (DATETIME holds whole seconds), for use in hash keys.
     */
    protected static LocalDateTime seconds(LocalDateTime time) {
        return time == null ? null : time.truncatedTo(ChronoUnit.SECONDS);
    }

    @Override
    public List<T> findAll() {
        List<T> dbEntities = getRepository().findAll();
        dbEntities.forEach(this::validate);
        return dbEntities;
    }

    @Override
    public List<T> flushHash() {
        // This sets a fresh hash on every loaded row without first checking the old one, and it
        // calls no save itself.
        List<T> dbEntities = getRepository().findAll();
        dbEntities.forEach(this::generateHash);
        return dbEntities;
    }

    @Override
    public String generateHash(T entity) {
        String hash = HashUtils.getHash(getHashKey(entity));
        entity.setHash(hash);
        return hash;
    }

    @Override
    public Map<String, Object> getHashKey(T entity) {
        // The default key holds only the sid. Subclasses that override it decide which changes the
        // hash will detect.
        return Collections.singletonMap("sid", entity.getSid());
    }

    @Override
    public void insertAll(Iterable<T> entities) {
        // Hashes are set on every entity before the rows go to the base insert, so each stored row
        // carries one.
        entities.forEach(this::generateHash);
        super.insertAll(entities);
    }

    @Override
    public void saveAll(Iterable<T> entities) {
        entities.forEach(this::generateHash);
        super.saveAll(entities);
    }
}
