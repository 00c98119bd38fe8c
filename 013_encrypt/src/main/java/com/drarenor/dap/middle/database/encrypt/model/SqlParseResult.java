/*
 * Plain holder for the outcome of parsing one SQL statement: two lists of parameter mapping
 * relations (operation columns and where-condition columns) and one list of result-set mapping
 * relations, each read and written through its own getter and setter.
 */
package com.drarenor.dap.middle.database.encrypt.model;

import java.util.List;

/**
 * 这个类用于表示SQL语句的解析结果。
 * 它包含了操作列信息、结果集信息和where条件信息的列表。
 */
public class SqlParseResult {

    /**
     * 操作列信息的列表。
     */
    List<ParameterMappingRelation> operationColumnInfos;

    /**
     * 结果集信息的列表。
     */
    List<ResultSetMappingRelation> resultSetInfos;

    /**
     * where条件信息的列表。
     */
    List<ParameterMappingRelation> whereConditionInfos;

    /**
     * 返回操作列信息的列表。
     *
     * @return 操作列信息的列表
     */
    public List<ParameterMappingRelation> getOperationColumnInfos() {
        // Returns the stored list itself, not a copy, so a caller's changes show here; it is null
        // until the setter is called.
        return operationColumnInfos;
    }

    /**
     * 设置操作列信息的列表。
     *
     * @param operationColumnInfos 操作列信息的列表
     */
    public void setOperationColumnInfos(List<ParameterMappingRelation> operationColumnInfos) {
        // Keeps the given reference as is; null and empty lists are accepted without any check.
        this.operationColumnInfos = operationColumnInfos;
    }

    /**
     * 返回结果集信息的列表。
     *
     * @return 结果集信息的列表
     */
    public List<ResultSetMappingRelation> getResultSetInfos() {
        // Same rules as the other getters: the stored reference, or null if never set.
        return resultSetInfos;
    }

    /**
     * 设置结果集信息的列表。
     *
     * @param resultSetInfos 结果集信息的列表
     */
    public void setResultSetInfos(List<ResultSetMappingRelation> resultSetInfos) {
        this.resultSetInfos = resultSetInfos;
    }

    /**
     * 返回where条件信息的列表。
     *
     * @return where条件信息的列表
     */
    public List<ParameterMappingRelation> getWhereConditionInfos() {
        return whereConditionInfos;
    }

    /**
     * 设置where条件信息的列表。
     *
     * @param whereConditionInfos where条件信息的列表
     */
    public void setWhereConditionInfos(List<ParameterMappingRelation> whereConditionInfos) {
        this.whereConditionInfos = whereConditionInfos;
    }
}
