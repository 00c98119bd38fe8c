package com.drarenor.dap.middleware.gmc.domain.tag;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the tag tree: a category (with the owner id) or a content (id null).
 */
@Data
@NoArgsConstructor
public class TagNode {

    private Long key;
    private String title;
    private Long parentSid;
    private String id;
    /**
     * New nodes count as leaves until this is set to false.
     */
    private Boolean isLeaf = true;
    private List<TagNode> children = new ArrayList<>();
    /**
     * Back link to the parent. It is kept out of JSON, equals, hashCode and toString because
     * parent and children refer to each other, and following both would recurse without end.
     */
    @JsonIgnore
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private TagNode parent;

    public TagNode(Long key, String title, Long parentSid, String id) {
        this.key = key;
        this.title = title;
        this.parentSid = parentSid;
        this.id = id;
    }
}
