/*
 * Basic tenant view that adds customer ids, a confirm code and an enterprise type to BaseVO, and
 * can be filled from a TenantRelationWithUserWithStatusVO through the copying constructor.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.iam.domain.BaseVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;

public class TenantBasicInfoVO extends BaseVO {
    
    private String customerId;
    private String potentialCustomerId;
    /**
     * Integer codes that may be null; this class does not define what their values mean.
     */
    private Integer confirm;
    private Integer enterpriseType;
    
    /**
     * Leaves every field declared here null.
     */
    public TenantBasicInfoVO(){
    }
    
    public TenantBasicInfoVO(TenantRelationWithUserWithStatusVO tenantVO){
        // Passes the relation VO and this object to BeanUtils.mergeDifferentTypeObject, source
        // first; which fields end up set, including inherited BaseVO ones, depends on that helper.
        BeanUtils.mergeDifferentTypeObject(tenantVO,this);
    }
    
    public String getCustomerId() {
        return customerId;
    }
    
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
    
    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }
    
    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }
    
    public Integer getConfirm() {
        return confirm;
    }
    
    public void setConfirm(Integer confirm) {
        this.confirm = confirm;
    }
    
    public Integer getEnterpriseType() {
        return enterpriseType;
    }
    
    public void setEnterpriseType(Integer enterpriseType) {
        this.enterpriseType = enterpriseType;
    }
}
