package com.drarenor.dap.middleware.gmc.domain.recommendactivity;

import com.drarenor.dap.middleware.gmc.domain.recommenduser.RecommendUserVO;
import lombok.Data;

import javax.validation.Valid;
import java.util.ArrayList;
import java.util.List;

/**
 * A referral activity with the referral users to add to it.
 */
@Data
public class ActivityAndUserVO {
    /**
     * Cascades validation into the activity's NotBlank fields.
     */
    @Valid
    private RecommendActivityVO recommendActivityVO;
    /**
     * Empty by default when the field is absent.
     */
    private List<RecommendUserVO> recommendUserVOS = new ArrayList<>();
}
