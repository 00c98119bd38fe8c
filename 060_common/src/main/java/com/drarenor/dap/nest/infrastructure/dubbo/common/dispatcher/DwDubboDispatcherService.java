/*
 * Declares one dispatch operation over Dubbo that takes a DwRpcClientMethod describing the target
 * call and returns its result in a DwResultDTO.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher;

import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;

public interface DwDubboDispatcherService {

	String Id = "dwDubboDispatcherService";


	/**
	 * 通过dubbo通道连接的rpc服务的rpc请求转发分发接口
	 */
	DwResultDTO<Object> dispatch(DwRpcClientMethod dwRpcClientMethod);



}
