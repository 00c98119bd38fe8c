/*
 * Manages dealer appraisal records for appraisal plans: listing and loading them, editing or
 * resetting scores, creating empty records for a plan's appraisees, and moving records in and out
 * of Excel workbooks. Every sheet uses one column layout, with four fixed columns, then four per
 * appraisal item, then trailing columns; buildHeaderList, buildDataList, buildCommentMap and the
 * export rows must keep the same order and count. Update and import replace a record's detail rows
 * by deleting the old ones, flushing, then saving the new ones inside one transaction. fillItems
 * gives each record either its saved detail items or the plan's default items.
 */
package com.drarenor.dap.middleware.gmc.service.dealer.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nCode;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.AppraisalPlanStatusEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.AppraisalResultEnum;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalItemVO;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanVO;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordCondition;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordImportVO;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordVO;
import com.drarenor.dap.middleware.gmc.domain.excel.ImportExcelResultVO;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalItem;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalPlan;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalRecord;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalRecordDetail;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisee;
import com.drarenor.dap.middleware.gmc.mapper.DealerAppraisalItemMapper;
import com.drarenor.dap.middleware.gmc.mapper.DealerAppraisalPlanMapper;
import com.drarenor.dap.middleware.gmc.mapper.DealerAppraisalRecordMapper;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalItemRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalPlanRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalRecordDetailRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalRecordRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraiseeRepository;
import com.drarenor.dap.middleware.gmc.service.dealer.DealerAppraisalRecordExcelListener;
import com.drarenor.dap.middleware.gmc.service.dealer.DealerAppraisalRecordService;
import com.drarenor.dap.middleware.gmc.service.excel.DynamicHeadCommentHandler;
import com.drarenor.dap.middleware.gmc.support.remote.DmcService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dmc.sdk.entity.FileInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 系统管理-经销商管理-经销商考核记录Service实现
 *
 */
@Service
public class DealerAppraisalRecordServiceImpl implements DealerAppraisalRecordService {

    /**
     * Used only by exportData, which logs export failures instead of rethrowing them.
     */
    private final Logger logger = LoggerFactory.getLogger(DealerAppraisalRecordServiceImpl.class);
    /**
     * Mappers return view objects joined for display, while repositories load and save the
     * entities that update, reset, import and record generation change.
     */
    @Autowired
    private DealerAppraisalRecordMapper dealerAppraisalRecordMapper;
    @Autowired
    private DealerAppraisalRecordRepository dealerAppraisalRecordRepository;
    @Autowired
    private DealerAppraisalItemMapper dealerAppraisalItemMapper;
    @Autowired
    private DealerAppraisalItemRepository dealerAppraisalItemRepository;
    @Autowired
    private DealerAppraisalRecordDetailRepository dealerAppraisalRecordDetailRepository;
    @Autowired
    private DealerAppraisalPlanMapper dealerAppraisalPlanMapper;
    @Autowired
    private DealerAppraisalPlanRepository dealerAppraisalPlanRepository;
    @Autowired
    private DealerAppraiseeRepository dealerAppraiseeRepository;
    /**
     * Supplies the uploaded workbook bytes for importData and stores the generated error workbook
     * as a shared file in getImportResult.
     */
    @Autowired
    private DmcService dmcService;


    /**
     * Paging and ordering are taken as they stand from the Page and passed to the mapper, so the
     * page number, size and order-by string must already be valid there.
     */
    @Override
    public List<DealerAppraisalRecordVO> queryByCondition(DealerAppraisalRecordCondition condition, Page page) {

        return dealerAppraisalRecordMapper.findByConditionAndPage(condition,
                page.getPageNum(), page.getPageSize(), page.getOrderBy());
    }

    /**
     * Throws a BusinessException when no record has this sid; otherwise the record comes back with
     * its items filled in.
     */
    @Override
    public DealerAppraisalRecordVO findBySid(Long sid) {
        DealerAppraisalRecordVO recordVO = dealerAppraisalRecordMapper.findBySid(sid);
        if (Objects.isNull(recordVO)) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }
        // A one-element list lets the shared fillItems logic work on a single record, using that
        // record's own plan for the default items.
        fillItems(recordVO.getPlanSid(), Collections.singletonList(recordVO));
        return recordVO;
    }

    /**
     * Replaces the result, remark, item details and total score of one record. It is refused when
     * the record is missing or its plan is closed.
     */
    @Transactional
    @Override
    public void update(DealerAppraisalRecordVO recordVO) {

        DealerAppraisalRecord record = dealerAppraisalRecordRepository.findBySid(recordVO.getSid());
        if (Objects.isNull(record)) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }

        DealerAppraisalPlan plan = dealerAppraisalPlanRepository.findBySid(record.getPlanSid());
        if (plan.getStatus() == AppraisalPlanStatusEnum.CLOSE.getValue()) {
            throw new BusinessException(String.format("计划ID[%s]为关闭状态，不允许修改考核记录", plan.getId()));
        }

        record.setResult(recordVO.getResult());
        record.setRemark(recordVO.getRemark());
        record.setModifyByUser(UserUtils.getUserId());
        EntityUtils.setModifyFields(record);

        // Accumulates score times weight over the submitted items; it is scaled down by 100 when
        // stored.
        double totalScore = 0D;

        List<DealerAppraisalRecordDetail> recordDetails = new ArrayList<>();
        DealerAppraisalRecordDetail recordDetail;
        for (DealerAppraisalItemVO item : recordVO.getItems()) {
            recordDetail = new DealerAppraisalRecordDetail();
            recordDetail.setRecordSid(record.getSid());
            recordDetail.setItemSid(item.getSid());
            recordDetail.setPlanSid(record.getPlanSid());
            recordDetail.setActualValue(item.getActualValue());
            recordDetail.setScore(item.getScore());
            recordDetails.add(recordDetail);

            // An item without a score or a weight still gets a detail row but adds nothing to the
            // total.
            if (!Objects.isNull(item.getScore()) && !Objects.isNull(item.getWeight())) {

                totalScore += (item.getScore() * item.getWeight());
            }
        }

        // Floor then divide by 100 cuts the total to two decimals. For example, scores 80 and 90
        // with weights 60 and 40 give 4800 + 3600 = 8400, stored as 84.0. A score of 85.5 with
        // weight 33 gives 2821.5, floored to 2821, stored as 28.21.
        record.setTotalScore(BigDecimal.valueOf(Math.floor(totalScore)/100));
        dealerAppraisalRecordRepository.save(record);

        // 先删除旧明细数据
        dealerAppraisalRecordDetailRepository.deleteByRecordSid(record.getSid());
        // Flushing the shared persistence context sends the record save and the detail delete to
        // the database before the new detail rows are inserted.
        dealerAppraisalRecordRepository.flush();

        // 再保存新的计算数据
        dealerAppraisalRecordDetailRepository.saveAll(recordDetails);
    }

    /**
     * Returns a record to the not-appraised state with no remark, a zero total and no detail rows.
     * It is refused when the record is missing or its plan is closed.
     */
    @Transactional
    @Override
    public void reset(Long sid) {
        DealerAppraisalRecord record = dealerAppraisalRecordRepository.findBySid(sid);
        if (Objects.isNull(record)) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }
        DealerAppraisalPlan plan = dealerAppraisalPlanRepository.findBySid(record.getPlanSid());
        if (plan.getStatus() == AppraisalPlanStatusEnum.CLOSE.getValue()) {
            throw new BusinessException(String.format("计划ID[%s]为关闭状态，不允许修改考核记录", plan.getId()));
        }
        record.setResult(AppraisalResultEnum.NOT_APPRAISED.getCode());
        record.setRemark(null);
        record.setTotalScore(BigDecimal.valueOf(0));

        // 重置考核记录
        dealerAppraisalRecordRepository.save(record);
        // 删除明细记录
        dealerAppraisalRecordDetailRepository.deleteByRecordSid(record.getSid());
    }

    /**
     * Streams an import template for one plan straight into the HTTP response as an xlsx download.
     * It has one prefilled row for each appraisee of the plan.
     */
    @Override
    public void generateTemplate(Long planSid, HttpServletResponse response) {

        DealerAppraisalPlanVO planVO = dealerAppraisalPlanMapper.findBySid(planSid);
        if (Objects.isNull(planVO)) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }

        try {

            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("UTF-8");

            // The plan name plus a millisecond timestamp keeps repeated downloads distinct; URL
            // encoding lets the non-ASCII name pass through the header.
            String fileName = URLEncoder.encode(planVO.getName() + "-导入考核记录" +
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")), "UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");

            // The header, the header comments and the data rows are all built from the same plan
            // item list, so their columns line up.
            EasyExcel.write(response.getOutputStream())
                    .autoCloseStream(Boolean.TRUE)
                    .head(buildHeaderList(planVO.getItems()))
                    .registerWriteHandler(new DynamicHeadCommentHandler(buildCommentMap(planVO.getItems())))
                    .sheet(planVO.getName())
                    .doWrite(buildDataList(planVO));

        } catch (IOException e) {
            // Write failures on the response stream are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }



    /**
     * Reads an uploaded workbook for one plan, saves the rows the listener accepted, and returns
     * success and error counts, plus an error workbook link when any row failed.
     */
    @Transactional
    @Override
    public ImportExcelResultVO importData(Long planSid, String fileId) {
        DealerAppraisalPlanVO planVO = dealerAppraisalPlanMapper.findBySid(planSid);
        if (Objects.isNull(planVO)) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }

        // Import is allowed only when the plan status equals 1; any other status, including null,
        // is rejected.
        if (!Objects.equals(planVO.getStatus(), 1)) {
            throw new BusinessException(String.format("计划ID[%s]必须为激活状态才可更新", planVO.getId()));
        }

        // The whole file is fetched into memory before parsing.
        InputStream input = new ByteArrayInputStream(dmcService.getFileBytes(fileId));
        DealerAppraisalRecordExcelListener listener = new DealerAppraisalRecordExcelListener(planVO, dealerAppraiseeRepository,
                dealerAppraisalRecordRepository);
        // Reads the first sheet. The listener sorts rows into success results and error results,
        // using the plan and the appraisee and record repositories.
        EasyExcel.read(input, listener).sheet().doRead();
        List<DealerAppraisalRecordImportVO> successDataList = listener.getImportSuccessResults();

        if (!CollectionUtils.isEmpty(successDataList)) {
            List<DealerAppraisalRecord> saveDataList = new ArrayList<>();
            List<Long> recordSidList = new ArrayList<>();
            List<DealerAppraisalRecordDetail> recordDetails = new ArrayList<>();
            for (DealerAppraisalRecordImportVO recordVO : successDataList) {
                DealerAppraisalRecord record = new DealerAppraisalRecord();
                // The record sid and the other fields come from the accepted import row, so the
                // row's sid decides which stored record is overwritten and whose details are
                // replaced.
                BeanUtils.copyProperties(recordVO, record);
                EntityUtils.setModifyFields(record);
                record.setModifyByUser(UserUtils.getUserId());
                saveDataList.add(record);
                recordSidList.add(record.getSid());

                // A row without items still has its record saved, but its existing details are
                // still deleted below and none are added back.
                if (CollectionUtils.isEmpty(recordVO.getItems())) {
                    continue;
                }

                for(DealerAppraisalItemVO item : recordVO.getItems()) {
                    // Items without a sid cannot be tied to a plan item, so they produce no detail
                    // row.
                    if (Objects.isNull(item.getSid())) {
                        continue;
                    }
                    DealerAppraisalRecordDetail recordDetail = new DealerAppraisalRecordDetail();
                    recordDetail.setRecordSid(record.getSid());
                    recordDetail.setItemSid(item.getSid());
                    recordDetail.setScore(item.getScore());
                    recordDetail.setActualValue(item.getActualValue());
                    recordDetail.setPlanSid(planSid);
                    EntityUtils.setCreateFields(recordDetail);
                    recordDetails.add(recordDetail);
                }
            }
            dealerAppraisalRecordRepository.saveAll(saveDataList);

            // 先删除旧的数据
            dealerAppraisalRecordDetailRepository.deleteByRecordSidIn(recordSidList);
            // Pushes the record saves and the bulk detail delete out before the new details are
            // inserted.
            dealerAppraisalRecordRepository.flush();

            // 再保存新的数据
            dealerAppraisalRecordDetailRepository.saveAll(recordDetails);
        }

        // Runs even when no row succeeded, so an all-error file still returns counts and an error
        // workbook.
        return getImportResult(listener, planVO);
    }


    /**
     * Exports every record that matches the condition, without paging, into one workbook with one
     * sheet per plan id.
     */
    @Override
    public void exportData(DealerAppraisalRecordCondition condition, HttpServletResponse response) {
        List<DealerAppraisalRecordVO> recordVOList = dealerAppraisalRecordMapper.findByConditionAndPage(condition);

        // 按计划ID分组
        Map<String, List<DealerAppraisalRecordVO>> recordVOMap = recordVOList.stream()
                .collect(Collectors.groupingBy(DealerAppraisalRecordVO::getPlanId));

        try {

            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("UTF-8");

            String fileName = URLEncoder.encode("考核记录" + LocalDateTime.now().format(
                    DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")), "UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");

            ExcelWriter writer = EasyExcel.write(response.getOutputStream())
                    .autoCloseStream(Boolean.TRUE).build();

            // Sheet numbers are given in iteration order, starting at 0.
            int sheetNo = 0;
            for (Map.Entry<String, List<DealerAppraisalRecordVO>> entry : recordVOMap.entrySet()) {

                // Every group is non-empty, so its first record safely supplies the plan sid and
                // sheet name for the whole group.
                DealerAppraisalRecordVO recordVO = entry.getValue().get(0);
                // Fills the items for every record in the group in one pass, with the plan's
                // defaults for records that have no details.
                fillItems(recordVO.getPlanSid(), entry.getValue());

                // 头信息组装
                List<DealerAppraisalItem> items = recordVO.getItems().stream().map(item -> {
                    DealerAppraisalItem itemVO = new DealerAppraisalItem();
                    itemVO.setName(item.getName());
                    itemVO.setValue(item.getValue());
                    itemVO.setWeight(item.getWeight());
                    return itemVO;
                }).collect(Collectors.toList());
                List<List<String>> headerList = buildHeaderList(items);
                // Adds one header cell for the total score that each row writes last. With n items
                // the header and each row have 4 + 4n + 3 cells.
                headerList.add(Collections.singletonList(
                        I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_11.getMessage()));

                //填充数据
                List<List<Object>> dataList = entry.getValue().stream().map(record -> {
                    List<Object> row = new ArrayList<>();
                    row.add(record.getTenantId());
                    row.add(record.getTenantName());
                    row.add(record.getPlanId());
                    row.add(record.getPlanName());
                    for (DealerAppraisalItemVO item : record.getItems()) {
                        row.add(item.getValue());
                        // The weight is written as text with a percent sign, so a weight of 60
                        // shows as "60%".
                        row.add(item.getWeight() + "%");
                        row.add(item.getActualValue());
                        row.add(item.getScore());
                    }
                    // Turns the stored result code into its enum value for display.
                    row.add(AppraisalResultEnum.of(record.getResult()));
                    row.add(record.getRemark());
                    row.add(record.getTotalScore());
                    return row;
                }).collect(Collectors.toList());

                WriteSheet sheet = EasyExcel.writerSheet(sheetNo++, recordVO.getPlanName()).head(headerList).build();
                writer.write(dataList, sheet);
            }

            // Completes the workbook and closes the response stream, because autoCloseStream is
            // set.
            writer.finish();

        } catch (Exception e) {
            // Any failure is logged and not rethrown, so the caller sees no error.
            logger.error("导出考核记录异常", e);
        }
    }

    /**
     * Does nothing when the plan has no appraisees.
     */
    @Override
    public void generateRecord(Long planSid) {
        List<DealerAppraisee> appraisees = dealerAppraiseeRepository.findByAppraisalPlanSid(planSid);
        if (CollectionUtils.isEmpty(appraisees)) {
            return;
        }
        generateRecord(appraisees, planSid);
    }

    /**
     * Creates a not-appraised record for each appraisee that has no record for this plan yet.
     * Existing tenant and plan pairs are skipped, so calling it again adds only the missing ones.
     */
    @Override
    public void generateRecord(List<DealerAppraisee> appraisees, Long planSid) {

        List<DealerAppraisalRecord> recordList = new ArrayList<>();
        // Ids are a per-second timestamp plus a counter, so two calls in the same second can
        // produce the same id.
        String idPrefix = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        int index = 1;
        for (DealerAppraisee appraisee : appraisees) {
            DealerAppraisalRecord record = dealerAppraisalRecordRepository.findByTenantIdAndPlanSid(appraisee.getTenantId(), planSid);
            if (!Objects.isNull(record)) {
                continue;
            }
            record = new DealerAppraisalRecord();
            // The counter is zero-padded to three digits: 1 becomes "001" and 12 becomes "012",
            // while 1000 keeps all four digits. It advances only for records actually created.
            record.setId(idPrefix + String.format("%03d", index));
            record.setPlanSid(planSid);
            record.setTenantId(appraisee.getTenantId());
            record.setTenantName(appraisee.getTenantName());
            record.setResult(AppraisalResultEnum.NOT_APPRAISED.getCode());
            record.setCreateByUser(UserUtils.getUserId());
            record.setModifyByUser(UserUtils.getUserId());
            EntityUtils.setCreateFields(record);
            recordList.add(record);
            index++;
        }
        dealerAppraisalRecordRepository.saveAll(recordList);

    }

    /**
     * Each column gets a one-cell list, so the header is a single row. The outer list is a mutable
     * ArrayList because export and the error file append columns to it. For example, two items
     * give 4 + 8 + 2 = 14 columns.
     */
    private List<List<String>> buildHeaderList(List<DealerAppraisalItem> items) {
        List<List<String>> headList = new ArrayList<>();
        headList.add(new ArrayList<>(Collections.singletonList(
                I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_0.getMessage())));
        headList.add(new ArrayList<>(Collections.singletonList(
                I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_1.getMessage())));
        headList.add(new ArrayList<>(Collections.singletonList(
                I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_2.getMessage())));
        headList.add(new ArrayList<>(Collections.singletonList(
                I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_3.getMessage())));

        // 追加动态标头，评估项
        for (DealerAppraisalItem item : items) {
            headList.add(new ArrayList<>(Collections.singletonList(
                    item.getName() + "-" + I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_4.getMessage())));
            headList.add(new ArrayList<>(Collections.singletonList(
                    item.getName() + "-" + I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_5.getMessage())));
            headList.add(new ArrayList<>(Collections.singletonList(
                    item.getName() + "-" + I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_6.getMessage())));
            headList.add(new ArrayList<>(Collections.singletonList(
                    item.getName() + "-" + I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_7.getMessage())));
        }

        // 追加尾部标头
        headList.add(new ArrayList<>(Collections.singletonList(
                I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_8.getMessage())));
        headList.add(new ArrayList<>(Collections.singletonList(
                I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_9.getMessage())));
        return headList;
    }

    /**
     * Builds one row for each appraisee of the plan. Each item's target value and weight are
     * prefilled, its actual value and score are left blank, and the two trailing columns are
     * blank, so the row matches buildHeaderList.
     */
    private List<List<Object>> buildDataList(DealerAppraisalPlanVO planVO) {

        List<List<Object>> dataList = new ArrayList<>();
        List<DealerAppraisee> appraisees = dealerAppraiseeRepository.findByAppraisalPlanSid(planVO.getSid());
        for (DealerAppraisee appraisee : appraisees) {
            List<Object> row = new ArrayList<>();
            row.add(appraisee.getTenantId());
            row.add(appraisee.getTenantName());
            row.add(planVO.getId());
            row.add(planVO.getName());

            List<DealerAppraisalItem> items = planVO.getItems();
            for (DealerAppraisalItem item : items) {
                row.add(item.getValue());
                row.add(item.getWeight() + "%");
                row.add("");
                row.add("");
            }
            row.add("");
            row.add("");
            dataList.add(row);
        }

        return dataList;

    }

    /**
     * Maps column index to header comment text using the same layout as buildHeaderList. Only the
     * last two columns of each item block and the first trailing column get text. For example, one
     * item gives keys 0 to 9, with comments at 6, 7 and 8.
     */
    public Map<Integer, String> buildCommentMap(List<DealerAppraisalItem> items) {
        Map<Integer, String> headerCommentMap = new HashMap<>();

        int colIndex = 0;
        headerCommentMap.put(colIndex++, "");
        headerCommentMap.put(colIndex++, "");
        headerCommentMap.put(colIndex++, "");
        headerCommentMap.put(colIndex++, "");

        for (DealerAppraisalItem item : items) {
            headerCommentMap.put(colIndex++, "");
            headerCommentMap.put(colIndex++, "");
            headerCommentMap.put(colIndex++, I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_REMARK_1.getMessage());
            headerCommentMap.put(colIndex++, I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_REMARK_2.getMessage());
        }
        headerCommentMap.put(colIndex++, I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_REMARK_3.getMessage());
        headerCommentMap.put(colIndex, "");

        return headerCommentMap;
    }

    /**
     * Counts the accepted and failed rows. When any rows failed, it also writes them into a
     * workbook, stores it as a shared file and puts its link and name on the result.
     */
    private ImportExcelResultVO getImportResult(DealerAppraisalRecordExcelListener listener, DealerAppraisalPlanVO planVO) {
        ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO(listener.getImportSuccessResults().size(),
                listener.getErrorResults().size());

        if (!CollectionUtils.isEmpty(listener.getErrorResults())) {
            //导入失败时触发excel导出
            try {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                String showName = "error-" + planVO.getName() + "-导入考核记录"
                        + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")) + ".xlsx";

                List<List<String>> headerList = buildHeaderList(planVO.getItems());
                // Adds one more column after the template columns for the message that explains
                // each failed row.
                headerList.add(Collections.singletonList(I18nCode.GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_10.getMessage()));

                List<List<Object>> errorDataList = new ArrayList<>();
                for (Map<Integer, String> errorMap : listener.getErrorResults()) {
                    List<Object> errorRow = new ArrayList<>();
                    // Each error row is a map from column index to cell text. Cells are read up to
                    // the header width, so missing keys become empty cells and keys beyond the
                    // header are dropped.
                    for (int i = 0; i < headerList.size(); i++) {
                        errorRow.add(errorMap.get(i));
                    }
                    errorDataList.add(errorRow);
                }

                EasyExcel.write(out)
                        .autoCloseStream(true)
                        .head(headerList)
                        .sheet("Sheet1")
                        .doWrite(errorDataList);

                //创建文件
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(showName);
                fileInfo.setExtension("xlsx");
                ShareInfo shareInfo = dmcService.getShareFile(out.toByteArray(), fileInfo);
                importExcelResultVO.setErrorFileUri(shareInfo.getUrl());
                importExcelResultVO.setErrorFileName(shareInfo.getFileName());

            } catch (Exception e) {
                // Any failure while building or storing the error file fails the whole call.
                // Because importData is transactional, the records saved above are then rolled
                // back.
                throw new BusinessException(e);
            }
        }
        return importExcelResultVO;
    }

    /**
     * Sets each record's items to its saved per-record item details, or to the plan's plain items
     * when it has none. It does nothing for an empty list.
     */
    private void fillItems(Long planSid, List<DealerAppraisalRecordVO> recordVOList) {

        if (CollectionUtils.isEmpty(recordVOList)) {
            return;
        }

        List<Long> recordSids = recordVOList.stream().map(DealerAppraisalRecordVO::getSid).collect(Collectors.toList());
        List<DealerAppraisalItem> defaultItems = dealerAppraisalItemRepository.findByPlanSid(planSid);
        // The defaults carry name, value, weight and sid but no actual value or score. The same
        // list instance is given to every record that has no details.
        List<DealerAppraisalItemVO> defaultItemVOList = defaultItems.stream().map(item -> {
            DealerAppraisalItemVO itemVO = new DealerAppraisalItemVO();
            itemVO.setName(item.getName());
            itemVO.setValue(item.getValue());
            itemVO.setWeight(item.getWeight());
            itemVO.setSid(item.getSid());
            return itemVO;
        }).collect(Collectors.toList());

        // Fetches the detail items of all the given records in one query, then groups them by
        // record sid.
        List<DealerAppraisalItemVO> items = dealerAppraisalItemMapper.findByPlanSidAndRecordSidIn(planSid, recordSids);
        Map<Long, List<DealerAppraisalItemVO>> itemMap = items.stream()
                .collect(Collectors.groupingBy(DealerAppraisalItemVO::getRecordSid));

        for (DealerAppraisalRecordVO recordVO: recordVOList) {
            List<DealerAppraisalItemVO> recordDetails = itemMap.get(recordVO.getSid());
            if (CollectionUtils.isEmpty(recordDetails)) {
                recordVO.setItems(defaultItemVOList);
            } else {
                recordVO.setItems(recordDetails);
            }
        }

    }


}
