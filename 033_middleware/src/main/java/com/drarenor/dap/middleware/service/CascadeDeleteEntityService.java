/*
 * Declares deleting a named entity's rows by a list of sids, and deleting one master–slave
 * relation row.
 */
package com.drarenor.dap.middleware.service;

import java.util.List;

/**
 * 服务接口
 */
public interface CascadeDeleteEntityService {

    void delete(String entityName, List<Long> ids);

    void deleteRelation(String tableName, Long masterSid, Long slaveSid);
}
