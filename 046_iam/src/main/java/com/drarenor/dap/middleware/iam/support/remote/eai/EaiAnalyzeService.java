/*
 * Defines the contract for EAI handlers: support reports whether an implementation handles a given
 * service name, and get turns the servlet request and parsed EAI envelope into an EaiResponse. The
 * default verify unwraps std_data.parameter and returns null if the envelope, std_data or the map
 * is null, or if the map is empty, so handlers can treat null as "no input".
 */
package com.drarenor.dap.middleware.iam.support.remote.eai;

import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequestParameter;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.CollectionUtils;

/**
 * @description: eai获取收到的数据进行解析
 */
public interface EaiAnalyzeService {

    /**
     * 集成应用名称
     * @param serviceName
     * @return
     */
    boolean support(String serviceName);

    /**
     * 处理eai请求
     * @param request
     * @param eaiParameter
     * @return
     */
    EaiResponse get(HttpServletRequest request,EaiRequest eaiParameter);

    /**
     * 校验参数
     * @param eaiParameter
     * @return
     */
    default Map<Object,Object> verify(EaiRequest eaiParameter){
        if (eaiParameter == null){
            return null;
        }
        EaiRequestParameter stdData = eaiParameter.getStd_data();
        if (stdData == null){
            return null;
        }
        Map<Object,Object> parameter = stdData.getParameter();
        if (CollectionUtils.isEmpty(parameter)){
            return null;
        }
        return parameter;
    }


}
