/*
 * Declares team creation and update from a TeamDTO, plus a paged search that takes a TeamDTO as
 * its filter, a page number, a page size and an ordering string, and returns a PageSerializable of
 * teams.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.service.team;

import com.drarenor.dap.middleware.iam.domain.team.TeamDTO;
import com.drarenor.dap.middleware.iam.entity.Team;
import com.github.pagehelper.PageSerializable;

public interface TeamService {

    Team create(TeamDTO teamDTO);

    Team update(TeamDTO teamDTO);

    PageSerializable<Team> getTeams(TeamDTO search, Integer pageNum, Integer pageSize, String orderBy);

}
