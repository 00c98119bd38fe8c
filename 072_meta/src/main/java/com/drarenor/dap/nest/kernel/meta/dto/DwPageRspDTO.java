/*
 * Serializable page of results holding the current page's items and the total count, with
 * factories for filled and empty pages.
 */
package com.drarenor.dap.nest.kernel.meta.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 通用响应分页DTO.
 *
 * @param <T> 分页的列表项数据
 */
@Schema(name = "JaPageRespDTO", description = "分页响应")
@Getter
@Setter
@Builder
@AllArgsConstructor
@RequiredArgsConstructor
public class DwPageRspDTO<T> implements Serializable {
    private static final long serialVersionUID = -2601748054389506095L;

    @Schema(name = "分页结果集", description = "分页结果集")
    private List<T> pageList;
    @Schema(name = "总条数", description = "分页结果集")
    private Long count;

    /**
     * Shared raw-typed instance holding the empty list and a count of 0.
     */
    public final static DwPageRspDTO EmptyPageRespDTO = new DwPageRspDTO(Collections.EMPTY_LIST, 0L);

    /**
     * Mind the argument order: count comes first here but second in the constructor, so build(2L,
     * list) yields pageList=list and count=2.
     */
    public static <T> DwPageRspDTO<T> build(Long count, List<T> pageList) {
        return new DwPageRspDTO<>(pageList, count);
    }

    /**
     * Returns a new instance on each call, typed to the caller's T, instead of the shared raw
     * constant.
     */
    public static <T> DwPageRspDTO<T> buildEmpty() {
        return new DwPageRspDTO<>(Collections.EMPTY_LIST, 0L);
    }

}
