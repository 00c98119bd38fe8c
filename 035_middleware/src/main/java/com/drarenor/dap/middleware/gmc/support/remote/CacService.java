package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.gmc.domain.remote.AuthorizationVO;

import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpiredDTO;
import com.drarenor.dap.middleware.gmc.domain.remote.PurchaseDetailVO;
import com.drarenor.dap.middleware.gmc.domain.request.GoodsResourceSaveRequest;
import com.drarenor.dap.middleware.gmc.entity.Authorization;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsResource;
import com.github.pagehelper.PageSerializable;
import java.util.List;
public interface CacService {
    void saveGoodsResource(GoodsResourceSaveRequest body);

    /**
     * pageNum and pageSize go in the query string; dto goes as the body.
     */
    PageSerializable<PurchaseDetailVO> getWillExpiredGoods(Integer pageNum, Integer pageSize, GoodsExpiredDTO dto);

    List<PurchaseDetailVO> getGoodsAuthTenant(String goodsCode);

    void removeGoods(String goodsCode);

    /**
     * sysId is sent as the goods code in the path.
     */
    AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String sysId);

    void addAuthorization(String tenantId, String sysId, String userId);

    void updateCustomUnit(String code, String customUnit);

    /**
     * Gives the tenant's authorization for the goods code, which carries the expiry.
     */
    AuthorizationVO getExpiredDateTime(String tenantId, String code);

    /**
     * The list goes as productTypes in the body; the times are passed through as strings.
     */
    List<PurchaseDetailVO> getPurchaseDetailVOs(List<String> arg0, String beginTime, String endTime);

    List<PurchaseDetailVO> getPurchaseDetailVOs(String nextMothBeginTime, String nextMothEndTime);
}
