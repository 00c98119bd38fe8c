package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import org.springframework.beans.BeanUtils;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant the user has joined, as listed to apps.
 */
@Data
@NoArgsConstructor
public class TenantExpandInfoVO extends TenantRelationWithUserWithStatusVO {
    public TenantExpandInfoVO(TenantRelationWithUserWithStatusVO tenant) {
        // Copies every readable property to the matching setter by name. The copy is shallow, so
        // lists and objects are shared with the source.
        BeanUtils.copyProperties(tenant, this);
    }
}
