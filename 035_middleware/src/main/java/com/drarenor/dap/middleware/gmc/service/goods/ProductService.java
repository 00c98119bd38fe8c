package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.Product;
import java.util.List;

public interface ProductService {
    /**
     * Products returned by listPolicy.
     */
    List<Product> listPolicy();
}
