package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

import java.util.List;

/**
 * Settings an app pushes for its goods (id): back URI, whether it is initialized, notice types.
 */
@Data
public class AthenaUrlSettingDTO {
    private String id;
    /**
     * Wrapper Boolean, so an absent value reads as null, not false.
     */
    private Boolean init;
    private String backUri;
    private List<String> noticeTypes;
}
