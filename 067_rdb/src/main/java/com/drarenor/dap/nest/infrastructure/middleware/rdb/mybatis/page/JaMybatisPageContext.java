package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Mybatis分页上下文
 *
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class JaMybatisPageContext {

    /**
     * 页容量
     */
    private Integer pageSize;

    /**
     * 页索引
     */
    private Integer pageIndex;

    /**
     * 是否查询总数
     */
    private Boolean isCount;

    /**
     * 总数
     */
    private Long count;
}
