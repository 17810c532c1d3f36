/*
 * Defines a flat set of public string constants that other classes refer to instead of repeating
 * raw key text. The class has no methods and no state besides these fields. Each field is a
 * compile-time constant, so the Java compiler copies its value into every class that uses it. A
 * changed value therefore reaches those classes only after they are recompiled. Values mix
 * all-caps, lower-case and snake_case forms, and string comparison is case-sensitive, so two keys
 * that differ only in case name different entries.
 */
package com.bratetix.commonbase.config;

/**
 * No two fields here hold the same string. When adding a key, pick text that is not already
 * present, because an equal string would address the same entry as the existing constant.
 */
public class CacheKeys {

    public static final String useridKey = "USERID";
    /**
     * Holds lower-case userinfo, while userinfoUpperKey further down holds USERINFO. These are
     * separate keys, so swapping one constant for the other reads or writes a different entry.
     */
    public static final String userinfoKey = "userinfo";
    public static final String chatgrouptypeKey = "CHATGROUPTYPE";
    public static final String hidetotalrankKey = "HIDETOTALRANK";
    public static final String chatmessageKey = "CHATMESSAGE";
    public static final String roleKey = "ROLE";
    public static final String typeKey = "TYPE";
    /**
     * The stored value is the plural MUSICS, not the singular that the field name suggests.
     */
    public static final String musicKey = "MUSICS";
    /**
     * MODE1, MODE2 and the plain MODE of modeKey are three distinct keys. None of these field
     * names contains its value, so trace uses by the constant rather than by the text.
     */
    public static final String common_mode_video_key = "MODE1";
    public static final String divide_mode_video_key = "MODE2";
    public static final String lqadvKey = "LQADV";
    public static final String projectIdKey = "project_id";
    public static final String normalpayinfoKey = "NORMALPAYINFO";
    public static final String mineKey = "mine";
    public static final String picsKey = "PICS";

    public static final String isPushKey = "is_push";
    public static final String isreceiveKey = "ISRECEIVE";
    public static final String fromAliEditKey = "from_ali_edit";
    public static final String isfromfloatKey = "ISFROMFLOAT";
    public static final String isfromuserinfoKey = "ISFROMUSERINFO";
    public static final String isfromroomKey = "ISFROMROOM";
    public static final String isfromchatKey = "ISFROMCHAT";

    public static final String is_from_spec_tag_skill_moreKey = "is_from_spec_tag_skill_more";
    public static final String is_from_publishKey = "is_from_publish";
    public static final String friendindexKey = "FRIENDINDEX";

    /**
     * The stored text is PERSONALFUNCACHE, which is spelled differently from the field name. Code
     * that types the string by hand must match this exact value, not the name.
     */
    public static final String personalfunccacheKey = "PERSONALFUNCACHE";
    public static final String levelcacheKey = "LEVELCACHE";
    public static final String avatarframecacheKey = "AVATARFRAMECACHE";
    public static final String vipKey = "VIP";
    public static final String versionKey = "VERSION";
    public static final String codetimecacheKey = "CODETIMECACHE";
    public static final String agoracacheKey = "AGORACACHE";
    public static final String labalistcacheKey = "LABALISTCACHE";
    /**
     * Holds SHAREKEYCACHE, which contains a KEY that the field name does not.
     */
    public static final String sharecacheKey = "SHAREKEYCACHE";
    public static final String balanceKey = "BALANCE";
    /**
     * skillTypeKey (skill_type), skilltypeKey (SKILLTYPE) and skillTypesKey (SKILLTYPES) are three
     * separate keys. The first two field names differ only in the case of one letter, so an
     * autocomplete slip silently picks the other entry.
     */
    public static final String skillTypeKey = "skill_type";
    public static final String skillTypesKey = "SKILLTYPES";
    public static final String skillNameKey = "skill_name";
    public static final String skillCoverBgKey = "skill_cover_bg";
    public static final String skillinfoKey = "SKILLINFO";
    public static final String selectLabelIdKey = "select_label_id";
    public static final String selectLabelNameKey = "select_label_name";
    public static final String searchparamcacheKey = "SEARCHPARAMCACHE";
    public static final String searchWordsCacheKey = "search_words_cache";
    public static final String getGiftcatecacheKey = "GIFTCATECACHE";
    public static final String locationcacheKey = "LOCATIONCACHE";
    public static final String tuijianquanziKey = "TUIJIANQUANZI";
    public static final String modeKey = "MODE";
    public static final String musicplaylistKey = "MUSICPLAYLIST";
    public static final String musicplaymodeKey = "MUSICPLAYMODE";
    public static final String musicplayingKey = "MUSICPLAYING";
    public static final String audiomixvolumnKey = "AUDIOMIXVOLUMN";
    public static final String PublishvideomodeKey = "PUBLISHVIDEOMODE";
    public static final String skilltypeKey = "SKILLTYPE";
    public static final String tagNameKey = "tag_name";
    /**
     * tag_id here and TAGID in tagidKey are separate keys, and their field names differ only in
     * the case of one letter.
     */
    public static final String tagIdKey = "tag_id";
    public static final String messageKey = "MESSAGE";
    public static final String iscanpaynowKey = "ISCANPAYNOW";
    public static final String actmodeKey = "ACTMODE";
    public static final String enablelocationKey = "ENABLELOCATION";
    public static final String usercacheKey = "USERCACHE";
    public static final String userinfoUpperKey = "USERINFO";
    public static final String balanceDefaultIndexKey = "BALANCE_DEFAULT_INDEX";
    public static final String tagKey = "TAG";
    public static final String countKey = "COUNT";
    public static final String taskidKey = "TASKID";
    public static final String taglistKey = "TAGLIST";
    public static final String tipcacheKey = "TIPCACHE";
    public static final String txtcacheKey = "TXTCACHE";
    public static final String pushparamcacheKey = "PUSHPARAMCACHE";
    public static final String islandscapeKey = "ISLANDSCAPE";
    public static final String maxrmbKey = "MAXRMB";
    public static final String minrmbKey = "MINRMB";
    public static final String positionKey = "POSITION";
    public static final String stepindexKey = "STEPINDEX";
    public static final String rankindexKey = "RANKINDEX";
    public static final String recordreceiveindexKey = "RECORDRECEIVEINDEX";
    public static final String heightKey = "HEIGHT";
    public static final String systypeKey = "SYSTYPE";
    public static final String urlKey = "URL";
    public static final String roomtypeKey = "ROOMTYPE";
    public static final String roomnumberKey = "ROOMNUMBER";
    public static final String isaudioroomKey = "ISAUDIOROOM";

    public static final String isverifyKey = "isverify";
    public static final String iscallKey = "ISCALL";
    public static final String isreviewonceKey = "isreviewonce";
    /**
     * id, data (dataKey) and from (fromKey) are short, common words. Any other code that uses the
     * same literal in the same store reads and writes the very same entry as these constants.
     */
    public static final String idKey = "id";
    public static final String picpathKey = "PICPATH";
    public static final String xinggeKey = "XINGGE";
    public static final String updatestatusKey = "UPDATESTATUS";
    public static final String videopathKey = "VIDEOPATH";
    public static final String gameidKey = "GAMEID";
    public static final String sharedesKey = "SHAREDES";
    public static final String titleKey = "TITLE";
    public static final String sharetypeKey = "SHARETYPE";
    public static final String sharepicKey = "SHAREPIC";
    public static final String shareurlKey = "SHAREURL";
    public static final String dynamicKey = "DYNAMIC";
    public static final String roomquickskipKey = "ROOMQUICKSKIP";
    public static final String tuiguanginfoKey = "tuiguanginfo";
    public static final String tizhongKey = "TIZHONG";
    public static final String showcateKey = "SHOWCATE";
    public static final String showguideKey = "SHOWGUIDE";
    public static final String sharetitleKey = "SHARETITLE";
    public static final String citynameKey = "CITYNAME";
    public static final String citycodeKey = "CITYCODE";
    public static final String cityidKey = "CITYID";
    public static final String remoteuserKey = "REMOTEUSER";
    public static final String remotenickKey = "REMOTENICK";
    public static final String dynamicidKey = "DYNAMICID";
    public static final String sharecallbackKey = "SHARECALLBACK";
    public static final String hashcodeKey = "HASHCODE";
    public static final String isselfdynamicKey = "ISSELFDYNAMIC";
    public static final String yingxiangsKey = "YINGXIANGS";
    public static final String configcacheKey = "CONFIGCACHE";
    public static final String ispaymodeKey = "ISPAYMODE";
    public static final String signKey = "SIGN";
    public static final String productidKey = "PRODUCTID";
    public static final String onlyvoiceKey = "ONLYVOICE";
    public static final String paymodesureKey = "PAYMODESURE";
    public static final String isONMaiKey = "ISONMAI";
    public static final String codeKey = "CODE";
    public static final String nicknameKey = "NICKNAME";
    public static final String dataKey = "data";
    public static final String videosKey = "VIDEOS";
    public static final String choosevideonowKey = "CHOOSEVIDEONOW";
    public static final String choosepicnowKey = "CHOOSEPICNOW";
    public static final String summaryKey = "SUMMARY";
    public static final String contentKey = "CONTENT";
    public static final String cateidKey = "CATEID";
    public static final String tagidKey = "TAGID";
    public static final String nameKey = "NAME";
    /**
     * LOCATION_LAT and LOCATION_LNG are two independent keys. Nothing here ties them together, so
     * code that needs both coordinates must use both constants.
     */
    public static final String locationLatKey = "LOCATION_LAT";
    public static final String locationLngKey = "LOCATION_LNG";
    public static final String isProjectDynamicKey = "IS_PROJECT_DYNAMIC";
    public static final String kickoutinfoKey = "KICKOUTINFO";
    public static final String giftcacheKey = "GIFTCACHE";
    /**
     * PRICECACHE is a different key from the plain PRICE held by priceKey.
     */
    public static final String pricecacheKey = "PRICECACHE";
    public static final String vippayinfoKey = "VIPPAYINFO";
    public static final String guizupayinfoKey = "GUIZUPAYINFO";
    public static final String chengweiKey = "CHENGWEI";
    public static final String fgpayinfoKey = "FGPAYINFO";
    public static final String chargepayinfoKey = "CHARGEPAYINFO";
    public static final String zuojiacacheKey = "ZUOJIACACHE";
    /**
     * The field name carries an extra a, but the value is LIANGHAO. liangahaoinfoKey follows the
     * same pattern with LIANGHAOINFO.
     */
    public static final String liangahaoKey = "LIANGHAO";
    public static final String videocoverKey = "VIDEOCOVER";
    public static final String lqadvpayinfoKey = "LQADVPAYINFO";
    public static final String listKey = "LIST";
    public static final String shouhupayinfoKey = "SHOUHUPAYINFO";
    public static final String tiptxtKey = "TIPTXT";
    public static final String coursedetailKey = "COURSEDETAIL";
    public static final String isownerKey = "ISOWNER";
    public static final String searchkeyKey = "SEARCHKEY";
    public static final String fromKey = "from";
    public static final String reportIdKey = "report_id";
    public static final String reportTypeKey = "report_type";
    /**
     * Like lanV, this value mixes upper and lower case, so it must be matched letter for letter.
     */
    public static final String ossCacheKey = "OssCache";
    public static final String whoKey = "who";
    public static final String roomprofileKey = "ROOMPROFILE";
    public static final String passwordKey = "PASSWORD";
    public static final String authstatusKey = "AUTHSTATUS";
    public static final String commentsettingKey = "COMMENTSETTING";
    public static final String shopindexKey = "SHOPINDEX";
    public static final String daojucheckKey = "DAOJUCHECK";
    public static final String guidecheckKey = "GUIDECHECK";
    public static final String launchchekcKey = "LAUNCHCHEKC";
    public static final String notifycheckKey = "NOTIFYCHECK";
    public static final String tiaokuancheckKey = "TIAOKUANCHECK";
    public static final String isOnlyPicVideoKey = "is_only_pic_video";
    public static final String max_num_key = "max_num";
    public static final String zimaresultKey = "ZIMARESULT";
    public static final String reviewcountKey = "reviewcount";
    public static final String liangahaoinfoKey = "LIANGHAOINFO";
    public static final String paytypeKey = "PAYTYPE";
    public static final String ticketidKey = "TICKETID";
    public static final String wxpaytypeKey = "WXPAYTYPE";
    public static final String alipaytypeKey = "ALIPAYTYPE";
    public static final String usernumberKey = "USERNUMBER";
    public static final String timelongKey = "TIMELONG";
    public static final String kaiboTimelongKey = "KAIBO_TIMELONG";
    public static final String viewercountKey = "VIEWERCOUNT";
    public static final String fanscountKey = "FANSCOUNT";
    public static final String followsourceKey = "FOLLOWSOURCE";
    /**
     * The value is show_fg_video, which does not follow the field name isFgVideoKey.
     */
    public static final String isFgVideoKey = "show_fg_video";
    public static final String needStartshowViewKey = "NEED_STARTSHOW_VIEW";
    public static final String pointKey = "POINT";
    public static final String totalpointKey = "TOTALPOINT";
    public static final String beautyconfigSentimeKey = "BEAUTYCONFIG_SENTIME";
    public static final String beautyconfigBaseKey = "BEAUTYCONFIG_BASE";
    /**
     * The _5_0 and _5_3 suffixes are part of the stored text, so each of these two fields names
     * its own entry.
     */
    public static final String beautyconfigFaceu50Key = "BEAUTYCONFIG_FACEU_5_0";
    public static final String beautyconfigFaceu53Key = "BEAUTYCONFIG_FACEU_5_3";
    public static final String isaliauthKey = "ISALIAUTH";
    public static final String profileKey = "PROFILE";
    public static final String hideDynamicTagKey = "hide_dynamic_tag";
    public static final String avataritemKey = "AVATARITEM";
    /**
     * Unlike the other fields, this name ends in Kay, and references must use that spelling to
     * compile.
     */
    public static final String kaiboviewTagKay = "KAIBO_VIEW_TAG";
    public static final String roompwdKey = "ROOMPWD";
    public static final String actidKey = "ACTID";

    public static final String jobKey = "JOB";
    public static final String shareactivitynameKey = "SHARE_ACTIVITY_NAME";
    public static final String tixianrateKey = "TIXIANRATE";
    public static final String channelcahceKey = "CHANNELCAHCE";
    public static final String starnameKey = "STARNAME";
    public static final String pwdentryKey = "PWDENTRY";
    public static final String cropScaleKey = "crop_scale";
    public static final String courseidKey = "COURSEID";

    /**
     * The field name says kai while the value says koi_gift_show_time. Callers always get the
     * value, whatever the name suggests.
     */
    public static final String kaiGiftShowTimeKey = "koi_gift_show_time";

    public static final String groupidKey = "GROUPID";
    public static final String groupHasRequireKey = "group_has_require";
    public static final String groupSignKey = "group_sign";
    public static final String groupNoticeKey = "group_notice";
    public static final String groupPlayerKey = "group_player";
    public static final String groupNumberKey = "group_number";
    public static final String groupAvatarKey = "group_avatar";
    public static final String groupMasterIdKey = "group_master_id";
    public static final String groupUnreadMsgKey = "group_unread_msg";
    public static final String isMsgRecordKey = "is_msg_record";
    /**
     * last_msg_id is not the same key as group_last_msg_id further down.
     */
    public static final String lastMsgIdKey = "last_msg_id";

    public static final String isGridKey = "is_grid";
    public static final String showTitleKey = "SHOWTITLE";

    public static final String audienceInfoKey = "audience_info";

    public static final String staridKey = "STARID";
    public static final String typeTxtKey = "type_txt";
    public static final String startshownowKey = "STARTSHOWNOW";
    public static final String roominfoKey = "ROOMINFO";
    public static final String startShowResultKey = "start_show_result";
    public static final String zuojiaKey = "ZUOJIA";
    public static final String isNoAlipayKey = "is_no_alipay";
    /**
     * float_window_xy is a key of its own, separate from the x and y keys that follow, so writing
     * one leaves the other two untouched.
     */
    public static final String floatWindowXyKey = "float_window_xy";
    public static final String floatWindowXKey = "float_window_x";
    public static final String floatWindowYKey = "float_window_y";
    public static final String isParentGroupKey = "is_parent_group";
    public static final String payFromGameKey = "PAY_FROM_GAME";
    public static final String thiscoverKey = "THISCOVER";
    /**
     * LEVELCACHEANCHOR starts with the full text of levelcacheKey's LEVELCACHE but is a separate
     * key. Any code that matches keys by prefix would pick up both.
     */
    public static final String levelcacheanchorKey = "LEVELCACHEANCHOR";
    public static final String sonGroupOptionKey = "son_group_option";
    public static final String viewersourceKey = "VIEWERSOURCE";
    public static final String cacheUptimeKey = "CACHE_UPTIME";
    public static final String befriendMoreKey = "befriend_more";
    public static final String isVisitorMsgKey = "is_visitor_msg";
    public static final String choosepaytypeKey = "CHOOSEPAYTYPE";
    public static final String changeListModeKey = "change_list_mode";
    public static final String picuriKey = "PICURI";
    /**
     * WELCOMIMG and WELCOMIMGS on the next line but one differ only by the final S and are
     * separate keys.
     */
    public static final String welcomimgKey = "WELCOMIMG";
    public static final String reverroomnumberKey = "REVERROOMNUMBER";
    public static final String welcomimgsKey = "WELCOMIMGS";
    public static final String lanVKey = "lanV";
    /**
     * group_first_msg_id, group_last_msg_id and group_delete_msg_id are lower-case group keys,
     * separate from the unprefixed last_msg_id.
     */
    public static final String groupFirstMsgIdKey = "group_first_msg_id";
    public static final String groupLastMsgIdKey = "group_last_msg_id";
    public static final String pass3Key = "pass3";
    public static final String groupDeleteMsgIdKey = "group_delete_msg_id";
    public static final String projectJsonPathKey = "project_json_path";
    public static final String emojihashmapKey = "emojihashmap";
    /**
     * This value and videoHeightKey's are the only ones with a key_param_ prefix. Keep the full
     * text when matching either of them.
     */
    public static final String videoWidthKey = "key_param_video_width";
    public static final String hostcacheKey = "HOSTCACHE";
    public static final String emojiarraylistKey = "emojiarraylist";
    public static final String videoHeightKey = "key_param_video_height";
    public static final String roomfileshareKey = "ROOMFILESHARE";
    public static final String roomHasPwdKey = "ROOM_HAS_PWD";
    public static final String showRoomPermissionTipKey = "show_room_permission_tip";
    public static final String tiaoKuanOkKey = "tiao_kuan_ok";
    public static final String roomtxteditKey = "ROOMTXTEDIT";
    public static final String classNumberKey = "class_number";
    public static final String videotoppayinfoKey = "VIDEOTOPPAYINFO";
    public static final String classIsbuyKey = "class_isbuy";
    public static final String cacheAccountKey = "cache_account";
    public static final String showRoomGameTipKey = "show_room_game_tip";
    public static final String otoWordsKey = "OTO_WORDS";
    public static final String screencacheKey = "SCREENCACHE";
    public static final String pkUsernumberKey = "pk_usernumber";
    public static final String priceKey = "PRICE";
    public static final String moneyKey = "MONEY";
    public static final String inviteInfoTextKey = "invite_info_text";
    public static final String socketConnectDataKey = "socket_connect_data";
    public static final String xmppeventKey = "XMPPEVENT";
    public static final String showPublishPlayTipKey = "show_publish_play_tip";
    public static final String clanidKey = "CLANID";
    public static final String roomModeKey = "room_mode";


}
