/*
 * Form-group contract that adds nothing beyond the generic entity operations it inherits for
 * IntellyFormGroup.
 */
package com.drarenor.dap.middleware.iam.service.intelly;

import com.drarenor.dap.middleware.iam.entity.IntellyFormGroup;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface IntellyFormGroupCrudService extends EntityManagerService<IntellyFormGroup> {

}
