/*
 * Serializable paging request whose page index starts at 1 for the first page and whose size
 * defaults to 20 rows.
 */
package com.drarenor.dap.nest.kernel.meta.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

/**
 * 通用请求分页DTO.
 */

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Getter
@Setter
public class DwPageReqDTO implements Serializable {
    private static final long serialVersionUID = -2316735520078748496L;

    @ApiModelProperty(value = "当前页", example = "非必传,不传递后端默认第一页")
    @Builder.Default
    private int pageIndex = 1;

    /**
     * Same for pageSize: it keeps 20 when the builder omits it.
     */
    @ApiModelProperty(value = "每页条数", example = "非必传,不传递后端默认每页20条")
    @Builder.Default
    private int pageSize = 20;
}
