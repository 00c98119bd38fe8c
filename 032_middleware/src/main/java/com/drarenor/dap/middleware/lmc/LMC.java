package com.drarenor.dap.middleware.lmc;

import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;
import com.drarenor.dap.middleware.lmc.request.SaveOpLog;

import java.util.List;

/**
 * Client of the LMC log centre.
 */
public interface LMC {

    void saveEventLog(SaveEventLog eventLog);

    void saveEventLogs(List<SaveEventLog> eventLogs);

    void saveOpLog(SaveOpLog opLog, String userToken);

    void saveCompareOpLogDirect(SaveCompareOpLog opLog, String userToken);
}
