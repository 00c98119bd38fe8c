/*
 * Lombok generates accessors, equals, hashCode and toString for an app token, a DevSysVO2 and
 * lists of modules, actions and conditions. Because the all-args constructor is package-private,
 * code outside this package creates instances through builder().
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.iam.entity.DevCondition;
import com.drarenor.dap.middleware.iam.entity.DevModule;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Builder
@ToString
@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DevSysInfoVO {

  private String appToken;

  private DevSysVO2 devSys;

  private List<DevModule> modules;

  private List<DevAction> actions;

  private List<DevCondition> conditions;

}
