package com.drarenor.dap.middleware.gmc.service.tag;

import com.drarenor.dap.middleware.gmc.entity.tag.TagCategory;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * 商品标签分类crud service
 *
 */
public interface TagCategoryCrudService extends EntityManagerService<TagCategory> {
}
