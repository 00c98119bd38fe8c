package com.drarenor.dap.middleware.gmc.service.tag;

import com.drarenor.dap.middleware.gmc.entity.tag.TagContent;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * 商品标签crud service
 *
 */
public interface TagContentCrudService extends EntityManagerService<TagContent> {
}
