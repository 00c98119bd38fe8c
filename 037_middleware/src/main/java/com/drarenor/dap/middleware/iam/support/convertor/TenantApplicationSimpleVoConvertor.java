package com.drarenor.dap.middleware.iam.support.convertor;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantApplicationSimpleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;

import org.springframework.beans.BeanUtils;

/**
 * A tenant's application reduced to its simple view (the properties of the same name).
 */
public class TenantApplicationSimpleVoConvertor {

    /**
     * One shared instance; the convertor holds no state.
     */
    public static final TenantApplicationSimpleVoConvertor instance = new TenantApplicationSimpleVoConvertor();

    public TenantApplicationSimpleVO from(TenantApplication application) {
        TenantApplicationSimpleVO vo = new TenantApplicationSimpleVO();
        // Only properties with matching names and compatible types are copied; the rest keep their
        // defaults.
        BeanUtils.copyProperties(application, vo);
        return vo;
    }
}
