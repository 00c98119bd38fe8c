/*
 * Declares the tag category operations: saving a category with its contents, filtered listing,
 * deletion, toggling the disabled flag, building a category forest for one owner, and removing an
 * owner with everything under it.
 */
package com.drarenor.dap.middleware.gmc.service.tag;

import com.drarenor.dap.middleware.gmc.domain.tag.TagCategoryVO;
import com.drarenor.dap.middleware.gmc.domain.tag.TagNode;

import java.util.List;

public interface TagService {
    void saveCategory(TagCategoryVO categoryVO);

    List<TagCategoryVO> findALlCategory(TagCategoryVO categoryVO);

    void delCategory(TagCategoryVO categoryVO);

    void shelveCategory(TagCategoryVO vo);

    List<TagNode> findForestCategory(Long upperSid, Long excludeSid, Boolean isShelve);

    void delOwned(Long sid);
}
