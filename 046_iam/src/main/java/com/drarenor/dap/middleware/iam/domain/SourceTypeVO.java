package com.drarenor.dap.middleware.iam.domain;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.iam.entity.SourceType;

import lombok.Data;

@Data
public class SourceTypeVO extends AbstractConverter<SourceType> {
    private String id;
    private String name;
    private String nameTW;
    private String nameUS;
    private long sid;

    /**
     * Builds the entity through doForward, the converter's forward mapping from this VO.
     */
    public SourceType createEntity() {
        return doForward();
    }
}
