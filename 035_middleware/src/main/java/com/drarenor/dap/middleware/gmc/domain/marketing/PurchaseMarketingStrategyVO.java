/*
 * Describes one selling strategy attached to a purchased goods item, with a flag saying whether it
 * is the main one. The converting constructor copies code, id and name from a SellingStrategyVO
 * and takes the flag from the caller. remark is set only through its setter.
 */
package com.drarenor.dap.middleware.gmc.domain.marketing;

import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;

public class PurchaseMarketingStrategyVO {


    private Long strategySid;

    private String strategyCode;

    private String strategyName;

    private Boolean mainStrategy;

    private String remark;

    /**
     * The no-argument constructor leaves every field null, for callers or frameworks that fill the
     * object through setters.
     */
    public PurchaseMarketingStrategyVO(){}

    public PurchaseMarketingStrategyVO(SellingStrategyVO sellingStrategyVO, Boolean mainStrategy){
        setStrategyCode(sellingStrategyVO.getCode());
        // The source's id becomes strategySid.
        setStrategySid(sellingStrategyVO.getId());
        setStrategyName(sellingStrategyVO.getName());

        // The flag is a boxed Boolean, so a null argument stays null rather than becoming false.
        setMainStrategy(mainStrategy);
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Boolean getMainStrategy() {
        return mainStrategy;
    }

    public void setMainStrategy(Boolean mainStrategy) {
        this.mainStrategy = mainStrategy;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
