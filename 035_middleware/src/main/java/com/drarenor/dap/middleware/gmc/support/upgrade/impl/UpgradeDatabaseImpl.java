/*
 * Copies catalog data from an older mall database into the current repositories and derives new
 * records from it. Each method that takes a JdbcUtils handle runs a SELECT on that handle, maps
 * the rows onto an entity class and saves only rows whose key is not yet stored, so running it
 * again adds nothing twice. The goods and selling-strategy imports first alter column types in the
 * old tables, then read them. upgradeMultipleItem and upgradeMultipleItemTaxRate use no handle and
 * work on the current store only.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.entity.AreaTaxRate;
import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.ItemTaxRate;
import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.repository.AreaTaxRateRepository;
import com.drarenor.dap.middleware.gmc.repository.CategoryRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.ItemTaxRateRepository;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;
import com.drarenor.dap.middleware.gmc.repository.ProductRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.goods.AreaTaxRateService;
import com.drarenor.dap.middleware.gmc.service.goods.CategoryService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.MultipleItemCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.PaymentTypeService;
import com.drarenor.dap.middleware.gmc.service.goods.ProductCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.support.upgrade.UpgradeDatabase;
import com.drarenor.dap.middleware.util.JdbcUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpgradeDatabaseImpl implements UpgradeDatabase {
    @Autowired
    AreaTaxRateService areaTaxRateService;
    @Autowired
    AreaTaxRateRepository areaTaxRateRepository;

    @Autowired
    CategoryService categoryService;
    @Autowired
    CategoryRepository categoryRepository;

    @Autowired
    GoodsRepository goodsRepository;
    @Autowired
    GoodsCrudService goodsCrudService;

    @Autowired
    PaymentTypeService paymentTypeService;
    @Autowired
    PaymentTypeRepository paymentTypeRepository;

    @Autowired
    private ProductCrudService productCrudService;
    @Autowired
    private ProductRepository productRepository;

    @Autowired
    SellingStrategyRepository sellingStrategyRepository;
    @Autowired
    SellingStrategyCrudService sellingStrategyCrudService;

    @Autowired
    MultipleItemCrudService multipleItemCrudService;
    @Autowired
    MultipleItemRepository multipleItemRepository;

    @Autowired
    ItemTaxRateRepository itemTaxRateRepository;

    @Autowired
    EnvProperties envProperties;

    /**
     * Area tax rates are keyed by the pair of area and category id, so one category can hold rates
     * for several areas. Each new pair is created through areaTaxRateService.
     */
    @Override
    public void upgradeAreaTaxRate(JdbcUtils jdbcOld) throws Exception {
        String areaTaxRateSql = "SELECT CategoryId as categoryid, TaxRate as taxrate, Area as area FROM mall_areataxrate";
        List<AreaTaxRate> areaTaxRates = jdbcOld.findMoreRefResult(areaTaxRateSql, null, AreaTaxRate.class);
        for (AreaTaxRate areaTaxRate: areaTaxRates) {
            Boolean exists = areaTaxRateRepository.existsByAreaAndCategoryId(areaTaxRate.getArea(), areaTaxRate.getCategoryId());
            if (!exists) {
                areaTaxRateService.create(areaTaxRate);
            }
        }
    }

    /**
     * Categories are keyed by code alone. An old row whose code is already stored is skipped even
     * if its name differs, so names of existing categories are not changed here.
     */
    @Override
    public void upgradeCategory(JdbcUtils jdbcOld) throws Exception {
        String categorySql = "SELECT Code as code, Name as name FROM mall_goodscategory";
        List<Category> categories = jdbcOld.findMoreRefResult(categorySql, null, Category.class);
        for (Category category: categories) {
            boolean exists = categoryRepository.existsByCode(category.getCode());
            if (!exists) {
                categoryService.create(category);
            }
        }
    }

    @Override
    public void upgradeGoods(JdbcUtils jdbcOld) throws Exception {
        // The column changes run against the old database before the SELECT. The query below
        // therefore reads PurchasePrice as decimal(12,2), and IsInitialize and WhetherTax as
        // TINYINT(1). If any ALTER throws, no goods are read.
        goodsChangeColumnType(jdbcOld);

        // Each old column is aliased to the name findMoreRefResult maps onto Goods. The old id
        // becomes sid, CatoryId becomes categoryid, and CreateTime, CreateUser, EditTime and
        // EditUser become create_date, create_by_id, modify_date and modify_by_id.
        String goodsSql = "SELECT id as sid, Code as code, ItemId as itemid, UserNumberCode as usernumbercode, " +
                "DisplayName as displayname, LogoImage as logoimage, CatoryId as categoryid, ProductCode as productcode, " +
                "WhetherTax as whethertax, Description as description, DetailDescription as detaildescription, " +
                "OnSale as onsale, IsInitialize as isinitialize, CloudWebsite as cloudwebsite, PaymentType as paymenttype, " +
                "SalesArea as salesarea, Version as version, Modules as modules, CustomAttributes as customattributes, Remark as remark, " +
                "CreateTime as create_date, CreateUser as create_by_id, EditTime as modify_date, EditUser as modify_by_id, SortNumber as sortnumber, PurchasePrice as purchaseprice " +
                "FROM mall_cloudgoods";
        List<Goods> goodsList = jdbcOld.findMoreRefResult(goodsSql, null, Goods.class);
        for (Goods goods: goodsList) {
            // Goods are keyed by code and written with goodsRepository.save directly rather than
            // through goodsCrudService.
            boolean exists = goodsRepository.existsByCode(goods.getCode());
            if (!exists) {
                goodsRepository.save(goods);
            }
        }
    }

    @Override
    public void upgradePaymentType(JdbcUtils jdbcOld) throws Exception {
        String paymentTypeSql = "SELECT id, name, categoryId as categoryid FROM mall_paymenttype";
        List<PaymentType> paymentTypes = jdbcOld.findMoreRefResult(paymentTypeSql, null, PaymentType.class);
        // Payment types are keyed by the pair of category id and numeric id. When the old table
        // returns no rows, nothing below runs: the APP and COURSE defaults are not added and the
        // TW renames are skipped. The defaults are added after the import, so an imported row with
        // the same key wins.
        if (paymentTypes.size() > 0) {
            for (PaymentType paymentType : paymentTypes) {
                boolean exists = paymentTypeRepository.existsByCategoryIdAndId(paymentType.getCategoryId(), paymentType.getId());
                if (!exists) {
                    paymentTypeService.create(paymentType);
                }
            }
            // APP云软件增加默认计费类型
            createPaymentType(GoodsCategoryEnum.APP.id(), 4, "月");
            // 培训默认计费类型
            createPaymentType(GoodsCategoryEnum.COURSE.id(), 0, "节/人");
            // The four updateName calls run only when envProperties.getArea() equals TW. A null
            // area makes equals return false, so the renames are skipped.
            if ("TW".equals(envProperties.getArea())) {
                // 调整计费类型名称
                paymentTypeRepository.updateName("週", "周");
                paymentTypeRepository.updateName("雙週", "双周");
                paymentTypeRepository.updateName("時", "时");
                paymentTypeRepository.updateName("節/人", "节/人");
            }
        }
    }

    /**
     * Products from mars_product are keyed by product code and created through productCrudService
     * only when the code is new.
     */
    @Override
    public void upgradeProduct(JdbcUtils jdbcOld) throws Exception {
        String productSql = "SELECT ProductCode as productcode, ProductCategory as productcategory, " +
                "ProductType as producttype, ProductName as productname FROM mars_product";
        List<Product> products = jdbcOld.findMoreRefResult(productSql, null, Product.class);
        for (Product product : products) {
            boolean exists = productRepository.existsByProductCode(product.getProductCode());
            if (!exists) {
                productCrudService.create(product);
            }
        }
    }

    @Override
    public void upgradeSellingStrategy(JdbcUtils jdbcOld) throws Exception {
        // The five flag columns of the old mall_sellingstrategy table become TINYINT(1) before the
        // SELECT reads them. An exception here stops the import before any strategy is read.
        sellingStrategyChangeColumnType(jdbcOld);

        // Aliases give the names findMoreRefResult maps onto SellingStrategy: id becomes sid, Bata
        // becomes beta, and the audit columns become create_date, create_by_id, modify_date and
        // modify_by_id.
        String sellingStrategySql = "SELECT id as sid, Code as code, GoodsCode as goodscode, " +
                "Name as name, Description as description, IsEnable as isenable, " +
                "IsMainPush as ismainpush, UsersNumber as usersnumber, " +
                "MaxUsersNumber as maxusersnumber, IsLimitUsersNumber as islimitusersnumber, " +
                "Bata as beta, UseCount as usecount, " +
                "TenancyPeriod as tenancyperiod, Price as price, " +
                "PurchasePrice as purchaseprice, PromotionPrice as promotionprice, " +
                "EnabledModules as enabledmodules, CustomAttributes as customattributes, " +
                "TrialDays as trialdays, SortNumber as sortnumber, " +
                "CreateTime as create_date, CreateUser as create_by_id, " +
                "EditTime as modify_date, EditUser as modify_by_id, " +
                "IsExperienceScheme as isexperiencescheme, LimitPurchaseQuantity as limitpurchasequantity " +
                "FROM mall_sellingstrategy";
        List<SellingStrategy> sellingStrategies = jdbcOld.findMoreRefResult(sellingStrategySql, null, SellingStrategy.class);
        for (SellingStrategy sellingStrategy : sellingStrategies) {
            // Keyed by code and saved through the repository directly, the same way as goods.
            boolean exists = sellingStrategyRepository.existsByCode(sellingStrategy.getCode());
            if (!exists) {
                sellingStrategyRepository.save(sellingStrategy);
            }
        }
    }

    @Override
    public void upgradeMultipleItem(){
        // Reads goods and strategies from the current store only. Migrated rows take part only if
        // upgradeGoods and upgradeSellingStrategy have already run.
        List<Goods> goodsList = this.goodsRepository.findAll();
        // 1 根据己有的商品 去查询使用方案 生成一条多产品线
        goodsList.forEach(goods -> {
            // 2 查询当前商品下所使用方案
            List<SellingStrategy> sellingStrategies = sellingStrategyRepository.findAllByGoodsCode(goods.getCode());
            sellingStrategies.forEach((sellingStrategy) -> {
                // 3 根据使用方案和商品生成多产品线
                if(!multipleItemRepository.existsByItemCodeAndSellingStrategySid(goods.getItemId(),sellingStrategy.getSid())){
                    MultipleItem multipleItem = new MultipleItem();
                    multipleItem.setSellingStrategySid(sellingStrategy.getSid());
                    multipleItem.setPreset(true);
                    multipleItem.setUnit("单位");
                    multipleItem.setQuantity(1);
                    // Prices come from the strategy: its price becomes the standard price and its
                    // promotion price becomes the contract price. The original price is fixed at
                    // zero, while the item name and code come from the goods.
                    multipleItem.setStandardPrice(sellingStrategy.getPrice());
                    multipleItem.setOriginalPrice(new BigDecimal(0));
                    multipleItem.setContractPrice(sellingStrategy.getPromotionPrice());
                    multipleItem.setItemName(goods.getDisplayName());
                    multipleItem.setItemCode(goods.getItemId());
                    multipleItem.setApportionType(ApportionType.VARIABLECOST);
                    multipleItemCrudService.create(multipleItem);
                }
            });
        });
    }

    @Override
    public void upgradeMultipleItemTaxRate() {
        // Builds eleven fixed code and rate pairs: four with 13 and seven with 6. All are stored
        // in one saveAll call, and existing rows are not checked first.
        List<ItemTaxRate> itemTaxRates = new ArrayList<>();
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("1", 13));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("Y", 13));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("YT", 6));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("YS", 13));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("YH", 13));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("3", 6));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("4", 6));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("5", 6));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("6", 6));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("7", 6));
        itemTaxRates.add(new ItemTaxRate().generateItemTaxRate("8", 6));
        itemTaxRateRepository.saveAll(itemTaxRates);
    }

    /**
     * Adds a payment type only when no row with the same category id and id exists. For example,
     * if the import already brought in APP with id 4, that row keeps its own name and this default
     * is not written.
     */
    private void createPaymentType(String categoryId, int id, String name) {
        boolean exists = paymentTypeRepository.existsByCategoryIdAndId(categoryId, id);
        if (!exists) {
            PaymentType paymentType = new PaymentType();
            paymentType.setCategoryId(categoryId);
            paymentType.setId(id);
            paymentType.setName(name);
            paymentTypeService.create(paymentType);
        }
    }

    /**
     * Runs three ALTER statements on mall_cloudgoods in the old database, one at a time and with
     * no parameters. An exception from any of them propagates and stops upgradeGoods before its
     * SELECT.
     */
    private void goodsChangeColumnType(JdbcUtils jdbcOld) throws Exception {

        String alterSql = "alter table mall_cloudgoods modify column PurchasePrice decimal(12,2) NULL DEFAULT NULL COMMENT '加购单价';";
        jdbcOld.updateByPreparedStatement(alterSql, null);

        alterSql = "alter table mall_cloudgoods modify column IsInitialize TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否初始化';";
        jdbcOld.updateByPreparedStatement(alterSql, null);
        alterSql = "alter table mall_cloudgoods modify column WhetherTax TINYINT(1) NULL DEFAULT '1' COMMENT '是否含税';";
        jdbcOld.updateByPreparedStatement(alterSql, null);
    }
    /**
     * All five flag columns become NOT NULL TINYINT(1). Bata defaults to 1 and the other four
     * default to 0.
     */
    private void sellingStrategyChangeColumnType(JdbcUtils jdbcOld) throws Exception {
        String alterSql = "alter table mall_sellingstrategy modify column IsEnable TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否启用';";
        jdbcOld.updateByPreparedStatement(alterSql, null);

        alterSql = "alter table mall_sellingstrategy modify column IsMainPush TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否是主推';";
        jdbcOld.updateByPreparedStatement(alterSql, null);

        alterSql = "alter table mall_sellingstrategy modify column IsLimitUsersNumber TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否限值用户数';";
        jdbcOld.updateByPreparedStatement(alterSql, null);

        alterSql = "alter table mall_sellingstrategy modify column IsExperienceScheme TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否体验方案';";
        jdbcOld.updateByPreparedStatement(alterSql, null);

        alterSql = "alter table mall_sellingstrategy modify column Bata TINYINT(1) NOT NULL DEFAULT '1' COMMENT '即将上架';";
        jdbcOld.updateByPreparedStatement(alterSql, null);
    }
}
