/*
 * Empty view type tied to ActionSetting through AbstractConverter, with no members of its own.
 */
package com.drarenor.dap.middleware.lmc.domain.logsetting.action;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.lmc.entity.logsetting.ActionSetting;

public class ActionSettingVO extends AbstractConverter<ActionSetting> {


}
