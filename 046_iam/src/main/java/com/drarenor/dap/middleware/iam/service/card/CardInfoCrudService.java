/*
 * Declares card binding operations between a card (id plus type) and a user-in-tenant relation, on
 * top of the generic CRUD methods for CardInfo records.
 */
package com.drarenor.dap.middleware.iam.service.card;

import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.entity.CardInfo;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface CardInfoCrudService extends EntityManagerService<CardInfo> {

    public List<CardInfo> findByIdAndType(String id, String type);

    public void check(UserInTenantVO body);

    public void bind(UserInTenantVO body);

    public void bindForce(UserInTenantVO body);

    public void unbind(UserInTenantVO body);

    public void info(UserInTenantVO body);
    
}
