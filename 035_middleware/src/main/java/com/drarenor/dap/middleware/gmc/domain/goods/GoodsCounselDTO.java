package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.gmc.domain.remote.ShoppingCartOrderVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.validation.constraints.NotNull;
import java.util.List;

/**
 * A consultation as asked, and as mailed (with type, event, recipients and order lines).
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GoodsCounselDTO extends AbstractConverter<GoodsCounsel> {
    /**
     * callSuper is false, so equals ignores any fields of AbstractConverter.
     */
    private Long sid;
    private String counselId;
    private String code;
    private Long goodsSid;
    private String goodsCode;
    private Long strategySid;
    private String orderCode;
    @NotNull(message = "咨询类型不能为空")
    private Integer businessType;
    private String businessTypeName;
    private String tenantId;
    private String userId;
    private String name;
    private String email;
    private String phone;
    private String company;
    private String subject;
    private String content;
    private String trialSource;
    private String trialSourceName;
    private String counselTime;
    /**
     * productAdmin through shoppingCartOrderVos are the mailing fields: notice, recipients and
     * order lines.
     */
    private String productAdmin;
    private String noticeId;
    private String recipient;
    private List<ShoppingCartOrderVO> shoppingCartOrderVos;
}
