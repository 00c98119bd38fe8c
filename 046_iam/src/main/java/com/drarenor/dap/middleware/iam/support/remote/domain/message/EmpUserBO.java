/*
 * Bundles a list of EmpUserVO entries with an update mode and two Boolean switches, all stored
 * through plain accessors without validation.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.message;

import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;

import java.util.List;

public class EmpUserBO {

  /**
   * console and autoEOC are Boolean wrappers that stay null until set; Boolean.TRUE.equals reads
   * null as false without an unboxing error.
   */
  private Boolean console;

  private Boolean autoEOC;

  private UpdateModeEnum updateMode;

  private List<EmpUserVO> empUserVOList;


  public Boolean getAutoEOC() {
    return autoEOC;
  }

  public void setAutoEOC(Boolean autoEOC) {
    this.autoEOC = autoEOC;
  }

  public List<EmpUserVO> getEmpUserVOList() {
    return empUserVOList;
  }

  public void setEmpUserVOList(List<EmpUserVO> empUserVOList) {
    this.empUserVOList = empUserVOList;
  }

  public Boolean getConsole() {
    return console;
  }

  public void setConsole(Boolean console) {
    this.console = console;
  }

  public UpdateModeEnum getUpdateMode() {
    return updateMode;
  }

  public void setUpdateMode(UpdateModeEnum updateMode) {
    this.updateMode = updateMode;
  }
}
