/*
 * Mirrors a selling-strategy module and its nested action tree as purchase-side nodes of this same
 * type. The converting constructor copies the root's id and name, marks the root enabled and on
 * current sale, and creates one child per top-level action. generateActions then recurses
 * depth-first to copy the deeper actions. Identity rests on id alone, so nodes compare and hash
 * equal whenever their ids match.
 */
package com.drarenor.dap.middleware.gmc.domain.marketing;

import com.drarenor.dap.middleware.gmc.domain.remote.MetadataApiVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.EnabledActionVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.EnabledModulesVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.constraints.NotBlank;

import org.springframework.util.CollectionUtils;

public class PurchaseEnabledModulesVO {

    @NotBlank(message = "自定义属性id不允许为空")
    private String id;

    @NotBlank(message = "自定义属性名称不允许为空")
    private String name;

    private String parentId;

    private String uri;

    /**
     * Children use this same type, so each action can hold further actions to any depth.
     */
    private List<PurchaseEnabledModulesVO> actions;

    private Boolean deleted;

    private Boolean enable;

    private Boolean currentSales;

    /**
     * apis starts as an empty list, so getApis returns null only after setApis(null).
     */
    private List<MetadataApiVO> apis = new ArrayList<>();


    public PurchaseEnabledModulesVO(){}

    public PurchaseEnabledModulesVO(EnabledModulesVO strategyEnableModule){
        setId(strategyEnableModule.getId());
        setName(strategyEnableModule.getName());
        // Only the root gets enable and currentSales set to true. Child nodes created below leave
        // both null, and no node gets parentId, uri or deleted here.
        setEnable(true);
        setCurrentSales(true);

        // The root always gets a list, empty when the source has no actions. Deeper nodes get a
        // list only when they have children.
        actions = new ArrayList<>();
        if (!CollectionUtils.isEmpty(strategyEnableModule.getActions())){
            strategyEnableModule.getActions().forEach(curr -> {
                PurchaseEnabledModulesVO purchaseEnabledModulesVO = new PurchaseEnabledModulesVO();
                purchaseEnabledModulesVO.setId(curr.getId());
                purchaseEnabledModulesVO.setName(curr.getName());
                // Each child is added before its own subtree is built, so children keep the source
                // order.
                actions.add(purchaseEnabledModulesVO);

                generateActions(curr ,purchaseEnabledModulesVO);
            });

        }
    }

    /**
     * Uses no field of this object and fills only the given product. Each call replaces product's
     * actions with a fresh list. Recursion stops at a source action whose actions are null or
     * empty, which leaves that copy's actions null; depth equals the nesting depth of the source
     * tree.
     */
    public void generateActions(EnabledActionVO sellingAction, PurchaseEnabledModulesVO product){
        if (!CollectionUtils.isEmpty(sellingAction.getActions())){
            product.setActions(new ArrayList<>());
            sellingAction.getActions().forEach(curr -> {
                PurchaseEnabledModulesVO purchaseEnabledModulesVO = new PurchaseEnabledModulesVO();
                purchaseEnabledModulesVO.setId(curr.getId());
                purchaseEnabledModulesVO.setName(curr.getName());

                product.getActions().add(purchaseEnabledModulesVO);
                generateActions(curr, purchaseEnabledModulesVO);
            });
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

    public List<PurchaseEnabledModulesVO> getActions() {
        return actions;
    }

    public void setActions(List<PurchaseEnabledModulesVO> actions) {
        this.actions = actions;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public List<MetadataApiVO> getApis() {
        return apis;
    }

    public void setApis(List<MetadataApiVO> apis) {
        this.apis = apis;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getCurrentSales() {
        return currentSales;
    }

    public void setCurrentSales(Boolean currentSales) {
        this.currentSales = currentSales;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;
        PurchaseEnabledModulesVO that = (PurchaseEnabledModulesVO) o;
        // Only id counts: two nodes with the same id but different names or children are equal, so
        // a HashSet keeps just one of them.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Hashes id alone, to match equals.
        return Objects.hash(id);
    }
}
