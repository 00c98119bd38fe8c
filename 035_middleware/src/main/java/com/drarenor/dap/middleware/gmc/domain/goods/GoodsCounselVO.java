package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * A reply to a consultation and its new status.
 */
@Data
public class GoodsCounselVO {
    /**
     * sid selects the consultation; the reply and the status go together.
     */
    private Long sid;
    private String reply;
    private String counselStatus;
}
