/*
 * Gives Team entities the shared EntityManagerService persistence contract and adds no methods of
 * its own.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.service.team;

import com.drarenor.dap.middleware.iam.entity.Team;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface TeamCrudService extends EntityManagerService<Team> {
}
