package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.omc.constant.enums.MailTypeEnum;
import com.drarenor.dap.middleware.omc.domain.DealerOrderVO;
import com.drarenor.dap.middleware.omc.domain.DeviceCloudExpiredNoticeDTO;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartMessage;
import com.drarenor.dap.middleware.omc.domain.bill.dto.BillOverdueNoticeDTO;
import com.drarenor.dap.middleware.omc.domain.mail.BorrowNoticeVO;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsToEnableMessageVO;
import com.drarenor.dap.middleware.omc.domain.remote.MailOrder;
import com.drarenor.dap.middleware.omc.domain.request.DeviceExpiringVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderCallbackVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.ResendMailVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Mail sends of OMC. Every send returns void, so a caller learns of a failure only by an
 * exception; getMailCartOrder and getMailOrder are the only methods answering data.
 */
public interface MailService {

    /**
     * Takes the order sid as a primitive long, so a null sid cannot be passed; the servicer order
     * mails take a boxed Long that can be null.
     */
    void sendEmailSubmitOrder(long orderSid);

    void sendEmailPaySuccess(long orderSid);

    void sendEmailSubmitShoppingCartOrder(long orderSid);

    void sendEmailSubmitPackOrderToPM(long orderSid);

    void sendEmailShoppingCartPaySuccess(long orderSid);

    void sendEmailPackOrderPaySuccessToPM(long orderSid);

    void sendEmailSubmitShoppingCartOrderToPm(long orderSid);

    void sendEmailShoppingCartPaySuccessToPm(long orderSid);

    void mailResend(ResendMailVO resendMailVO);

    void sendEmailAuthFail(long orderSid, String errMsg);

    void sendEmailInitFail(long orderSid, String errMsg);

    void sendTossSuccess(long orderSid);

    void sendTossFail(Order order, String errorMsg);

    void sendTossOverPeriod(LocalDateTime startTime, LocalDateTime endTime);

    /**
     * Overloaded on a search date and on a pre-order; sendGoodsByOrderSidToEnableEmail covers a
     * single order.
     */
    void sendGoodsToEnableEmail(LocalDate searchTime);

    void sendGoodsByOrderSidToEnableEmail(long orderSid);

    ShoppingCartMessage getMailCartOrder(long orderSid);

    MailOrder getMailOrder(long orderSid);

    void sendEmailDealerOrderSuccess(DealerOrderVO dealerOrderVO);

    void sendEmailDealerOrderFail(DealerOrderVO dealerOrderVO, String errMsg);

    void sendEmailDealerOrderSuccessToPm(DealerOrderVO dealerOrderVO);

    void sendEmailDealerOrderFailToPm(DealerOrderVO dealerOrderVO, OrderDetailVO orderDetailVO, String errMsg);

    void sendEmailCancelOrder(MailOrder mailOrder);

    void sendEmailCancelOrder4Customer(MailOrder mailOrder);

    void sendEmailReduceU(Map<String,Object> map);

    void sendGoodsToEnableEmail(PreOrderVO preOrderVO);

    void sendGoodsToEnableEmailMerged(List<GoodsToEnableMessageVO> mails);

    void sendEmailAuthFail(PreOrderVO preOrderVO, String errMsg);

    void sendEmailPreOrderInitFail(long preOrderSid, String errMsg);

    void sendEmailAuthUserCount(PreOrderVO preOrderVO);

    void sendEmailActivateCloudDevice(OrderCloudDeviceVO orderCloudDeviceVO, boolean batch);

    void sendEmailCompleteCloudDevice(OrderCloudDeviceVO orderCloudDeviceVO);

    void sendEmailExpiredCloudDevice(DeviceCloudExpiredNoticeDTO dto);

    void sendStopSyncImageEmail(OrderCloudDeviceVO orderCloudDeviceVO);

    void sendEmailAuthManual(long orderSid);

    void sendEmailServicerOrderCheck(Long orderSid);

    void sendEmailServicerOrderHandleResult(Long orderSid, String mailType, String remark, boolean userHandling);

    void sendEmailServicerOrderDeliverRemind(Map<String, List<OrderVO>> orderVOMap);

    void sendEmailAutoShipmentResult(List<PreOrderDTO> list, boolean success);

    void sendEmailAutoShipmentResultToAdmin(List<PreOrderDTO> list, boolean success, String separateSendEmail);

    void sendEmailCancelAutoShipmentResult(List<PreOrderDetailVO> list, boolean success);

    void sendEmailPeriodAuthFailed(OrderVO orderVO, InstallmentOrderCallbackVO callbackVO);

    void sendChangeDeviceDbPassword(OrderCloudDevice entity);

    void sendBorrowNotice(BorrowNoticeVO emailVO, String type);

    void sendEmailActivateCloudDeviceMerged(List<OrderCloudDeviceVO> mails);

    void sendReleaseDeviceEmails(List<OrderCloudDeviceVO> deviceClouds);

    void sendCloudDeviceExpireEmails(List<OrderCloudDeviceVO> deviceClouds);

    /**
     * expireDays is boxed and may be null; the PM variant takes the same arguments.
     */
    void sendDeviceExpireEmails(Integer expireDays,List<DeviceExpiringVO> values);

    void sendDeviceExpireEmailsPM(Integer expireDays,List<DeviceExpiringVO> values);

    void sendSubmitBnplOrder(Object data);

    void sendTerminateBnplOrder(BnplOrder bnplOrder);

    void sendTerminateBnplOrderPM(BnplOrder bnplOrder);

    void sendOverdueBill(BillOverdueNoticeDTO dto);

    void sendCloudDeviceTerminateNotice(List<OrderCloudDeviceVO> orderCloudDeviceVOS);

    void sendApiGoodsSuccess(OrderVO orderVO);

    void sendNoticeBnplEntrustOrder(List<OrderVO> orderVOList, PackOrderVO packOrderVO);

    void sendUnTossOrderNotification(List<OrderDetailResult> orderDetails);

    void sendTossFailedOrderNotification(List<OrderDetailResult> orderDetails);

    void sendRemittanceEmail(MailTypeEnum mailTypeEnum, ShoppingCartMessage data);

    /**
     * data is an untyped Object, so nothing in this signature ties its shape to the mail type.
     */
    void sendEmail(MailTypeEnum mailTypeEnum, Object data);
}
