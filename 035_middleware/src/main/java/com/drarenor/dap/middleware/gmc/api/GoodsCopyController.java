/*
 * Exports goods into a payload and imports such a payload under /api/gmc/v2/copy. Import hands the
 * whole payload to the copy service first, and only afterwards sends each system notice it carries
 * to IamService.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyRequestVO;
import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyVO;
import com.drarenor.dap.middleware.gmc.service.copy.GoodsCopyService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/gmc/v2/copy")
public class GoodsCopyController {

    @Resource
    private IamService iamService;

    @Resource
    private GoodsCopyService goodsCopyService;

    @PostMapping("/export")
    public StdData<?> exportGoods(@RequestBody GoodsCopyRequestVO requestVO){
        return StdData.ok(goodsCopyService.exportGoods(requestVO));
    }

    @PostMapping("/import")
    public StdData<?> exportGoods(@RequestBody GoodsCopyVO request){
        // If this call throws, the request stops before any notice is sent.
        goodsCopyService.importGoods(request);
        if(!CollectionUtils.isEmpty(request.getSysNotice())){
            request.getSysNotice().forEach(x->{
                // Each notice goes to addNotice with a null sid rather than the sid it carried in
                // the payload.
                x.setSid(null);
                iamService.addNotice(x);
            });
        }
        return StdData.ok().build();
    }
}
