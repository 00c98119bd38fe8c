package com.drarenor.dap.middleware.gmc.domain.recommendactivity;

import com.drarenor.dap.middleware.gmc.domain.recommenduser.RecommendUserVO;
import lombok.Data;

import javax.validation.Valid;
import java.util.ArrayList;
import java.util.List;

/**
 * A referral activity with its referral users, the new ones (sid 0) to add and the saved ones to change.
 */
@Data
public class ActivityAndUserVO {
    @Valid
    private RecommendActivityVO recommendActivityVO;
    private List<RecommendUserVO> recommendUserVOS = new ArrayList<>();
}
