/*
 * Exposes POST endpoints that trigger mail and notice sending on demand. Each one passes straight
 * to a mail, auth or scheduling service and answers with a plain success.
 */
package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.ResendMailVO;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.support.remote.AuthService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.support.schedule.ScheduleTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MailController {
    @Autowired
    private MailService mailService;
    @Autowired
    private OrderQueryService orderQueryService;
    @Autowired
    private AuthService authService;
    @Autowired
    private ScheduleTaskService scheduleTaskService;
    /**
     * 重发邮件
     */
    @PostMapping(value = "/api/omc/v2/mail/resend")
    public ResponseEntity<?> mailResend(@RequestBody ResendMailVO body) {
        // The whole request body goes to the mail service; no checks are made here.
        mailService.mailResend(body);
        return ResponseEntity.ok(StdData.ok().build());
    }

    /**
     * 续期通知接口
     */
    @PostMapping(value = "/api/omc/v2/renew/notice/{orderCode}")
    public ResponseEntity<?> renewNotice(@PathVariable(name = "orderCode") String orderCode) {
        // The order is looked up by code and passed on as returned, with no not-found check in
        // this method.
        OrderVO order = orderQueryService.findOrderByOrderCode(orderCode);
        authService.renewNotice(order);
        return ResponseEntity.ok(StdData.ok().build());
    }

    /**
     * 发送云设备到期邮件
     */
    @PostMapping(value = "/api/omc/v2/device/cloud/expired")
    public StdData checkExpiredDevice() {
        // Calls the task service directly, so the cloud device expiry mail run can be started by
        // request; the response does not report what was sent.
        scheduleTaskService.sendCloudDeviceExpireEmail();
        return StdData.ok().build();
    }

    @PostMapping(value = "/api/omc/v2/device/cloud/StopSyncImage")
    public StdData stopSyncImage() {
        // Starts the stop-sync-image mail run in the same way, answering success once the service
        // call returns.
        scheduleTaskService.sendStopSyncImageEmail();
        return StdData.ok().build();
    }

}
