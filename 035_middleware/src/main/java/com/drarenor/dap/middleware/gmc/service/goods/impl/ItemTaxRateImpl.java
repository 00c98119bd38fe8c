/*
 * Looks up an item's tax rate by matching prefixes of the item code against the item type of each
 * tax-rate row, returning 6 when nothing matches. A two-character prefix is tried first, then a
 * one-character prefix.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.ItemTaxRate;
import com.drarenor.dap.middleware.gmc.repository.ItemTaxRateRepository;
import com.drarenor.dap.middleware.gmc.service.goods.ItemTaxRateService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ItemTaxRateImpl implements ItemTaxRateService{

    @Autowired
    private ItemTaxRateRepository itemTaxRateRepository;

    @Override
    public Integer getItemTaxRate(String itemCode, List<ItemTaxRate> itemTaxRates) {

        // A null list makes every call load all rows, so callers rating many items can pass one
        // preloaded list instead.
        if(itemTaxRates == null){
            itemTaxRates = itemTaxRateRepository.findAll();
        }
        int rate = 6;
        List<ItemTaxRate> itemTaxRate = new ArrayList<>();
        // Example: "AB123" first tries type "AB" and falls back to "A"; a two-character code such
        // as "AB" skips this step and is only matched on "A".
        if(itemCode.length()>2){
            itemTaxRate = itemTaxRates.stream().filter(taxRate->
                     taxRate.getItemType().equals(itemCode.substring(0,2))
            ).collect(Collectors.toList());
        }
        if(itemTaxRate.size() == 0){
            itemTaxRate = itemTaxRates.stream().filter(taxRate->
                    taxRate.getItemType().equals(itemCode.substring(0,1))
            ).collect(Collectors.toList());
            if(itemTaxRate.size() > 0){
                rate = itemTaxRate.get(0).getTaxRate();
            }
        }else{
            // When several rows share the matched type, the first in list order wins.
            rate = itemTaxRate.get(0).getTaxRate();
        }
        return rate;
    }
}
