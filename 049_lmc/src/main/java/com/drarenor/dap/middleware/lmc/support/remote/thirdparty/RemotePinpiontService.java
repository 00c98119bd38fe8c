/*
 * Contract for listing Pinpoint applications, building a transaction-detail link from a trace id,
 * and clearing a timed cache.
 */
package com.drarenor.dap.middleware.lmc.support.remote.thirdparty;

import com.drarenor.dap.middleware.lmc.domain.remote.pinpoint.ApplicationVO;

import java.util.List;

public interface RemotePinpiontService {

    List<ApplicationVO> getPinpointApplications(String url);

    String getPinpointUrl(String traceId);

    void clearTimedCache();

}
