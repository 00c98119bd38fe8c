/*
 * Tree node that groups one system result with its module and action results, plus nested child
 * nodes in the apps and bundleApps lists, so a system and its contents are held as one nested
 * structure.
 */
package com.drarenor.dap.middleware.iam.domain.app;

import java.util.ArrayList;
import java.util.List;

public class SysCascade {

  private SysQueryResultVO app;
  /**
   * With the no-argument constructor, modules and actions start as empty lists while apps and
   * bundleApps start null, so callers must null-check the latter two.
   */
  private List<ModuleQueryResultVO> modules = new ArrayList<>();
  private List<ActionQueryResultVO> actions = new ArrayList<>();
  private List<SysCascade> apps;
  private List<SysCascade> bundleApps;

  public SysCascade() {
  }

  /**
   * Stores the given lists by reference, so a null argument replaces the empty default and later
   * changes to the caller's lists show through here.
   */
  public SysCascade(SysQueryResultVO app, List<ModuleQueryResultVO> modules,
      List<ActionQueryResultVO> actions) {
    this.app = app;
    this.modules = modules;
    this.actions = actions;
  }

  public SysQueryResultVO getApp() {
    return app;
  }

  public void setApp(SysQueryResultVO app) {
    this.app = app;
  }

  public List<ModuleQueryResultVO> getModules() {
    return modules;
  }

  public void setModules(List<ModuleQueryResultVO> modules) {
    this.modules = modules;
  }

  public List<ActionQueryResultVO> getActions() {
    return actions;
  }

  public void setActions(List<ActionQueryResultVO> actions) {
    this.actions = actions;
  }

  public List<SysCascade> getApps() {
    return apps;
  }

  public void setApps(List<SysCascade> apps) {
    this.apps = apps;
  }

  public List<SysCascade> getBundleApps() {
    return bundleApps;
  }

  public void setBundleApps(List<SysCascade> bundleApps) {
    this.bundleApps = bundleApps;
  }
}
