package com.drarenor.dap.middleware.gmc.domain.dealer;

import java.util.List;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalItem;
import lombok.Data;

@Data
public class DealerAppraisalPlanVO {

    private String id;
    private String name;
    /**
     * Start and end times are kept as text, not as LocalDateTime.
     */
    private String startTime;
    private String endTime;
    private String goodsCode;
    private String remark;
    private List<DealerAppraisalItem> items;
    private List<DealerAppraiseeVO> appraisees;
    private Long sid;
    private Integer status;
}
