package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.tag.TagCategoryVO;
import com.drarenor.dap.middleware.gmc.entity.tag.TagCategory;
import java.util.List;
import org.apache.ibatis.annotations.Param;
public interface TagMapper {
    /**
     * Filters are the fields of categoryVO, reached as categoryVO.* in the statement.
     */
    List<TagCategoryVO> findTagCategory(@Param("categoryVO") TagCategoryVO categoryVO);
}
