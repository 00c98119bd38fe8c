package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.DevSys;
import org.springframework.beans.BeanUtils;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A developer app with its tenant's name.
 */
@Data
@NoArgsConstructor
public class DevSysVO2 extends DevSys {
    private String tenantName;

    public DevSysVO2(DevSys devSys) {
        // Copies each property devSys can read and this object can write, matched by name.
        BeanUtils.copyProperties(devSys, this);
    }
}
