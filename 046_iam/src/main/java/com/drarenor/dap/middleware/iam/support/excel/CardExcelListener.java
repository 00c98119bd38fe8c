package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.iam.domain.excel.CardExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.service.card.CardInfoCrudService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Binds the cards of an imported sheet to the users of the current tenant; a row that fails keeps the reason.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class CardExcelListener {

    /**
     * Prototype scope matters here: these lists collect one import's rows, and a shared instance
     * would mix the results of separate imports.
     */
    private final List<CardExcelVO> successResults = new ArrayList<>();

    private final List<CardExcelVO> errorResults = new ArrayList<>();

    @Autowired
    private CardInfoCrudService cardInfoCrudService;

    /**
     * Rows are handled one by one; a failing row is recorded and does not stop the rows after it.
     */
    public void processExcel(List<CardExcelVO> rows) {
        for (CardExcelVO row : rows) {
            try {
                // A failed Assert throws with this text, which then becomes the row's error.
                Assert.hasText(row.getUserId(), "用户ID不能为空");
                Assert.hasText(row.getCardType(), "卡片类型不能为空");
                Assert.hasText(row.getCardId(), "卡片号不能为空");
                UserInTenantVO body = new UserInTenantVO();
                // The tenant comes from the current user's context, not from the sheet.
                body.setTenantSid(UserUtils.getTenantSid());
                body.setTenantId(UserUtils.getTenantId());
                body.setUserId(row.getUserId());
                body.setCardType(row.getCardType());
                body.setCardId(row.getCardId());
                cardInfoCrudService.bind(body);
                // Reached only when bind returned without throwing.
                successResults.add(row);
            } catch (Exception e) {
                // The exception message is kept on the row, so the caller can report why it
                // failed.
                row.setErrors(e.getMessage());
                errorResults.add(row);
            }
        }
    }

    public List<CardExcelVO> getSuccessResults() {
        return successResults;
    }

    public List<CardExcelVO> getErrorResults() {
        return errorResults;
    }
}
