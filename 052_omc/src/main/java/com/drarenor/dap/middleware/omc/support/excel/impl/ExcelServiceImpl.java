/*
 * Builds Excel workbooks for order data and moves them to and from the remote file service.
 * getHeadList and getWeekList produce matching header and row lists for a dynamic sheet: eight
 * fixed columns followed by one column per custom form field. exportPreOrders fills a template and
 * streams it straight into the HTTP response. exportCloudDevice queries devices, enriches them
 * with IAM lookups, sorts them, fills a template into a temporary file and uploads its bytes to
 * get a share. importCloudDevice downloads a workbook and hands its rows to a listener; when any
 * rows fail, it writes them into another template and uploads that workbook.
 */
package com.drarenor.dap.middleware.omc.support.excel.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.ImportExcelResultVO;
import com.drarenor.dap.middleware.omc.domain.excel.CloudDeviceExcelVO;
import com.drarenor.dap.middleware.omc.domain.excel.CloudDeviceExcelVO2;
import com.drarenor.dap.middleware.omc.domain.excel.PreOrderExcel;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormContentVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.IntellyRelationResultVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.mapper.OrderCloudDeviceMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.service.business.OrderCloudDeviceService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderDetailService;
import com.drarenor.dap.middleware.omc.support.excel.CloudDeviceImportListener;
import com.drarenor.dap.middleware.omc.support.excel.ExcelService;
import com.drarenor.dap.middleware.omc.support.remote.DmcSdkService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description excel
 */
@Service
public class ExcelServiceImpl implements ExcelService {

    private static final Logger logger = LoggerFactory.getLogger(ExcelServiceImpl.class);

    /**
     * The country value picks Traditional or Simplified Chinese header labels and export
     * templates.
     */
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private PreOrderMapper preOrderMapper;
    @Autowired
    private PreOrderDetailService preOrderDetailService;
    @Autowired
    private IamService iamService;
    @Autowired
    private OrderCloudDeviceMapper orderCloudDeviceMapper;
    @Autowired
    private OrderCloudDeviceService orderCloudDeviceService;
    /**
     * Used only to download the workbook being imported.
     */
    @Autowired
    private DMC dmcClient;
    @Autowired
    private OrderCloudDeviceRepository orderCloudDeviceRepository;
    @Autowired
    private OrderQueryService orderQueryService;
    /**
     * Uploads generated workbook bytes and returns share information or a file id.
     */
    @Autowired
    private DmcSdkService dmcSdkService;

    /**
     * 根据表单内容返回动态表头
     * @param customFormContentVOs
     * @return
     */
    @Override
    public List<List<String>> getHeadList(List<CustomFormContentVO> customFormContentVOs){

        // Each inner list holds the header cells of one column, so every column here has a single
        // header row.
        List<String> headTitle0 = new ArrayList<>();
        List<String> headTitle1 = new ArrayList<>();
        List<String> headTitle2 = new ArrayList<>();
        List<String> headTitle3 = new ArrayList<>();
        List<String> headTitle4 = new ArrayList<>();
        List<String> headTitle5 = new ArrayList<>();
        List<String> headTitle6 = new ArrayList<>();
        List<String> headTitle7 = new ArrayList<>();
        // The configured country is compared case-insensitively with the country code of
        // Locale.TRADITIONAL_CHINESE; any other value, null included, gets the Simplified labels.
        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
            headTitle0.add("租戶名稱");
            headTitle1.add("租户id");
            headTitle2.add("購物車單號");
            headTitle3.add("訂單號");
            headTitle4.add("訂單日期");
            headTitle5.add("產品名稱");
            headTitle6.add("方案名稱");
            headTitle7.add("數量");
        }else{
            headTitle0.add("租户名称");
            headTitle1.add("租户id");
            headTitle2.add("购物车单号");
            headTitle3.add("订单号");
            headTitle4.add("订单日期");
            headTitle5.add("产品名称");
            headTitle6.add("方案名称");
            headTitle7.add("数量");
        }
        //执行标题元素拼装
        List<List<String>> qualityNameAll = new ArrayList<>();
        qualityNameAll.add(headTitle0);
        qualityNameAll.add(headTitle1);
        qualityNameAll.add(headTitle2);
        qualityNameAll.add(headTitle3);
        qualityNameAll.add(headTitle4);
        qualityNameAll.add(headTitle5);
        qualityNameAll.add(headTitle6);
        qualityNameAll.add(headTitle7);
        // Custom titles follow the eight fixed columns in list order, so two form fields give ten
        // columns; getWeekList must append values in the same order or cells land under the wrong
        // title.
        customFormContentVOs.forEach(o->{
            List<String> qualityNames = new ArrayList<>();
            qualityNames.add(o.getTitle());
            qualityNameAll.add(qualityNames);
        });

        return qualityNameAll;
    }

    /**
     * 返回动态表列
     * @param customFormOrderList
     * @return
     */
    @Override
    public List<List<Object>> getWeekList(List<CustomFormOrderVO> customFormOrderList){
        // One row per order, with fixed values in the same order as the fixed headers.
        List<List<Object>> lists = new ArrayList<>();
        customFormOrderList.forEach(o->{
            List<Object> list = new ArrayList<>();
            list.add(o.getTenantName());
            list.add(o.getTenantId());
            list.add(o.getCartCode());
            list.add(o.getOrderCode());
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // A missing create date leaves the cell empty instead of failing the format.
            list.add(o.getCreateDate() == null?null:df.format(o.getCreateDate()));
            list.add(o.getGoodsName());
            list.add(o.getStrategyName());
            list.add(o.getQuantity());

            // This list must not be null, or the forEach below throws. Its values are appended in
            // list order and are expected to line up with the titles given to getHeadList.
            List<CustomFormContentVO> customFormContentVOS = o.getCustomFormContentVO();
            customFormContentVOS.forEach(j->{
                list.add(j.getValue());
            });
            lists.add(list);
        });
        return lists;
    }

    /**
     * 导出预建订单
     * @param orderBy
     * @param preOrderDTO
     * @param response
     * @throws Exception
     */
    @Override
    public void exportPreOrders(String orderBy, PreOrderDTO preOrderDTO, HttpServletResponse response)
            throws Exception {
        // Orders come back already sorted by the caller's orderBy, and that order is kept in the
        // sheet.
        List<PreOrderVO> preOrders = preOrderMapper.getExportPreOrder(orderBy, preOrderDTO);
        List<PreOrderExcel> preOrderExcels = new ArrayList<>();

        // Details for all orders are loaded in one batch call and grouped by their order sid, so
        // there is no query per order.
        Map<Long, List<PreOrderDetailVO>> detailMap = preOrderDetailService
                .batchGetPreOrderDetails(preOrders.stream().map(PreOrderVO::getSid).collect(Collectors.toList()))
                .stream()
                .collect(Collectors.groupingBy(PreOrderDetailVO::getOrderSid));

        preOrders.forEach(o -> {
            // An order with no details gets null from the map before PreOrderExcel.generate builds
            // its row.
            o.setDetails(detailMap.get(o.getSid()));
            preOrderExcels.add(PreOrderExcel.generate(o));
        });


        InputStream inputStream;
        // The template matches the language of the labels, using the same country test as
        // getHeadList.
        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
            inputStream = getClass().getResourceAsStream("/static/templates/ManualAuth_export_template_TW.xlsx");
        }else{
            inputStream = getClass().getResourceAsStream("/static/templates/ManualAuth_export_template_CN.xlsx");
        }
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("utf-8");

        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        // The name is "ManualAuth_" plus a 14-digit timestamp and ".xlsx"; URL encoding leaves
        // these letters, digits, underscore and dot unchanged.
        String fileName = URLEncoder.encode(String.format("ManualAuth_%s.xlsx", localTime), "UTF-8");
        // The headers are set before any body bytes are written, because writing commits the
        // response.
        response.setHeader("Content-disposition", "attachment;filename=" + fileName);

        // needHead(false) writes no header row, since the template already has its own; rows go
        // into the first sheet.
        EasyExcel.write(response.getOutputStream(), PreOrderExcel.class)
                .withTemplate(inputStream)
                .sheet(0).needHead(false)
                .doWrite(preOrderExcels);
    }

    /**
     * 导出云设备信息(查询条件复用)
     * @param condition
     * @throws Exception
     */
    @Override
    public ShareInfo exportCloudDevice(CloudDeviceConditionVO condition) throws Exception {
        // boxConditions runs on the condition before the query, and pageNum and pageSize must be
        // non-null afterwards, because intValue is called on them.
        condition.boxConditions();
        List<OrderCloudDeviceVO> orderCloudDeviceVOS = orderCloudDeviceMapper.getDeviceClouds(condition,
                condition.getPageNum().intValue(), condition.getPageSize().intValue(), condition.getOrderBy());
        //通用化的扩展自定义属性的填充
        orderCloudDeviceService.populateCustomAttributes(orderCloudDeviceVOS);
        //导出前填充部分数据
        populateExportFields(orderCloudDeviceVOS);
        //排序
        orderCloudDeviceVOS.sort(Comparator.comparing(OrderCloudDeviceVO::getTenantId, Comparator.nullsLast(Comparator.naturalOrder())).
                thenComparing(OrderCloudDeviceVO::getCloud, Comparator.nullsLast(Comparator.naturalOrder())).
                thenComparing(OrderCloudDeviceVO::getApplicantDate, Comparator.nullsLast(Comparator.reverseOrder())));
        List<CloudDeviceExcelVO2> excelVOs = orderCloudDeviceVOS.stream().map(CloudDeviceExcelVO2::generate).collect(Collectors.toList());

        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        // The encoded name serves both as the temp-file prefix and as the name given to the
        // uploaded file.
        String fileName = URLEncoder.encode(String.format("CloudDevice_%s.xlsx", localTime), "UTF-8");

        // The suffix has no dot, so the temp file name ends in "xlsx" after a random part.
        File file = Files.createTempFile(fileName, "xlsx").toFile();
        InputStream inputStream = new DefaultResourceLoader().getResource(
                "classpath:/static/templates/cloud_device_export_template.xlsx").getInputStream();
        ExcelWriter excelWriter = EasyExcel.write(file)
                .withTemplate(inputStream).build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();

        excelWriter.write(excelVOs, writeSheet);
        // finish must run before the file is read back, so the workbook is fully written.
        excelWriter.finish();
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(fileName);
        fileInfo.setExtension("xlsx");

        try (InputStream input = Files.newInputStream(file.toPath());) {
            // The buffer size comes from available() and one read fills it; a count of zero or
            // less is only logged, and the upload still goes ahead.
            byte[] bytes = new byte[input.available()];
            int read = input.read(bytes);
            if (read <= 0){
                logger.error("nothing to read");
            }

            // The share returned by the upload is the method's result.
            return dmcSdkService.getShare(bytes, fileInfo);
        }
    }

    /**
     * Fills group, form and test-tenant fields on each device using two bulk IAM lookups over the
     * distinct tenant ids, instead of one call per device.
     */
    private void populateExportFields(List<OrderCloudDeviceVO> orderCloudDeviceVOS) {
        List<String> tenantIds = orderCloudDeviceVOS.stream().map(OrderCloudDeviceVO::getTenantId).distinct().collect(Collectors.toList());
        // Relations are requested only for the "ISV" type.
        List<IntellyRelationResultVO> relations = iamService.getIntellyRelation(Collections.singletonList("ISV"), tenantIds);
        List<CommonVO> tenantSimples = iamService.getTenantSimples(tenantIds);
        // The grouping key is the relation id, which is matched against tenant ids below, so one
        // tenant can have several form relations.
        Map<String, List<IntellyRelationResultVO>> relationMap = relations.stream().collect(Collectors.groupingBy(IntellyRelationResultVO::getId));
        // If two tenants share an id, the first one is kept, so toMap does not throw on the
        // duplicate key.
        Map<String, CommonVO> tenantMap = tenantSimples.stream().collect(Collectors.toMap(CommonVO::getId, Function.identity(), (existing, replacement) -> existing));
        for (OrderCloudDeviceVO device : orderCloudDeviceVOS) {
            String tenantId = device.getTenantId();
            List<IntellyRelationResultVO> relationList = relationMap.get(tenantId);
            if (!CollectionUtils.isEmpty(relationList)) {
                // Group fields come from the first relation. Form ids and names are comma-joined
                // across all relations, so forms A and B give "A,B".
                device.setGroupId(relationList.get(0).getGroupId());
                device.setGroupName(relationList.get(0).getGroupName());
                device.setFormId(relationList.stream().map(IntellyRelationResultVO::getFormId).collect(Collectors.joining(",")));
                device.setFormName(relationList.stream().map(IntellyRelationResultVO::getFormName).collect(Collectors.joining(",")));
            }
            CommonVO tenant = tenantMap.get(tenantId);
            // A device whose tenant is not returned keeps its existing testTenant value.
            if (tenant != null) {
                device.setTestTenant(tenant.getTestTenant());
            }
        }

    }

    @Override
    public ImportExcelResultVO importCloudDevice(String fileId) {
        try {
            // 读取excel文件
            InputStream fis = new ByteArrayInputStream(dmcClient.download(fileId));
            // A new listener is created for each import, because it collects the success and error
            // results of this one read.
            CloudDeviceImportListener listener = new CloudDeviceImportListener(orderCloudDeviceRepository,
                    orderQueryService, orderCloudDeviceMapper, preOrderDetailService);
            // headRowNumber(1) treats the first row as the header, so data starts on row two;
            // sheet() with no argument reads the first sheet.
            EasyExcel.read(fis, CloudDeviceExcelVO.class, listener).sheet().headRowNumber(1).doRead();

            // 导入excel中成功的数据
            List<CloudDeviceExcelVO> importSuccessList = listener.getImportSuccessResults();
            // 导入excel中校验失败的数据
            List<CloudDeviceExcelVO> errorList = listener.getErrorResults();

            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();

            // The counts come from the listener's result lists, which are filled during doRead.
            importExcelResultVO.setSuccessCount(importSuccessList.size());
            importExcelResultVO.setErrorCount(errorList.size());

            // An error workbook is built and uploaded only when at least one row failed; otherwise
            // the result has only counts.
            if(!errorList.isEmpty()) {
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                String localTime = df.format(LocalDateTime.now());
                // Unlike the export name, this name is not URL-encoded before it is used as the
                // temp-file prefix and the upload name.
                String fileName = String.format("error_%s.xlsx", localTime);
                File file = Files.createTempFile(fileName, "xlsx").toFile();

                // Error rows use a different template from the device export.
                InputStream inputStream = new DefaultResourceLoader().getResource(
                        "classpath:/static/templates/cloud_device_export.xlsx").getInputStream();
                ExcelWriter excelWriter = EasyExcel.write(file)
                        .withTemplate(inputStream).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(0).build();

                excelWriter.write(errorList, writeSheet);
                excelWriter.finish();

                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(fileName);
                fileInfo.setExtension("xlsx");
                try (InputStream input = new FileInputStream(file);) {
                    byte[] bytes = new byte[input.available()];
                    int read = input.read(bytes);
                    if (read <= 0){
                        logger.error("nothing to read");
                    }

                    // The file id returned by the upload is stored as the error file URI.
                    importExcelResultVO.setErrorFileUri(dmcSdkService.getShareFileId(bytes, fileInfo));
                }
                importExcelResultVO.setErrorFileName(fileName);
            }
            return importExcelResultVO;
        } catch (Exception e) {
            // Any failure, checked I/O errors included, reaches the caller wrapped in a
            // BusinessException.
            throw new BusinessException(e);
        }
    }
}
