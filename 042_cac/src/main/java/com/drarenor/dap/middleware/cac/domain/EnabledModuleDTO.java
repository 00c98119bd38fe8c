/*
 * Describes one enabled module: id, name, total and remaining usage, an effective-to-expired
 * window, and optional action and API lists. Several constructors fill it from different sources.
 * The PurchaseModule ones copy the "Bound" usage values and date-times, and can wrap PurchaseApi
 * rows. The AuthorizationModuleVO ones call createActionBusiness and fillApiTime on the module
 * with the time window before reading its actions, so they act on the module passed in. Anything a
 * constructor does not set keeps its default: null for times and lists, 0 for the usage ints.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class EnabledModuleDTO {
    private String id;
    private String name;
    /**
     * Primitive ints, so an unset usage reads 0, not null, and callers cannot tell "unset" apart
     * from "zero".
     */
    private int totalUsage;
    private int remainingUsage;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    /**
     * Only the first constructor and setOldExpiredTime fill this field; every other path leaves it
     * null.
     */
    private LocalDateTime oldExpiredTime;
    private List<AuthorizationActionVO> actions;
    private List<AuthorizationApiVO> apis;
    /**
     * Fills only id, name and both expiry times; both usage values stay 0, effectiveTime stays
     * null, and actions and apis stay null.
     */
    public EnabledModuleDTO(String id, String name, LocalDateTime expiredTime,LocalDateTime oldExpiredTime) {
        this.id = id;
        this.name = name;
        this.expiredTime = expiredTime;
        this.oldExpiredTime = oldExpiredTime;
    }

    /**
     * No effective time here, so effectiveTime stays null while expiredTime is set.
     */
    public EnabledModuleDTO(String id, String name, int totalUsage, int remainingUsage, LocalDateTime expiredTime) {
        this.id = id;
        this.name = name;
        this.totalUsage = totalUsage;
        this.remainingUsage = remainingUsage;
        this.expiredTime = expiredTime;
    }
    public EnabledModuleDTO(String id, String name, int totalUsage, int remainingUsage,LocalDateTime effectiveTime, LocalDateTime expiredTime) {
        this.id = id;
        this.name = name;
        this.totalUsage = totalUsage;
        this.remainingUsage = remainingUsage;
        this.effectiveTime = effectiveTime;
        this.expiredTime = expiredTime;
    }

    /**
     * createActionBusiness runs before getActions, so the stored actions are read only after the
     * module has been given the window. The apis come from fillApiTime's return value for the same
     * window. A null module throws NullPointerException here, after the plain fields are already
     * assigned.
     */
    public EnabledModuleDTO(String id, String name, int totalUsage, int remainingUsage,LocalDateTime effectiveTime,LocalDateTime expiredTime, AuthorizationModuleVO module) {
        this.id = id;
        this.name = name;
        this.totalUsage = totalUsage;
        this.remainingUsage = remainingUsage;
        this.effectiveTime = effectiveTime;
        this.expiredTime = expiredTime;
        module.createActionBusiness(effectiveTime,expiredTime);
        this.actions = module.getActions();
        this.apis = module.fillApiTime(effectiveTime,expiredTime);
    }

    /**
     * Every plain value comes from the module itself. fillApiTime and createActionBusiness then
     * get the window just copied into this object, and the actions are read from the module last,
     * after those calls.
     */
    public EnabledModuleDTO(AuthorizationModuleVO module) {
        this.id = module.getId();
        this.name = module.getName();
        this.totalUsage = module.getTotalUsage();
        this.remainingUsage = module.getRemainingUsage();
        this.effectiveTime = module.getEffectiveTime();
        this.expiredTime = module.getExpiredTime();
        this.apis = module.fillApiTime(this.effectiveTime,this.expiredTime);
        module.createActionBusiness(this.effectiveTime,this.expiredTime);
        module.updateActionUri(getActions(),getActions());
        this.actions = module.getActions();
    }

    /**
     * Copies the purchase record's bound values and date-times only; actions and apis stay null.
     */
    public EnabledModuleDTO(PurchaseModule module) {
        this.id = module.getModuleId();
        this.name = module.getModuleName();
        this.totalUsage = module.getTotalUsageBound();
        this.remainingUsage = module.getRemainUsageBound();
        this.effectiveTime = module.getEffectiveDateTime();
        this.expiredTime = module.getExpiredDateTime();
    }

    /**
     * Builds one AuthorizationApiVO per PurchaseApi in list order, so three purchase APIs give a
     * three-entry apis list; actions stay null.
     */
    public EnabledModuleDTO(PurchaseModule module,List<PurchaseApi> apis) {
        this.id = module.getModuleId();
        this.name = module.getModuleName();
        this.totalUsage = module.getTotalUsageBound();
        this.remainingUsage = module.getRemainUsageBound();
        this.effectiveTime = module.getEffectiveDateTime();
        this.expiredTime = module.getExpiredDateTime();
        // A null or empty apis argument leaves this.apis null rather than an empty list, so
        // readers must handle null.
        if(!CollectionUtils.isEmpty(apis)) {
            List<AuthorizationApiVO> apiList = new ArrayList<>();
            apis.forEach(api->{
               apiList.add(new AuthorizationApiVO(api));
            });
           this.apis = apiList;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(int totalUsage) {
        this.totalUsage = totalUsage;
    }

    public int getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(int remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getOldExpiredTime() {
        return oldExpiredTime;
    }

    public void setOldExpiredTime(LocalDateTime oldExpiredTime) {
        this.oldExpiredTime = oldExpiredTime;
    }

    public List<AuthorizationActionVO> getActions() {
        return actions;
    }

    public void setActions(List<AuthorizationActionVO> actions) {
        this.actions = actions;
    }

    public List<AuthorizationApiVO> getApis() {
        return apis;
    }

    public void setApis(List<AuthorizationApiVO> apis) {
        this.apis = apis;
    }
}
