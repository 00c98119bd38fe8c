/*
 * Performs one database upgrade step whose update runs three stages in a fixed order. It replaces
 * the "resourceCategory" dictionary entries, syncs Product rows to the "goods" dictionary, and
 * converts AccessoryGoods and GoodsOnPlatform rows into MarketingConfig rows. The migration checks
 * new configs for duplicates against both stored rows and rows already queued in the same run, and
 * then saves them. It then reloads every config and splits some goods-level rows into one row per
 * selling strategy. No state is kept between calls; each stage reads what it needs through the
 * injected services and repositories.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.gmc.constant.enums.MarketingConfigTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.entity.AccessoryGoods;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsOnPlatform;
import com.drarenor.dap.middleware.gmc.entity.MarketingConfig;
import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.repository.AccessoryGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsOnPlatformRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.MarketingConfigRepository;
import com.drarenor.dap.middleware.gmc.repository.ProductRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Order(43703)
@Service
public class UpgradeDatabaseV43702ToV43703Service extends AbstractUpdateDatabaseService
{
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43702ToV43703Service.class);

    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private ProductRepository productRepository;

    @Autowired
    private AccessoryGoodsRepository accessoryGoodsRepository;

    @Autowired
    private SellingStrategyRepository sellingStrategyRepository;

    @Autowired
    private MarketingConfigRepository marketingConfigRepository;

    @Autowired
    private GoodsOnPlatformRepository goodsOnPlatformRepository;

    @Autowired
    private GoodsRepository goodsRepository;

    @Override
    public String version()
    {
        return "4.37.3.0";
    }

    /**
     * Exceptions propagate, so a failure in an earlier stage stops the later ones; the stages read
     * and write separate data, so none depends on another's output.
     */
    @Override
    public void update()
    {
        //字典添加数据
        updateDictData();

        //回滚产品类别
        rollbackProductType();

        // 配件数据迁移
        migrateAccessoryToMarketConfig();

    }

    //配件互斥 和 贩售点—方案关系移动
    private void migrateAccessoryToMarketConfig()
    {
        // Snapshot taken before any insert; this and the later contains checks rely on
        // MarketingConfig.equals to decide what counts as a duplicate.
        List<MarketingConfig> allMarketConfig = marketingConfigRepository.findAll();
        List<AccessoryGoods> all = accessoryGoodsRepository.findAll();
        // Maps a strategy sid to its goods code, so each found strategy is fetched once; sids with
        // no strategy are never stored and are queried again on each hit.
        HashMap<Long, String> strategyGoodsMap = new HashMap<>();
        ArrayList<MarketingConfig> toAdd = new ArrayList<>();
        for (AccessoryGoods accessoryGoods : all)
        {

            MarketingConfig marketingConfig = new MarketingConfig();
            // Accessory type 1 maps to PLATFORM_STRATEGY and any other value to RELATED; the enum
            // ordinal is stored, so reordering MarketingConfigTypeEnum changes what gets written.
            if (accessoryGoods.getType() == 1)
            {
                marketingConfig.setType(MarketingConfigTypeEnum.PLATFORM_STRATEGY.ordinal());
            }
            else
            {
                marketingConfig.setType(MarketingConfigTypeEnum.RELATED.ordinal());
            }
            marketingConfig.setAttachedGoodsCode(accessoryGoods.getAccessoryCode());
            marketingConfig.setAttachedStrategySid(accessoryGoods.getAccessoryStrategySid());
            marketingConfig.setMainStrategySid(accessoryGoods.getStrategySid());
            if (strategyGoodsMap.get(accessoryGoods.getStrategySid()) == null)
            {
                Optional<SellingStrategy> optionalSellingStrategy = sellingStrategyRepository.findById(accessoryGoods.getStrategySid());
                optionalSellingStrategy.ifPresent(a -> strategyGoodsMap.put(a.getSid(), a.getGoodsCode()));
            }
            // Stays null when the strategy is missing, which logs the sid below and keeps this
            // config out of toAdd.
            marketingConfig.setMainGoodsCode(strategyGoodsMap.get(accessoryGoods.getStrategySid()));

            marketingConfig.setSort(accessoryGoods.getSort());
            marketingConfig.setCreateDate(accessoryGoods.getCreateDate());
            marketingConfig.setCreateById(accessoryGoods.getCreateById());
            marketingConfig.setModifyDate(accessoryGoods.getModifyDate());
            marketingConfig.setModifyById(accessoryGoods.getModifyById());

            if (marketingConfig.getMainGoodsCode() == null)
            {
                logger.info("销售方案不存在{}", marketingConfig.getMainStrategySid());
            }

            // Skips duplicates of stored rows and of rows queued earlier in this loop, e.g. two
            // accessory rows with equal fields yield a single config.
            if (marketingConfig.getMainGoodsCode() != null
                    && !allMarketConfig.contains(marketingConfig)
                    && !toAdd.contains(marketingConfig))
            {
                toAdd.add(marketingConfig);
            }
        }

        //营销商品
        List<GoodsOnPlatform> allGoodsOnPlatform = goodsOnPlatformRepository.findAll();
        HashMap<String, Goods> goodsMap = new HashMap<>();
        for (GoodsOnPlatform goodsOnPlatform : allGoodsOnPlatform)
        {
            String platformCode = goodsOnPlatform.getPlatformCode();
            // computeIfAbsent stores nothing for a null result, so a platform code with no goods
            // is looked up again every time it appears.
            Goods platformGoods = goodsMap.computeIfAbsent(platformCode, code -> goodsRepository.findByCode(code));

            if (platformGoods == null)
            {
                logger.info("商品不存在：{}", platformCode);
                continue;
            }

            Long defaultStrategySid = platformGoods.getDefaultStrategySid();
            // A null or 0 default strategy means there is nothing to attach, so no config is built
            // for this platform row.
            if (defaultStrategySid == null || defaultStrategySid == 0)
            {
                continue;
            }

            // Platform configs carry no main strategy and no sort: the platform row's own goods
            // code is the main side, and the platform goods with its default strategy is the
            // attached side.
            MarketingConfig marketingConfig = new MarketingConfig();
            marketingConfig.setType(MarketingConfigTypeEnum.PLATFORM.ordinal());
            marketingConfig.setMainGoodsCode(goodsOnPlatform.getCode());
            marketingConfig.setMainStrategySid(null);
            marketingConfig.setAttachedGoodsCode(platformCode);
            marketingConfig.setAttachedStrategySid(defaultStrategySid);

            marketingConfig.setCreateDate(goodsOnPlatform.getCreateDate());
            marketingConfig.setCreateById(goodsOnPlatform.getCreateById());
            marketingConfig.setModifyDate(goodsOnPlatform.getModifyDate());
            marketingConfig.setModifyById(goodsOnPlatform.getModifyById());

            if (allMarketConfig.contains(marketingConfig) || toAdd.contains(marketingConfig))
            {
                continue;
            }
            toAdd.add(marketingConfig);

        }

        // Flushing before findAll makes the reload include the rows just saved, so the split below
        // sees old and new configs together.
        marketingConfigRepository.saveAll(toAdd);
        marketingConfigRepository.flush();
        List<MarketingConfig> allNow = marketingConfigRepository.findAll();

        // groupingBy throws NullPointerException on a null key, so every stored config must have a
        // main goods code at this point.
        Map<String, List<MarketingConfig>> groupedConfigs = allNow.stream()
                .collect(Collectors.groupingBy(MarketingConfig::getMainGoodsCode));

        List<MarketingConfig> configsToAdd = new ArrayList<>();
        List<MarketingConfig> configsToRemove = new ArrayList<>();

        for (Map.Entry<String, List<MarketingConfig>> entry : groupedConfigs.entrySet()) {
            String mainGoodsCode = entry.getKey();
            List<MarketingConfig> configs = entry.getValue();

            boolean hasType0 = configs.stream().anyMatch(c -> Integer.valueOf(0).equals(c.getType()));
            boolean hasType2 = configs.stream().anyMatch(c -> Integer.valueOf(2).equals(c.getType()));

            // Only goods with both type 0 and type 2 rows are split, e.g. goods G with a type 0
            // row attaching A and strategies S1 and S2 gains type 2 rows (G,S1,A) and (G,S2,A),
            // and its type 0 row is deleted.
            if (hasType0 && hasType2) {
                List<MarketingConfig> type0Configs = configs.stream()
                        .filter(c -> Integer.valueOf(0).equals(c.getType()))
                        .collect(Collectors.toList());

                for (MarketingConfig type0Config : type0Configs) {
                    // The same query runs once per type 0 row of the group; its result does not
                    // depend on the row.
                    List<SellingStrategy> strategies = sellingStrategyRepository.findAllByGoodsCode(mainGoodsCode);

                    for (SellingStrategy strategy : strategies) {
                        // New rows copy only the goods, strategy and sort fields; create and
                        // modify fields are left unset.
                        MarketingConfig newConfig = new MarketingConfig();
                        newConfig.setType(2);
                        newConfig.setMainGoodsCode(type0Config.getMainGoodsCode());
                        newConfig.setMainStrategySid(strategy.getSid());
                        newConfig.setAttachedGoodsCode(type0Config.getAttachedGoodsCode());
                        newConfig.setAttachedStrategySid(type0Config.getAttachedStrategySid());
                        newConfig.setSort(type0Config.getSort());

                        // Checked only against the reloaded rows, not against configsToAdd, so two
                        // type 0 rows with the same attached goods and strategy each queue the
                        // same split rows.
                        if (!allNow.contains(newConfig)) {
                            logger.info("营销商品升级，商品拆到方案：{}", newConfig.getMainGoodsCode());
                            configsToAdd.add(newConfig);
                        }
                    }
                    // The type 0 row is removed even when the goods has no strategies, in which
                    // case nothing replaces it.
                    configsToRemove.add(type0Config);
                }
            }
        }

        // 批量保存新数据
        if (!configsToAdd.isEmpty()) {
            marketingConfigRepository.saveAll(configsToAdd);
        }

        // 删除旧数据
        if (!configsToRemove.isEmpty()) {
            marketingConfigRepository.deleteAll(configsToRemove);
        }

    }

    //回滚产品类别
    private void rollbackProductType()
    {
        // Each entry selected by "goods" supplies a product code as its key and a value used as
        // both product name and category.
        DictDataDTO dictDataDTO = new DictDataDTO("goods",null);
        List<DictData> dictData = dictDataService.selectDictDataList(dictDataDTO);

        List<Product> all = productRepository.findAll();
        // Case-insensitive keys let a dictionary key match a product code that differs only in
        // case; putIfAbsent keeps the first product returned among such codes.
        Map<String,Product> productMap = new CaseInsensitiveMap();
        all.forEach(product1 -> {
            productMap.putIfAbsent(product1.getProductCode(), product1);
        });
        List<Product> changed = new ArrayList<>();
        for (DictData dictDatum : dictData)
        {
            Product product = productMap.get(dictDatum.getDictKey());
            if(product == null){
                // add
                Product newProduct = new Product();
                // Adding to changed before filling the fields works because the list holds the
                // same object that is filled in below.
                newProduct.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(newProduct);
                changed.add(newProduct);
                newProduct.setProductCode(dictDatum.getDictKey());
                newProduct.setProductName(dictDatum.getDictValue());
                newProduct.setProductCategory(dictDatum.getDictValue());

            }else {
                // Only a differing name triggers a save, and the code is then rewritten in the
                // key's case, e.g. product "abc" named X with entry "ABC"→Y becomes "ABC" named Y.
                if(!ObjectUtils.nullSafeEquals(product.getProductName(),dictDatum.getDictValue())){
                    changed.add(product);
                    product.setProductCode(dictDatum.getDictKey());
                    product.setProductName(dictDatum.getDictValue());
                    product.setProductCategory(dictDatum.getDictValue());
                }
            }
        }
        // New and changed products are saved in one call; an empty list writes nothing.
        productRepository.saveAll(changed);
    }

    private void updateDictData() {
        String category = "resourceCategory";
        DictDataDTO dictDataDTO = new DictDataDTO(category,null);
        List<DictData> dictDataList = dictDataService.selectDictDataList(dictDataDTO);
        logger.info("dictDataList.size() = {}",dictDataList.size());
        // Every existing entry of the category is removed first, so each run ends with the same
        // three entries below.
        for (DictData dictData : dictDataList) {
            dictDataService.deleteDictDataBySid(dictData.getSid());
        }

        DictData dictData = new DictData();
        dictData.setDictId(category);
        dictData.setDictKey("points");
        dictData.setDictValue("统一点数");
        // Traditional Chinese text is used only when the configured area equals the country code
        // of Locale.TRADITIONAL_CHINESE, ignoring case; otherwise the simplified text stays.
        if(Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
            dictData.setDictValue("統一點數");
        }
        dictDataService.insertDictData(dictData);

        DictData dictData2 = new DictData();
        dictData2.setDictId(category);
        dictData2.setDictKey("dmcStorage");
        dictData2.setDictValue("统一文档中心容量");
        if(Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
            dictData2.setDictValue("統一文檔中心容量");
        }
        dictDataService.insertDictData(dictData2);

        DictData dictData3 = new DictData();
        dictData3.setDictId(category);
        dictData3.setDictKey("other");
        dictData3.setDictValue("其他");
        if(Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
            dictData3.setDictValue("其他");
        }
        dictDataService.insertDictData(dictData3);

    }

}
