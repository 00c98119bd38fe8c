package com.drarenor.dap.middleware.gmc.domain.pack;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.gmc.entity.ExperienceGoods;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A pack offered as experience pack, with its goods data.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ExperiencePackVO extends AbstractConverter<ExperienceGoods> {
    /**
     * equals and hashCode use only these fields, not AbstractConverter state, since callSuper is
     * false.
     */
    private Long sid;
    private Long packSid;
    private Integer sort;
    private String code;
    private String displayName;
    private String logoImage;
    private String description;
    private Integer onSale;
}
