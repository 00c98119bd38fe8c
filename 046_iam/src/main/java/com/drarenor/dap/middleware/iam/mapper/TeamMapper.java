/*
 * Declares one paged MyBatis query for teams, filtered by a TeamDTO bound as teamDTO, with page
 * number, size and sort order passed beside it.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.team.TeamDTO;
import com.drarenor.dap.middleware.iam.entity.Team;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * SATeam实体类Mapper
 */
@Repository
public interface TeamMapper {
	List<Team> getTeams(@Param("teamDTO") TeamDTO teamDTO,@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

}
