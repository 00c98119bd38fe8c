/*
 * Carries the state of one paged query: page size and one-based page index for the limit clause, a
 * flag choosing a count query instead, and the count read back afterwards.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 *
 * @Description: 物理分页上下文
 **/
@Getter
@Setter
public class DwMybatisPageContext {
    /**
     * 每页条数
     */
    private Integer pageSize;

    /**
     * 页数，第几页
     */
    private Integer pageIndex;

    /**
     * 为true，则执行计数查询
     */
    private Boolean isCount;

    /**
     * 计数结果
     */
    private Long count;

    /**
     * Builder constructor; unset values stay null, and a null isCount means the page is fetched
     * rather than counted.
     */
    @Builder
    public DwMybatisPageContext(Integer pageSize,
                                Integer pageIndex,
                                Boolean isCount,
                                Long count) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.isCount = isCount;
        this.count = count;
    }

    public DwMybatisPageContext() {
    }
}
