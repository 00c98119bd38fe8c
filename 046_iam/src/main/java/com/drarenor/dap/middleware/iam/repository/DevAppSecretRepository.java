/*
 * Finds and deletes DevAppSecret rows by their string id.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DevAppSecretRepository extends BaseEntityRepository<DevAppSecret,Long> {

    /**
     * Takes a String, so it overloads the inherited id lookup and may return several rows.
     */
    List<DevAppSecret> findById(String s);

    /**
     * Same rows as findById, newest createDate first.
     */
    List<DevAppSecret> findByIdOrderByCreateDateDesc(String s);

    void deleteById(String s);

}
