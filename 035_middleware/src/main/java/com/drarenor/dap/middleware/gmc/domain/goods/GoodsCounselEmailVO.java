/*
 * Carries one record id that Bean Validation requires to be non-null when checked.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

import javax.validation.constraints.NotNull;

public class GoodsCounselEmailVO {

    @NotNull
    private Long sid;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }
}
