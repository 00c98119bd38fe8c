/*
 * Binds the generic BaseEntityManagerService to Team by handing it the injected TeamRepository.
 * TeamServiceImpl reaches this bean through TeamCrudService when it calls create and update.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.service.team.impl;

import com.drarenor.dap.middleware.iam.entity.Team;
import com.drarenor.dap.middleware.iam.repository.TeamRepository;
import com.drarenor.dap.middleware.iam.support.obsolete.service.team.TeamCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class TeamCrudServiceImpl extends BaseEntityManagerService<Team> implements TeamCrudService {

    @Autowired
    private TeamRepository teamRepository;

    @Override
    protected JpaRepository getRepository() {
        return this.teamRepository;
    }
}
