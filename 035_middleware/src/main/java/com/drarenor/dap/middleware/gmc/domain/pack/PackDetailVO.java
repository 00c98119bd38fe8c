/*
 * Holds one line of a pack: which goods and strategy it uses, how many, at what pack price, its
 * sort position, its state and its own sid. generatePackDetail turns it into a PackDetail entity
 * by a property copy, and getSid supplies 0 for an unset sid.
 */
package com.drarenor.dap.middleware.gmc.domain.pack;

import com.drarenor.dap.middleware.gmc.entity.PackDetail;

import org.springframework.beans.BeanUtils;

public class PackDetailVO {

    private Long packSid;

    private Long goodsSid;

    private Long strategySid;

    private Integer count;

    private Double packPrice;

    private Integer sortNum;
    /**
     * 主键id
     */
    private Long sid;


    private Integer state;

    /**
     * Builds a new PackDetail with Spring's BeanUtils.copyProperties from this instance, which
     * copies each property whose name matches on both sides and whose types are assignable.
     */
    public PackDetail generatePackDetail(PackDetailVO packDetailVO){
        PackDetail packDetail = new PackDetail();
        BeanUtils.copyProperties(this, packDetail);
        return packDetail;
    }

    public Long getPackSid() {
        return packSid;
    }

    public void setPackSid(Long packSid) {
        this.packSid = packSid;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(Double packPrice) {
        this.packPrice = packPrice;
    }

    public Long getSid() {
        // A null sid is replaced by 0L and stored, so this getter never returns null and its first
        // read changes the field.
        if(sid == null){
            sid = 0L;
        }
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getSortNum() {
        return sortNum;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }
}
