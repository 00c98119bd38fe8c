/*
 * Implements team create, update and paged lookup. Create and update each run in a transaction.
 * Create builds a Team from the DTO and passes it to TeamCrudService. Update loads the team by sid
 * from TeamRepository, copies two fields onto it, then passes it to TeamCrudService. Listing uses
 * neither of these and wraps the TeamMapper query result in a PageSerializable.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.service.team.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.team.TeamDTO;
import com.drarenor.dap.middleware.iam.entity.Team;
import com.drarenor.dap.middleware.iam.mapper.TeamMapper;
import com.drarenor.dap.middleware.iam.repository.TeamRepository;
import com.drarenor.dap.middleware.iam.support.obsolete.service.team.TeamCrudService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.team.TeamService;
import com.github.pagehelper.PageSerializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TeamServiceImpl implements TeamService {


    @Autowired
    private TeamCrudService teamCrudService;
    @Autowired
    private TeamRepository teamRepository;
    @Autowired
    private TeamMapper teamMapper;

    @Transactional
    @Override
    public Team create(TeamDTO teamDTO) {
        Team team = new Team(teamDTO);
        teamCrudService.create(team);
        return team;
    }

    @Transactional
    @Override
    public Team update(TeamDTO teamDTO) {
        // An unknown sid raises BusinessException with the sid in its message, before any field is
        // changed. The exception must be unchecked, since update declares no throws, so the
        // transaction rolls back by default.
        Team team = teamRepository.findById(teamDTO.getSid()).orElseThrow(
                () -> new BusinessException(String.format("团队[%s]不存在", teamDTO.getSid()))
        );
        // Only name and remark are copied from the DTO; any other DTO field is ignored on update.
        team.setName(teamDTO.getName());
        team.setRemark(teamDTO.getRemark());

        teamCrudService.update(team);
        return team;
    }

    @Override
    public PageSerializable<Team> getTeams(TeamDTO search, Integer pageNum, Integer pageSize, String orderBy) {
        return new PageSerializable<>(teamMapper.getTeams(search, pageNum, pageSize, orderBy));
    }
}
