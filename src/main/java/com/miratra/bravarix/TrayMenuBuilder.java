/*
 * Adds a separator, a show window item and an exit item to the macOS tray menu. It refreshes
 * action states each time the menu opens and runs the given callback on the default selection.
 */
package com.miratra.bravarix;

import bravarix.ExitAction;
import bravarix.MenuItems;
import bravarix.ShowWindowAction;
import bravarix.TrayMenuSupport;
import bravarix.UiContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class TrayMenuBuilder extends TrayMenuSupport {

  final BravaRixEnvironment app;
  final UiContext context;
  final Runnable onDone;

  TrayMenuBuilder(BravaRixStarter starter, BravaRixEnvironment app, UiContext context, Runnable onDone) {
    this.app = app;
    this.context = context;
    this.onDone = onDone;
  }

  @Override
  protected void onMenuShown() {
    app.getActions().update(context);
  }

  @Override
  protected void onDefaultSelected() {
    onDone.run();
  }

  @Override
  protected void addMenuItems(Menu menu, int i) {
    @SuppressWarnings("unused") MenuItem separatorItem = new MenuItem(menu, SWT.SEPARATOR, i++);

    MenuItems.add(new ShowWindowAction(app), menu, i++);
    MenuItems.add(ExitAction.create(app.getContext(), context), menu, i++);
  }

}
