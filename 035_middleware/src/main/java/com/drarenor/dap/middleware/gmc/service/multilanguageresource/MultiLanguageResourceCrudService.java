package com.drarenor.dap.middleware.gmc.service.multilanguageresource;

import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * @description : 多语言资源增删改查接口
 */
public interface MultiLanguageResourceCrudService extends EntityWithUnionKeyManagerService<MultiLanguageResource>{
}
