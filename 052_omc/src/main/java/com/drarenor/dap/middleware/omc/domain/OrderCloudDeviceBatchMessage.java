package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The mail data of several cloud devices applied for at once.
 */
public class OrderCloudDeviceBatchMessage {

    private String applicantId;
    private String applicantName;
    private List<OrderCloudDeviceMessage> devices;

    /**
     * Takes the applicant from the first device only, so every device in the list is expected to
     * share one applicant. An empty list leaves applicantId and applicantName null and devices
     * empty. A null list throws NullPointerException.
     */
    public static OrderCloudDeviceBatchMessage generate(List<OrderCloudDeviceVO> devices) {
        OrderCloudDeviceBatchMessage message = new OrderCloudDeviceBatchMessage();
        if (!devices.isEmpty()) {
            message.setApplicantId(devices.get(0).getApplicantId());
            message.setApplicantName(devices.get(0).getApplicantName());
        }
        message.setDevices(devices.stream().map(OrderCloudDeviceMessage::generate).collect(Collectors.toList()));
        return message;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public List<OrderCloudDeviceMessage> getDevices() {
        return devices;
    }

    public void setDevices(List<OrderCloudDeviceMessage> devices) {
        this.devices = devices;
    }
}
