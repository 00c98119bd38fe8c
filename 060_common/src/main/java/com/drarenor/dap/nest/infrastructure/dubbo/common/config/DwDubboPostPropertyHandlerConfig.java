package com.drarenor.dap.nest.infrastructure.dubbo.common.config;

import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPostPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import java.util.Map;

public class DwDubboPostPropertyHandlerConfig implements DwPostPropertyHandler {

	@Override
	public void addAndCover() {

		String serverAddr = DwConfig.get("nacos.serverAddr");

		if (DwStringUtil.isEmpty(serverAddr)) {
			serverAddr = DwProperty.get("dubbo.registry.address");
		}

		// With no address from either source, nothing is added, and Dubbo keeps whatever the map
		// already holds.
		if (DwStringUtil.isEmpty(serverAddr)) return;

		Map<String, Object> propertyMap = DwProperty.getPropertyMap();

		propertyMap.putIfAbsent("dubbo.application.name", DwEnvProperty.getApplicationName());
		propertyMap.putIfAbsent("dubbo.application.qosEnable", "false");
		propertyMap.putIfAbsent("dubbo.application.logger", "slf4j");
		propertyMap.putIfAbsent("dubbo.application.serializeCheckStatus", "WARN");

		String[] serverAddrArray = serverAddr.split(",");
		String address = getAddress(serverAddrArray);

		String username = DwConfig.get("nacos.username");
		if (DwStringUtil.isNotEmpty(username)) {
			// the query string only exists when backup addresses were appended
			address += (address.contains("?") ? "&" : "?") + "username=" + username + "&password=" + DwConfig.get("nacos.password");
		}

		propertyMap.putIfAbsent("dubbo.registry.address", address);

		propertyMap.putIfAbsent("dubbo.registry.registerMode", "interface");

	}

	private static String getAddress(String[] serverAddrArray) {

		String address = "nacos://";

		if (serverAddrArray.length == 1) {

			if (serverAddrArray[0].startsWith("https://")) {
				address += serverAddrArray[0].replaceFirst("https://", "") + ":443";
			} else if (serverAddrArray[0].startsWith("http://") && serverAddrArray[0].endsWith(":8848")) {
				address += serverAddrArray[0].replaceFirst("http://", "");
			} else {
				address += serverAddrArray[0];
			}

		} else {
			// The first server is the primary address, and every later entry is joined into the
			// backup parameter.
			address += serverAddrArray[0];
			String backup = "?backup=" + serverAddrArray[1];
			for (int i = 2; i < serverAddrArray.length; i++) {
				backup += "," + serverAddrArray[i];
			}
			address += backup;
		}
		return address;
	}
	
	/**
	 * Runs the handler against sample settings and reads back the resulting property map.
	 */
	public static void main(String[] args) {
		DwEnvProperty.getEntity().setApplicationName("nacos");
		DwConfig.put("nacos.serverAddr", "127.0.0.1:8080,127.0.0.1:8081,127.0.0.1:8082");
		DwConfig.put("nacos.serverAddr", "https://nacos-registry.example");
		
		new DwDubboPostPropertyHandlerConfig().addAndCover();
		
		Map<String, Object> propertiesMap = DwProperty.getPropertyMap();
		
		
		System.out.println();
	}
}
