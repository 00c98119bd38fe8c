/*
 * Repository interface that loads one Policy by its numeric sid.
 */
package com.drarenor.dap.middleware.boot.mapper;

import com.drarenor.dap.middleware.boot.entity.Policy;

import org.springframework.stereotype.Repository;

@Repository
public interface PolicyMapper {

    Policy findBySid(long sid);

}
