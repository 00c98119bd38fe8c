/*
 * Stores a card record keyed by a string id and a type, which points at a user-tenant sid. The
 * unique key spans id and type together, so the same id may appear once for each type.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "card_info",uniqueConstraints = {
        @UniqueConstraint(
                name = "uk_id_type",
                columnNames = {"id", "type"}
        )})
public class CardInfo extends BaseEntity {

   // This column is not declared with @Id, and it is unique only in combination with type.
   @Column(name = "id",columnDefinition = "VARCHAR(255) NOT NULL")
   private String id;

   @Column(columnDefinition = "VARCHAR(255) NOT NULL")
   private String type;

   // This is a primitive long, so an unset value is written as 0.
   @Column(name = "user_tenant_sid",columnDefinition = "BIGINT(19) NOT NULL")
   private long userTenantSid;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public long getUserTenantSid() {
      return userTenantSid;
   }

   public void setUserTenantSid(long userTenantSid) {
      this.userTenantSid = userTenantSid;
   }
}
