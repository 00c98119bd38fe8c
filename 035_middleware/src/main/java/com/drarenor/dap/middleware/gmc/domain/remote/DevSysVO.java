package com.drarenor.dap.middleware.gmc.domain.remote;


import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * App header of the goods module JSON.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DevSysVO {
    private String categoryId;
    private String category;
    private String id;
    /**
     * Login mode comes twice, isMultiLogin as an integer and multiLogin as a boolean; neither is
     * derived here.
     */
    private Integer isMultiLogin;
    private Boolean multiLogin;
    private String name;
}
