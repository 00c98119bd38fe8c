/*
 * Spring Data JPA repository for users' favorite goods, offering only the inherited base
 * operations.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.UserFavoriteGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface UserFavoriteGoodsRepository extends BaseEntityRepository<UserFavoriteGoods,Long> {
}
