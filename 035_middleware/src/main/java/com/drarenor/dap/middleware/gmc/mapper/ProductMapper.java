package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.entity.Product;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface ProductMapper {

    /**
     * Products that have goods, for the row data policy of IAM.
     */
    List<Product> listPolicy();
}
