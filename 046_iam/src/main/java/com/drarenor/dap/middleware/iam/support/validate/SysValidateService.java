package com.drarenor.dap.middleware.iam.support.validate;

import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;

import java.util.List;

public interface SysValidateService {

    void check(ModuleVO moduleVO);

    /**
     * Same parameters as check4; the method name, not the argument list, picks the rule.
     */
    void check2(long sysSid, long moduleSid);

    void check3(long sysSid);

    void check4(long sysSid, long moduleSid);

    void check5(long sysSid, long moduleSid, long actionSid);

    void check6(ConditionVO conditionVO);

    void check7(ActionVO actionVO);

    void check8(SysVO sysVO);

    /**
     * check9 and check10 are the only checks that hand a long back to the caller.
     */
    long check9(ActionVO actionVO);

    long check10(ActionVO actionVO);

    void checkAction(List<ActionVO> actions);
}
