/*
 * Holds a flat table of named int constants with no methods or state, read by other code through
 * the class name. Every field is static final and set from a literal, so each is a compile-time
 * constant that Java copies into any class using it, and a changed value reaches callers only once
 * they are recompiled too. The values run without gaps from 2131558400 to 2131558552 and share no
 * value with the dimension, id or integer constant classes.
 */
package com.pelmezo.android.litecloud;

/**
 * Final and made only of static fields, so the constants are reached as ColorResources.white;
 * because they are constant expressions they can also serve as switch case labels, where two
 * fields with the same value in one switch would not compile, and no two fields here share a
 * value.
 */
public final class ColorResources {
  /**
   * The names are listed alphabetically but the values form two rising runs: 2131558400 to
   * 2131558536 follow the name order of most fields, and the other 16 names take 2131558537 to
   * 2131558552 in their own name order, so this first field carries 2131558537 rather than the
   * lowest value.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131558537;
  public static final int abc_background_cache_hint_selector_material_light = 2131558538;
  public static final int abc_color_highlight_material = 2131558539;
  /**
   * Lowest value in the class, 2131558400; it opens the first run, so it is smaller than the three
   * names above it, which belong to the second run.
   */
  public static final int abc_input_method_navigation_guard = 2131558400;
  public static final int abc_primary_text_disable_only_material_dark = 2131558540;
  public static final int abc_primary_text_disable_only_material_light = 2131558541;
  public static final int abc_primary_text_material_dark = 2131558542;
  public static final int abc_primary_text_material_light = 2131558543;
  /**
   * Each of the 153 values from 2131558400 to 2131558552 is held by exactly one field, so == on
   * two of these constants tells the fields apart; a new field needs a value outside that range or
   * it will collide with an existing name.
   */
  public static final int abc_search_url_text = 2131558544;
  /**
   * These three continue the first run right after 2131558400 with 2131558401, 2131558402 and
   * 2131558403, showing how the two runs interleave through the alphabetical listing.
   */
  public static final int abc_search_url_text_normal = 2131558401;
  public static final int abc_search_url_text_pressed = 2131558402;
  public static final int abc_search_url_text_selected = 2131558403;
  public static final int abc_secondary_text_material_dark = 2131558545;
  public static final int abc_secondary_text_material_light = 2131558546;
  /**
   * From here the first run climbs by one per line, from 2131558404 for this field to 2131558434
   * for common_action_bar_splitter thirty lines down, with no second-run value in between.
   */
  public static final int accent_material_dark = 2131558404;
  public static final int accent_material_light = 2131558405;
  public static final int account_detail_color = 2131558406;
  public static final int actionbar_button_pressed_color = 2131558407;
  public static final int archive_slide_color = 2131558408;
  public static final int avatar_blue = 2131558409;
  public static final int background_floating_material_dark = 2131558410;
  public static final int background_floating_material_light = 2131558411;
  public static final int background_material_dark = 2131558412;
  public static final int background_material_light = 2131558413;
  public static final int black = 2131558414;
  public static final int black_text = 2131558415;
  public static final int blue_grey_500 = 2131558416;
  public static final int blue_hyperlink_color = 2131558417;
  public static final int bright_blue = 2131558418;
  public static final int bright_foreground_disabled_material_dark = 2131558419;
  public static final int bright_foreground_disabled_material_light = 2131558420;
  public static final int bright_foreground_inverse_material_dark = 2131558421;
  public static final int bright_foreground_inverse_material_light = 2131558422;
  public static final int bright_foreground_material_dark = 2131558423;
  public static final int bright_foreground_material_light = 2131558424;
  public static final int button_material_dark = 2131558425;
  public static final int button_material_light = 2131558426;
  public static final int choose_item = 2131558427;
  public static final int choose_item_email = 2131558428;
  public static final int choose_item_title_bg = 2131558429;
  public static final int choose_item_to_normal = 2131558430;
  public static final int colorAccent = 2131558431;
  public static final int colorPrimary = 2131558432;
  public static final int colorPrimaryDark = 2131558433;
  public static final int common_action_bar_splitter = 2131558434;
  /**
   * Second-run value 2131558547 breaks the climb; the next field resumes the first run at
   * 2131558435, one past common_action_bar_splitter.
   */
  public static final int common_google_signin_btn_text_dark = 2131558547;
  public static final int common_google_signin_btn_text_dark_default = 2131558435;
  public static final int common_google_signin_btn_text_dark_disabled = 2131558436;
  public static final int common_google_signin_btn_text_dark_focused = 2131558437;
  public static final int common_google_signin_btn_text_dark_pressed = 2131558438;
  /**
   * Like the three other names in this block that end in _text_dark or _text_light with no further
   * suffix, this one takes a second-run value, 2131558548, between first-run neighbours 2131558438
   * and 2131558439.
   */
  public static final int common_google_signin_btn_text_light = 2131558548;
  public static final int common_google_signin_btn_text_light_default = 2131558439;
  public static final int common_google_signin_btn_text_light_disabled = 2131558440;
  public static final int common_google_signin_btn_text_light_focused = 2131558441;
  public static final int common_google_signin_btn_text_light_pressed = 2131558442;
  public static final int common_plus_signin_btn_text_dark = 2131558549;
  public static final int common_plus_signin_btn_text_dark_default = 2131558443;
  public static final int common_plus_signin_btn_text_dark_disabled = 2131558444;
  public static final int common_plus_signin_btn_text_dark_focused = 2131558445;
  public static final int common_plus_signin_btn_text_dark_pressed = 2131558446;
  public static final int common_plus_signin_btn_text_light = 2131558550;
  public static final int common_plus_signin_btn_text_light_default = 2131558447;
  public static final int common_plus_signin_btn_text_light_disabled = 2131558448;
  public static final int common_plus_signin_btn_text_light_focused = 2131558449;
  public static final int common_plus_signin_btn_text_light_pressed = 2131558450;
  /**
   * The first run resumes here at 2131558451 and rises by one per line up to sidebar_bg at
   * 2131558526.
   */
  public static final int conversation_count_background = 2131558451;
  public static final int design_fab_shadow_end_color = 2131558452;
  public static final int design_fab_shadow_mid_color = 2131558453;
  public static final int design_fab_shadow_start_color = 2131558454;
  public static final int design_fab_stroke_end_inner_color = 2131558455;
  public static final int design_fab_stroke_end_outer_color = 2131558456;
  public static final int design_fab_stroke_top_inner_color = 2131558457;
  public static final int design_fab_stroke_top_outer_color = 2131558458;
  public static final int design_snackbar_background_color = 2131558459;
  public static final int design_textinput_error_color_dark = 2131558460;
  public static final int design_textinput_error_color_light = 2131558461;
  public static final int dim_foreground_disabled_material_dark = 2131558462;
  public static final int dim_foreground_disabled_material_light = 2131558463;
  public static final int dim_foreground_material_dark = 2131558464;
  public static final int dim_foreground_material_light = 2131558465;
  public static final int divider_color = 2131558466;
  public static final int drawer_selected_background = 2131558467;
  public static final int edit_text_hint = 2131558468;
  public static final int footer_contact_bg = 2131558469;
  public static final int foreground_material_dark = 2131558470;
  public static final int foreground_material_light = 2131558471;
  public static final int gray = 2131558472;
  public static final int gray_bg = 2131558473;
  public static final int help_mailtime_background = 2131558474;
  public static final int highlighted_text_material_dark = 2131558475;
  public static final int highlighted_text_material_light = 2131558476;
  public static final int hint_foreground_material_dark = 2131558477;
  public static final int hint_foreground_material_light = 2131558478;
  public static final int list_divider_color = 2131558479;
  public static final int list_show_bg = 2131558480;
  public static final int mail_list_background = 2131558481;
  public static final int mail_list_background_pressed = 2131558482;
  public static final int main_drawer_background = 2131558483;
  public static final int mark_read_color = 2131558484;
  public static final int material_blue_grey_800 = 2131558485;
  public static final int material_blue_grey_900 = 2131558486;
  public static final int material_blue_grey_950 = 2131558487;
  public static final int material_deep_teal_200 = 2131558488;
  public static final int material_deep_teal_500 = 2131558489;
  public static final int material_grey_100 = 2131558490;
  public static final int material_grey_300 = 2131558491;
  public static final int material_grey_50 = 2131558492;
  public static final int material_grey_600 = 2131558493;
  public static final int material_grey_800 = 2131558494;
  public static final int material_grey_850 = 2131558495;
  public static final int material_grey_900 = 2131558496;
  public static final int member = 2131558497;
  public static final int message_dialog_warm = 2131558498;
  public static final int noting_mailtime = 2131558499;
  public static final int pending_text_color = 2131558500;
  public static final int people_bg = 2131558501;
  public static final int people_change_hint = 2131558502;
  public static final int people_remove = 2131558503;
  public static final int primary_dark_material_dark = 2131558504;
  public static final int primary_dark_material_light = 2131558505;
  public static final int primary_material_dark = 2131558506;
  public static final int primary_material_light = 2131558507;
  public static final int primary_text_default_material_dark = 2131558508;
  public static final int primary_text_default_material_light = 2131558509;
  public static final int primary_text_disabled_material_dark = 2131558510;
  public static final int primary_text_disabled_material_light = 2131558511;
  public static final int read_description_text_color = 2131558512;
  public static final int read_email_text_color = 2131558513;
  public static final int recent_app_bg = 2131558514;
  public static final int ripple_material_dark = 2131558515;
  public static final int ripple_material_light = 2131558516;
  public static final int secondary_text_default_material_dark = 2131558517;
  public static final int secondary_text_default_material_light = 2131558518;
  public static final int secondary_text_disabled_material_dark = 2131558519;
  public static final int secondary_text_disabled_material_light = 2131558520;
  public static final int send_button_background_color_pressed = 2131558521;
  public static final int setting_avatar_color = 2131558522;
  public static final int setting_black = 2131558523;
  public static final int setting_blue = 2131558524;
  public static final int side = 2131558525;
  public static final int sidebar_bg = 2131558526;
  public static final int switch_thumb_disabled_material_dark = 2131558527;
  public static final int switch_thumb_disabled_material_light = 2131558528;
  /**
   * These two take the last second-run values, 2131558551 and 2131558552, the highest in the
   * class; the two fields after them return to the first run at 2131558529 and 2131558530.
   */
  public static final int switch_thumb_material_dark = 2131558551;
  public static final int switch_thumb_material_light = 2131558552;
  public static final int switch_thumb_normal_material_dark = 2131558529;
  public static final int switch_thumb_normal_material_light = 2131558530;
  public static final int tab_text_unselected_color = 2131558531;
  public static final int transparent = 2131558532;
  public static final int transparent_gray = 2131558533;
  public static final int trash_slide_color = 2131558534;
  public static final int view_full_text_color = 2131558535;
  /**
   * Ends the first run at 2131558536, one below the second run's start at 2131558537, which is why
   * the two runs together leave no gap.
   */
  public static final int white = 2131558536;
}
