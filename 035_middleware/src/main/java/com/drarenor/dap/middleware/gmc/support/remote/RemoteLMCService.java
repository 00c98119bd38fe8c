package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsDTO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import java.util.List;
import java.util.Map;

public interface RemoteLMCService {
    /**
     * Logs module changes between the old and new goods views.
     */
    void saveGoodsModulesOpLog(GoodsAndLanguageVO goodsVO, GoodsAndLanguageVO oldGoodsVO, Goods goods, AuthoredUser authoredUser);

    void logChangeFields(GoodsDTO goodsVO, Goods goods);

    /**
     * Overloaded three ways; this form compares two goods entities.
     */
    void logChangeFields(Goods before, Goods after);

    void logGoodsChangeLog(String actionId, Object before, Object after, String appId, String primaryKey);

    /**
     * The full form; arguments are positional and several share types, so keep their order.
     */
    void logChangeFields(String appId, String moduleId, String actId, String actionId, String source, Object before, Object after, List<Map<String, String>> changeFields, List<String> primaryKeyFields, List<Map<String, Object>> changeList, String primaryKey);
}
