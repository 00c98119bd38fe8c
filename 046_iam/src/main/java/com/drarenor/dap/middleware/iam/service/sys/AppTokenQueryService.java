package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.domain.app.AppTokenQueryResultVO;

/**
 * Read side of app tokens, looked up by app sid.
 */
public interface AppTokenQueryService {

    /**
     * The app with its app token (null when the app has none).
     */
    AppTokenQueryResultVO getAppTokenQueryResultVO(long appSid);
}
