package com.drarenor.dap.middleware.omc.domain.pay;

import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * The trade of a legacy pay centre callback (trade_query_response), in the pay centre's field names.
 */
public class TradeQueryResponse {

    /**
     * These snake_case names follow the pay centre's field names. Renaming a field or its
     * accessors can change how the callback is bound to it.
     */
    private String out_trade_no;
    private String trade_no;
    /**
     * An enum, so a status with no matching constant cannot be held here.
     */
    private TradeStatusEnum trade_status;
    private BigDecimal total_amount;
    /**
     * LocalDateTime has no zone, so the pay time is taken as a local time, exactly as received.
     */
    private LocalDateTime send_pay_date;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public TradeStatusEnum getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(TradeStatusEnum trade_status) {
        this.trade_status = trade_status;
    }

    public BigDecimal getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(BigDecimal total_amount) {
        this.total_amount = total_amount;
    }

    public LocalDateTime getSend_pay_date() {
        return send_pay_date;
    }

    public void setSend_pay_date(LocalDateTime send_pay_date) {
        this.send_pay_date = send_pay_date;
    }
}
