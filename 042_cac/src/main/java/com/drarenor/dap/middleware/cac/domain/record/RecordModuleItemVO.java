package com.drarenor.dap.middleware.cac.domain.record;

import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;

/**
 * An authorization record line per module.
 */
@Getter
@Setter
public class RecordModuleItemVO extends RecordVO {
    private String moduleName;
    /**
     * Kept apart from the inherited expiredDate, so a module's expiry need not equal the record's.
     */
    private LocalDateTime moduleExpiredDate;
}
