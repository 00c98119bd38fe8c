package com.drarenor.dap.middle.ram.domain;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes that a set of policies names.
 */
public class Statement {

    /**
     * Starts empty, but of and setAllow take any list, null included, and keep it without copying.
     */
    private List<PatternVO> allow = new ArrayList<>();

    public static Statement of(List<PatternVO> allow) {
        Statement statement = new Statement();
        statement.setAllow(allow);
        return statement;
    }

    public List<PatternVO> getAllow() {
        return allow;
    }

    public void setAllow(List<PatternVO> allow) {
        this.allow = allow;
    }
}
