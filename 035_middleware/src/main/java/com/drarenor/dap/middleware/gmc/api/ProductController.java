/*
 * Manages products through REST endpoints keyed by product code. Reads either list products
 * straight from ProductRepository, ordered by code, or take the policy list from ProductService.
 * Add and update stamp audit fields through EntityUtils before saving. Delete first checks
 * GoodsRepository and refuses while any goods still reference the product. Write endpoints are
 * transactional and roll back on any exception.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.ProductRepository;
import com.drarenor.dap.middleware.gmc.service.goods.ProductService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cloudgoods")
public class ProductController {

    @Autowired
    private ProductRepository productRepository;
    @Autowired
    private GoodsRepository goodsRepository;
    @Autowired
    private ProductService productService;

    /**
     * query all productlist
     */
    @RequestMapping(value = "/productlist", method = RequestMethod.GET)
    public ResponseEntity<?> getProductList() {
        // The repository method name orders the result by productCode.
        List<Product> products = productRepository.findAllByOrderByProductCode();
        return ResponseEntity.ok(products);
    }

    @GetMapping("/product/list/policy")
    public StdData<?> getProductListPolicy() {
        // Wrapped in StdData, unlike the other endpoints here, which return a plain
        // ResponseEntity.
        List<Product> products = productService.listPolicy();
        return StdData.ok(products);
    }
    /**
     * add product
     */
    @RequestMapping(value = "/product/add", method = RequestMethod.POST)
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<?> addProductInfo(@RequestBody Product product) {
        // Creation audit fields are set on the incoming object before the first save.
        EntityUtils.setCreateFields(product);
        productRepository.save(product);
        return ResponseEntity.ok(HttpStatus.CREATED);
    }

    /**
     * update product
     */
    @RequestMapping(value = "/product/update", method = RequestMethod.POST)
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<?> updateProductInfo(@RequestBody Product product) {
        // The product is found by its code, then only category, name, type, remark and toStrategy
        // are copied. The code itself and the creation fields stay as stored.
        Product storedProduct = productRepository.findByProductCode(product.getProductCode());
        storedProduct.setProductCategory(product.getProductCategory());
        storedProduct.setProductName(product.getProductName());
        storedProduct.setProductType(product.getProductType());
        storedProduct.setRemark(product.getRemark());
        storedProduct.setToStrategy(product.getToStrategy());
        // Only modification audit fields are refreshed, so the original creation stamp survives
        // the update.
        EntityUtils.setModifyFields(storedProduct);
        productRepository.save(storedProduct);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * delete product
     */
    @RequestMapping(value = "/product/delete", method = RequestMethod.POST)
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<?> deleteProductInfo(@RequestBody Product product) {
        Product storedProduct = productRepository.findByProductCode(product.getProductCode());
        // 如果已经和商品关联，则不允许删除
        List<Goods> goods = goodsRepository.findByProductCode(product.getProductCode());
        // The codes of all goods linked to this product are joined with commas; for example, goods
        // G1 and G2 give "G1,G2". With no linked goods the join is the empty string and the delete
        // goes ahead.
        String goodsCodes = goods.stream().map(Goods::getCode).collect(Collectors.joining(","));
        if (!StringUtils.isEmpty(goodsCodes)) {
            // The joined codes are passed to the i18n error so the message can list which goods
            // block the delete.
            throw new BusinessException(I18nError.ERROR_PRODUCT_DELETE, goodsCodes);
        }
        productRepository.delete(storedProduct);
        return ResponseEntity.ok(HttpStatus.OK);
    }
}
