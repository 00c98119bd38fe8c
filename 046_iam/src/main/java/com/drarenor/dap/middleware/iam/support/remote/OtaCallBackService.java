/*
 * Declares one callback contract: an app code plus a parameter object go in, and a response object
 * comes out.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.token.OtaParameter;
import com.drarenor.dap.middleware.iam.domain.token.OtaResponseVO;

/**
 * ota回调接口
 */
public interface OtaCallBackService {

    OtaResponseVO callBack(String appCode, OtaParameter parameter);
}
