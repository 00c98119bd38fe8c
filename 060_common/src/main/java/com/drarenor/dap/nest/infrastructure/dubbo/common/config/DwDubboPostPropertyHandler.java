/*
 * Fills in default Dubbo properties from the Nacos configuration. The server list comes from
 * nacos.serverAddr, or else dubbo.registry.address; with neither set nothing is changed. Every
 * value is written with putIfAbsent, so properties that are already set win. A
 * dubbo.registry.address used as the fallback is therefore kept as it is.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.common.config;

import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPostPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

public class DwDubboPostPropertyHandler implements DwPostPropertyHandler {

	@Override
	public void addAndCover() {
		String nacosAddress = DwConfig.get("nacos.serverAddr");
		if (DwStringUtil.isEmpty(nacosAddress)) {
			nacosAddress = DwProperty.get("dubbo.registry.address");
		}
		if (DwStringUtil.isEmpty(nacosAddress)) {
			// 未配置 dubbo 时直接跳过
			return;
		}
		DwProperty.putIfAbsent("dubbo.application.name", DwEnvProperty.getApplicationName());
		DwProperty.putIfAbsent("dubbo.application.qosEnable", "false");
		DwProperty.putIfAbsent("dubbo.application.logger", "slf4j");
		DwProperty.putIfAbsent("dubbo.application.serializeCheckStatus", "WARN");
		// Comma-separated servers: the first becomes the registry host and the rest become
		// backups.
		String[] nacosAddressArray = nacosAddress.split(",");
		String dubboRegisterAddress = getAddress(nacosAddressArray);
		String nacosUsername = DwConfig.get("nacos.username");
		if (DwStringUtil.isNotEmpty(nacosUsername)) {
			dubboRegisterAddress += (dubboRegisterAddress.contains("?") ? "&" : "?") + "username=" + nacosUsername + "&password=" + DwConfig.get("nacos.password");
		}
		DwProperty.putIfAbsent("dubbo.registry.address", dubboRegisterAddress);
		DwProperty.putIfAbsent("dubbo.registry.registerMode", "interface");
	}

	// builds the nacos registry address; servers after the first go into the backup parameter
	private static String getAddress(String[] nacosAddressArray) {
		String dubboRegisterAddress = "nacos://";
		if (nacosAddressArray.length == 1) {
			if(nacosAddressArray[0].startsWith("https://")) {
				dubboRegisterAddress += nacosAddressArray[0].replaceFirst("https://", "") + ":443";
			} else if(nacosAddressArray[0].startsWith("http://") && nacosAddressArray[0].endsWith(":8848")) {
				dubboRegisterAddress += nacosAddressArray[0].replaceFirst("http://", "");
			} else {
				dubboRegisterAddress += nacosAddressArray[0];
			}
		} else {
			dubboRegisterAddress += nacosAddressArray[0];
			String backup = "?backup=" + nacosAddressArray[1];
			for (int i = 2; i < nacosAddressArray.length; i++) {
				backup += ("," + nacosAddressArray[i]);
			}
			dubboRegisterAddress += backup;
		}
		return dubboRegisterAddress;
	}

	/**
	 * Manual run: the second put replaces the first server list, so only the https address is
	 * converted.
	 */
	public static void main(String[] args) {
		DwEnvProperty.getEntity().setApplicationName("nacos");
		DwConfig.put("nacos.serverAddr", "127.0.0.1:8080,127.0.0.1:8081,127.0.0.1:8082");
		DwConfig.put("nacos.serverAddr", "https://nacos.example");
		new DwDubboPostPropertyHandler().addAndCover();
		DwProperty.getPropertyMap();
		System.out.println();
	}

}
