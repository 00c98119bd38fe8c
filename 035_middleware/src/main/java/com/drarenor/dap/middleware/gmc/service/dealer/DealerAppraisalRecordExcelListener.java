package com.drarenor.dap.middleware.gmc.service.dealer;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.gmc.constant.enums.AppraisalResultEnum;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalItemVO;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanVO;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordImportVO;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalItem;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalRecord;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalRecordRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraiseeRepository;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisee;
import lombok.Getter;
import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Reads the rows of an appraisal-record workbook (the layout of the generated template): tenant id,
 * tenant name, plan id, plan name, four columns per item (value, weight, actual value, score),
 * result and remark. Rows of tenants outside the plan, without a record, or with a bad score or
 * result go to the error results with a message in the last column.
 */
public class DealerAppraisalRecordExcelListener extends AnalysisEventListener<Map<Integer, String>> {

    private final DealerAppraisalPlanVO plan;
    private final Set<String> appraisees;
    private final DealerAppraisalRecordRepository recordRepository;
    @Getter
    private final List<DealerAppraisalRecordImportVO> importSuccessResults = new ArrayList<>();
    @Getter
    private final List<Map<Integer, String>> errorResults = new ArrayList<>();

    public DealerAppraisalRecordExcelListener(DealerAppraisalPlanVO plan, DealerAppraiseeRepository appraiseeRepository,
                                              DealerAppraisalRecordRepository recordRepository) {
        this.plan = plan;
        // Appraisee tenant ids are read once, when the listener is built. Every row is checked
        // against this set.
        this.appraisees = appraiseeRepository.findByAppraisalPlanSid(plan.getSid()).stream()
                .map(DealerAppraisee::getTenantId).collect(Collectors.toSet());
        this.recordRepository = recordRepository;
    }

    @Override
    public void invoke(Map<Integer, String> row, AnalysisContext context) {
        List<DealerAppraisalItem> items = plan.getItems();
        // The columns are 0 tenant id, 1 tenant name, 2 plan id and 3 plan name, then item i at
        // 4+4i to 7+4i. Result and remark follow. With 3 items, result is in column 16, remark in
        // 17 and the error message in 18.
        int resultCol = 4 + items.size() * 4;
        String tenantId = row.get(0);
        // The record is looked up only for tenants in the plan. A tenant with no record gets the
        // same message.
        DealerAppraisalRecord record = appraisees.contains(tenantId)
                ? recordRepository.findByTenantIdAndPlanSid(tenantId, plan.getSid()) : null;
        if (record == null) {
            error(row, resultCol, "租户不在考核计划中");
            return;
        }
        DealerAppraisalRecordImportVO vo = new DealerAppraisalRecordImportVO();
        // The import result carries the stored record's fields, with result, remark, score and
        // items set from the row.
        BeanUtils.copyProperties(record, vo);
        List<DealerAppraisalItemVO> itemVOS = new ArrayList<>();
        double total = 0D;
        try {
            for (int i = 0; i < items.size(); i++) {
                DealerAppraisalItem item = items.get(i);
                DealerAppraisalItemVO itemVO = new DealerAppraisalItemVO();
                itemVO.setSid(item.getSid());
                itemVO.setName(item.getName());
                itemVO.setValue(item.getValue());
                itemVO.setWeight(item.getWeight());
                itemVO.setActualValue(row.get(6 + i * 4));
                // A blank score leaves the item score null and adds nothing to the total.
                String score = row.get(7 + i * 4);
                if (StringUtils.hasText(score)) {
                    // A score such as "8.5" throws, and the whole row goes to the errors with no
                    // partial items.
                    itemVO.setScore(Integer.valueOf(score.trim()));
                    // The total is the sum of score times weight, with a null weight counting as
                    // 0.
                    total += itemVO.getScore() * (item.getWeight() == null ? 0 : item.getWeight());
                }
                itemVOS.add(itemVO);
            }
        } catch (NumberFormatException e) {
            error(row, resultCol, "分数须为整数");
            return;
        }
        // An unknown result text rejects the row.
        Integer result = AppraisalResultEnum.codeOf(row.get(resultCol));
        if (result == null) {
            error(row, resultCol, "考核结果不正确");
            return;
        }
        vo.setResult(result);
        vo.setRemark(row.get(resultCol + 1));
        // The weighted sum is floored, then divided by 100. Scores 80 and 90 with weights 30 and
        // 70 give 8700, so 87.
        vo.setTotalScore(BigDecimal.valueOf(Math.floor(total) / 100));
        vo.setItems(itemVOS);
        importSuccessResults.add(vo);
    }

    private void error(Map<Integer, String> row, int resultCol, String message) {
        // The message goes into a copy of the row, two columns after the result, just past the
        // remark.
        Map<Integer, String> error = new HashMap<>(row);
        error.put(resultCol + 2, message);
        errorResults.add(error);
    }

    /**
     * Nothing is left to do here, since every row is handled in invoke.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // rows are collected in invoke
    }
}
