/*
 * Holds immutable user lookup criteria, built through the nested Builder. Each Builder method
 * stores one value and returns the builder so calls can be chained. build() then copies all six
 * values into final fields. Any criterion never set stays null in the result, and the class itself
 * does not interpret null.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class UserCondition {

    private final String telephone;
    private final String email;
    private final Integer type;
    private final Long sid;
    private final Boolean readonly;
    private final Boolean disabled;

    /**
     * Private, so instances can be made only through Builder.build(). The six values are immutable
     * types (String, Integer, Long, Boolean), so later builder calls cannot change a condition
     * already built.
     */
    private UserCondition(Builder builder) {
        this.telephone = builder.telephone;
        this.email = builder.email;
        this.type = builder.type;
        this.sid = builder.sid;
        this.readonly = builder.readonly;
        this.disabled = builder.disabled;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public Integer getType() {
        return type;
    }

    public Long getSid() {
        return sid;
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    /**
     * Mutable and reusable: setting the same criterion twice keeps the last value, and each
     * build() returns a new snapshot.
     */
    public static class Builder {

        private String telephone;
        private String email;
        private Integer type;
        private Long sid;
        private Boolean readonly;
        private Boolean disabled;

        public Builder telephone(String telephone) {
            this.telephone = telephone;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder readonly(Boolean readonly) {
            this.readonly = readonly;
            return this;
        }

        public Builder disabled(Boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        /**
         * For example, new Builder().sid(5L).readonly(true).build() gives sid 5 and readonly true,
         * with telephone, email, type and disabled all null.
         */
        public UserCondition build() {
            return new UserCondition(this);
        }
    }
}
