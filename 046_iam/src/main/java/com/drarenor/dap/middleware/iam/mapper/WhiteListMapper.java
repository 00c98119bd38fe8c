/*
 * Declares a single MyBatis query returning a list of strings for the given id.
 */
package com.drarenor.dap.middleware.iam.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository

public interface WhiteListMapper {
    List<String> getById(@Param("id") String id);
}
