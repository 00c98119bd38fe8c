/*
 * Incoming tenant lookup whose deploy areas arrive as plain strings; toDTO converts them into
 * DeployAreaEnum values on a TenantIdDTO.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.domain.DeployAreaEnum;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class TenantIdRequest {
    private Long sid;

    private String id;

    private List<String> deployAreas;

    public TenantIdDTO toDTO() {
        TenantIdDTO dto = new TenantIdDTO();
        dto.setSid(this.sid);
        dto.setId(this.id);
        // A null deployAreas becomes an empty list. Each string goes through DeployAreaEnum.get
        // and null results are dropped, so if get returns null for one of two inputs, the DTO
        // receives a one-element list. Collectors.toList builds a new list, so the DTO does not
        // share the request's list.
        List<DeployAreaEnum> deployAreaEnums = Optional.ofNullable(this.deployAreas)
                .orElse(Collections.emptyList())
                .stream()
                .map(DeployAreaEnum::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        dto.setDeployAreas(deployAreaEnums);
        return dto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getDeployAreas() {
        return deployAreas;
    }

    public void setDeployAreas(List<String> deployAreas) {
        this.deployAreas = deployAreas;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }
}
