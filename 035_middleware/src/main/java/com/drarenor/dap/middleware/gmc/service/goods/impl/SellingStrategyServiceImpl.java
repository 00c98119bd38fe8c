/*
 * Manages the selling strategies of a goods item. It creates and updates a strategy along with its
 * multiple items and main-push flag, loads strategies with their items and accessory
 * configuration, and runs paged searches. Both create and update write the strategy through the
 * CRUD service first, then save its items under the strategy sid, then call setMainPush, so a
 * main-push strategy clears the flag on the goods' other strategies. updateCascade loads a goods'
 * strategies and parses a cascade JSON of modules and actions. It flattens each enabled module's
 * nested action tree, rebuilds it from the cascade's parent links, deepest nodes first, and saves
 * each strategy back through update. The list loaders fetch items and accessory rows for all
 * strategy sids at once and group them by sid in memory.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import cn.hutool.core.bean.BeanUtil;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsOnPlatformVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.remote.ActionVO;
import com.drarenor.dap.middleware.gmc.domain.remote.ModuleVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysCascadeVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.EnabledActionVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.EnabledModulesVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.GoodsStrategyVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.QueryStrategyDTO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.AccessoryGoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsOnPlatformMapper;
import com.drarenor.dap.middleware.gmc.mapper.SellingStrategyMapper;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.gmc.service.goods.MultipleItemService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class SellingStrategyServiceImpl implements SellingStrategyService {

    private Logger logger = LoggerFactory.getLogger(SellingStrategyServiceImpl.class);

    @Autowired
    private SellingStrategyRepository sellingStrategyRepository;
    @Autowired
    private SellingStrategyCrudService sellingStrategyCrudService;
    @Autowired
    private GoodsService goodsService;
    @Autowired
    private MultipleItemService multipleItemService;
    @Autowired
    private MultipleItemRepository multipleItemRepository;
    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private SellingStrategyMapper sellingStrategyMapper;
    @Autowired
    private AccessoryGoodsMapper accessoryGoodsMapper;
    @Autowired
    private GoodsOnPlatformMapper goodsOnPlatformMapper;


    @Override
    public long create(SellingStrategyVO sellingStrategyVO) {
        // The strategy is written first because its returned sid is the owner under which the
        // multiple items are saved, and it is also this method's result.
        long sid = sellingStrategyCrudService.create(sellingStrategyVO.generateSellingStrategy());
        multipleItemService.save(sellingStrategyVO.getMultipleItems(), sid);

        // setMainPush acts only when the flag is true, so a non-main-push strategy leaves the
        // flags of its sibling strategies unchanged.
        setMainPush(sellingStrategyVO.getGoodsCode(), sellingStrategyVO.getCode(), sellingStrategyVO.getMainPush());
        return sid;
    }

    @Override
    public long createDefaultStrategy(String goodsCode,String goodsName) {
        // The code is derived from the goods code, for example "G100" gives "G100_landing".
        // Looking it up first makes the method idempotent: a second call returns the existing sid
        // instead of creating a duplicate.
        String sellingStrategyCode = String.format("%s_landing",goodsCode);
        SellingStrategy sellingStrategy = sellingStrategyRepository.getByCode(sellingStrategyCode);
        if (null != sellingStrategy)
            return sellingStrategy.getSid();

        // The defaults are zero prices, a purchase limit of 9999, sort number 999, use count -1,
        // zero trial days, and enabled but not main push, dealer, advisory or beta.
        SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();
        sellingStrategyVO.setCode(sellingStrategyCode);
        sellingStrategyVO.setName(sellingStrategyCode);
        sellingStrategyVO.setGoodsCode(goodsCode);
        sellingStrategyVO.setLimitPurchaseQuantity(9999L);
        sellingStrategyVO.setSortNumber(999L);
        sellingStrategyVO.setEnable(true);
        sellingStrategyVO.setPrice(BigDecimal.ZERO);
        sellingStrategyVO.setDealer(false);
        sellingStrategyVO.setAdvisory(false);
        sellingStrategyVO.setContractDate(false);
        sellingStrategyVO.setMainPush(false);
        sellingStrategyVO.setUseCount(-1L);
        sellingStrategyVO.setTrialDays(0L);
        sellingStrategyVO.setPromotionPrice(BigDecimal.ZERO);
        sellingStrategyVO.setOriginalPrice(BigDecimal.ZERO);
        sellingStrategyVO.setLimitUsersNumber(false);
        sellingStrategyVO.setExperienceScheme(false);
        sellingStrategyVO.setBeta(false);
        sellingStrategyVO.setUsersNumber(5L);

        // The single preset item is the goods itself with quantity 1 and all prices zero. Its sid
        // fields are set to 0, and the real owner sid comes from create, which passes it to
        // multipleItemService.save.
        MultipleItemVO multipleItem = new MultipleItemVO();
        multipleItem.setSid(0L);
        multipleItem.setSellingStrategySid(0L);
        multipleItem.setItemCode(goodsCode);
        multipleItem.setItemName(goodsName);
        multipleItem.setApportionType(ApportionType.VARIABLECOST);
        multipleItem.setQuantity(1);
        multipleItem.setUnit("单位");
        multipleItem.setUnitPrice(BigDecimal.ZERO);
        multipleItem.setOriginalPrice(BigDecimal.ZERO);
        multipleItem.setContractPrice(BigDecimal.ZERO);
        multipleItem.setPreset(true);
        multipleItem.setStandardPrice(BigDecimal.ZERO);
        List<MultipleItemVO> multipleItemVOS = new ArrayList<>();
        multipleItemVOS.add(multipleItem);
        sellingStrategyVO.setMultipleItems(multipleItemVOS);

        // Routing through create gives the default strategy the same item saving as any other
        // strategy. Because mainPush is false, setMainPush does nothing here.
        return create(sellingStrategyVO);
    }

    /**
     * 根据系统级联数据同步商品下各策略启用模块的名称与作业节点结构
     */
    @Override
    public void updateCascade(String goodsCode, String moduleStr) {
        // Dealer strategies are included so that cascade changes reach every strategy of the
        // goods. Nothing happens when the goods has no strategies or the JSON is empty.
        List<SellingStrategyVO> sellingStrategyVOList = getSellingStrategyList(goodsCode,true);
        if (CollectionUtils.isEmpty(sellingStrategyVOList) || ! StringUtils.hasLength(moduleStr))
            return;

        // A JSON that parses to null or has no modules ends the sync without touching any
        // strategy.
        SysCascadeVO sysCascadeVO = JsonUtils.jsonToObj(moduleStr, SysCascadeVO.class);
        if (Objects.isNull(sysCascadeVO) || CollectionUtils.isEmpty(sysCascadeVO.getModules()))
            return;

        // Collectors.toMap throws IllegalStateException if two cascade modules share an id.
        Map<String, ModuleVO> moduleMap = sysCascadeVO.getModules().stream().collect(Collectors.toMap(ModuleVO::getId, Function.identity()));
        for (SellingStrategyVO sellingStrategyVO : sellingStrategyVOList) {
            for(EnabledModulesVO enabledModulesVO : sellingStrategyVO.getEnabledModules()) {
                ModuleVO moduleVO = moduleMap.get(enabledModulesVO.getId());
                // An enabled module whose id is absent from the cascade keeps its name and
                // actions, but the strategy is still saved below.
                if(moduleVO!=null){
                    if(!moduleVO.getName().equals(enabledModulesVO.getName())){
                        enabledModulesVO.setName(moduleVO.getName());
                    }

                    // Each top-level action gets its own id as uri and is added, then tileActions
                    // appends its descendants. For example, A containing B containing C becomes
                    // the flat list A, B, C with uris A, A:B and A:B:C, and A's and B's nested
                    // lists are emptied.
                    if(!CollectionUtils.isEmpty(enabledModulesVO.getActions())){
                        List<EnabledActionVO> tileActions = new ArrayList<>();
                        enabledModulesVO.getActions().forEach(a->{
                            a.setUri(a.getId());
                            tileActions.add(a);
                            tileActions(a,tileActions);
                        });
                        // Only the cascade actions belonging to this module take part in
                        // rebuilding its tree.
                        List<ActionVO> actions = sysCascadeVO.getActions().stream().filter(m -> moduleVO.getId().equals(m.getModuleId())).collect(Collectors.toList());
                        // Actions are ordered by their depth in the cascade data, deepest first,
                        // with root actions last, so each child is moved under its parent before
                        // that parent itself is processed.
                        Map<ActionVO, Integer> depths = new HashMap<>();
                        // Depths are computed once per action and cached so the comparator below
                        // does not walk the parent chain on every comparison.
                        actions.forEach(a -> depths.put(a, cascadeDepth(a, actions)));
                        // List.sort is stable, so actions of equal depth keep their cascade order.
                        actions.sort(Comparator.comparing((ActionVO a) -> depths.get(a)).reversed());

                        actions.forEach(a -> {
                            // For each cascade action with a parent id, the matching flat entry is
                            // copied into the flat entry of its parent and marked deleted. With
                            // cascade C (parent B), B (parent A) and A, C goes into B first, and
                            // then B, already holding C, goes into A. The bean copy is shallow, so
                            // B's copy shares the list that holds C.
                            EnabledActionVO matchAction = tileActions.stream().filter(ea -> ObjectUtils.nullSafeEquals(a.getId(), ea.getId())).findFirst().orElse(null);
                            if (null != matchAction && StrUtils.isNotEmpty(a.getParentId())) {
                                EnabledActionVO matchParentAction = tileActions.stream().filter(pa -> ObjectUtils.nullSafeEquals(pa.getId(), a.getParentId())).findFirst().orElse(null);
                                if (null != matchParentAction) {
                                    EnabledActionVO sAction = new EnabledActionVO();
                                    BeanUtils.copyProperties(matchAction, sAction);
                                    // Testing for empty rather than null also replaces the
                                    // immutable empty list that tileActions left on parents, which
                                    // would reject add.
                                    if(CollectionUtils.isEmpty(matchParentAction.getActions()))
                                        matchParentAction.setActions(new ArrayList<>());
                                    matchParentAction.getActions().add(sAction);
                                    matchAction.setDeleted(true);
                                }else{
                                    // When the parent is not among the flattened actions, the
                                    // child stays at the top level.
                                    logger.error("作业节点{}的父作业{}不存在",a.getId(),a.getParentId());
                                }
                            }
                        });
                        // This removes the entries that were moved under a parent, leaving only
                        // roots and orphans.
                        tileActions.removeIf(a -> ObjectUtils.nullSafeEquals(Boolean.TRUE, a.getDeleted()));

                        // Top-level actions whose id no longer appears in this module's cascade
                        // actions are dropped, so actions removed from the system disappear from
                        // the strategy.
                        tileActions.removeIf(a -> !actions.stream().anyMatch(aa -> a.getId().equals(aa.getId())));
                        enabledModulesVO.setActions(tileActions);
                    }
                }

                // The strategy is persisted through update after each of its enabled modules,
                // which also rewrites its items and main-push state.
                update(sellingStrategyVO);
            }
        }
    }

    /**
     * Counts ancestors by following parent ids within the given list, for example root A gives 0,
     * B under A gives 1 and C under B gives 2. The walk stops at an empty parent id or a parent
     * missing from the list, and after actions.size() steps, which bounds a cyclic chain.
     */
    private int cascadeDepth(ActionVO action, List<ActionVO> actions) {
        int depth = 0;
        String parentId = action.getParentId();
        while (StrUtils.isNotEmpty(parentId) && depth < actions.size()) {
            String pid = parentId;
            ActionVO parent = actions.stream().filter(p -> pid.equals(p.getId())).findFirst().orElse(null);
            if (parent == null)
                break;
            depth++;
            parentId = parent.getParentId();
        }
        return depth;
    }

    /**
     * Appends descendants depth-first in pre-order, giving each one its parent's id as parentId
     * and the uri "parentUri:id".
     */
    private void tileActions(EnabledActionVO parentAction,List<EnabledActionVO> allActions){
        if(!CollectionUtils.isEmpty(parentAction.getActions())) {
            parentAction.getActions().forEach(a -> {
                a.setParentId(parentAction.getId());
                a.setUri(String.format("%s:%s", parentAction.getUri(), a.getId()));
                allActions.add(a);
                tileActions(a, allActions);
            });
            // After the children are appended, the first entry with the parent's id gets the
            // parent's uri and an immutable empty action list, so the result is flat. The parent
            // must already be in the list, which the caller and the recursion ensure, otherwise
            // get() would throw.
            EnabledActionVO rParentAction = allActions.stream().filter(a -> a.getId().equals(parentAction.getId())).findFirst().get();
            rParentAction.setUri(parentAction.getUri());
            rParentAction.setActions(Collections.emptyList());
        }
    }

    /**
     * Merges a nested action tree into a flat list by id. Existing entries are re-pointed to their
     * new parent, or reset to root level when they are top level and their uri differs. The
     * recursion then descends into each node's children with the matched or newly added entry as
     * parent.
     */
    private void recursiveMergeAction(List<EnabledActionVO> originalActions, List<EnabledActionVO> newActions,EnabledActionVO parentAction) {
        if (CollectionUtils.isEmpty(newActions))
            return;

        if (originalActions == null)
            originalActions = new ArrayList<>();
        for (EnabledActionVO newAction : newActions) {
            EnabledActionVO originalAction = originalActions.stream().filter(a -> a.getId().equals(newAction.getId())).findFirst().orElse(null);

            // A new entry takes its own id as uri and gets no parent id, even when it sits below a
            // parent; its children are then merged with it as parent.
            if (originalAction == null) {
                EnabledActionVO action = new EnabledActionVO();
                action.setId(newAction.getId());
                action.setName(newAction.getName());
                action.setUri(newAction.getId());
                originalActions.add(action);
                recursiveMergeAction(originalActions,newAction.getActions(),action);
            } else {
                if (parentAction != null) {
                    String uri = String.format("%s:%s", parentAction.getUri(), newAction.getId());
                    originalAction.setUri(uri);
                    originalAction.setParentId(parentAction.getId());
                }else{
                    if(! ObjectUtils.nullSafeEquals(originalAction.getUri(),newAction.getId())){
                        originalAction.setUri(newAction.getId());
                        originalAction.setParentId(null);
                    }
                }
                recursiveMergeAction(originalActions,newAction.getActions(),originalAction);
            }
        }
    }

    /**
     * 作业节点处理，冒号数量降序排列，保证从叶子节点循环，用于处理children
     */
    public void handleActions(List<EnabledActionVO> actionVOList) {
        //按照冒号数量降序排（叶子节点优先，后面设置children时可将冒号最少的且一定在准确位置的节点，一定能添加到相应的位置），其次是id
        actionVOList.sort(Comparator
            .comparing((EnabledActionVO a) ->
                StringUtils.hasText(a.getUri()) ? a.getUri().chars().filter(c -> ':' == c).count() : 0L)
            .reversed()
            .thenComparing(EnabledActionVO::getId, Comparator.nullsLast(String::compareTo))
        );

        // Example: uris A, A:B and A:B:C sort as C, B, A. C is copied into B, then B, holding C,
        // is copied into A, and only A survives. The hutool copy is shallow, so B's copy shares
        // the list containing C.
        actionVOList.forEach(a->{
            if (StringUtils.hasText(a.getParentId())) {
                EnabledActionVO parentAction = actionVOList.stream().filter(pa -> pa.getId().equals(a.getParentId())).findFirst().orElse(null);
                if (null != parentAction) {
                    EnabledActionVO actionVO = new EnabledActionVO();
                    BeanUtil.copyProperties(a, actionVO);
                    // An empty but non-null list is replaced as well, so a fixed-size or immutable
                    // empty list never receives add.
                    if(CollectionUtils.isEmpty(parentAction.getActions()))
                        parentAction.setActions(new ArrayList<>());
                    parentAction.getActions().add(actionVO);
                    a.setDeleted(true);
                }
            }
        });

        // Only the entries copied under a parent are removed; actions whose parent was not found
        // stay at the top level.
        actionVOList.removeIf(a -> Boolean.TRUE.equals(a.getDeleted()));
    }

    @Override
    public void update(SellingStrategyVO sellingStrategyVO) {
        sellingStrategyCrudService.update(sellingStrategyVO.generateSellingStrategy(), true);

        // Deleted items are removed first, and flush pushes those deletes to the database before
        // the remaining items are saved again under the strategy id.
        multipleItemService.deleteBySid(sellingStrategyVO.getDeletedItemSid());
        multipleItemRepository.flush();
        multipleItemService.save(sellingStrategyVO.getMultipleItems(), sellingStrategyVO.getId());

        setMainPush(sellingStrategyVO.getGoodsCode(), sellingStrategyVO.getCode(), sellingStrategyVO.getMainPush());
    }

    @Override
    public List<SellingStrategyVO> getSellingStrategyList(String goodsCode, boolean isIncludeDealerSales) {

        // Unlike the list-of-goods overload, this returns disabled strategies as well and attaches
        // accessory configuration.
        List<SellingStrategy> sellingStrategies = sellingStrategyRepository.findAllByGoodsCode(goodsCode);
        List<SellingStrategyVO> sellingStrategyVOS = new ArrayList<>();
        List<Long> strategySids = sellingStrategies.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        List<AccessoryGoodsVO> accessoryGoodsVOS = new ArrayList<>();
        // The accessory query is skipped when there are no strategies, so it is never called with
        // an empty sid list.
        if (!CollectionUtils.isEmpty(strategySids)) {
            accessoryGoodsVOS = accessoryGoodsMapper.findAccessoryMarketConfigByStrategySids(strategySids);
        }
        Map<Long, List<AccessoryGoodsVO>> accessoryGoods = accessoryGoodsVOS.stream().collect(Collectors.groupingBy(AccessoryGoodsVO::getStrategySid));
        // Items for all strategies are fetched in one call and grouped here. A strategy without
        // items gets null, not an empty list.
        List<MultipleItemVO> multipleItemVOS = multipleItemService.getMultipleItemVOS(strategySids);
        Map<Long, List<MultipleItemVO>> multipleItemVOMap = new HashMap<>();
        for (MultipleItemVO u : multipleItemVOS) {
            List<MultipleItemVO> itemVOS = multipleItemVOMap.get(u.getSellingStrategySid());
            if (itemVOS != null)
                itemVOS.add(u);
            else {
                LinkedList<MultipleItemVO> linkedList = new LinkedList<>();
                linkedList.add(u);
                multipleItemVOMap.put(u.getSellingStrategySid(), linkedList);
            }
        }

        sellingStrategies.forEach(sellingStrategy -> {
            // Dealer strategies are skipped unless isIncludeDealerSales is true.
            if (!isIncludeDealerSales && sellingStrategy.getDealer())
                return;

            SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();
            sellingStrategyVO.generateSellingStrategyVO(sellingStrategy);
            sellingStrategyVO.changeModulesAndCustomAttributeType();
            sellingStrategyVO.setMultipleItems(multipleItemVOMap.get(sellingStrategy.getSid()));

            sellingStrategyVOS.add(sellingStrategyVO);
            // Strategies with no accessory configuration get null accessory goods.
            sellingStrategyVO.setAccessoryGoods(accessoryGoods.get(sellingStrategy.getSid()));
        });

        return sellingStrategyVOS;
    }

    @Override
    public List<SellingStrategyVO> getSellingStrategyList(List<String> goodsCodeList, boolean isIncludeDealerSales) {
        // Disabled strategies are excluded here, and a null dealer or disabled flag counts as
        // false. Strategies without items get an empty list, and no accessory goods are attached.
        List<SellingStrategy> sellingStrategies = sellingStrategyRepository.findAllByGoodsCodeIn(goodsCodeList);
        if (sellingStrategies.isEmpty()) {
            return Collections.emptyList();
        }
        List<Long> sellingStrategySidList = sellingStrategies.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        List<MultipleItemVO> multipleItemVOList = multipleItemService.getMultipleItemVOS(sellingStrategySidList);
        Map<Long, List<MultipleItemVO>> multipleItemVoMap = multipleItemVOList.stream().collect(Collectors.groupingBy(MultipleItemVO::getSellingStrategySid));

        List<SellingStrategyVO> sellingStrategyVOList = new ArrayList<>();
        sellingStrategies.forEach(sellingStrategy -> {
            if ((!isIncludeDealerSales && Boolean.TRUE.equals(sellingStrategy.getDealer()))
                    || Boolean.TRUE.equals(sellingStrategy.isDisabled()))
                return;

            SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();
            sellingStrategyVO.generateSellingStrategyVO(sellingStrategy);
            sellingStrategyVO.changeModulesAndCustomAttributeType();
            sellingStrategyVO.setMultipleItems(multipleItemVoMap.getOrDefault(sellingStrategy.getSid(), Collections.emptyList()));

            sellingStrategyVOList.add(sellingStrategyVO);
        });
        return sellingStrategyVOList;
    }

    @Override
    public SellingStrategyVO getSellingStrategyWithGoodsByCode(String goodsCode, String sellingStrategyCode) {
        // The lookup uses the strategy code alone.
        SellingStrategy sellingStrategy = sellingStrategyRepository.getByCode(sellingStrategyCode);

        return returnSellingStrategyVO(sellingStrategy);
    }

    @Override
    public SellingStrategyVO getSellingStrategyWithGoodsById(String sellingStrategyId) {
        // The id arrives as a string; Long.parseLong throws NumberFormatException for non-numeric
        // input.
        SellingStrategy sellingStrategy = sellingStrategyCrudService.findBySid(Long.parseLong(sellingStrategyId));

        return returnSellingStrategyVO(sellingStrategy);
    }

    @Override
    public void setMainPush(String goodsCode, String sellingStrategyCode, boolean mainPush) {
        // The chosen strategy is flagged first, then the other strategies of the same goods are
        // set to not main push. A false flag changes nothing.
        if (mainPush) {
            sellingStrategyRepository.setMainPush(GmcConstant.MAIN_PUSH, sellingStrategyCode);
            sellingStrategyRepository.setNotMainPush(GmcConstant.NOT_MAIN_PUSH, sellingStrategyCode, goodsCode);
        }
    }

    /**
     * Returns null when the strategy is not found. Otherwise it attaches the goods info and the
     * strategy's items, each loaded with its own call.
     */
    private SellingStrategyVO returnSellingStrategyVO(SellingStrategy sellingStrategy) {
        if (sellingStrategy == null) {
            return null;
        }
        SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();
        sellingStrategyVO.generateSellingStrategyVO(sellingStrategy);
        sellingStrategyVO.changeModulesAndCustomAttributeType();

        GoodsVO goodsVO = goodsService.getGoodsInfoByCode(sellingStrategyVO.getGoodsCode());
        sellingStrategyVO.setGoods(goodsVO);
        sellingStrategyVO.setMultipleItems(multipleItemService.getMultipleItemVOS(sellingStrategy.getSid()));

        return sellingStrategyVO;
    }

    @Override
    public PageSerializable<GoodsStrategyVO> getSellingStrategy(QueryStrategyDTO dto) {
        // businessBefore must run before startPage, because PageHelper pages the next query on the
        // current thread, and the lookup inside businessBefore would otherwise take the paging.
        businessBefore(dto);
        PageMethod.startPage(dto.getPageNum(), dto.getPageSize(), dto.getOrderBy());

        return new PageSerializable<>(sellingStrategyMapper.findSellingStrategy(dto));
    }

    private void businessBefore(QueryStrategyDTO dto) {
        // When platform strategies are to be excluded for a given goods code, the default strategy
        // sid of each platform entry of that goods is put into excludeSids for the mapper query.
        if (Boolean.TRUE.equals(dto.getExcludePlatformStrategy()) && StringUtils.hasLength(dto.getExcludeGood())) {
            dto.setExcludeSids(goodsOnPlatformMapper.getPlatformByGoodsCode(dto.getExcludeGood()).stream().map(GoodsOnPlatformVO::getDefaultStrategySid).collect(Collectors.toList()));
        }
    }

}
