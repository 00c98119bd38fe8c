package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.util.HashUtils;
import lombok.Getter;
import lombok.Setter;

import java.util.HashMap;
import java.util.Map;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A user that takes a seat of a purchase; Drarenor's own users are kept but not counted.
 */
@Getter
@Setter
@Entity
@Table(name = "user_in_counting")
public class UserInCounting extends BaseEntity {

    @Column(nullable = false, length = 40)
    private String purchaseId;
    @Column(nullable = false)
    private String userId;
    /**
     * Boxed. The no-argument constructor leaves it null, and only the other constructor sets it.
     */
    private Boolean drarenor;

    public UserInCounting() {
    }

    /**
     * A new seat, signed over purchase and user as UserInCountingCrudService checks it.
     */
    public UserInCounting(String purchaseId, String userId, boolean drarenor) {
        this.purchaseId = purchaseId;
        this.userId = userId;
        this.drarenor = drarenor;
        // Only purchaseId and userId go into the hash, so the drarenor flag does not change it.
        Map<String, Object> hashKey = new HashMap<>();
        hashKey.put("purchaseId", purchaseId);
        hashKey.put("userId", userId);
        setHash(HashUtils.getHash(hashKey));
    }
}
