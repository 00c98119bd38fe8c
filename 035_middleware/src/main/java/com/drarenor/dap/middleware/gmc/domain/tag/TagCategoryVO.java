package com.drarenor.dap.middleware.gmc.domain.tag;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.gmc.entity.tag.TagCategory;
import com.drarenor.dap.middleware.gmc.entity.tag.TagContent;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag category with its contents; id is the id of its owner.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TagCategoryVO extends AbstractConverter<TagCategory> {

    private Long sid;
    private Long upperSid;
    private String id;
    private String name;
    private Integer priority;
    private String remark;
    private Long parentSid;
    private String parentCategoryName;
    private Boolean disabled;
    /**
     * Starts as an empty list, so a fresh VO can take contents without a null check; the generated
     * setter can still put null here.
     */
    private List<TagContent> contents = new ArrayList<>();
}
