/*
 * Contract for ESP log handling. CreateEspLogDTO records are saved singly, in batches or through
 * an async call. Paged queries take a PageQueryEspLogDTO and return PageData. Lookups go by
 * request id or pinpoint id, including chain information. A request message is fetched by request
 * id, biz name, api name and async flag. An aggregation built from an EspLogAggregationDTO returns
 * a String.
 */
package com.drarenor.dap.middleware.lmc.service.esp.log;

import com.drarenor.dap.middleware.lmc.domain.esplog.CreateEspLogDTO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EaiLogVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogAggregationDTO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogDetailsVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogIncludeChainInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogIncludeChainInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageQueryEspLogDTO;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;

import java.util.List;

public interface IEspLogService {

    void batchSaveEspLog(List<CreateEspLogDTO> createEspLogDTOList);

    void saveEspLog(CreateEspLogDTO createEspLogDTO);

    void asyncSaveEspLog(CreateEspLogDTO createEspLogDTO);

    PageData<PageEspLogVO> queryEspLogEsForPage(PageQueryEspLogDTO pageQueryEspLogDTO);

    EspLogDetailsVO listEspLogByReqId(String reqId);

    String queryRequestMessage(String reqId, String bizName, String apiName, Boolean asyncFlag);

    PageData<EaiLogVO> searchEaiLogs(String pinpointId, String serverName);

    EspLogIncludeChainInfoVO searchEspLogIncludeChainInfoByPinpointId(String pinpointId);

    PageData<PageEspLogIncludeChainInfoVO> pageEspLogIncludeChainInfo(PageQueryEspLogDTO pageQueryEspLogDTO);

    String aggregationEspLog(EspLogAggregationDTO espLogAggregationDTO);

}
