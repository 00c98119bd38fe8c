package com.drarenor.dap.middleware.gmc.domain.tag;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.gmc.entity.tag.TagOwned;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * An owner of tag categories.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class TagOwnedVO extends AbstractConverter<TagOwned> {

    private Long sid;
    private String id;
    private String name;

    public TagOwnedVO(TagOwned owned) {
        doBackward(owned);
        // Set after doBackward, so the owner's sid wins over whatever doBackward put here.
        this.sid = owned.getSid();
    }
}
