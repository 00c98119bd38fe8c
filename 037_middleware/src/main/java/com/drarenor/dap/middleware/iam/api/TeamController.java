/*
 * Provides deprecated team endpoints for creating, updating, checking, deleting and paging teams.
 * Create, update and paging go through TeamService, while the existence check and deletion call
 * TeamRepository directly. A team is addressed by a string id for duplicate and existence checks
 * and by a numeric sid for update and delete.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.team.TeamDTO;
import com.drarenor.dap.middleware.iam.entity.Team;
import com.drarenor.dap.middleware.iam.repository.TeamRepository;
import com.drarenor.dap.middleware.iam.support.obsolete.service.team.TeamService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Deprecated
@RestController
@RequestMapping("/api/iam/v2")
public class TeamController {

    @Autowired
    private TeamService teamService;

    @Autowired
    private TeamRepository teamRepository;

    @PostMapping("/team")
    public StdData save(@Validated @RequestBody TeamDTO dto) {
        // Assert.hasText throws IllegalArgumentException for a null or blank id before the lookup.
        // An id that is already stored raises TEAM_ID_HAS_EXIST with that id, so the create call
        // is never reached.
        Assert.hasText(dto.getId(), "团队id不能为空");
        Team team = teamRepository.findById(dto.getId());
        if (team != null) {
            throw new BusinessException(I18nError.TEAM_ID_HAS_EXIST, dto.getId());
        }
        return StdData.ok(teamService.create(dto));
    }

    @PutMapping("/team")
    public StdData update(@Validated @RequestBody TeamDTO dto) {
        // Update needs the sid; Assert.notNull throws IllegalArgumentException when it is null,
        // before the service is called.
        Assert.notNull(dto.getSid(), "团队sid不能为空");
        return StdData.ok(teamService.update(dto));
    }

    @GetMapping("/team/id/{id}/exist")
    public StdData delete(@PathVariable String id) {
        // Answers true when findById returns a team and false when it returns null.
        return StdData.ok(Optional.ofNullable(teamRepository.findById(id)).isPresent());
    }

    @DeleteMapping("/team/{sid}")
    public StdData delete(@PathVariable Long sid) {
        // Replies TRUE whenever deleteById returns without throwing.
        teamRepository.deleteById(sid);
        return StdData.ok(Boolean.TRUE);
    }

    @GetMapping("/teams")
    public StdData getTeams(
            @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
            @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
            @RequestParam(name = "orderBy", defaultValue = "id") String orderBy,
            @RequestParam(name = "params", required = false) String params) {

        // Missing query parameters default to page 1, size 10, ordered by id; the optional params
        // string is turned into a filter DTO by TeamDTO.getSelf.
        return StdData.ok(teamService.getTeams(TeamDTO.getSelf(params), pageNum, pageSize, orderBy));
    }

}
