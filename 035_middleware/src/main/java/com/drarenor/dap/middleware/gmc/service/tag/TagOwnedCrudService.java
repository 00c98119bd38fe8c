package com.drarenor.dap.middleware.gmc.service.tag;

import com.drarenor.dap.middleware.gmc.entity.tag.TagOwned;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * 商品标签所有方crud service
 *
 */
public interface TagOwnedCrudService extends EntityManagerService<TagOwned> {
}
