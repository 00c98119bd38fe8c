/*
 * Validates dealer authorization codes and turns them into orders, one at a time or in batches
 * read from a file. paramCheck looks the code up and rejects it by status, by missing goods, by
 * goods not on sale or by more than one device line. If the code passes, it fills the request with
 * the authorization data, the goods lines, the current user and the tenant's contact details.
 * batchDealerAuthor runs paramCheck on every row and collects each failed code with its message.
 * It passes each request that passes the check to DealerOrderService.createOrder, which reads the
 * fields paramCheck filled in.
 */
package com.drarenor.dap.middleware.omc.service.dealer.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.domain.AuthDataVO;
import com.drarenor.dap.middleware.omc.domain.DealerOrderVO;
import com.drarenor.dap.middleware.omc.domain.ImportExcelResultVO;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.domain.excel.BatchAuthErrorExcel;
import com.drarenor.dap.middleware.omc.domain.excel.BatchAuthExcel;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.service.dealer.DealerOrderAuthorService;
import com.drarenor.dap.middleware.omc.service.dealer.DealerOrderService;
import com.drarenor.dap.middleware.omc.support.remote.DmcSdkService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DealerOrderAuthorServiceImpl implements DealerOrderAuthorService {
    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private DealerOrderService dealerOrderService;
    @Autowired
    private IamService iamService;
    @Autowired
    private DmcSdkService dmcSdkService;

    /**
     * Returns a failed StdData with a localized message for each rejection, except the device
     * rule, which throws instead. On success it returns an empty ok result and leaves the request
     * filled for createOrder.
     */
    @Override
    public StdData<String> paramCheck(DealerOrderVO dealerOrderVO) {
        //授权码是否存在
        AuthDataVO authDataVO = goodsMapper.getAuthDataVO(dealerOrderVO.getAuthCode());
        if (authDataVO == null) {
            return StdData.of(I18nCode.CODE_10014.getId(), I18nCode.CODE_10014.getMessage(dealerOrderVO.getAuthCode()));
        }
        // The email is copied before the status checks, so it is set even on a request that is
        // later rejected.
        dealerOrderVO.setAuthEmail(authDataVO.getAuthEmail());
        //开通的过了
        if (authDataVO.getStatus() == 1) {
            //判断是否是同一租户
            if (authDataVO.getTenantSid() == UserUtils.getTenantSid()) {
                return StdData.of(I18nCode.CODE_10011.getId(), I18nCode.CODE_10011.getMessage());
            } else {
                //其它租户
                return StdData.of(I18nCode.CODE_10012.getId(), I18nCode.CODE_10012.getMessage());
            }
        }
        //已经被使用过(过期或者作废)
        if (authDataVO.getStatus() == 2) {
            return StdData.of(I18nCode.CODE_10013.getId(), I18nCode.CODE_10013.getMessage());
        }
        //获取商品列表
        List<OrderDetailVO> orderDetailVOS = goodsMapper.findOrderDetail(authDataVO.getAuthSid());
        // A code with no goods lines could produce no order, since createOrder builds one order
        // per line.
        if (orderDetailVOS.isEmpty()) {
            return StdData.of(I18nCode.CODE_10015.getId(), I18nCode.CODE_10015.getMessage(dealerOrderVO.getAuthCode()));
        }
        //取消的商品不开通
        orderDetailVOS.forEach(OrderDetailVO::handleCustomUnit);
        // goodsCodes ends up holding the codes that are not on sale. For lines A, B and C with A
        // and C on sale, removeAll leaves B, and the result names B. A repeated code that is on
        // sale is removed in every occurrence.
        List<String> goodsCodes = orderDetailVOS.stream().map(OrderDetailVO::getGoodsCode).collect(Collectors.toList());
        List<String> saleGoods = goodsMapper.getOnSaleByGoodsCode(goodsCodes);
        goodsCodes.removeAll(saleGoods);
        if (!goodsCodes.isEmpty()) {
            return StdData.of(I18nCode.CODE_50001.getId(), I18nCode.CODE_50001.getMessage(String.join(",", goodsCodes)));
        }

        //只能有一台设备
        long count = orderDetailVOS.stream().filter(OrderDetailVO::getEquip).count();
        // This throws instead of returning a result, so in batchDealerAuthor it does not become an
        // error row and it ends the whole batch.
        if (count > 1) {
            throw new BusinessException(I18nError.ERROR_10002);
        }

        // These are the fields createOrder reads to build the orders, the details and the
        // authorization call.
        dealerOrderVO.setAuthData(authDataVO);
        dealerOrderVO.setOrderDetails(orderDetailVOS);
        dealerOrderVO.setAuthoredUser(UserUtils.getAuthoredUser());
        //填充租户信息
        TenantVO tenantVO = iamService.getTenantSimple(UserUtils.getTenantId(),UserUtils.getUserSid());
        // When the tenant lookup returns null, the order keeps whatever contact fields it already
        // had.
        if (tenantVO!=null){
            dealerOrderVO.getOrder().setTestTenant(tenantVO.getTestTenant());
            dealerOrderVO.getOrder().setCustomerId(tenantVO.getCustomerId());
            dealerOrderVO.getOrder().setEmail(tenantVO.getUserEmail());
            dealerOrderVO.getOrder().setTelephone(tenantVO.getUserTelephone());
        }


        return StdData.ok("");
    }

    @Override
    public ImportExcelResultVO batchDealerAuthor(String fileId) {
        // Holds one entry per row of the file identified by fileId.
        List<BatchAuthExcel> batchAuthExcels = dmcSdkService.getAuthData(fileId);
        List<BatchAuthErrorExcel> errorList = new ArrayList<>();

        // Each row gets a fresh request that holds only its code, and paramCheck fills in the
        // rest. Exceptions from paramCheck or createOrder are not caught here, so one throw ends
        // the loop and the method.
        batchAuthExcels.forEach(item -> {
            DealerOrderVO dealerOrderVO = new DealerOrderVO();
            dealerOrderVO.setAuthCode(item.getAuthorCode());
            StdData<String> stdData = this.paramCheck(dealerOrderVO);
            if (!stdData.getSuccess()) {
                BatchAuthErrorExcel errorExcel = new BatchAuthErrorExcel();
                errorExcel.setAuthorCode(item.getAuthorCode());
                errorExcel.setRemark(stdData.getMessage());
                errorList.add(errorExcel);
                return;
            }
            dealerOrderService.createOrder(dealerOrderVO);
        });

        ImportExcelResultVO resultVO = new ImportExcelResultVO();
        resultVO.setErrorCount(errorList.size());
        // Rows not in the error list count as successes: 10 rows with 3 rejected give 7. These
        // counts are reached only when no row threw.
        resultVO.setSuccessCount(batchAuthExcels.size() - errorList.size());
        // The error rows and counts are handed to the file service even when the error list is
        // empty.
        dmcSdkService.uploadFileAndShare(errorList, resultVO);
        return resultVO;
    }


}
