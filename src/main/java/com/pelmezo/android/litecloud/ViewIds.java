/*
 * Declares 724 named int constants in one final class and nothing else: there are no methods, no
 * instance fields and no mutable state, so there is no call order to respect and code reads a
 * value simply as ViewIds.someName. Each field is public static final and set from an int literal,
 * which makes it a compile-time constant expression under Java's rules. Such constants are copied
 * into the class files of the code that references them, so a changed value here reaches callers
 * only once they are recompiled. Fields are listed by name, while their values follow a different
 * order.
 */
package com.pelmezo.android.litecloud;

/**
 * Final, so it cannot be subclassed; with no constructor written, Java supplies a public
 * no-argument one, but an instance carries no data because every member is static. Fields are
 * sorted by name using raw character codes, so uppercase letters come before underscore and
 * underscore comes before lowercase: addBg, addIV, add_account appear in that order because 'B' is
 * 66, 'I' is 73 and '_' is 95. Placement matters only to readers; the compiler ignores field
 * order.
 */
public final class ViewIds {
    /**
     * VideoView is the only name here that starts with an uppercase letter, so it sorts ahead of
     * account_avatarIV ('V' is 86, 'a' is 97). Wherever this field's simple name is in scope, such
     * as inside this class or through a static import, an expression using VideoView means the
     * field rather than a type of the same name, because Java prefers a variable when a name could
     * be either.
     */
    public static final int VideoView = 2131624176;
    public static final int account_avatarIV = 2131624495;
    public static final int account_details_emailTV = 2131624064;
    public static final int account_details_nameLV = 2131624065;
    public static final int account_details_nameTV = 2131624066;
    public static final int account_details_notificationTV = 2131624071;
    public static final int account_doneTV = 2131624224;
    public static final int account_emailTV = 2131624494;
    public static final int account_nameTV = 2131624493;
    public static final int account_notificationIV = 2131624496;
    /**
     * The account_notification_ fields come in Rl and CB pairs whose values differ by one:
     * allmailRl 2131624588 and allmailCB 2131624589, chatRl 2131624590 and chatCB 2131624591,
     * noneRl 2131624592 and noneCB 2131624593. Because the two members of a pair never share a
     * value, code that compares a stored int with == must use the exact field it means.
     */
    public static final int account_notification_allmailCB = 2131624589;
    public static final int account_notification_allmailRl = 2131624588;
    public static final int account_notification_chatCB = 2131624591;
    public static final int account_notification_chatRl = 2131624590;
    public static final int account_notification_noneCB = 2131624593;
    public static final int account_notification_noneRl = 2131624592;
    public static final int account_server_titleTV = 2131624078;
    public static final int account_server_toolbar = 2131624077;
    public static final int account_settings_avatarIV = 2131624063;
    public static final int account_titleTV = 2131624061;
    public static final int account_toolbar = 2131624056;
    /**
     * accountsLV follows account_toolbar rather than preceding it: after the shared prefix
     * "account" the comparison is '_' (95) against 's' (115), and the underscore wins.
     */
    public static final int accountsLV = 2131624159;
    public static final int action0 = 2131624562;
    public static final int action_bar = 2131624041;
    /**
     * Holds the smallest value in the class, 2131623936; the largest belongs to uv_action_contact
     * at 2131624659, so all constants lie within a span of 2131624659 − 2131623936 = 723. These
     * are plain ints, and the compiler does not check them against one another, so code that tells
     * fields apart by value relies on their values being different.
     */
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624040;
    public static final int action_bar_root = 2131624036;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131624010;
    public static final int action_bar_title = 2131624009;
    public static final int action_context_bar = 2131624042;
    public static final int action_divider = 2131624566;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624038;
    public static final int action_mode_bar_stub = 2131624037;
    public static final int action_mode_close_button = 2131624011;
    public static final int activity_chooser_view_content = 2131624012;
    public static final int addBg = 2131624474;
    public static final int addIV = 2131624475;
    public static final int add_account = 2131624280;
    public static final int add_people = 2131624276;
    public static final int addaccountTV = 2131624160;
    /**
     * Among the lowest values, name order and value order agree within short runs: adjust_height
     * is 2131623994 and adjust_width is 2131623995. The next run, always, collapseActionView,
     * ifRoom, never and withText, climbs from 2131623996 to 2131624000, passing from 2131623999
     * (never) to 2131624000 (withText).
     */
    public static final int adjust_height = 2131623994;
    public static final int adjust_width = 2131623995;
    public static final int album_LV = 2131624088;
    public static final int album_backIV = 2131624083;
    public static final int album_doneTV = 2131624084;
    public static final int album_gridview = 2131624087;
    public static final int album_nameTV = 2131624416;
    public static final int album_titleTV = 2131624082;
    public static final int album_toolbar = 2131624081;
    /**
     * alertTitle mixes cases but is placed only by its raw characters: after album_toolbar because
     * 'b' (98) precedes 'e' (101), and before always because 'e' precedes 'w'.
     */
    public static final int alertTitle = 2131624024;
    public static final int always = 2131623996;
    public static final int app_logo = 2131624353;
    public static final int app_logo_province = 2131624354;
    public static final int app_name = 2131624355;
    public static final int app_name_title = 2131624352;
    public static final int app_need_size = 2131624358;
    public static final int app_progress = 2131624359;
    public static final int app_size = 2131624357;
    public static final int app_version = 2131624356;
    public static final int archiveTV = 2131624504;
    public static final int att_down_nameTV = 2131624452;
    public static final int att_fileIV = 2131624406;
    public static final int att_grid_layout = 2131624414;
    public static final int att_iconIV = 2131624400;
    public static final int att_imageIV = 2131624405;
    public static final int att_layout = 2131624403;
    public static final int att_name_TV = 2131624404;
    /**
     * att_single_Layout 2131624195, att_single_IMG 2131624196 and single_down_pb 2131624197 each
     * have a counterpart exactly 16 higher: att_single_Layout_out 2131624211, att_single_IMGOUT
     * 2131624212 and single_down_pb_out 2131624213. left_attGV 2131624194 and right_attGV
     * 2131624210 keep the same gap. The suffixes are spelled differently (_out versus OUT), so a
     * text search for one spelling misses the other.
     */
    public static final int att_single_IMG = 2131624196;
    public static final int att_single_IMGOUT = 2131624212;
    public static final int att_single_Layout = 2131624195;
    public static final int att_single_Layout_out = 2131624211;
    public static final int att_typeTV = 2131624407;
    public static final int attachment_icon = 2131624456;
    public static final int attachment_nameTV = 2131624401;
    public static final int attachment_sizeTV = 2131624402;
    public static final int attachments_linear_layout = 2131624200;
    /**
     * audioRL 2131624206 and audioRL_left 2131624188 differ by 18, and the other fields with a
     * _left partner keep that gap: recorder_length 2131624207 versus 2131624189, id_recorder_anim
     * 2131624208 versus 2131624190, and recorder_time 2131624209 versus 2131624191. The gap is
     * only a property of the literals as written, so code that names each field directly does not
     * depend on it.
     */
    public static final int audioRL = 2131624206;
    public static final int audioRL_left = 2131624188;
    public static final int authenticate_account_view = 2131624168;
    /**
     * auto, dark and light run from 2131624004 to 2131624006, directly after icon_only, standard
     * and wide at 2131624001 to 2131624003. fixed and scrollable follow at 2131624007 and
     * 2131624008, and within each of these short runs the values rise in name order.
     */
    public static final int auto = 2131624004;
    public static final int avatar_add_account = 2131624281;
    public static final int avatar_cancelTV = 2131624488;
    public static final int avatar_settings = 2131624287;
    public static final int avatar_toTV = 2131624342;
    public static final int backIV = 2131624091;
    public static final int backNormalToolsBarRL = 2131624606;
    public static final int backRL = 2131624150;
    public static final int backgroundTV = 2131624454;
    public static final int bccTV = 2131624448;
    public static final int beginning = 2131623992;
    public static final int bottom = 2131623965;
    public static final int btn_bottom = 2131624236;
    /**
     * bubble1 through bubble4 take four consecutive values, 2131624180 to 2131624183, so for k
     * from 0 to 3 bubble1 + k equals the value of bubble(k+1) as the constants stand. step1 to
     * step3 likewise run from 2131624173 to 2131624175.
     */
    public static final int bubble1 = 2131624180;
    public static final int bubble2 = 2131624181;
    public static final int bubble3 = 2131624182;
    public static final int bubble4 = 2131624183;
    public static final int buttonPanel = 2131624019;
    public static final int button_panel = 2131624250;
    public static final int cameraTV = 2131624486;
    public static final int camera_button = 2131624434;
    public static final int cancel_action = 2131624563;
    public static final int catalogTV = 2131624439;
    public static final int ccTV = 2131624447;
    /**
     * center, center_horizontal and center_vertical rise with name order, at 2131623966,
     * 2131623967 and 2131623968, inside the run from bottom (2131623965) to top (2131623974).
     * centerCrop and centerInside are listed between them by name, yet their values sit elsewhere,
     * at 2131623985 and 2131623986.
     */
    public static final int center = 2131623966;
    public static final int centerCrop = 2131623985;
    public static final int centerInside = 2131623986;
    public static final int center_horizontal = 2131623967;
    public static final int center_vertical = 2131623968;
    /**
     * change2_passwordIV comes before change_ET because '2' (50) sorts ahead of '_' (95). Its
     * value, 2131624130, has no numeric link to change_passwordIV at 2131624116.
     */
    public static final int change2_passwordIV = 2131624130;
    public static final int change_ET = 2131624060;
    public static final int change_backIV = 2131624057;
    public static final int change_cancelTV = 2131624413;
    public static final int change_confirmTV = 2131624412;
    public static final int change_done = 2131624059;
    public static final int change_passwordIV = 2131624116;
    public static final int change_titleTV = 2131624058;
    public static final int change_typeET = 2131624411;
    public static final int change_typeTV = 2131624410;
    public static final int chat_bubble = 2131624192;
    public static final int chat_content = 2131624193;
    public static final int checkUpdate = 2131624165;
    public static final int checkbox = 2131624033;
    public static final int chooseCloseLL = 2131624254;
    public static final int chronometer = 2131624569;
    public static final int click_down = 2131624371;
    public static final int click_down_img = 2131624372;
    public static final int click_img = 2131624408;
    public static final int click_layout = 2131624419;
    public static final int click_upload = 2131624360;
    public static final int clip_horizontal = 2131623980;
    public static final int clip_vertical = 2131623981;
    public static final int close = 2131624399;
    public static final int collapseActionView = 2131623997;
    public static final int composeIV = 2131624142;
    public static final int compose_attLL = 2131624241;
    public static final int compose_forwardIV = 2131624240;
    public static final int compose_morephotoIV = 2131624252;
    public static final int compose_photoGV = 2131624251;
    public static final int compose_replyIV = 2131624238;
    public static final int compose_replyallTV = 2131624239;
    public static final int compose_sendTV = 2131624249;
    public static final int composer_attTv = 2131624242;
    public static final int composer_horizontalLL = 2131624244;
    public static final int composer_layout = 2131624171;
    public static final int contactChooseET = 2131624263;
    public static final int contactEmailTV = 2131624445;
    public static final int contactHeadView = 2131624440;
    public static final int contactNameTV = 2131624442;
    public static final int contactProfileLL = 2131624089;
    public static final int contactRV = 2131624264;
    public static final int contactsRL = 2131624438;
    public static final int container = 2131624172;
    public static final int contentPanel = 2131624025;
    public static final int content_frame = 2131624145;
    public static final int conversation = 2131624170;
    public static final int conversation_avatar = 2131624186;
    public static final int conversation_avatar_image = 2131624340;
    public static final int conversation_avatar_text = 2131624341;
    public static final int conversation_count = 2131624461;
    public static final int conversation_date = 2131624460;
    public static final int conversation_description = 2131624459;
    public static final int conversation_info = 2131624270;
    public static final int conversation_list = 2131624274;
    public static final int conversation_meta_info = 2131624272;
    public static final int conversation_name = 2131624458;
    public static final int conversation_title = 2131624271;
    public static final int conversation_toolbar = 2131624269;
    public static final int currentAccountLL = 2131624449;
    public static final int currentAccountTV = 2131624450;
    public static final int currentContactAvatar = 2131624092;
    public static final int currentContactEmailTV = 2131624094;
    public static final int currentContactNameTV = 2131624093;
    public static final int currentListLV = 2131624268;
    public static final int currentMailIV = 2131624259;
    public static final int currentMailLL = 2131624257;
    public static final int currentMailTV = 2131624258;
    public static final int custom = 2131624031;
    public static final int customPanel = 2131624030;
    public static final int dark = 2131624005;
    public static final int decor_content_parent = 2131624039;
    public static final int default_activity_button = 2131624015;
    public static final int design_bottom_sheet = 2131624216;
    public static final int design_menu_item_action_area = 2131624223;
    public static final int design_menu_item_action_area_stub = 2131624222;
    public static final int design_menu_item_text = 2131624221;
    public static final int design_navigation_view = 2131624220;
    public static final int detail_backIV = 2131624062;
    public static final int detailsend_avatarLL = 2131624531;
    /**
     * The dialog fields take consecutive values from dialogTitleTV at 2131624228, through
     * dialogMsgTV and dialogEditET, to dialogLine at 2131624231. noTV (2131624232) and yesTV
     * (2131624233) continue the sequence but appear far away in the listing, because sorting is by
     * name.
     */
    public static final int dialogEditET = 2131624230;
    public static final int dialogLine = 2131624231;
    public static final int dialogMsgTV = 2131624229;
    public static final int dialogTitleTV = 2131624228;
    public static final int dialog_icon = 2131624225;
    public static final int dialog_voice = 2131624226;
    public static final int disableHome = 2131623950;
    public static final int down_cancelTV = 2131624455;
    public static final int down_click_linearLayout = 2131624366;
    public static final int down_pb = 2131624409;
    public static final int downlaod_progress_horizontal = 2131624555;
    public static final int download_app_name = 2131624553;
    public static final int download_app_version = 2131624554;
    public static final int download_layout = 2131624549;
    public static final int drawer_account_list = 2131624279;
    public static final int drawer_all_list = 2131624278;
    public static final int drawer_folder_list_view = 2131624284;
    public static final int drawer_items = 2131624285;
    public static final int drawer_layout_main = 2131624136;
    public static final int echange_descriptionET = 2131624108;
    public static final int edit_doneTV = 2131624126;
    public static final int edit_query = 2131624043;
    public static final int email = 2131624514;
    public static final int email_nameET = 2131624131;
    public static final int end = 2131623969;
    public static final int end_padder = 2131624574;
    /**
     * enterAlways, enterAlwaysCollapsed, exitUntilCollapsed, scroll and snap occupy 2131623957
     * through 2131623961 in that name order, although the listing separates them by hundreds of
     * unrelated names.
     */
    public static final int enterAlways = 2131623957;
    public static final int enterAlwaysCollapsed = 2131623958;
    public static final int exchange_advancedLL = 2131624109;
    public static final int exchange_advancedTV = 2131624105;
    public static final int exchange_emailET = 2131624106;
    public static final int exchange_passwordET = 2131624107;
    public static final int exitUntilCollapsed = 2131623959;
    public static final int exp = 2131624245;
    public static final int expand_activities_button = 2131624013;
    public static final int expanded_menu = 2131624032;
    public static final int favoriteIV = 2131624095;
    public static final int file = 2131624436;
    public static final int fill = 2131623982;
    public static final int fill_horizontal = 2131623983;
    public static final int fill_vertical = 2131623970;
    public static final int fitCenter = 2131623987;
    public static final int fitEnd = 2131623988;
    public static final int fitStart = 2131623989;
    /**
     * centerCrop, centerInside, fitCenter, fitEnd, fitStart, fitXY and focusCrop fill 2131623985
     * through 2131623991 in that name order; for example, fitXY at 2131623990 is centerCrop + 5.
     */
    public static final int fitXY = 2131623990;
    public static final int fixed = 2131624007;
    public static final int focusCrop = 2131623991;
    public static final int folderlayout = 2131624085;
    public static final int foldernameTV = 2131624086;
    public static final int folders_title = 2131624283;
    public static final int footerLL = 2131624234;
    public static final int footerTV = 2131624235;
    public static final int fullBg = 2131624154;
    /**
     * The 36 getui_ fields take values from 2131624304 to 2131624339, but the listing by name
     * scrambles them. getui_big_bigtext_defaultView is listed first yet holds the block's top
     * value, 2131624339, while getui_notification_bg, listed in the middle, holds the lowest,
     * 2131624304.
     */
    public static final int getui_big_bigtext_defaultView = 2131624339;
    public static final int getui_big_bigview_defaultView = 2131624338;
    public static final int getui_big_defaultView = 2131624330;
    public static final int getui_big_default_Content = 2131624329;
    public static final int getui_big_imageView_headsup = 2131624327;
    public static final int getui_big_imageView_headsup2 = 2131624322;
    public static final int getui_big_notification = 2131624334;
    public static final int getui_big_notification_content = 2131624337;
    public static final int getui_big_notification_date = 2131624332;
    public static final int getui_big_notification_icon = 2131624331;
    public static final int getui_big_notification_icon2 = 2131624333;
    public static final int getui_big_notification_title = 2131624335;
    public static final int getui_big_notification_title_center = 2131624336;
    public static final int getui_big_text_headsup = 2131624328;
    public static final int getui_bigview_banner = 2131624319;
    public static final int getui_bigview_expanded = 2131624318;
    public static final int getui_headsup_banner = 2131624321;
    public static final int getui_icon_headsup = 2131624323;
    public static final int getui_message_headsup = 2131624326;
    /**
     * The doubled underscore places getui_notification__style2_title before getui_notification_bg,
     * because '_' (95) is compared with 'b' (98) at that position. The name has to be spelled with
     * both underscores wherever it is referenced.
     */
    public static final int getui_notification__style2_title = 2131624312;
    public static final int getui_notification_bg = 2131624304;
    public static final int getui_notification_date = 2131624306;
    public static final int getui_notification_download_content = 2131624316;
    public static final int getui_notification_download_progressbar = 2131624317;
    public static final int getui_notification_headsup = 2131624320;
    public static final int getui_notification_icon = 2131624305;
    public static final int getui_notification_icon2 = 2131624307;
    public static final int getui_notification_style1 = 2131624308;
    public static final int getui_notification_style1_content = 2131624310;
    public static final int getui_notification_style1_title = 2131624309;
    public static final int getui_notification_style2 = 2131624311;
    public static final int getui_notification_style3 = 2131624313;
    public static final int getui_notification_style3_content = 2131624314;
    public static final int getui_notification_style4 = 2131624315;
    public static final int getui_time_headsup = 2131624325;
    public static final int getui_title_headsup = 2131624324;
    public static final int global_toolbar_search = 2131624100;
    public static final int google_emailET = 2131624134;
    public static final int google_loginTV = 2131624135;
    public static final int header = 2131624214;
    public static final int help = 2131624289;
    public static final int help_avatar = 2131624290;
    public static final int help_imageIV = 2131624133;
    public static final int hide_composerIV = 2131624243;
    public static final int hintTV = 2131624097;
    public static final int historyMessagesLV = 2131624098;
    public static final int home = 2131623940;
    /**
     * disableHome, homeAsUp, none, showCustom, showHome, showTitle and useLogo run from 2131623950
     * to 2131623956 in name order, just above listMode, normal and tabMode at 2131623947 to
     * 2131623949.
     */
    public static final int homeAsUp = 2131623951;
    public static final int icloud_emailET = 2131624120;
    public static final int icloud_loginTV = 2131624123;
    public static final int icloud_nameET = 2131624122;
    public static final int icloud_passwordET = 2131624121;
    public static final int icloud_rootview = 2131624119;
    public static final int icon = 2131624017;
    public static final int icon_only = 2131624001;
    public static final int id_recorder_anim = 2131624208;
    public static final int id_recorder_anim_left = 2131624190;
    public static final int ifRoom = 2131623998;
    public static final int image = 2131624014;
    public static final int image_archive = 2131624505;
    public static final int image_mark = 2131624501;
    public static final int image_selectIV = 2131624421;
    public static final int image_trash = 2131624507;
    public static final int images_linear_layout = 2131624201;
    /**
     * imap__provider_passwordET is listed first among the imap_ names for the same reason, '_'
     * ahead of 'a'. Its doubled underscore is part of the identifier, so references must match it
     * exactly.
     */
    public static final int imap__provider_passwordET = 2131624346;
    public static final int imap_advancedTV = 2131624113;
    public static final int imap_display_nameET = 2131624117;
    public static final int imap_emailET = 2131624114;
    public static final int imap_hostnameET = 2131624344;
    public static final int imap_loginTV = 2131624118;
    public static final int imap_passwordET = 2131624115;
    public static final int imap_portET = 2131624347;
    public static final int imap_rootview = 2131624110;
    public static final int imap_securitytypeRL = 2131624348;
    public static final int imap_securitytypeTV = 2131624350;
    /**
     * imap_serverLL starts a block of eight values, 2131624343 to 2131624350, and the smtp_ block
     * that begins with smtp_serverLL at 2131624595 mirrors it member for member at an offset of
     * 252. The pairs are hostnameET 2131624344/2131624596, usernameET 2131624345/2131624597,
     * password 2131624346/2131624598, portET 2131624347/2131624599, securitytypeRL
     * 2131624348/2131624600, security_static/out_security_static 2131624349/2131624601, and
     * securitytypeTV 2131624350/2131624602.
     */
    public static final int imap_serverLL = 2131624343;
    public static final int imap_usernameET = 2131624345;
    public static final int incomingRL = 2131624072;
    public static final int incomingTV = 2131624073;
    public static final int indicator = 2131624300;
    public static final int info = 2131624573;
    public static final int init_account_progress = 2131624302;
    public static final int item_album_img = 2131624415;
    public static final int item_img = 2131624420;
    public static final int item_touch_helper_previous_elevation = 2131623941;
    public static final int left = 2131623971;
    public static final int left_attGV = 2131624194;
    public static final int legal = 2131624161;
    public static final int light = 2131624006;
    public static final int line = 2131624153;
    public static final int line1 = 2131624567;
    public static final int line3 = 2131624571;
    public static final int listBg = 2131624267;
    public static final int listMode = 2131623947;
    public static final int list_item = 2131624016;
    public static final int llayout_right = 2131624503;
    public static final int loading_hint = 2131624303;
    public static final int loading_indicator = 2131624301;
    public static final int loading_progress_bar = 2131624099;
    public static final int login_emailET = 2131624127;
    public static final int login_form = 2131624112;
    public static final int login_help = 2131624132;
    public static final int login_help_icloud = 2131624124;
    public static final int login_help_yahoo = 2131624125;
    public static final int login_note = 2131624157;
    public static final int login_progress = 2131624111;
    public static final int login_titleTIV = 2131624103;
    /**
     * The six long_click_ fields take consecutive values in the order copy 2131624462, reply
     * 2131624463, replyall 2131624464, forward 2131624465, archive 2131624466, trash 2131624467.
     * That differs from the alphabetical order in which they are listed here.
     */
    public static final int long_click_archiveTV = 2131624466;
    public static final int long_click_copyTV = 2131624462;
    public static final int long_click_forwardTV = 2131624465;
    public static final int long_click_replyTV = 2131624463;
    public static final int long_click_replyallTV = 2131624464;
    public static final int long_click_trashTV = 2131624467;
    public static final int m_background = 2131624351;
    public static final int mailtime_preview = 2131624299;
    public static final int main_drawer_all_icon = 2131624508;
    public static final int main_drawer_all_name = 2131624509;
    public static final int main_drawer_folder_icon = 2131624511;
    public static final int main_drawer_folder_name = 2131624512;
    public static final int main_navigation_drawer = 2131624147;
    public static final int main_toolbar = 2131624137;
    public static final int main_toolbar_search = 2131624144;
    public static final int manage_app = 2131624368;
    public static final int markTV = 2131624500;
    public static final int maybe = 2131624373;
    public static final int maybe_list = 2131624374;
    public static final int media_actions = 2131624565;
    public static final int memberTV = 2131624151;
    public static final int middle = 2131623993;
    public static final int mini = 2131623984;
    public static final int more = 2131624273;
    public static final int more_image = 2131624246;
    public static final int msg_attachmentLV = 2131624529;
    public static final int msg_attachmentTV = 2131624528;
    public static final int msg_ccFLY = 2131624527;
    public static final int msg_ccTV = 2131624526;
    public static final int msg_detailLL = 2131624520;
    /**
     * Most msg_ fields fall between msg_toolbar at 2131624515 and msg_progress at 2131624532, with
     * detailsend_avatarLL at 2131624531 inside that span. msg_head (2131624468) and msg_emailTV
     * (2131624469) sit well apart, so a name's prefix does not tell which block its value belongs
     * to.
     */
    public static final int msg_detail_titleTV = 2131624516;
    public static final int msg_emailTV = 2131624469;
    public static final int msg_from_emailTV = 2131624524;
    public static final int msg_from_head = 2131624523;
    public static final int msg_head = 2131624468;
    public static final int msg_progress = 2131624532;
    public static final int msg_subjectTV = 2131624521;
    public static final int msg_switch_down = 2131624518;
    public static final int msg_switch_ll = 2131624517;
    public static final int msg_switch_up = 2131624519;
    public static final int msg_timeTV = 2131624522;
    public static final int msg_toFLY = 2131624525;
    public static final int msg_toolbar = 2131624515;
    public static final int msg_web_view = 2131624530;
    public static final int multiply = 2131623975;
    public static final int name = 2131624513;
    public static final int nameLL = 2131624441;
    public static final int nameMenuTV = 2131624575;
    public static final int nameTV = 2131624476;
    public static final int navigation_header_container = 2131624219;
    public static final int navigation_view = 2131624146;
    /**
     * The network_error_ values run opposite to their listing: retry is listed first but holds the
     * highest value, 2131624535, text holds 2131624534, and view holds the lowest, 2131624533.
     */
    public static final int network_error_retry = 2131624535;
    public static final int network_error_text = 2131624534;
    public static final int network_error_view = 2131624533;
    public static final int never = 2131623999;
    public static final int next_time = 2131624370;
    public static final int noResultTV = 2131624101;
    public static final int noTV = 2131624232;
    public static final int none = 2131623952;
    /**
     * noneRB, sslRB, ssl_certificatesRB, starttlsRB and starttls_certificatesRB are consecutive,
     * 2131624480 to 2131624484, with security_cancelTV next at 2131624485. Code that maps one of
     * these ints to a choice has to test each field by name, because the alphabetical listing
     * scatters them across the class.
     */
    public static final int noneRB = 2131624480;
    public static final int normal = 2131623948;
    public static final int nothingInMainIV = 2131624294;
    public static final int nothingInMainLL = 2131624293;
    public static final int nothingInMainTV = 2131624295;
    public static final int noti_static = 2131624070;
    public static final int notification_background = 2131624536;
    public static final int notification_cancelTV = 2131624594;
    public static final int notification_diffsize = 2131624546;
    public static final int notification_fullsize = 2131624545;
    public static final int notification_icon = 2131624538;
    public static final int notification_layout = 2131624537;
    public static final int notification_name = 2131624542;
    public static final int notification_right = 2131624539;
    public static final int notification_right_left = 2131624540;
    public static final int notification_right_top_left = 2131624541;
    public static final int notification_right_under_left = 2131624544;
    public static final int notification_update_icon = 2131624547;
    public static final int notification_update_text = 2131624548;
    public static final int notification_version = 2131624543;
    public static final int open_nameTV = 2131624470;
    public static final int open_noTV = 2131624472;
    public static final int open_yesTV = 2131624471;
    public static final int opensource = 2131624164;
    public static final int other_operation = 2131624367;
    public static final int out_owner_avatar = 2131624205;
    public static final int out_security_static = 2131624601;
    public static final int outgoingRL = 2131624074;
    public static final int outgoingTV = 2131624075;
    public static final int pager = 2131624178;
    public static final int panel_sendTV = 2131624437;
    public static final int parallax = 2131623963;
    public static final int parentPanel = 2131624021;
    public static final int people = 2131624148;
    /**
     * peopleNewHintLeft (2131624184) and peopleDelHintLeft (2131624185) have Right counterparts
     * exactly 19 higher, at 2131624203 and 2131624204.
     */
    public static final int peopleDelHintLeft = 2131624185;
    public static final int peopleDelHintRight = 2131624204;
    public static final int peopleFunctionLayout = 2131624155;
    public static final int peopleIVT = 2131624473;
    public static final int peopleNewHintLeft = 2131624184;
    public static final int peopleNewHintRight = 2131624203;
    public static final int peopleRV = 2131624152;
    public static final int photo_button = 2131624433;
    public static final int pictureTV = 2131624487;
    public static final int picture_numTV = 2131624417;
    public static final int pin = 2131623964;
    public static final int profileTV = 2131624577;
    public static final int profileToolbar = 2131624090;
    public static final int progressBar3 = 2131624453;
    public static final int progress_circular = 2131623942;
    public static final int progress_horizontal = 2131623943;
    public static final int providerLL = 2131624489;
    public static final int provider_iconIV = 2131624490;
    public static final int provider_nameTV = 2131624491;
    /**
     * The pullrefresh_ fields span 2131624579 to 2131624587, with the footer values below the
     * header values. The footer uses content 2131624579, progressbar 2131624580 and hint_textview
     * 2131624581; the header runs from content at 2131624582 up to progressbar at 2131624587.
     */
    public static final int pullrefresh_footer_content = 2131624579;
    public static final int pullrefresh_footer_hint_textview = 2131624581;
    public static final int pullrefresh_footer_progressbar = 2131624580;
    public static final int pullrefresh_header_arrow = 2131624586;
    public static final int pullrefresh_header_content = 2131624582;
    public static final int pullrefresh_header_hint_textview = 2131624584;
    public static final int pullrefresh_header_linearlayout = 2131624583;
    public static final int pullrefresh_header_progressbar = 2131624587;
    public static final int pullrefresh_header_time = 2131624585;
    public static final int qq126_passwordET = 2131624129;
    public static final int radio = 2131624035;
    public static final int rate_us = 2131624163;
    public static final int read_mark = 2131624502;
    /**
     * The numbered recommendation fields repeat with a stride of 6. Set 1 fills 2131624375 to
     * 2131624380 in the order recommend_lin1, recommend_logo1, rec_install1, recommend_pro1,
     * status1, recommend1, and set k equals set 1 plus 6 × (k − 1). For example, rec_install3 =
     * 2131624377 + 12 = 2131624389.
     */
    public static final int rec_install1 = 2131624377;
    public static final int rec_install2 = 2131624383;
    public static final int rec_install3 = 2131624389;
    public static final int rec_install4 = 2131624395;
    public static final int recommend1 = 2131624380;
    public static final int recommend2 = 2131624386;
    public static final int recommend3 = 2131624392;
    public static final int recommend4 = 2131624398;
    public static final int recommend_lin1 = 2131624375;
    public static final int recommend_lin2 = 2131624381;
    public static final int recommend_lin3 = 2131624387;
    public static final int recommend_lin4 = 2131624393;
    public static final int recommend_logo1 = 2131624376;
    public static final int recommend_logo2 = 2131624382;
    public static final int recommend_logo3 = 2131624388;
    public static final int recommend_logo4 = 2131624394;
    public static final int recommend_pro1 = 2131624378;
    public static final int recommend_pro2 = 2131624384;
    public static final int recommend_pro3 = 2131624390;
    public static final int recommend_pro4 = 2131624396;
    public static final int recordButton = 2131624248;
    public static final int recorder_dialogtext = 2131624227;
    public static final int recorder_length = 2131624207;
    public static final int recorder_length_left = 2131624189;
    public static final int recorder_time = 2131624209;
    public static final int recorder_time_left = 2131624191;
    public static final int removeTV = 2131624578;
    public static final int remove_accountTV = 2131624076;
    public static final int remove_cancelTV = 2131624478;
    public static final int remove_emailTV = 2131624477;
    public static final int remove_from_emailTV = 2131624432;
    public static final int remove_sureTV = 2131624479;
    public static final int reply_arrow = 2131624457;
    public static final int reply_layout = 2131624237;
    public static final int right = 2131623972;
    public static final int right_attGV = 2131624210;
    public static final int root = 2131624177;
    public static final int screen = 2131623976;
    public static final int scroll = 2131623960;
    public static final int scrollIndicatorDown = 2131624029;
    public static final int scrollIndicatorUp = 2131624026;
    public static final int scrollView = 2131624027;
    public static final int scrollable = 2131624008;
    public static final int search = 2131624143;
    public static final int searchET = 2131624608;
    public static final int searchLL = 2131624260;
    public static final int searchLV = 2131624102;
    public static final int searchRL = 2131624607;
    public static final int search_badge = 2131624045;
    public static final int search_bar = 2131624044;
    public static final int search_button = 2131624046;
    public static final int search_close_btn = 2131624051;
    public static final int search_edit_frame = 2131624047;
    public static final int search_go_btn = 2131624053;
    public static final int search_mag_icon = 2131624048;
    public static final int search_plate = 2131624049;
    public static final int search_src_text = 2131624050;
    public static final int search_voice_btn = 2131624054;
    public static final int security_cancelTV = 2131624485;
    public static final int security_static = 2131624349;
    public static final int selectHSV = 2131624262;
    public static final int selectIV = 2131624418;
    public static final int selectViewLL = 2131624261;
    public static final int select_dialog_listview = 2131624055;
    public static final int select_notificationRL = 2131624069;
    public static final int select_providerGV = 2131624156;
    public static final int selectedAvatarIVText = 2131624492;
    public static final int sendMailTV = 2131624096;
    public static final int sendMailType = 2131624444;
    public static final int sendMailTypeVS = 2131624443;
    public static final int sendMessageTV = 2131624576;
    public static final int send_avatarLL = 2131624275;
    public static final int send_message = 2131624247;
    public static final int send_time = 2131624202;
    public static final int server_backIV = 2131624079;
    public static final int server_doneTV = 2131624080;
    public static final int setting_backIV = 2131624158;
    public static final int settings = 2131624286;
    public static final int setup_app_name = 2131624557;
    public static final int setup_app_version = 2131624558;
    public static final int setup_icon = 2131624560;
    public static final int setup_layout = 2131624556;
    public static final int setup_message = 2131624559;
    public static final int setup_text = 2131624561;
    public static final int shortcut = 2131624034;
    public static final int showCustom = 2131623953;
    public static final int showHome = 2131623954;
    public static final int showTitle = 2131623955;
    public static final int show_switchTV = 2131624422;
    public static final int show_switch_avatar = 2131624423;
    public static final int show_switch_emailTV = 2131624424;
    public static final int sideBar = 2131624266;
    public static final int sideBarTextTV = 2131624265;
    public static final int sign_in_button = 2131624104;
    public static final int signatureET = 2131624068;
    public static final int signatureLT = 2131624067;
    public static final int signin_root = 2131624166;
    public static final int single_down_pb = 2131624197;
    public static final int single_down_pb_out = 2131624213;
    public static final int slide_photo = 2131624296;
    public static final int slides_detail = 2131624297;
    public static final int slides_title = 2131624298;
    public static final int smtp_hostnameET = 2131624596;
    public static final int smtp_passwordET = 2131624598;
    public static final int smtp_portET = 2131624599;
    public static final int smtp_securitytypeRL = 2131624600;
    public static final int smtp_securitytypeTV = 2131624602;
    public static final int smtp_serverLL = 2131624595;
    public static final int smtp_usernameET = 2131624597;
    public static final int snackbar_action = 2131624218;
    public static final int snackbar_text = 2131624217;
    public static final int snap = 2131623961;
    public static final int spacer = 2131624020;
    public static final int split_action_bar = 2131623944;
    public static final int src_atop = 2131623977;
    public static final int src_in = 2131623978;
    public static final int src_over = 2131623979;
    public static final int sslRB = 2131624481;
    public static final int ssl_certificatesRB = 2131624482;
    public static final int standard = 2131624002;
    public static final int start = 2131623973;
    public static final int starttlsRB = 2131624483;
    public static final int starttls_certificatesRB = 2131624484;
    public static final int static_passwordTV = 2131624128;
    public static final int status = 2131624550;
    public static final int status1 = 2131624379;
    public static final int status2 = 2131624385;
    public static final int status3 = 2131624391;
    public static final int status4 = 2131624397;
    public static final int status_bar_latest_event_content = 2131624564;
    public static final int status_img = 2131624551;
    public static final int status_txt = 2131624552;
    public static final int step1 = 2131624173;
    public static final int step2 = 2131624174;
    public static final int step3 = 2131624175;
    public static final int submit_area = 2131624052;
    /**
     * switch_to_TOTV, switch_to_CCTV and switch_to_BCCTV each sit one above a view_line field:
     * view_lineto 2131624425 and switch_to_TOTV 2131624426, view_linecc 2131624427 and
     * switch_to_CCTV 2131624428, view_linebcc 2131624429 and switch_to_BCCTV 2131624430. The six
     * values therefore interleave, a line value followed by a switch value.
     */
    public static final int switch_to_BCCTV = 2131624430;
    public static final int switch_to_CCTV = 2131624428;
    public static final int switch_to_TOTV = 2131624426;
    /**
     * swithiIV sorts after the switch_to_ names because the fifth characters compare as 'c' (99)
     * against 'h' (104). Its value, 2131624451, is not adjacent to theirs.
     */
    public static final int swithiIV = 2131624451;
    /**
     * listMode, normal and tabMode take 2131623947, 2131623948 and 2131623949, continuing the low
     * run that ends with view_offset_helper at 2131623946.
     */
    public static final int tabMode = 2131623949;
    public static final int tab_icon = 2131624603;
    public static final int tab_text = 2131624604;
    public static final int text = 2131624572;
    public static final int text2 = 2131624570;
    public static final int textSpacerNoButtons = 2131624028;
    public static final int textTitle = 2131624256;
    public static final int threadList = 2131624292;
    public static final int tick = 2131624510;
    public static final int time = 2131624568;
    public static final int timeTV = 2131624605;
    public static final int tips_loading_msg = 2131624499;
    public static final int title = 2131624018;
    public static final int title_add_account = 2131624282;
    public static final int title_settings = 2131624288;
    public static final int title_template = 2131624023;
    public static final int title_toolbar = 2131624139;
    public static final int toSendLL = 2131624255;
    public static final int toTV = 2131624446;
    public static final int too_long = 2131624198;
    public static final int top = 2131623974;
    public static final int topABL = 2131624253;
    public static final int topPanel = 2131624022;
    public static final int topRL = 2131624149;
    public static final int touch_outside = 2131624215;
    public static final int trashTv = 2131624506;
    public static final int up = 2131623945;
    public static final int update = 2131624362;
    public static final int update_msg = 2131624363;
    public static final int update_msg1 = 2131624364;
    public static final int update_msg2 = 2131624365;
    public static final int upload_status = 2131624361;
    public static final int useLogo = 2131623956;
    public static final int user_email = 2131624141;
    public static final int user_info = 2131624138;
    public static final int user_name = 2131624140;
    public static final int username = 2131624187;
    /**
     * The uv_ fields hold the highest values in the class, from uv_view_flipper at 2131624609 to
     * uv_action_contact at 2131624659. searchET, at 2131624608, is the largest value outside this
     * block, so any value above it belongs to a uv_ field.
     */
    public static final int uv_action_contact = 2131624659;
    public static final int uv_action_search = 2131624658;
    public static final int uv_admin_avatar = 2131624638;
    public static final int uv_admin_name = 2131624635;
    public static final int uv_admin_response = 2131624632;
    public static final int uv_avatar = 2131624621;
    public static final int uv_comment_count = 2131624639;
    public static final int uv_comment_edit_text = 2131624615;
    public static final int uv_contact_button = 2131624622;
    public static final int uv_container = 2131624610;
    public static final int uv_creator = 2131624628;
    public static final int uv_date = 2131624619;
    public static final int uv_detail = 2131624642;
    public static final int uv_divider = 2131624623;
    public static final int uv_email = 2131624616;
    public static final int uv_header_text = 2131624624;
    public static final int uv_helpful_button = 2131624613;
    public static final int uv_helpful_section = 2131624612;
    public static final int uv_icon = 2131624641;
    public static final int uv_list = 2131624626;
    public static final int uv_menu_search = 2131624656;
    public static final int uv_name = 2131624618;
    public static final int uv_new_idea = 2131624657;
    public static final int uv_password = 2131624646;
    public static final int uv_post_comment = 2131624640;
    public static final int uv_response_date = 2131624636;
    public static final int uv_response_divider = 2131624634;
    public static final int uv_response_status = 2131624633;
    public static final int uv_response_text = 2131624637;
    public static final int uv_select_field = 2131624648;
    public static final int uv_signin_email = 2131624649;
    public static final int uv_signin_forgot_password = 2131624653;
    public static final int uv_signin_name = 2131624650;
    public static final int uv_signin_password = 2131624652;
    public static final int uv_signin_password_fields = 2131624651;
    public static final int uv_status = 2131624625;
    public static final int uv_subscribe = 2131624629;
    public static final int uv_subscribe_checkbox = 2131624631;
    public static final int uv_subscriber_count = 2131624630;
    public static final int uv_suggestion_details = 2131624643;
    public static final int uv_suggestion_status = 2131624645;
    public static final int uv_suggestion_status_color = 2131624644;
    public static final int uv_suggestion_title = 2131624654;
    public static final int uv_text = 2131624620;
    public static final int uv_text2 = 2131624655;
    public static final int uv_text_field = 2131624617;
    public static final int uv_title = 2131624627;
    public static final int uv_unhelpful_button = 2131624614;
    public static final int uv_version = 2131624647;
    public static final int uv_view_flipper = 2131624609;
    public static final int uv_webview = 2131624611;
    public static final int version_info = 2131624291;
    public static final int viewPagerCountDots = 2131624179;
    public static final int view_full = 2131624199;
    public static final int view_linebcc = 2131624429;
    public static final int view_linecc = 2131624427;
    public static final int view_lineto = 2131624425;
    public static final int view_offset_helper = 2131623946;
    public static final int view_profileTV = 2131624431;
    public static final int voice_button = 2131624435;
    public static final int vp_indicator = 2131624277;
    public static final int web_view = 2131624169;
    public static final int web_view_toolbar = 2131624167;
    public static final int wide = 2131624003;
    public static final int wifi_download = 2131624369;
    public static final int wifi_noTV = 2131624498;
    public static final int wifi_yesTV = 2131624497;
    public static final int withText = 2131624000;
    /**
     * wrap_content is listed near the end by name but holds the low value 2131623962, between snap
     * (2131623961) and parallax (2131623963); its place in the listing gives no hint of its value.
     */
    public static final int wrap_content = 2131623962;
    public static final int write_to_mailtime = 2131624162;
    /**
     * yesTV is the last field by name and holds 2131624233, one above noTV. wifi_yesTV and
     * wifi_noTV (2131624497 and 2131624498) and open_yesTV and open_noTV (2131624471 and
     * 2131624472) are separate constants with their own values, so a caller that handles several
     * of these must compare against each field it means.
     */
    public static final int yesTV = 2131624233;
}
