/*
 * Holds 156 int constants, one per named layout entry, whose values climb from 2130903040 to
 * 2130903195 in steps of exactly one, in the same order as the names sorted by character code.
 * Each field is static final with a literal value, so it is a compile-time constant that Java
 * copies into every class reading it. A changed value therefore reaches those classes only after
 * they are recompiled, and the fields can serve as switch case labels. No constructor is declared,
 * so Java supplies a public no-argument one, but an instance carries no state of its own.
 */
package com.pelmezo.android.litecloud;

public final class LayoutIds {
    /**
     * The 25 fields prefixed abc_ take the first values, 2130903040 through 2130903064. Inserting
     * a name anywhere while keeping the one-step sequence means shifting every later value by one.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * The 23 activity_ fields run from 2130903065 to 2130903087, continuing straight on from
     * abc_select_dialog_material with no gap.
     */
    public static final int activity_account_detail_change = 2130903065;
    public static final int activity_account_details = 2130903066;
    public static final int activity_account_server_settings = 2130903067;
    public static final int activity_compose_album = 2130903068;
    public static final int activity_contact_profile = 2130903069;
    public static final int activity_global_search = 2130903070;
    public static final int activity_google_sign_in = 2130903071;
    public static final int activity_login_exchange = 2130903072;
    public static final int activity_login_imap = 2130903073;
    public static final int activity_login_layout1 = 2130903074;
    public static final int activity_login_layout2 = 2130903075;
    public static final int activity_login_layout3 = 2130903076;
    /**
     * Worked example: activity_main is the 38th field, so its value is 2130903040 + 37 =
     * 2130903077.
     */
    public static final int activity_main = 2130903077;
    public static final int activity_people = 2130903078;
    public static final int activity_select_provider_login = 2130903079;
    public static final int activity_settings = 2130903080;
    public static final int activity_settings_web_view = 2130903081;
    public static final int activity_sign_in_web_view = 2130903082;
    public static final int activity_thread_detail = 2130903083;
    public static final int activity_too_many = 2130903084;
    public static final int activity_video_player = 2130903085;
    public static final int activity_wait = 2130903086;
    public static final int activity_web_view = 2130903087;
    public static final int chatting_item_msg_text_left = 2130903088;
    public static final int chatting_item_msg_text_right = 2130903089;
    public static final int conversation_header_layout = 2130903090;
    /**
     * The 12 design_ fields cover 2130903091 to 2130903102. A name sorts ahead of its own
     * extensions, so design_navigation_item comes before design_navigation_item_header.
     */
    public static final int design_bottom_sheet_dialog = 2130903091;
    public static final int design_layout_snackbar = 2130903092;
    public static final int design_layout_snackbar_include = 2130903093;
    public static final int design_layout_tab_icon = 2130903094;
    public static final int design_layout_tab_text = 2130903095;
    public static final int design_menu_item_action_area = 2130903096;
    public static final int design_navigation_item = 2130903097;
    public static final int design_navigation_item_header = 2130903098;
    public static final int design_navigation_item_separator = 2130903099;
    public static final int design_navigation_item_subheader = 2130903100;
    public static final int design_navigation_menu = 2130903101;
    public static final int design_navigation_menu_item = 2130903102;
    public static final int dialog_addaccount = 2130903103;
    public static final int dialog_manager = 2130903104;
    public static final int edit_new_message_dialog = 2130903105;
    public static final int footer_contactlist = 2130903106;
    public static final int fragment_composer = 2130903107;
    public static final int fragment_contacts = 2130903108;
    public static final int fragment_conversation = 2130903109;
    public static final int fragment_main = 2130903110;
    public static final int fragment_main_navigation_drawer = 2130903111;
    public static final int fragment_thread_list = 2130903112;
    public static final int fragment_tutorial_slide = 2130903113;
    public static final int fragment_video = 2130903114;
    public static final int getui_notification = 2130903115;
    public static final int image_view_with_text = 2130903116;
    public static final int imap_server_settings_floor = 2130903117;
    public static final int increment_popup_dialog = 2130903118;
    /**
     * The 25 item_ fields span 2130903119 to 2130903143. Under character-code order '_' (95) sorts
     * before any lowercase letter, which is why item_select_provider_login precedes item_selected
     * and item_compose_switch precedes item_composer.
     */
    public static final int item_attachment = 2130903119;
    public static final int item_attachment_grid = 2130903120;
    public static final int item_attachment_imgfile = 2130903121;
    public static final int item_change_dialog = 2130903122;
    public static final int item_child_composer_horizontal = 2130903123;
    public static final int item_compose_album = 2130903124;
    public static final int item_compose_photo = 2130903125;
    public static final int item_compose_switch = 2130903126;
    public static final int item_composer = 2130903127;
    public static final int item_contact = 2130903128;
    public static final int item_contact_sendmail_type = 2130903129;
    public static final int item_current_account_list = 2130903130;
    public static final int item_downloading = 2130903131;
    public static final int item_global_search = 2130903132;
    public static final int item_msg_long_click = 2130903133;
    public static final int item_msg_tocc = 2130903134;
    public static final int item_openfile = 2130903135;
    public static final int item_people = 2130903136;
    public static final int item_remove_dialog = 2130903137;
    public static final int item_security_type = 2130903138;
    public static final int item_select_avatar = 2130903139;
    public static final int item_select_provider_login = 2130903140;
    public static final int item_selected = 2130903141;
    public static final int item_settings_accounts = 2130903142;
    public static final int item_wifi = 2130903143;
    public static final int loading = 2130903144;
    public static final int mail_thread_list_item_layout = 2130903145;
    public static final int main_drawer_all = 2130903146;
    public static final int main_drawer_folder_item = 2130903147;
    public static final int main_drawer_user = 2130903148;
    public static final int message_details = 2130903149;
    public static final int network_error_view = 2130903150;
    /**
     * The nine notification_ fields hold 2130903151 to 2130903159, with notification_inc sorting
     * ahead of the media and template names.
     */
    public static final int notification_inc = 2130903151;
    public static final int notification_media_action = 2130903152;
    public static final int notification_media_cancel_action = 2130903153;
    public static final int notification_template_big_media = 2130903154;
    public static final int notification_template_big_media_narrow = 2130903155;
    public static final int notification_template_lines = 2130903156;
    public static final int notification_template_media = 2130903157;
    public static final int notification_template_part_chronometer = 2130903158;
    public static final int notification_template_part_time = 2130903159;
    public static final int pending_msg_text_right = 2130903160;
    public static final int people_menu_layout = 2130903161;
    public static final int pullrefresh_listview_footer = 2130903162;
    public static final int pullrefresh_listview_header = 2130903163;
    public static final int select_dialog_item_material = 2130903164;
    public static final int select_dialog_multichoice_material = 2130903165;
    public static final int select_dialog_singlechoice_material = 2130903166;
    public static final int select_notification = 2130903167;
    public static final int smtp_server_settings_floor = 2130903168;
    public static final int support_simple_spinner_dropdown_item = 2130903169;
    public static final int tab_layout = 2130903170;
    public static final int time_mail = 2130903171;
    public static final int toolbar_search = 2130903172;
    /**
     * The 23 uv_ fields close the list with 2130903173 to 2130903195.
     */
    public static final int uv_article_layout = 2130903173;
    public static final int uv_comment_dialog = 2130903174;
    public static final int uv_comment_item = 2130903175;
    public static final int uv_contact_button_item = 2130903176;
    public static final int uv_contact_text_item = 2130903177;
    public static final int uv_divider = 2130903178;
    public static final int uv_header_item = 2130903179;
    public static final int uv_header_item_light = 2130903180;
    public static final int uv_header_item_light_no_padding = 2130903181;
    public static final int uv_idea_dialog = 2130903182;
    public static final int uv_idea_dialog_header = 2130903183;
    public static final int uv_idea_help_item = 2130903184;
    public static final int uv_instant_answer_item = 2130903185;
    public static final int uv_list_content = 2130903186;
    public static final int uv_loading_item = 2130903187;
    public static final int uv_password_dialog = 2130903188;
    public static final int uv_powered_by_item = 2130903189;
    public static final int uv_select_field_item = 2130903190;
    public static final int uv_signin_layout = 2130903191;
    public static final int uv_subscribe_dialog = 2130903192;
    public static final int uv_suggestion_item = 2130903193;
    public static final int uv_text_field_item = 2130903194;
    /**
     * The largest value, 2130903195, is below Integer.MAX_VALUE (2147483647), so every constant
     * here is a positive int.
     */
    public static final int uv_text_item = 2130903195;
}
