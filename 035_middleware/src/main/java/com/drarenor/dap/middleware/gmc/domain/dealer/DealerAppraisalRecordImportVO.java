package com.drarenor.dap.middleware.gmc.domain.dealer;

import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalRecord;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * An imported row: the stored record with the result, remark, total and item scores of the row.
 */
@Getter
@Setter
public class DealerAppraisalRecordImportVO extends DealerAppraisalRecord {

    /**
     * Only getters and setters are added, so equals stays the one inherited from
     * DealerAppraisalRecord.
     */
    private List<DealerAppraisalItemVO> items;
}
