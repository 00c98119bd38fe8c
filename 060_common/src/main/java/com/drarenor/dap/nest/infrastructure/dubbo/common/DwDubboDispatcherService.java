/*
 * Contract for a generic Dubbo service that runs a described client method and wraps its result in
 * a DwResultDTO.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.common;

import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;

public interface DwDubboDispatcherService {

	 String DubboReferenceBeanName = "dwDubboDispatcherService";
	
	 DwResultDTO<Object> dispatch(DwRpcClientMethod rpcClientMethod);
}
