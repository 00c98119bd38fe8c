/*
 * Plain data holder for a tax number, an all-checked flag, a tenant id and a test-tenant flag,
 * written with hand-made accessors and a fluent Builder. The Builder collects values and then
 * copies them into a new instance through the setters.
 */
package com.drarenor.dap.middleware.iam.domain.invoiceinfo;

public class InvoiceExistDTO {
    /**
     * Wrapper types let each field stay null, meaning not set, unlike primitive defaults.
     */
    private String taxNo;
    private Boolean allChecked;
    private Long tenantSid;
    private Boolean testTenant;

    public static Builder builder() {
        return new Builder();
    }


    /**
     * Each setter returns the same Builder, so calls chain, for example
     * builder().taxNo(x).tenantSid(1L).build().
     */
    public static class Builder {
        private String taxNo;
        private Boolean allChecked;
        private Long tenantSid;
        private Boolean testTenant;

        public Builder taxNo(String taxNo) {
            this.taxNo = taxNo;
            return this;
        }

        public Builder allChecked(Boolean allChecked) {
            this.allChecked = allChecked;
            return this;
        }

        public Builder tenantSid(Long tenantSid) {
            this.tenantSid = tenantSid;
            return this;
        }

        public Builder testTenant(Boolean testTenant) {
            this.testTenant = testTenant;
            return this;
        }

        /**
         * Each call makes a fresh instance, so one Builder can build several objects; any field
         * never set stays null.
         */
        public InvoiceExistDTO build() {
            InvoiceExistDTO invoiceExistDTO = new InvoiceExistDTO();
            invoiceExistDTO.setTaxNo(this.taxNo);
            invoiceExistDTO.setAllChecked(this.allChecked);
            invoiceExistDTO.setTenantSid(this.tenantSid);
            invoiceExistDTO.setTestTenant(this.testTenant);
            return invoiceExistDTO;
        }

    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public Boolean getAllChecked() {
        return allChecked;
    }

    public void setAllChecked(Boolean allChecked) {
        this.allChecked = allChecked;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }
}
