/*
 * Boolean setting "theme.forceDark", default false; when true, the starter asks for the dark theme
 * instead of following the system.
 */
package com.miratra.bravarix;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class ForceDarkThemeProp extends @QPropDescB(key = "theme.forceDark", def = false, desc = "Set to `true` to force a dark theme, independent of your system theme.") BooleanProp {

  ForceDarkThemeProp(BravaRixStarter starter) {
  }

}
