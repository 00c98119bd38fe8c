package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.entity.Grant;
import com.drarenor.dap.middle.ram.entity.Policy;
import com.drarenor.dap.middle.ram.entity.Route;
import com.drarenor.dap.middleware.domain.PageData;
import com.drarenor.dap.middleware.iam.domain.ram.RamUpgradePolicyDTO;

import java.util.List;

/**
 * Reads route, grant and policy data from the RAM service at the given base address; every call
 * carries the caller's user token from the DTO and an empty result never comes back as null.
 */
public interface RemoteRamUpgradeService {
    /**
     * 查询路由
     * @param ramUpgradePolicyDTO
     * @param ramUri
     * @return
     */
    List<Route> findRoute(RamUpgradePolicyDTO ramUpgradePolicyDTO,String ramUri);

    /**
     * 查询授权
     * @param ramUpgradePolicyDTO
     * @param ramUri
     * @return
     */
    List<Grant> findGrant(RamUpgradePolicyDTO ramUpgradePolicyDTO,String ramUri);

    /**
     * 查询策略
     *
     * @param ramUpgradePolicyDTO
     * @param ramUri
     * @return {@link List< Policy>}
     */
    List<Policy> findPolicy(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri);

    /**
     * 分页查询授权列表
     *
     * @param ramUpgradePolicyDTO
     * @param ramUri
     * @return {@link PageData< GrantVO>}
     */
    PageData<GrantVO> searchGrantPolicy(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri);

    /**
     * 分页查询路由
     *
     * @param ramUpgradePolicyDTO
     * @param ramUri
     * @return {@link PageData< RouteVO>}
     */
    PageData<RouteVO> searchPolicyRoute(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri);

}
