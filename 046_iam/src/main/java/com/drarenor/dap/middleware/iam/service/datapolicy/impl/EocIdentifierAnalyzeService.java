package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.iam.domain.datapolicy.PolicyIdentifierEnum;
import com.drarenor.dap.middleware.iam.service.datapolicy.IdentifierAnalyzeService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Resolves one data-policy placeholder (@currentUserId, @currentEmpId, ...) of a user: the user id itself,
 * or the user's employee, departments and subordinates as EOC knows them (level 1: direct only, 0: all levels).
 */
public abstract class EocIdentifierAnalyzeService implements IdentifierAnalyzeService<Object> {

    /**
     * The placeholder this bean answers for, fixed at construction by the subclass.
     */
    private final PolicyIdentifierEnum identifier;

    @Autowired
    protected RemoteEocService remoteEocService;

    protected EocIdentifierAnalyzeService(PolicyIdentifierEnum identifier) {
        this.identifier = identifier;
    }

    @Override
    public Boolean support(String code) {
        return identifier.getCode().equals(code);
    }

    /**
     * Maps each subordinate to one field and drops nulls, so the list has no null entries but may
     * be shorter than the subordinate count.
     */
    protected List<String> subordinates(String userId, int level, Function<EmpUserVO, String> field) {
        return remoteEocService.getSubordinateEmpInfos(userId, level).stream()
                .map(field).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Each placeholder is a separate bean; analyze returns Object because results range from one
     * id, or null, to a list of ids.
     */
    @Service
    public static class CurrentUserId extends EocIdentifierAnalyzeService {
        public CurrentUserId() {
            super(PolicyIdentifierEnum.CURRENT_USER_ID);
        }

        @Override
        public Object analyze(String userId) {
            // No remote call: the placeholder resolves to the given user id unchanged.
            return userId;
        }
    }

    @Service
    public static class CurrentEmpId extends EocIdentifierAnalyzeService {
        public CurrentEmpId() {
            super(PolicyIdentifierEnum.CURRENT_EMP_ID);
        }

        @Override
        public Object analyze(String userId) {
            // Yields null rather than throwing when EOC finds no employee for the user.
            EmpInfoVO emp = remoteEocService.getEmpByUserId(userId, false);
            return emp == null ? null : emp.getId();
        }
    }

    @Service
    public static class CurrentDeptIds extends EocIdentifierAnalyzeService {
        public CurrentDeptIds() {
            super(PolicyIdentifierEnum.CURRENT_DEPT_IDS);
        }

        @Override
        public Object analyze(String userId) {
            // Level 1: the user's own departments only.
            return remoteEocService.getDirectDepts(userId, 1);
        }
    }

    @Service
    public static class CurrentDeptSubIds extends EocIdentifierAnalyzeService {
        public CurrentDeptSubIds() {
            super(PolicyIdentifierEnum.CURRENT_DEPT_SUB_IDS);
        }

        @Override
        public Object analyze(String userId) {
            // Level 0: departments at all levels below as well.
            return remoteEocService.getDirectDepts(userId, 0);
        }
    }

    @Service
    public static class SubordinateUserId extends EocIdentifierAnalyzeService {
        public SubordinateUserId() {
            super(PolicyIdentifierEnum.SUBORDINATE_USER_ID);
        }

        @Override
        public Object analyze(String userId) {
            // Direct subordinates only (level 1); those without a user id are dropped.
            return subordinates(userId, 1, EmpUserVO::getUserId);
        }
    }

    @Service
    public static class SubordinateEmpId extends EocIdentifierAnalyzeService {
        public SubordinateEmpId() {
            super(PolicyIdentifierEnum.SUBORDINATE_EMP_ID);
        }

        @Override
        public Object analyze(String userId) {
            // Direct subordinates' employee ids; entries without one are dropped.
            return subordinates(userId, 1, EmpUserVO::getEmpId);
        }
    }

    @Service
    public static class SubordinateSubUserId extends EocIdentifierAnalyzeService {
        public SubordinateSubUserId() {
            super(PolicyIdentifierEnum.SUBORDINATE_SUB_USER_ID);
        }

        @Override
        public Object analyze(String userId) {
            // Subordinates at all levels (level 0), by user id.
            return subordinates(userId, 0, EmpUserVO::getUserId);
        }
    }

    @Service
    public static class SubordinateSubEmpId extends EocIdentifierAnalyzeService {
        public SubordinateSubEmpId() {
            super(PolicyIdentifierEnum.SUBORDINATE_SUB_EMP_ID);
        }

        @Override
        public Object analyze(String userId) {
            // Subordinates at all levels (level 0), by employee id.
            return subordinates(userId, 0, EmpUserVO::getEmpId);
        }
    }
}
