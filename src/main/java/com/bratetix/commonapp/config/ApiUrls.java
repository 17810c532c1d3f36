/*
 * Keeps the app's network endpoints in one static registry: mutable host fields, response code
 * strings, and several hundred relative endpoint paths that callers join to a host. A static
 * initializer picks test or production hosts from UrlConfig.useTestServer and then calls
 * refreshHosts. Outside test mode, refreshHosts replaces most hosts with values from HostCache
 * when they are present. Helper methods build full or relative URLs from ids, tokens and file
 * names, either by joining them to imgHost or baseUrl or by building query strings for HTML
 * template pages. The helpers read the host fields at call time, so their results follow any later
 * refreshHosts call, and avatar URLs share a time-based tag held in one static field that
 * resetAvatarTag clears.
 */
package com.bratetix.commonapp.config;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.host.HostCache;

import java.util.ArrayList;

import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

/**
 * All members are static. The host fields below are public and mutable: the static initializer
 * sets them and refreshHosts may overwrite them later, so a value copied out early can differ from
 * the current one.
 */
public class ApiUrls {


	/**
	 * Root that optUserUrl appends its query to, and both defaults end with "/". refreshHosts
	 * assigns it only in test mode, so in production it keeps the static-initializer value.
	 */
	public static String baseUrl;
	public static String listUrl;
	/**
	 * Image host without a trailing slash in every default. The picture helpers add their own
	 * leading "/" after it, while imgUrl and thumbUrl join the caller's path directly.
	 */
	public static String imgHost;
	/**
	 * In production refreshHosts takes this from cache.rtc_url and falls back to the already
	 * resolved websocketHost when that is empty.
	 */
	public static String rtcUrl;

	/**
	 * Primary socket host. refreshHosts resolves it before the 1v1, voice, rtc and secret hosts
	 * because each of those falls back to it.
	 */
	public static String websocketHost ;
	/**
	 * Taken from cache.websocket_1v1, otherwise from the resolved websocketHost. The test branch
	 * of refreshHosts does not assign it, so in test mode it keeps the static-initializer value.
	 */
	public static String websocket1v1Host;

	/**
	 * Taken from cache.websocket_yuyin, otherwise from websocketHost. Unlike the 1v1 host, it is
	 * also reset in the test branch of refreshHosts.
	 */
	public static String websocketVoiceHost;

	/**
	 * Taken from cache.websocket_secret, otherwise from websocketHost. Like websocket1v1Host and
	 * rtcUrl, it is not reassigned by the test branch of refreshHosts.
	 */
	public static String websocketSecretHost;
	/**
	 * Bare host name with no scheme or slash, unlike the other host fields. Every value assigned
	 * to it in this class follows that form.
	 */
	public static String imHost;
	/**
	 * The test default ends with "/", while the production default and the refreshHosts fallback
	 * do not. A caller joining a path to it sees a different separator in each mode.
	 */
	public static String roomShareUrl;
	/**
	 * The static initializer fixes this to the production address in both modes. The refreshHosts
	 * call at the end of that initializer then switches it to the test address in test mode, or to
	 * cache.api_host in production when present.
	 */
	public static String apiUrl;


	/**
	 * Server result codes are kept as strings, so a check against them needs String.equals rather
	 * than ==. CODE_HTTP_VERSION is the only int among them.
	 */
	public static final String CODE_OK = "200";

	public static final String CODE_SERVER_ERROR = "500";
	public static final String CODE_BAD_GATEWAY = "502";
	public static final int CODE_HTTP_VERSION = 505;


	/**
	 * Relative endpoint paths joined to a host by callers. A path ending in "?" takes a query
	 * string appended directly, and a path ending in "/" takes an id or further segment. Any other
	 * path is used as it is.
	 */
	public static final String SIGN_PATH = "sign";

	public static final String AVATAR_PATH = "avatar";

	public static final String WEATHER_INFO_PATH = "weather/info?";

	public static final String APP_UPDATE_PATH = "app_update";
	public static final String USERS_PATH = "users?";
	public static final String USER_DETAIL_PATH = "users/detail/";
	public static final String USER_LOGIN_PATH = "users/login?";
	public static final String USER_LOGOUT_PATH = "users/logout?";
	public static final String USER_OAUTH_PATH = "users/oauth?";
	public static final String USER_SAVE_PATH = "users/save?";
	public static final String SHARE_SUCCESS_PATH = "share/success?";
	public static final String FOLLOW_PATH = "follow/";
	public static final String UNFOLLOW_PATH = "unfollow/";
	public static final String PASS_COMMENT_PATH = "pass/comment?";
	public static final String VIP_LIST_PATH = "vip/list?";
	public static final String REPORT_PERSON_PATH = "report/person/";
	public static final String POST_IS_STAR_PATH = "post/isstar/";
	public static final String POST_STAR_PATH = "post/star/";
	public static final String POST_UNSTAR_PATH = "post/unstar/";
	public static final String GOODS_LIST_PATH = "goods/list?";

	public static final String VIP_INFO_PATH = "vip/info?";
	public static final String USER_POINT_LIST_PATH = "user_point_list?";
	public static final String NEXT_FAV_PATH = "next/fav?";
	public static final String INDEX_PIC_BANNER_PATH = "index/picBanner";
	public static final String CHATROOM_ON_MIC_PATH = "chatroom/onmic?";
	public static final String ADD_EVALUATE_PATH = "add/evaluate?";
	public static final String GIFT_LIST_PATH = "gift/list?";
	public static final String GIFT_CATE_PATH = "gift/cate?";
	public static final String USER_GET_MINGJIA_PATH = "user/getMingjia?";
	public static final String USER_CHARGE_PATH = "usercharge?";
	public static final String CHARGE_LIST_PATH = "chargelist?";
	public static final String GAME_PATH = "game?";
	public static final String POST_PATH = "post?";
	public static final String POST_DETAIL_PATH = "post/detail/";
	public static final String POST_COLLECT_PATH = "post/collect?";
	public static final String POST_UNCOLLECT_PATH = "post/uncollect?";
	public static final String POST_LIKE_LIST_PATH = "post/likelist/";
	public static final String COMMENT_ADD_POST_PATH = "comment/add/post/";
	public static final String COMMENT_LIST_POST_PATH = "comment/list/post/";
	public static final String COMMENT_DELETE_PATH = "comment/delete/";
	public static final String PROTECT_PATH = "protect?";
	public static final String PROTECT_VALIDATE_PATH = "protect/vaildate?";
	public static final String COMPANY_TEACHER_PATH = "company/teacher?";
	public static final String APPLY_STATUS_PATH = "apply/status?";
	public static final String APPLY_TEACHER_PATH = "apply/teacher?";
	public static final String APPLY_TRAN_PATH = "apply/tran?";
	public static final String APPLY_SHOPER_PATH = "apply/shoper?";
	public static final String APPLY_COMPANY_INFO_PATH = "apply/companyInfo?";
	public static final String APPLY_COMPANY_PATH = "apply/company?";
	public static final String APPLY_UPLOAD_PATH = "apply/upload?";
	public static final String APPLY_BOAT_PATH = "apply/boat?";
	public static final String POST_MY_LIST_PATH = "post/mylist?";
	public static final String PERSON_YINXIANG_CATE_PATH = "person/yinxiangcate?";
	public static final String BUSINESS_POST_PATH = "business/post?";
	public static final String RECRUIT_POST_PATH = "recruit/post?";
	public static final String JOIN_POST_PATH = "join/post?";
	public static final String WORK_POST_PATH = "work/post?";


	public static final String REPORT_POST_PATH = "report/post/";
	public static final String DEVICE_TOKEN_PATH = "device/token?";
	/**
	 * Same text as DEVICE_TOKEN_PATH, so either constant yields the same request path.
	 */
	public static final String DEVICE_TOKEN_PATH_2 = "device/token?";

	/**
	 * The charge paths differ only in the channel segment, and each ends in "android?" so the
	 * query follows directly.
	 */
	public static final String CHARGE_WECHAT_PATH = "charge/wx/android?";

	public static final String CHARGE_HUAWEI_PATH = "charge/hw/android?";

	public static final String CHARGE_LIANLIAN_PATH = "charge/ll/android?";

	public static final String CHARGE_ALIPAY_PATH = "charge/zfb/android?";


	public static final String HW_SIGN_RSA_PATH = "hwsignrsa?";
	public static final String GAME_INCOME_PATH = "game/shouyi?";
	public static final String WITHDRAW_LIST_PATH = "withdraw/list?";
	public static final String HAOMA_LIST_PATH = "haoma/list?";
	public static final String USER_HAOMA_PATH = "users/haoma?";
	public static final String USER_HAOMA_ACTIVE_PATH = "users/haoma/active/";
	public static final String HAOMA_BUY_PATH = "haoma/buy/";
	public static final String INDEX_PHP_PATH = "iumobile/apis/index.php?";
	public static final String WITHDRAW_TIME_PATH = "withdraw-time?";
	public static final String GAME_INCOME_RECORD_PATH = "game/shouyi_jilu?";
	public static final String WITHDRAW_TIME2_PATH = "withdraw-time2?";
	public static final String WITHDRAW_PATH = "withdraw?";
	public static final String WITHDRAW2_PATH = "withdraw2?";
	/**
	 * Version segment placed in front of a path. INDEX_TIP_LIST_PATH carries its own "v4/" segment
	 * instead.
	 */
	public static final String API_VERSION_PREFIX = "v7/";
	public static final String EXCHANGE_PATH = "exchange?";
	public static final String EXCHANGE_LIST_PATH = "exchange/list?";
	public static final String POST_CATE_PATH = "post/cate?";
	public static final String AJAX_GET_ALL_CLAN_PATH = "ajax/get_all_clan.php?";
	public static final String AJAX_APPLY_JOIN_CLAN_PATH = "ajax/applyjoinclan.php?";
	public static final String AJAX_APPLY_QUIT_CLAN_PATH = "ajax/applyquitclan.php?";
	public static final String AJAX_FEEDBACK_PATH = "ajax/feedback.php?";
	public static final String AJAX_ROOM_PATH = "ajax/room.php?";
	public static final String AJAX_BUY_GUARD_PATH = "ajax/buy_guard.php?";
	public static final String AJAX_BUY_GUIZHU_PATH = "ajax/buy_guizhu.php?";
	public static final String MALL_CATE_LIST_PATH = "mall/catelist?";
	/**
	 * Same text as MALL_CATE_LIST_PATH.
	 */
	public static final String MALL_CATE_LIST_PATH_2 = "mall/catelist?";
	public static final String MALL_ROOM_CAR_PATH = "mall/roomCar?";
	public static final String MALL_ROOM_CAR_ACT_PATH = "mall/roomCarAct?";
	public static final String MALL_HOT_INDEX_PATH = "mall/hotindex?";
	public static final String MALL_SHOWER_CAR_PATH = "mall/showerCar?";
	public static final String MALL_PRODUCT_LIST_PATH = "mall/productlist?";
	public static final String MALL_PRODUCT_PATH = "mall/product?";
	public static final String MALL_ADD_PRODUCT_PATH = "mall/addproduct?";
	public static final String MALL_EDIT_PRODUCT_PATH = "mall/editproduct?";
	public static final String BUY_PHOTO_PATH = "buy/photo?";
	public static final String IS_BUY_PATH = "is/buy?";
	public static final String IOS_WELCOME_PATH = "ios_welcome?";
	public static final String POST_TOP_LIST_PATH = "post_top_list?";
	public static final String FRESH_AVATAR_PATH = "fresh_avatar?";
	public static final String POST_UPSET_PATH = "post/upset/";
	public static final String CLASS_CATE_PATH = "class/cate";
	public static final String CONFIG_PATH = "config?";
	public static final String CONFIG_BANK_PATH = "config/bank";
	public static final String LIVE_CATE_LIST_PATH = "live/catelist?";
	public static final String TUIGUANG_INCOME_PATH = "tuiguang_shouyi?";
	public static final String TUIGUANG_USERS_PATH = "tuiguang_users?";
	public static final String SHARE_SUCCESS_RED_PACKET_PATH = "share_success_qianghongbao?";
	public static final String LIVE_RECORD_PATH = "live_record?";
	public static final String LIVE_RECORD_END_PATH = "live_record_end?";

	public static final String FANS_PATH = "fans?";
	public static final String FOLLOWS_PATH = "follows?";
	public static final String POST_DELETE_PATH = "post/delete/";
	public static final String SHOWS_BUY_PATH = "shows/buy";
	public static final String MY_SHOWS_PATH = "my/shows?";
	public static final String SEARCH_PATH = "search?";
	public static final String SEARCH_FRIEND_PATH = "search-friend?";
	public static final String ADDRESS_LIST_FRIENDS_PATH = "address_list_friends?";
	public static final String REPLY_SETTING_PATH = "reply/setting?";
	public static final String GET_USER_LIST_PATH = "getuserlist";
	public static final String REPLY_QUESTIONS_PATH = "reply/questions?";
	public static final String SEE_SIGNIN_PATH = "see-signin?";
	public static final String ACTIVE_LIST_PATH = "active/list";
	public static final String GET_PLAY_AUTH_PATH = "get/playauth?";
	public static final String SEARCH_WORDS_PATH = "search/words?";
	public static final String PRIVACY_OPTION_PATH = "privacy/option?";
	public static final String ACTIVITY_RANKING_LIST_PATH = "activity/rankinglist?";
	public static final String HORSE_LIST_PATH = "horse/list?";
	public static final String USER_BIND_PATH = "users/bind?";
	public static final String ALI_LOGIN_STRING_PATH = "ali/loginstring?";
	public static final String ALI_GET_RPB_PATH = "ali/getalirpb?";
	public static final String ALI_GET_RPB_RESULT_PATH = "ali/getalirpbresult?";
	public static final String PHONE_LOGIN_PATH = "phone/login?";
	public static final String HORSE_BUY_PATH = "horse/buy/";
	public static final String AUTO_MATCH_PATH = "auto-match?";
	public static final String GUIZHU_RECOMMEND_LIST_PATH = "guizhu/recommendList?";
	public static final String GUIZHU_RECOMMEND_PATH = "guizhu/recommend?";
	public static final String GUIZHU_LIST_PATH = "guizhulist?";
	public static final String TAGS_ANCHOR_PATH = "tags/anchor?";
	public static final String SIGNIN_PATH = "signin?";
	public static final String USER_BIND_BANK_PATH = "user/bindBank?";
	public static final String WAIT_PK_PATH = "wait/pk?";
	public static final String WAIT_LIST_PATH = "wait/list?";
	public static final String TASK_LING_PATH = "task_ling?";
	public static final String ACTIVITY_VOTE_PATH = "activity/vote?";
	public static final String USER_VERIFY_PATH = "userVerify?";
	public static final String BEIBEI_VERIFY_PATH = "beibeiVerify?";
	public static final String MUSIC_SEARCH_PATH = "music/search?";
	public static final String MUSIC_MY_LIST_PATH = "music/mylist?";
	public static final String TRTC_GET_KEY_PATH = "trtc/getKey";
	public static final String WEBRTC_DO_PATH = "webrtc/do?";
	public static final String PAGE_INDEX_DATA_PATH = "page/indexData";
	public static final String JUBAO_ADD_PATH = "jubao/add?";
	public static final String RANKING_ROOM_PERSON_PATH = "rankinglist/roomperson?";
	public static final String LEARN_FINISH_PATH = "learn_finish?";
	public static final String HOBBY_LIST_PATH = "hobby/list?";
	public static final String HOBBY_SET_PATH = "hobby/set?";
	public static final String IMMSG_SAY_HELLO_PATH = "immsg/sayHello?";
	public static final String GET_ROOM_WAN_ROOM_PATH = "get_room_wan_room";
	public static final String LIVE_FOLLOW_LIST_PATH = "live/list/follow?";
	public static final String LIVE_GAME_RECOMMEND_LIST_PATH = "live/list/game_recommend?";
	public static final String LIVE_HOT_LIST_PATH = "live/list/hot?";
	public static final String LIVE_NEW_LIST_PATH = "live/list/new?";
	public static final String LIVE_CAMPUS_LIST_PATH = "live/list/xiaoyuan?";
	public static final String LIVE_VIDEO_HOT_LIST_PATH = "live/list/videohot?";
	public static final String LIVE_CHAT_GROUP_LIST_PATH = "live/list/chatGroup?";
	public static final String LIVE_UNKICKOUT_PATH = "live/unkickout/";
	public static final String ONLINE_CLASS_LIST_PATH = "online/classList?";
	public static final String CLASS_DETAIL_PATH = "class/detail?";
	public static final String CLASS_BUY_VIDEO_PATH = "class/buyVideo?";
	public static final String ONLINE_COLLECT_PATH = "online/collect?";
	public static final String CLASS_ZAN_PATH = "class/zan?";
	public static final String CLASS_BUY_FREE_PATH = "class/buyfree?";
	public static final String CLASS_POINT_BUY_PATH = "class/pointBuy?";
	public static final String GOOGLE_PAY_INDEX_PATH = "apis/googlepay/index.php?";
	public static final String LIVE_GAME_LIST_PATH = "live/list/game?";
	public static final String USER_SWITCH_PUSH_PATH = "user/switch/push?";
	public static final String GET_VIDEO_URL_PATH = "get/videoUrl?";
	public static final String VIDEO_CHAOJIXIU_PATH = "video/chaojixiu?";
	public static final String ACTIVE_GOLD_GIFT_PATH = "active/jinliGift";
	public static final String GUARD_LIST_PATH = "guard/list?";
	public static final String PERSON_NEAR_PATH = "person/nearperson?";
	public static final String PERSON_VIDEO_PATH = "person/video?";
	public static final String GROUP_LIST_PATH = "group/list?";
	public static final String GROUP_DETAIL_PATH = "group/detail?";
	public static final String GROUP_MEMBERS_PATH = "group/members?";
	public static final String PK_THEME_WORDS_PATH = "pk/themeWords";
	public static final String GUARD_MY_LIST_PATH = "guard/myList?";
	public static final String CLAN_DETAIL_PATH = "clan_detail?";
	public static final String CLAN_LIST_PATH = "clan_list?";
	public static final String COMPANY_LIST_PATH = "company/list?";
	public static final String EDU_LIST_PATH = "edu/list?";
	public static final String CERTIFICATION_PATH = "certification?";
	public static final String XINGTAN_COMMISSION_PATH = "xingtan/yongjin?";
	public static final String XINGTAN_DETAIL_PATH = "xingtan/detail?";
	public static final String SYSTEM_NOTICE_PATH = "system/notice?";
	public static final String REGION_PROVINCE_PATH = "region/province?";
	public static final String REGION_CITY_PATH = "region/city/";
	public static final String REGION_CITIES_PATH = "region/cities?";
	public static final String PLACE_LIST_PATH = "place/list?";
	public static final String ONETOONE_LOG_LIST_PATH = "onetoone/loglist?";
	public static final String XINGTAN_PROMOTE_PATH = "xingtan/tuiguang?";
	public static final String FAN_LIST_PATH = "fan/list?";
	public static final String FAN_CARD_PATH = "fan/fancard?";
	public static final String MYGIFT_LIST_PATH = "mygift/list?";
	public static final String USER_GIFT_SEND_LIST_PATH = "user/gift/send/list?";
	public static final String USER_GIFT_RECEIVE_LIST_PATH = "user/gift/receive/list?";
	public static final String GET_GROUP_MSG_PATH = "get/group_msg?";
	public static final String GET_GROUP_LIST_MSG_PATH = "get/group_list_msg?";
	public static final String GET_GROUP_HISTORY_MSG_PATH = "get/group_history_msg?";
	public static final String DELETE_GROUP_MSG_PATH = "delete/group_msg?";
	public static final String EMOTICON_SHOP_LIST_PATH = "emoticon/shopList?";
	public static final String EMOTICON_MY_LIST_PATH = "emoticon/myList?";
	public static final String EMOTICON_BUY_PATH = "emoticon/buy?";
	public static final String VIP_GUARD_PATH = "vip/guard?";
	public static final String VIP_BUY_PATH = "vip/buy/";
	public static final String LIVE_ONETOONE_LIST_PATH = "live/list/onetoone?";
	public static final String LOCAL_NEWS_LIST_PATH = "localnews/list?";
	public static final String HELP_LIST_PATH = "help/list?";
	public static final String ABOUT_PAGE_LIST_PATH = "about_page_list?";
	public static final String LIVE_ANYTIME_PATH = "live_anytime?";
	public static final String POST_INDEX_TAG_PATH = "post/indexTag?";
	public static final String POST_LIST_PATH = "post/list/";
	public static final String POST_LIST_QUERY_PATH = "post/list?";
	/**
	 * Same text as POST_LIST_QUERY_PATH. POST_LIST_PATH differs by ending in "/" and expects a
	 * segment after it.
	 */
	public static final String POST_LIST_QUERY_PATH_2 = "post/list?";
	public static final String ACTIVITY_LIST_PATH = "activity/list?";
	public static final String ACTIVITY_CREATE_PATH = "activity/create?";
	public static final String ACTIVITY_USERS_PATH = "activity/users?";
	public static final String SKILL_TYPE_PATH = "skill/type?";
	public static final String SKILL_TYPE_LIST_PATH = "skill/typelist?";
	public static final String SKILL_APPLY_PATH = "skill/apply?";
	public static final String SKILL_DETAIL_PATH = "skill/detail?";
	public static final String CERTIFICATION_QUERY_PATH = "certification_query?";
	public static final String SKILL_SHOW_LIST_PATH = "skill/showlist?";
	public static final String SKILL_ORDER_COMMENT_LIST_PATH = "skillorder/commentlist?";
	public static final String TEACHER_MY_CUSTOMER_PATH = "teacher/myCustomer?";
	public static final String PLAY_TYPE_PATH = "play/type?";
	public static final String PLAY_THEME_PATH = "play/theme?";
	public static final String PLAY_COLLECTION_PATH = "play/collection?";
	public static final String PLAY_INVITE_USER_PATH = "play/inviteUser?";
	public static final String PLAY_UPLOAD_PATH = "play/upload?";
	public static final String NOTICE_NUM_PATH = "notice/num?";
	public static final String NOTICE_LIST_PATH = "notice/list?";
	public static final String TASK_LIST_PATH = "task/list?";
	public static final String TASK_DAILY_PATH = "task/daily?";
	public static final String TASK_CLAIM_PATH = "task/ling?";
	public static final String LINGJIANGTAI_LIST_PATH = "lingjiangtai/list?";
	public static final String SHOW_LIST_CATE_PATH = "show_list_cate?";
	public static final String SHOW_RECOMMEND_PATH = "show/recommend?";
	public static final String SKILL_ORDER_CHARGE_LIST_PATH = "skillorder/chargelist?";
	public static final String SKILL_ORDER_SHOWER_GET_PATH = "skillorder/showerget?";
	public static final String SKILL_ORDER_CONFIRM_PATH = "skillorder/confirm?";
	public static final String SKILL_ORDER_STATUS_PATH = "skillorder/status?";
	public static final String SKILL_ORDER_FINISH_PATH = "skillorder/finish?";
	public static final String SKILL_ORDER_NEWEST_PATH = "skillorder/newestorder?";
	public static final String ACTIVITY_RANKING_GIFT_LIST_PATH = "rankinglist/activitygiftlist?";
	public static final String ACTIVITY_RANKING_GIFT_PATH = "rankinglist/activitygiftrank?";
	public static final String TOTAL_RANK_SHOW_PATH = "totalrank/show?";
	public static final String LEAVE_RANKING_PATH = "leave/ranking?";
	public static final String RANKING_ONLINE_PATH = "rankinglist/online?";
	public static final String RANKING_CHARM_PATH = "rankinglist/charm?";
	public static final String RANKING_HERO_PATH = "rankinglist/yingxiong?";
	public static final String RANKING_GIFT_PATH = "rankinglist/gift?";
	public static final String RANKING_GIFT_STAR_PATH = "rankinglist/giftstarrank?";
	public static final String RANKING_GIFT_STAR_LIST_PATH = "rankinglist/giftstarlist?";
	public static final String RANKING_PLATFORM_PATH = "rankinglist/platform?";
	public static final String RANKING_PLATFORM_RECEIVE_PATH = "rankinglist/plateformreceive?";
	public static final String CLAN_TOP_CHARM_PATH = "clan_top_minxing?";
	public static final String CLAN_TOP_WEALTH_PATH = "clan_top_fuhao?";
	public static final String RANKING_PERSON_PATH = "rankinglist/person?";
	public static final String PERSON_PK_RANK_INFO_PATH = "person/pkrankinfo?";
	public static final String MOVIE_PROJECT_POST_PATH = "movieproject/post?";
	/**
	 * Same text as EDU_LIST_PATH.
	 */
	public static final String EDU_LIST_PATH2 = "edu/list?";
	public static final String LESSON_LIST_PATH = "lesson_list?";
	public static final String ACTIVE_AWARD_LOG_PATH = "active/awardLog";
	public static final String USER_CODE_PATH = "users/code?";
	public static final String SET_PWD_PATH = "users/set-pwd?";
	public static final String RESET_PWD_PATH = "users/reset-pwd?";
	public static final String PERSONAL_FUNCTION_LIST_PATH = "personal_function_list?";
	public static final String AVATAR_FRAME_LIST_PATH = "avatar/frameList?";
	public static final String VIP_GUARD2_PATH = "vip/guard2?";
	public static final String AD_LIST_PATH = "ad/list?";
	public static final String AJAX_GET_ALL_AGENT_PATH = "ajax/get_all_agent.php?";
	public static final String AGENT_MY_JOIN_PATH = "agent/myJoin?";
	public static final String INDEX_TIP_LIST_PATH = "v4/indextip/list?";
	public static final String INVITE_STATISTICS_PATH = "invite/statistics?";
	public static final String INVITE_LIST_PATH = "invite/list?";
	public static final String INVITE_USER_LIST_PATH = "invite/userList?";
	public static final String BLACKLIST_ADD_PATH = "blacklist/add/";
	public static final String BLACKLIST_DELETE_PATH = "blacklist/delete/";
	public static final String BLACKLIST_LIST_PATH = "blacklist/list?";
	public static final String START_SHOW_PATH = "startshow";
	public static final String END_SHOW_PATH = "endshow";
	public static final String GET_ROOM_INFO_PATH = "get_room_info";
	public static final String EMPTY_PATH = "";
	public static final String EMPTY_PATH_2 = "";
	public static final String EMPTY_PATH_3 = "";
	public static final String EMPTY_PATH_4 = "";
	public static final String EMPTY_PATH_5 = "";
	/**
	 * Same text as NOTICE_NUM_PATH.
	 */
	public static final String NOTICE_NUM_PATH_2 = "notice/num?";
	public static final String PERSON_FOLLOW_PATH = "person/follow?";
	public static final String PERSON_BLUE_PATH = "person/blueperson?";
	public static final String PERSON_ON_MIC_PATH = "person/onmic?";
	public static final String PERSON_SEND_GIFT_PATH = "person/sendgift?";
	public static final String PERSON_ONLINE_PATH = "person/online?";
	public static final String PERSON_NEW_PEOPLE_PATH = "person/newpeople?";
	public static final String PERSON_SET_CITY_PATH = "person/setCity?";
	public static final String PERSON_VISIT_LOG_PATH = "person/visitlog?";
	public static final String PERSON_FILTER_PATH = "person/filter?";
	public static final String FRIENDS_PATH = "friends?";
	public static final String LIVE_VOICE_HOT_LIST_PATH = "live/list/voicehot?";
	public static final String LIVE_TOUTIAO_LIST_PATH = "live/list/toutiao?";
	public static final String CLASS_EVALUATE_PATH = "class/evaluate?";
	public static final String LIVE_TIME_ALL_PATH = "live_time_all?";
	public static final String FILTER_PATH = "filter?";
	public static final String TOTAL_TIME_TODAY_PATH = "total_time_today?";
	public static final String ZHUBO_YINGXIANG_PATH = "zhuboyingxiang?";
	public static final String ZHUBO_YINGXIANG_SET_PATH = "zhuboyingxiang_set?";
	public static final String GAME_LIST_PATH = "game/list?";
	public static final String GET_ROOM_WAN_PATH = "get_room_wan";
	public static final String ROOM_WAN_EDIT_PATH = "room_wan_edit";
	public static final String ROOM_WAN_DELETE_PATH = "room_wan_del";
	public static final String GET_ROOM_NUMBER_PATH = "get_roomnumber";
	public static final String IMMSG_SAY_HI_PATH = "immsg/sayHi?";
	public static final String CHAT_GROUP_LIST_PATH = "chatGroup/list?";
	public static final String BIND_TEACHER_PATH = "bind/teacher?";
	public static final String HAOMA_RENEW_PATH = "haoma/renew/";
	public static final String USER_HORSE_PATH = "users/horse?";
	public static final String USER_HORSE_ACTIVE_PATH = "users/horse/active/";
	public static final String ONETOONE_LIST_PATH = "onetoone_list?";
	public static final String BACKPACK_LIST_PATH = "user/backpack/list?";
	public static final String LIVEROOM_FREE_OPTION_PATH = "liveroom/shoufeioption?";
	public static final String PERSON_OPEN_TYPE_PATH = "person/opentype?";
	public static final String APPLY_SIGN_BLUE_PATH = "applysign/blue?";
	public static final String ONETOONE_SCORE_PATH = "onetoone_score?";
	public static final String CHATROOM_VALID_PATH = "chatroom/vaild?";
	public static final String APPLY_INVITE_INFO_PATH = "apply/inviteInfo?";
	public static final String ONETOONE_SET_PATH = "onetoone_set?";
	public static final String ONETOONE_FAIL_PATH = "onetoone_fail?";
	public static final String ONETOONE_STATUS_PATH = "onetoone/status?";
	public static final String YINXIANG_LIST_PATH = "yinxiang/list?";
	public static final String ONETOONE_NEW_LIST_PATH = "onetoone/list/new?";
	public static final String ONETOONE_HOT_LIST_PATH = "onetoone/list/hot?";
	public static final String ONETOONE_RECOMMEND_LIST_PATH = "onetoone/list/recommend?";
	public static final String ONETOONE_FOLLOW_LIST_PATH = "onetoone/list/follow?";
	public static final String ONETOONE_ANCHOR_TAG_LIST_PATH = "onetoone/list/anchor-tag/";
	public static final String LIVE_SEARCH_LIST_PATH = "live/list/search?";
	public static final String ONETOONE_INVITE_PATH = "onetoone/invite?";
	public static final String YINSHEN_SET_PATH = "yinshen_set?";
	public static final String ONETOONE_TIME_LEFT_PATH = "onetoone/timeleft?";
	public static final String ONETOONE_SLIDE_INFO_PATH = "onetoone/slideinfo?";
	public static final String ONETOONE_TIME_COST_PATH = "onetoone/timecost?";
	public static final String CHAT_GROUP_GET_INFO_PATH = "chatGroup/getInfo?";
	public static final String CHAT_GROUP_APPLY_PATH = "chatGroup/apply?";
	public static final String CHAT_GROUP_SIGN_PATH = "chatGroup/sign?";
	public static final String CHAT_GROUP_SUB_LIST_PATH = "chatGroup/sonGroupList?";
	public static final String CHAT_GROUP_SIGN_RANK_PATH = "chatGroup/signRank?";
	public static final String CHAT_GROUP_MEMBER_LIST_PATH = "chatGroup/memberList?";
	public static final String CHAT_GROUP_APPLY_NOTICE_PATH = "chatGroup/applyNotice?";
	public static final String CHAT_GROUP_REPORT_PATH = "chatGroup/report?";
	public static final String CHAT_GROUP_MY_FREE_NUM_PATH = "chatGroup/myFreeNum?";
	public static final String CHAT_GROUP_APPLY_MEMBER_PATH = "chatGroup/applyMember?";
	public static final String CHAT_GROUP_MEMBER_OPT_PATH = "chatGroup/memberOpt?";
	public static final String CHAT_GROUP_FRIEND_LIST_PATH = "chatGroup/friendGroupList?";
	public static final String FCM_TOKEN_PATH = "fcm/token?";
	public static final String ALIVE_NEARBY_LIST_PATH = "live/list/nearby/";
	public static final String ALIVE_ONETOONE_LIST_PATH = "live/list/anchor-tag/";
	public static final String ALIVE_VOICE_LIST_PATH = "live/list/voice-tag/";
	public static final String ALIVE_TAG_LIST_PATH = "live/tag/list?";
	public static final String ALIVE_CLAN_LIST_PATH = "live/list/clan?";
	public static final String ADS_BANNERS_PATH = "adbanner?";
	/**
	 * Same text as ADS_BANNERS_PATH.
	 */
	public static final String ADS_BANNERS_PATH_2 = "adbanner?";
	public static final String TAGS_ANCHOR_PATH2 = "tags/anchor2?";
	public static final String UPDATE_COVER_PATH = "upload_cover";
	public static final String FRIEND_BAK_NAME_LIST_PATH = "friend/bakNameList?";
	public static final String FRIEND_SET_BAK_NAME_PATH = "friend/setBakName?";
	public static final String FRIEND_SET_PRICE_PATH = "friend/setPrice?";

	public static final String UPLOAD_AVATAR_PATH = "upload_avatar";


	/**
	 * Shared cache-busting value for avatarUrl, in milliseconds from DateUtil.getCurrentMS. A
	 * value of 0 means no tag has been taken yet, so the next avatarUrl call without a tag stores
	 * the current time.
	 */
	private static long lastAvatarTagValue = 0;

	static {
		// Picks defaults by mode. refreshHosts, called at the end of this block, overwrites most
		// of them again. These values last only for fields it leaves alone, or for every field
		// when production mode finds no HostCache.
		baseUrl = UrlConfig.useTestServer ? "http://test.example/" : "https://app.example/";

		listUrl = UrlConfig.useTestServer ? "http://test.example/" : "https://app.example/";


		imgHost = UrlConfig.useTestServer ? "http://test.example" : "https://app.example";

		// The four socket hosts and rtcUrl start out equal. In production refreshHosts can give
		// each its own value from separate cache entries.
		websocketHost = UrlConfig.useTestServer ? "ws://test.example:19363" : "ws://app.example:19363";
		websocket1v1Host = UrlConfig.useTestServer ? "ws://test.example:19363" : "ws://app.example:19363";
		websocketSecretHost = UrlConfig.useTestServer ? "ws://test.example:19363" : "ws://app.example:19363";
		websocketVoiceHost = UrlConfig.useTestServer ? "ws://test.example:19363" : "ws://app.example:19363";
		rtcUrl = UrlConfig.useTestServer ? "ws://test.example:19363" : "ws://app.example:19363";

		imHost = UrlConfig.useTestServer ? "im.example" : "app.example";
		roomShareUrl = UrlConfig.useTestServer ? "http://test.example/" : "https://app.example";
		apiUrl = "https://app.example/";
		// Runs during class initialization, so the first use of any ApiUrls member already reads
		// HostCache through App.getApp() in production mode.
		refreshHosts();
	}

	/**
	 * Builds the relative order page URL with keys in a fixed order: token, roomnumber,
	 * from=android, customer, emeccid, showerid, skillid. Each optional argument is skipped when
	 * null or empty. boss is sent as customer, zhuchi as emeccid and zhubo as showerid. If
	 * getParams keeps insertion order, token "t", an empty roomnumber, boss "b" and the rest null
	 * give "iumobile/h5/templates/order.html?token=t&from=android&customer=b".
	 */
	public static String buildOrderUrl(String skillid, String token, String roomnumber, String zhuchi, String boss, String zhubo) {
		RequestParam param = new RequestParam();
		param.addParam("token", token);
		if (!StringUtil.isEmptyOrNull(roomnumber)) {
			param.addParam("roomnumber", roomnumber);
		}
		// Added unconditionally, like token, so every order URL carries from=android whatever
		// optional arguments are missing.
		param.addParam("from", "android");
		if (!StringUtil.isEmptyOrNull(boss)) {
			param.addParam("customer", boss);
		}
		if (!StringUtil.isEmptyOrNull(zhuchi)) {
			param.addParam("emeccid", zhuchi);
		}
		if (!StringUtil.isEmptyOrNull(zhubo)) {
			param.addParam("showerid", zhubo);
		}
		if (!StringUtil.isEmptyOrNull(skillid)) {
			param.addParam("skillid", skillid);
		}


		// The pairs are joined by hand: the first pair gets no separator and each later pair is
		// prefixed with "&". Keys and values are inserted as getKey and getValue return them, with
		// no URL encoding done in this method.
		ArrayList<RequestParam.ParamKV> list = param.getParams();
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			RequestParam.ParamKV kv = list.get(i);
			if (i == 0) {
				str += (kv.getKey() + "=" + kv.getValue());
			} else {
				str += ("&" + kv.getKey() + "=" + kv.getValue());
			}

		}
		// The template path has no leading slash and no host, so a caller has to prepend a host
		// ending in "/".
		return "iumobile/h5/templates/order.html?" + str;
	}


	/**
	 * Uses the same hand join as buildOrderUrl with only token and from. For token "t" it gives
	 * "iumobile/h5/templates/dispatchlist.html?token=t&from=android", which is relative like the
	 * order URL.
	 */
	public static String dispatchListUrl(String token) {
		RequestParam param = new RequestParam();
		param.addParam("token", token);
		param.addParam("from", "android");
		ArrayList<RequestParam.ParamKV> list = param.getParams();
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			RequestParam.ParamKV kv = list.get(i);
			if (i == 0) {
				str += (kv.getKey() + "=" + kv.getValue());
			} else {
				str += ("&" + kv.getKey() + "=" + kv.getValue());
			}

		}
		return "iumobile/h5/templates/dispatchlist.html?" + str;
	}


	/**
	 * Keys go in the fixed order token, from, orderid. Unlike the optional keys in buildOrderUrl,
	 * orderid is added even when empty. Token "t" and orderid "9" give
	 * "iumobile/h5/templates/order_detail.html?token=t&from=android&orderid=9".
	 */
	public static String orderDetailUrl(String token, String orderid) {
		RequestParam param = new RequestParam();
		param.addParam("token", token);
		param.addParam("from", "android");
		param.addParam("orderid", orderid);
		ArrayList<RequestParam.ParamKV> list = param.getParams();
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			RequestParam.ParamKV kv = list.get(i);
			if (i == 0) {
				str += (kv.getKey() + "=" + kv.getValue());
			} else {
				str += ("&" + kv.getKey() + "=" + kv.getValue());
			}

		}
		return "iumobile/h5/templates/order_detail.html?" + str;
	}

	/**
	 * Shared builder behind the myListUrl helpers. roomnumber is dropped when null or empty, and
	 * type is always added last. Token "t", roomnumber "12" and type "3" give
	 * "iumobile/h5/templates/mylist.html?token=t&roomnumber=12&from=android&type=3".
	 */
	private static String buildMyListUrl(String token, String roomnumber, String type) {
		RequestParam param = new RequestParam();
		param.addParam("token", token);
		if (!StringUtil.isEmptyOrNull(roomnumber)) {
			param.addParam("roomnumber", roomnumber);
		}
		param.addParam("from", "android");
		param.addParam("type", type);
		ArrayList<RequestParam.ParamKV> list = param.getParams();
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			RequestParam.ParamKV kv = list.get(i);
			if (i == 0) {
				str += (kv.getKey() + "=" + kv.getValue());
			} else {
				str += ("&" + kv.getKey() + "=" + kv.getValue());
			}

		}
		return "iumobile/h5/templates/mylist.html?" + str;
	}

	/**
	 * Type "5", with roomnumber passed through and still dropped when empty.
	 */
	public static String myListUrlType5(String token, String roomnumber) {
		return buildMyListUrl(token, roomnumber, "5");
	}

	/**
	 * Passes null for roomnumber, so the query holds only token, from and type=4.
	 */
	public static String myListUrlType4(String token) {
		return buildMyListUrl(token, null, "4");
	}

	/**
	 * Type "3", with roomnumber included only when non-empty.
	 */
	public static String myListUrlType3(String token, String roomnumber) {
		return buildMyListUrl(token, roomnumber, "3");
	}

	/**
	 * Type "1", with the same roomnumber rule as the other room variants.
	 */
	public static String myListUrlType1(String token, String roomnumber) {
		return buildMyListUrl(token, roomnumber, "1");
	}

	/**
	 * Goes through myListUrlOfType, so roomnumber is never sent and the result equals
	 * buildMyListUrl(token, null, "2").
	 */
	public static String myListUrlType2(String token) {
		return myListUrlOfType(token, "2");
	}

	/**
	 * Public entry for any type string. It passes null for roomnumber, so no URL built here
	 * carries one.
	 */
	public static String myListUrlOfType(String token, String type) {
		return buildMyListUrl(token, null, type);
	}

	public static String deepLinkUrl(Context context) {
		String js_scheme = context.getResources().getString(R.string.flav_js_scheme);
		String js_host = context.getResources().getString(R.string.flav_js_host);
		String js_path = context.getResources().getString(R.string.flav_js_path);
		return js_scheme + "://" + js_host + js_path;
	}


	/**
	 * A given tag is used unchanged, and only a null or empty tag falls back to the shared time
	 * value. The tag goes in as a bare query item with no key: uid "42" and tag "7" give imgHost +
	 * "/apis/avatar.php?uid=42&7".
	 */
	public static String avatarUrl(String uid,String tag) {
		if (StringUtil.isEmptyOrNull(tag)) {
			// cache-busting tag, renewed at most every 10 minutes
			long currMS = DateUtil.getCurrentMS();
			// With lastAvatarTagValue at 1,000,000 and the clock at 1,300,000, the gap of 300,000
			// ms is under 600,000, so the tag stays "1000000" and repeated calls yield the same
			// URL. At 1,700,000 the gap of 700,000 exceeds the limit and the tag becomes
			// "1700000". After resetAvatarTag any real clock value exceeds it, so the next call
			// renews at once.
			if (currMS - lastAvatarTagValue > 10 * 60 * 1000) {
				lastAvatarTagValue = currMS;
			}
			tag = lastAvatarTagValue + "";
		}
		return imgHost + "/apis/avatar.php?uid=" + uid + "&" + tag;
	}
	/**
	 * Unlike avatarUrl this has no fallback and appends tag exactly as given. An empty tag leaves
	 * a trailing "&", and a null tag is added as the text "null" by Java string concatenation.
	 */
	public static String avatarUrlByNumber(String usernumber,String tag) {
		return imgHost + "/apis/avatar.php?usernumber=" + usernumber + "&" + tag;
	}

	/**
	 * A name without a scheme gets the car directory prefix, and a null pic becomes "", which
	 * yields the bare directory URL. The test uses contains rather than startsWith, so a scheme
	 * anywhere in the string leaves it unchanged. For example, "a.png" gives imgHost +
	 * "/static_data/car/mobile_android/a.png".
	 */
	public static String carPicUrl(String pic) {
		if (pic == null) {
			pic = "";
		}
		if (!pic.contains("http://") && !pic.contains("https://")) {//没有http开头
			pic = imgHost + "/static_data/car/mobile_android/" + pic;
		}
		return pic;
	}

	/**
	 * Follows the same rule as carPicUrl with the /img/lvv2/sfmbg/ directory. Full URLs pass
	 * through and null yields the directory itself.
	 */
	public static String sfmBgUrl(String path) {
		if (path == null) {
			path = "";
		}
		if (!path.contains("http://") && !path.contains("https://")) {//没有http开头
			path = imgHost + "/img/lvv2/sfmbg/" + path;
		}
		return path;
	}

	/**
	 * Follows the same rule with /img/lvv2/userico/, so "u.png" becomes imgHost +
	 * "/img/lvv2/userico/u.png".
	 */
	public static String userIcoUrl(String path) {
		if (path == null) {
			path = "";
		}
		if (!path.contains("http://") && !path.contains("https://")) {//没有http开头
			path = imgHost + "/img/lvv2/userico/" + path;
		}
		return path;
	}

	/**
	 * Follows the same rule under /static_data/showcover/.
	 */
	public static String showCoverUrl(String pic) {
		if (pic == null) {
			pic = "";
		}
		if (!pic.contains("http://") && !pic.contains("https://")) {//没有http开头
			pic = imgHost + "/static_data/showcover/" + pic;
		}
		return pic;
	}

	/**
	 * Follows the same rule under /static_data/gift/, for example "g.webp" becomes imgHost +
	 * "/static_data/gift/g.webp".
	 */
	public static String giftPicUrl(String pic) {
		if (pic == null) {
			pic = "";
		}
		if (!pic.contains("http://") && !pic.contains("https://")) {//没有http开头
			pic = imgHost + "/static_data/gift/" + pic;
		}
		return pic;
	}

	/**
	 * Joins imgHost and path with nothing in between, so "/upload/x.jpg" gives imgHost +
	 * "/upload/x.jpg". Full URLs pass through, and null yields imgHost alone.
	 */
	public static String imgUrl(String path) {
		if (path == null) {
			path = "";
		}
		if (!path.contains("http://") && !path.contains("https://")) {//没有http开头
			path = imgHost + path;
		}
		return path;
	}

	/**
	 * Inserts "thumb<wid>x<hei>_" before the file name after the last "/" and then prefixes
	 * imgHost. "/upload/a.jpg" with 100 and 80 gives imgHost + "/upload/thumb100x80_a.jpg". A name
	 * with no "/" gets no thumb prefix and becomes imgHost + name, and null gives imgHost alone.
	 */
	public static String thumbUrl(String pic, int wid, int hei) {
		if (pic == null) {
			pic = "";
		}
		int index = pic.lastIndexOf("/");
		if (index >= 0) {
			String wh = "thumb" + wid + "x" + hei + "_";
			pic = imgHost + pic.substring(0, index + 1) + wh + pic.substring(index + 1, pic.length());


		} else {
			pic = imgHost + pic;
		}
		return pic;
	}

	/**
	 * Appends the query right after baseUrl, which ends in "/" by default. Ids "1" and "2" give
	 * baseUrl + "?optuserid=1&userid=2", and no encoding is applied to either id.
	 */
	public static String optUserUrl(String optuserid,String userid) {
		return baseUrl + "?optuserid=" + optuserid + "&userid=" + userid;
	}

	/**
	 * Follows the same rule under /static_data/showGift/mobile/.
	 */
	public static String showGiftPicUrl(String pic) {
		if (pic == null) {
			pic = "";
		}
		if (!pic.contains("http://") && !pic.contains("https://")) {//没有http开头
			pic = imgHost + "/static_data/showGift/mobile/" + pic;
		}
		return pic;
	}

	/**
	 * Sets the shared tag back to 0, so the next avatarUrl call without a tag takes the current
	 * time. Avatar URLs built after that carry a new tag value.
	 */
	public static void resetAvatarTag() {
		lastAvatarTagValue = 0;
	}


	// Applies the hosts from the cached server config, falling back to the defaults.
	public static void refreshHosts() {
		// Test mode resets hosts to the test defaults without reading HostCache. websocket1v1Host,
		// websocketSecretHost and rtcUrl are not assigned here and keep whatever value they hold.
		if (UrlConfig.useTestServer) {
			baseUrl = "http://test.example/";
			listUrl = "http://test.example/";
			imgHost = "http://test.example";
			websocketHost = "ws://test.example:19363";
			websocketVoiceHost = "ws://test.example:19363";
			imHost = "im.example";
			roomShareUrl = "http://test.example/";
			apiUrl = "http://test.example/";
		} else {
			// Production branch. baseUrl is not assigned here, so it keeps its static-initializer
			// value.
			HostCache cache = HostCache.getCache(App.getApp());
			// With no cache every host keeps its current value. On the call from the static
			// initializer those are the production defaults.
			if (cache == null) {
				return;
			}
			// Each field below takes the cached value when it is non-null and non-empty, and a
			// fixed default or websocketHost otherwise.
			if (!StringUtil.isEmptyOrNull(cache.img_host)) {
				imgHost = cache.img_host;
			} else {
				imgHost = "https://app.example";
			}

			if (!StringUtil.isEmptyOrNull(cache.websocket_host)) {
				websocketHost = cache.websocket_host;
			} else {
				websocketHost = "ws://app.example:19363";
			}

			if (!StringUtil.isEmptyOrNull(cache.websocket_1v1)) {
				websocket1v1Host = cache.websocket_1v1;
			} else {
				websocket1v1Host = websocketHost;
			}

			// Falls back to the websocketHost just resolved, not to the static default, so it
			// follows a cached websocket_host.
			if (!StringUtil.isEmptyOrNull(cache.websocket_yuyin)) {
				websocketVoiceHost = cache.websocket_yuyin;
			} else {
				websocketVoiceHost = websocketHost;
			}

			// Uses the same fallback as the voice and 1v1 hosts, so rtcUrl matches websocketHost
			// whenever the cache has no rtc_url.
			if (!StringUtil.isEmptyOrNull(cache.rtc_url)) {
				rtcUrl = cache.rtc_url;
			} else {
				rtcUrl = websocketHost;
			}

			// Also falls back to websocketHost. This is the last of the four fields that depend on
			// the order of assignment above.
			if (!StringUtil.isEmptyOrNull(cache.websocket_secret)) {
				websocketSecretHost = cache.websocket_secret;
			} else {
				websocketSecretHost = websocketHost;
			}

			// The fallback is a bare host name, matching the scheme-less form of imHost.
			if (!StringUtil.isEmptyOrNull(cache.im_host)) {
				imHost = cache.im_host;
			} else {
				imHost = "app.example";
			}

			if (!StringUtil.isEmptyOrNull(cache.list_host)) {
				listUrl = cache.list_host + "/";
			} else {
				listUrl = "https://app.example/";
			}

			// Used as stored. The fallback has no trailing slash, the same as the production
			// default in the static initializer.
			if (!StringUtil.isEmptyOrNull(cache.room_share_address)) {
				roomShareUrl = cache.room_share_address;
			} else {
				roomShareUrl = "https://app.example";
			}

			// Used as stored with no slash added. The fallback ends in "/", matching the value the
			// static initializer gives apiUrl.
			if (!StringUtil.isEmptyOrNull(cache.api_host)) {
				apiUrl = cache.api_host;
			} else {
				apiUrl = "https://app.example/";
			}

		}
	}


}
