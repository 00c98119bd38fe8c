package com.drarenor.dap.middleware.iam.domain.ram;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
public class RamUpgradePolicyDTO {
    private String app;
    private LocalDateTime beginDate;
    private LocalDateTime endDate;
    private String sourceCloudArea;
    private List<String> types;
    private String userToken;
}
