package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.gmc.entity.CloudMappingData;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The integration of a goods with a cloud platform (platform) and its key/value data.
 */
@Data
public class Goods2CloudMapping {
    private Long sid;
    private String goodsCode;
    private String goodsName;
    private Integer platform;
    /**
     * Starts as an empty list rather than null, though the setter can still replace it.
     */
    private List<CloudMappingData> datas = new ArrayList<>();
}
