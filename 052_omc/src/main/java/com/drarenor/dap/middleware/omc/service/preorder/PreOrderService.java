package com.drarenor.dap.middleware.omc.service.preorder;

import com.drarenor.dap.middleware.omc.domain.CopySubtenantPreOrderVO;
import com.drarenor.dap.middleware.omc.domain.PreOrderTenantAppVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Pre-orders with their detail lines: saving and updating, reading by sid or order code, paged and
 * whole lists, and the tenant and sub-tenant operations.
 */
public interface PreOrderService {

    PreOrderVO save(PreOrderDTO dto);

    void editPreOrder(PreOrderDTO dto);

    PreOrderVO checkAndSave(PreOrderDTO dto);

    Long update(PreOrderDTO dto);

    Long checkAndupdate(PreOrderDTO dto);

    PreOrderVO findPreOrderAndDtlBySid(Long sid);

    PreOrderVO findPreOrderAndDtlByOrderCode(String orderCode);

    void deletePreOrderAndDtlBySid(Long sid);

    /**
     * The result is a pagehelper PageSerializable, which carries the rows of the page together
     * with the total count.
     */
    PageSerializable<PreOrderVO> getPreOrders(Integer pageNum, Integer pageSize, String orderBy, PreOrderDTO preOrderDTO);

    /**
     * Same paging parameters and result as getPreOrders.
     */
    PageSerializable<PreOrderVO> getPreOrdersBackend(Integer pageNum, Integer pageSize, String orderBy, PreOrderDTO preOrderDTO);

    List<PreOrderVO> getPreOrderList(PreOrderDTO preOrderDTO);

    List<PreOrderVO> getPreOrderListExcludeDataPolicy(PreOrderDTO preOrderDTO);

    void manualAuthorization();

    Boolean savePreOrderForTest(PreOrderDTO preOrderDTO);

    String checkAllAcpPreOrder(List<PreOrderDTO> list);

    ResponseResult cancelAcpPreOrders(PreOrderTenantAppVO dto);

    List<PreOrderVO> saveAllWithCheck(List<PreOrderDTO> list);

    PreOrderTenantAppVO getPreAuthWithTestTenant(PreOrderDTO dto);

    List<PreOrderTenantAppVO> getTenantSecretKey(PreOrderDTO dto);

    void obsoleteBySourceCode(PreOrderTenantAppVO dto);

    PreOrderVO getMiswsCustomerInfo(PreOrderDTO dto);

    List<PreOrderVO> getCustServiceData(PreOrderDTO dto);

    PreOrderVO getCustomerTenantInfo(PreOrderDTO dto);

    void updateSynchronized(List<Long> preOrderSids);

    List<PreOrderVO> getSynchronousPurchases();

    void copySubTenantPreOrders(CopySubtenantPreOrderVO input);
}
