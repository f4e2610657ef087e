/*
 * Holds eight named int constants, static final literals that Java inlines into callers at compile
 * time; the values fill 2131296256 to 2131296263 once each, in an order unrelated to the
 * alphabetical names.
 */
package com.pelmezo.android.litecloud;

public final class IdResources {
  public static final int abc_action_bar_embed_tabs = 2131296259;
  public static final int abc_action_bar_embed_tabs_pre_jb = 2131296257;
  public static final int abc_action_bar_expanded_action_views_exclusive = 2131296260;
  public static final int abc_allow_stacked_button_bar = 2131296256;
  public static final int abc_config_actionMenuItemAllCaps = 2131296261;
  public static final int abc_config_allowActionMenuItemTextWithIcon = 2131296258;
  public static final int abc_config_closeDialogWhenTouchOutside = 2131296262;
  public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131296263;
}
