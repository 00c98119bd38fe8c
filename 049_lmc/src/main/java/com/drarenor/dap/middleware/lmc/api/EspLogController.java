/*
 * Serves REST requests under /api/lmc/v1/esp/log/ for writing, searching, aggregating and
 * exporting log records, and for listing products and state codes fetched through IEspService.
 * Each handler turns its request into a DTO with a private builder, passes it to IEspLogService or
 * IEspService, and wraps the result in StdData. The export handler instead writes a spreadsheet
 * into the servlet response through ExcelService. Page search, chain-info page search and export
 * all share buildPageEspLogDTO, so the same filter and ordering fields reach the service for each
 * of them. The controller keeps no state beyond its injected services.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.domain.esplog.CreateEspLogDTO;
import com.drarenor.dap.middleware.lmc.domain.esplog.CreateEspLogRequest;
import com.drarenor.dap.middleware.lmc.domain.esplog.EaiLogVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogAggregationDTO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogAggregationRequest;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogDetailsVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspLogIncludeChainInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspProductVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.EspStateCodeVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogIncludeChainInfoVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogRequest;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogVO;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageQueryEspLogDTO;
import com.drarenor.dap.middleware.lmc.domain.excel.EspLogExcelVO;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspProd;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspProdListResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspStateCodeResponse;
import com.drarenor.dap.middleware.lmc.service.esp.log.IEspLogService;
import com.drarenor.dap.middleware.lmc.service.excel.ExcelService;
import com.drarenor.dap.middleware.lmc.support.remote.IEspService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * <b>EspLogController class</b>
 * </p>
 **/
@RestController
@RequestMapping("/api/lmc/v1/esp/log/")
public class EspLogController {

    @Autowired
    private IEspLogService espLogService;

    @Autowired
    private IEspService espService;

    @Autowired
    private ExcelService excelService;

    @PostMapping("/exchange/create")
    public StdData<?> createEspLog(@RequestBody CreateEspLogRequest request) {
        // A null body makes the builder return null, and that null is what saveEspLog receives.
        espLogService.saveEspLog(buildCreateEspLogDTO(request));
        return StdData.ok(null);
    }

    @PostMapping("/exchange/batch/create")
    public StdData<?> batchCreateEspLog(@RequestBody List<CreateEspLogRequest> requestList) {
        // A null or empty list returns before the service is called, so batchSaveEspLog never sees
        // an empty list.
        if (CollectionUtils.isEmpty(requestList)) {
            return StdData.ok().build();
        }
        // Each request is built independently; a null element becomes a null entry in the list
        // handed to the service.
        List<CreateEspLogDTO> createEspLogDTOList = requestList.stream().map(this::buildCreateEspLogDTO).collect(Collectors.toList());
        espLogService.batchSaveEspLog(createEspLogDTOList);
        return StdData.ok().build();
    }

    @PostMapping("/list/product/search")
    public StdData<?> getProdList() {
        EspProdListResponse espProdListResponse = espService.getProdList();
        // A product list that is null or empty gives an ok response with no data.
        if (CollectionUtils.isEmpty(espProdListResponse.getProdList())) {
            return StdData.ok().build();
        }
        // Products are keyed by name and the merge function keeps the existing entry, so the first
        // product with a given name wins. For example, [A v1, B v2, A v3] gives A v1 and B v2.
        // Values come from a map, so output order need not follow input order.
        return StdData.ok(espProdListResponse.getProdList().stream().collect(Collectors.toMap(EspProd::getName, Function.identity(), (existing, replacement) -> existing)).values().stream().map(this::buildEspProductVO).collect(Collectors.toList()));
    }

    @PostMapping("/list/state/code/search")
    public StdData<?> getStateCodes() {
        List<EspStateCodeResponse> espStateCodeResponseList = espService.getStateCodes();
        // A null or empty list of state codes gives an ok response with no data.
        if (CollectionUtils.isEmpty(espStateCodeResponseList)) {
            return StdData.ok().build();
        }
        return StdData.ok(espStateCodeResponseList.stream().map(this::buildEspStateCodeVO).collect(Collectors.toList()));
    }

    @PostMapping("/page/search")
    public StdData<?> pageEspLog(@RequestBody PageEspLogRequest request) {
        // The builder maps requestAp to the request filter and serviceAp to the service filter
        // before the service runs the paged query.
        PageData<PageEspLogVO> pageData = espLogService.queryEspLogEsForPage(buildPageEspLogDTO(request));
        return StdData.ok(pageData);
    }

    @GetMapping("/details/search")
    public StdData<?> searchEspLogByReqId(@RequestParam(value = "reqId") String reqId) {
        EspLogDetailsVO espLogDetailsVO = espLogService.listEspLogByReqId(reqId);
        return StdData.ok(espLogDetailsVO);
    }

    /**
     * Overloads the details lookup under a different path; format defaults to false when the
     * parameter is absent.
     */
    @GetMapping("/details/requestMessage/search")
    public StdData<?> searchEspLogByReqId(@RequestParam(value = "reqId") String reqId,
                                          @RequestParam(value = "stepNumber") String stepNumber,
                                          @RequestParam(value = "stateCode") String stateCode,
                                          @RequestParam(value = "format", defaultValue = "false") Boolean format) {
        String requestMessage = espLogService.queryRequestMessage(reqId, stepNumber, stateCode, format);
        return StdData.ok(requestMessage);
    }

    @GetMapping("/eaiLog/search")
    public StdData<?> searchEaiLogs(@RequestParam("reqId") String reqId, @RequestParam("tenantId") String tenantId) {
        // Both parameters are required by @RequestParam, so a request missing either is rejected
        // before this method runs.
        PageData<EaiLogVO> pageData = espLogService.searchEaiLogs(reqId, tenantId);
        return StdData.ok(pageData);
    }

    @PostMapping("/export")
    public void exportEspLog(HttpServletResponse response, @RequestBody PageEspLogRequest request) throws IOException {
        // Export runs the same paged query as page search, so only the page chosen by pageNum and
        // pageSize is written, not every match.
        PageData<PageEspLogVO> pageData = espLogService.queryEspLogEsForPage(buildPageEspLogDTO(request));
        List<EspLogExcelVO> espLogExcelVOList = new ArrayList<>();
        // The list starts empty rather than null, so exportCore always receives a list, even when
        // the page has no rows.
        if (!CollectionUtils.isEmpty(pageData.getList())) {
            espLogExcelVOList = pageData.getList().stream().map(this::buildEspLogExcelVO).collect(Collectors.toList());
        }
        // The rows, the name "esp_log" and the row class are handed to ExcelService, which writes
        // the output to the response.
        excelService.exportCore(espLogExcelVOList, "esp_log", EspLogExcelVO.class, response);
    }

    @PostMapping("/chainInfo/find")
    public StdData<?> searchEspLogIncludeChainInfoByPinpointId(@RequestBody PageEspLogRequest request) {
        // Only pinpointId is read from the body; the other paging and filter fields are ignored
        // here.
        EspLogIncludeChainInfoVO espLogIncludeChainInfoVO = espLogService.searchEspLogIncludeChainInfoByPinpointId(request.getPinpointId());
        return StdData.ok(espLogIncludeChainInfoVO);
    }

    @PostMapping("/includeChainInfo/page/search")
    public StdData<?> pageEspLogIncludeChainInfo(@RequestBody PageEspLogRequest request) {
        PageData<PageEspLogIncludeChainInfoVO> pageData = espLogService.pageEspLogIncludeChainInfo(buildPageEspLogDTO(request));
        return StdData.ok(pageData);
    }

    @PostMapping("/aggregation")
    public StdData<?> aggregationEspLog(@RequestBody EspLogAggregationRequest request) {
        // Conversion uses the DTO's static convertRequestToDTO rather than a builder in this
        // controller.
        return StdData.ok(espLogService.aggregationEspLog(EspLogAggregationDTO.convertRequestToDTO(request)));
    }

    /**
     * Copies request fields one by one into a new DTO; a null request yields null.
     */
    private CreateEspLogDTO buildCreateEspLogDTO(CreateEspLogRequest request) {
        if (request == null) {
            return null;
        }
        CreateEspLogDTO espLog = new CreateEspLogDTO();
        espLog.setReqId(request.getReqId());
        espLog.setState(request.getState());
        espLog.setStepNumber(request.getStepNumber());
        espLog.setStateCode(request.getStateCode());
        // The request field is set from requestAp only when requestAp is non-empty; otherwise it
        // keeps the DTO's default.
        if (StringUtils.hasLength(request.getRequestAp())) {
            espLog.setRequest(request.getRequestAp());
        }
        espLog.setRequestAp(request.getRequestAp());
        espLog.setRequestApVersion(request.getRequestApVersion());
        espLog.setRequestApIp(request.getRequestApIp());
        espLog.setRequestApId(request.getRequestApId());
        espLog.setRequestApUid(request.getRequestApUid());
        espLog.setRequestApUser(request.getRequestApUser());
        espLog.setRequestTimestamp(request.getRequestTimestamp());
        if (StringUtils.hasLength(request.getServiceAp())) {
            // serviceAp is split on "/": position 0 is service, 2 is IP, 3 is id and 4 is uid, and
            // position 1 is not used. For example, "svc/v1/ip/id/uid" gives service "svc", IP
            // "ip", id "id" and uid "uid", while "svc/v1" leaves IP, id and uid as "". split drops
            // trailing empty parts, so "svc/v1/ip//" has length 3, and a lone "/" gives length 0,
            // leaving service "".
            String[] serviceApArr = request.getServiceAp().split("/");
            espLog.setService(serviceApArr.length > 0 ? serviceApArr[0].trim() : "");
            espLog.setServiceApUid(serviceApArr.length > 4 ? serviceApArr[4].trim() : "");
            espLog.setServiceApId(serviceApArr.length > 3 ? serviceApArr[3].trim() : "");
            espLog.setServiceApIp(serviceApArr.length > 2 ? serviceApArr[2].trim() : "");
        }
        // The raw serviceAp string is kept alongside the parts split from it.
        espLog.setServiceAp(request.getServiceAp());
        espLog.setServiceName(request.getServiceName());
        espLog.setServiceDescription(request.getServiceDescription());
        espLog.setServiceVersion(request.getServiceVersion());
        espLog.setMessageSize(request.getMessageSize());
        espLog.setPlatformTime(request.getPlatformTime());
        espLog.setStandardTime(request.getStandardTime());
        espLog.setDataKey(request.getDataKey());
        espLog.setOperation(request.getOperation());
        espLog.setUnionApIp(request.getUnionApIp());
        espLog.setLogDisplayPriority(request.getLogDisplayPriority());
        espLog.setMsgFormat(request.getMsgFormat());
        espLog.setReqUnionIp(request.getReqUnionIp());
        espLog.setTenantId(request.getTenantId());
        espLog.setTs(request.getTs());
        espLog.setAppId(request.getAppId());
        espLog.setCompressedMessage(request.getCompressedMessage());
        espLog.setPinpointId(request.getPinpointId());
        return espLog;
    }

    /**
     * Maps name, ver, ip and uid to the product name, version, IP and uid fields; a null product
     * yields null.
     */
    private EspProductVO buildEspProductVO(EspProd espProd) {
        if (espProd == null) {
            return null;
        }
        EspProductVO espProductVO = new EspProductVO();
        espProductVO.setProductName(espProd.getName());
        espProductVO.setProductVersion(espProd.getVer());
        espProductVO.setProductIp(espProd.getIp());
        espProductVO.setProductUid(espProd.getUid());
        return espProductVO;
    }

    /**
     * Copies the code and its three description fields; a null response yields null.
     */
    private EspStateCodeVO buildEspStateCodeVO(EspStateCodeResponse espStateCodeResponse) {
        if (espStateCodeResponse == null) {
            return null;
        }
        EspStateCodeVO espStateCodeVO = new EspStateCodeVO();
        espStateCodeVO.setCode(espStateCodeResponse.getCode());
        espStateCodeVO.setDescriptionEn(espStateCodeResponse.getDescriptionEn());
        espStateCodeVO.setDescriptionZhCn(espStateCodeResponse.getDescriptionZhCn());
        espStateCodeVO.setDescriptionZhTw(espStateCodeResponse.getDescriptionZhTw());
        return espStateCodeVO;
    }

    /**
     * Builds the shared query DTO, mapping requestAp to request and serviceAp to service; a null
     * request yields null.
     */
    private PageQueryEspLogDTO buildPageEspLogDTO(PageEspLogRequest request) {
        if (request == null) {
            return null;
        }
        PageQueryEspLogDTO pageQueryEspLogDTO = new PageQueryEspLogDTO();
        pageQueryEspLogDTO.setPageNum(request.getPageNum());
        pageQueryEspLogDTO.setPageSize(request.getPageSize());
        pageQueryEspLogDTO.setRequest(request.getRequestAp());
        pageQueryEspLogDTO.setRequestApIp(request.getRequestApIp());
        pageQueryEspLogDTO.setRequestApId(request.getRequestApId());
        pageQueryEspLogDTO.setService(request.getServiceAp());
        pageQueryEspLogDTO.setServiceApIp(request.getServiceApIp());
        pageQueryEspLogDTO.setServiceApId(request.getServiceApId());
        pageQueryEspLogDTO.setRequestId(request.getRequestId());
        pageQueryEspLogDTO.setRequestApUid(request.getRequestApUid());
        pageQueryEspLogDTO.setServiceApUid(request.getServiceApUid());
        pageQueryEspLogDTO.setServiceDescription(request.getServiceDescription());
        pageQueryEspLogDTO.setServiceName(request.getServiceName());
        pageQueryEspLogDTO.setStateCode(request.getStateCode());
        pageQueryEspLogDTO.setStartTime(request.getStartTime());
        pageQueryEspLogDTO.setEndTime(request.getEndTime());
        pageQueryEspLogDTO.setDataKey(request.getDataKey());
        pageQueryEspLogDTO.setTenantId(request.getTenantId());
        pageQueryEspLogDTO.setState(request.getState());
        pageQueryEspLogDTO.setPinpointId(request.getPinpointId());
        // Order field and type are copied only when an order condition is present; otherwise both
        // stay unset on the DTO.
        if (Objects.nonNull(request.getOrderCondition())) {
            pageQueryEspLogDTO.setOrderField(request.getOrderCondition().getOrderField());
            pageQueryEspLogDTO.setOrderType(request.getOrderCondition().getOrderType());
        }
        return pageQueryEspLogDTO;
    }

    private EspLogExcelVO buildEspLogExcelVO(PageEspLogVO pageEspLogVO) {
        if (pageEspLogVO == null) {
            return null;
        }
        EspLogExcelVO espLogExcelVO = new EspLogExcelVO();
        espLogExcelVO.setPlatformTime(pageEspLogVO.getPlatformTime());
        espLogExcelVO.setReqId(pageEspLogVO.getReqId());
        espLogExcelVO.setStateCode(pageEspLogVO.getStateCode());
        espLogExcelVO.setRequest(pageEspLogVO.getRequest());
        espLogExcelVO.setRequestApUser(pageEspLogVO.getRequestApUser());
        espLogExcelVO.setServiceAp(pageEspLogVO.getServiceAp());
        espLogExcelVO.setServiceName(pageEspLogVO.getServiceName());
        espLogExcelVO.setServiceDescription(pageEspLogVO.getServiceDescription());
        // Requires a non-null messageSize, since toString is called on it; the spreadsheet column
        // holds the value's text form.
        espLogExcelVO.setMessageSize(pageEspLogVO.getMessageSize().toString());
        espLogExcelVO.setDataKey(pageEspLogVO.getDataKey());
        espLogExcelVO.setTenantId(pageEspLogVO.getTenantId());
        return espLogExcelVO;
    }

}
