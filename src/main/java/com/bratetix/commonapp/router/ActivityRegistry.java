/*
 * Maps string page keys to handler objects: createActivity turns a key into an IntentHandler and
 * createFragment turns one into a DataProvider. Each method first checks a static HashMap and only
 * then builds a fresh object from a string switch. The two maps start null and are created on
 * first use by either the create or the register method. Within this class only registerActivity
 * and registerFragment put entries into them, so a registered instance takes priority over the
 * switch for its key. createActivity also records the last of four main keys it was given in a
 * shared static field.
 */
package com.bratetix.commonapp.router;

import com.bratetix.commonapp.navigation.ChatSettingActivity;
import com.bratetix.commonapp.navigation2.AboutActivity;
import com.bratetix.commonapp.navigation2.AccountAnQuanActivity;
import com.bratetix.commonapp.navigation2.AccountVerifyActivity;
import com.bratetix.commonapp.navigation2.AddYinXiangActivity;
import com.bratetix.commonapp.navigation2.AmapSearchPoiNavigator;
import com.bratetix.commonapp.navigation2.BalanceRecordNavigator;
import com.bratetix.commonapp.navigation2.BindMobileNavigator;
import com.bratetix.commonapp.navigation2.BindWxNavigator;
import com.bratetix.commonapp.navigation2.BlackListNavigator;
import com.bratetix.commonapp.navigation2.BuyLiangHaoNavigator;
import com.bratetix.commonapp.navigation2.BuyVipNavigator;
import com.bratetix.commonapp.navigation2.BuyZuoJiaNavigator;
import com.bratetix.commonapp.navigation2.CatesProductActivity;
import com.bratetix.commonapp.navigation2.ChatActivity2;
import com.bratetix.commonapp.navigation2.CityChooseActivity;
import com.bratetix.commonapp.navigation2.CityLiveActivity;
import com.bratetix.commonapp.navigation2.ClearCacheActivity;
import com.bratetix.commonapp.navigation2.CloudSearchNavigator;
import com.bratetix.commonapp.navigation2.ContactsActivity;
import com.bratetix.commonapp.navigation2.DaoJuTipActivity;
import com.bratetix.commonapp.navigation2.DuiHuanRecordActivity;
import com.bratetix.commonapp.navigation2.DynamicDetailActivity;
import com.bratetix.commonapp.navigation2.DynamicLikersActivity;
import com.bratetix.commonapp.navigation2.DySearchActivity;
import com.bratetix.commonapp.navigation2.EditInfoActivity2;
import com.bratetix.commonapp.navigation2.EditRecommendActivity;
import com.bratetix.commonapp.navigation2.EditRecoverActivity;
import com.bratetix.commonapp.navigation2.ExchangeActivity;
import com.bratetix.commonapp.navigation2.FavVideoListActivity;
import com.bratetix.commonapp.navigation2.FeedbackActivity;
import com.bratetix.commonapp.navigation2.ForgetActivity;
import com.bratetix.commonapp.navigation2.FriendListNavigator;
import com.bratetix.commonapp.navigation2.FullScreenPullNavigator;
import com.bratetix.commonapp.navigation2.GroupSettingNavigator;
import com.bratetix.commonapp.navigation2.GroupUserSelectNavigator;
import com.bratetix.commonapp.navigation2.GuiZuNavigator;
import com.bratetix.commonapp.navigation2.GuideNavigator;
import com.bratetix.commonapp.navigation2.HelpActivity;
import com.bratetix.commonapp.navigation2.HomeFlutterNavigator;
import com.bratetix.commonapp.navigation2.HomeTopLeftActivity;
import com.bratetix.commonapp.navigation2.HomeTopRightActivity;
import com.bratetix.commonapp.navigation2.HotFragment;
import com.bratetix.commonapp.navigation2.IdVerifingActivity;
import com.bratetix.commonapp.navigation2.IdVerifyActivity;
import com.bratetix.commonapp.navigation2.IdentityActivity;
import com.bratetix.commonapp.navigation2.JiaZuDetailActivity;
import com.bratetix.commonapp.navigation2.JiaZuListActivity;
import com.bratetix.commonapp.navigation2.JiaZuRankActivity;
import com.bratetix.commonapp.navigation2.JoinFgActivity;
import com.bratetix.commonapp.navigation2.KaiShouHuActivity;
import com.bratetix.commonapp.navigation2.LabaListActivity;
import com.bratetix.commonapp.navigation2.LanVAuthActivity;
import com.bratetix.commonapp.navigation2.LargePicActivity;
import com.bratetix.commonapp.navigation2.LiveHistoryActivity;
import com.bratetix.commonapp.navigation2.LiveTimeActivity;
import com.bratetix.commonapp.navigation2.LoginActivity;
import com.bratetix.commonapp.navigation2.MainAActivity;
import com.bratetix.commonapp.navigation2.MainBActivity;
import com.bratetix.commonapp.navigation2.MainCActivity;
import com.bratetix.commonapp.navigation2.MainDActivity;
import com.bratetix.commonapp.navigation2.MainNavigator;
import com.bratetix.commonapp.navigation2.MessageSingleActivity;
import com.bratetix.commonapp.navigation2.MobileLoginNavigator;
import com.bratetix.commonapp.navigation2.MusicScanNavigator;
import com.bratetix.commonapp.navigation2.MusicShareActivity;
import com.bratetix.commonapp.navigation2.MyAdListActivity;
import com.bratetix.commonapp.navigation2.MyAdManageActivity;
import com.bratetix.commonapp.navigation2.MyBalanceNavigator;
import com.bratetix.commonapp.navigation2.MyDaoJuActivity;
import com.bratetix.commonapp.navigation2.MyDynamicActivity;
import com.bratetix.commonapp.navigation2.MyLevelActivity;
import com.bratetix.commonapp.navigation2.MyLiangHaoActivity;
import com.bratetix.commonapp.navigation2.MyShouYiActivity;
import com.bratetix.commonapp.navigation2.MySignActivity;
import com.bratetix.commonapp.navigation2.MySkillListActivity;
import com.bratetix.commonapp.navigation2.MyTaskActivity;
import com.bratetix.commonapp.navigation2.MyTuiGuangDetailActivity;
import com.bratetix.commonapp.navigation2.MyVideoTopActivity;
import com.bratetix.commonapp.navigation2.MyZuoJiaActivity;
import com.bratetix.commonapp.navigation2.NewLiveActivity;
import com.bratetix.commonapp.navigation2.NoFriendMsgActivity;
import com.bratetix.commonapp.navigation2.NoTargetNavigatorOne;
import com.bratetix.commonapp.navigation2.NoTargetNavigatorThree;
import com.bratetix.commonapp.navigation2.OtoJudgeActivity;
import com.bratetix.commonapp.navigation2.OtoRecordActivity;
import com.bratetix.commonapp.navigation2.PIdentityNavigator;
import com.bratetix.commonapp.navigation2.PayChooseNavigator;
import com.bratetix.commonapp.navigation2.PersonalSingleNavigator;
import com.bratetix.commonapp.navigation2.PlusFunctionAltNavigator;
import com.bratetix.commonapp.navigation2.PlusFunctionNavigator;
import com.bratetix.commonapp.navigation2.ProductFbNavigator;
import com.bratetix.commonapp.navigation2.ProductSearchActivity;
import com.bratetix.commonapp.navigation2.PublishPicActivity2;
import com.bratetix.commonapp.navigation2.PublishTxtActivity;
import com.bratetix.commonapp.navigation2.PublishVideoActivity2;
import com.bratetix.commonapp.navigation2.PwdShareActivity;
import com.bratetix.commonapp.navigation2.QrCodeActivity;
import com.bratetix.commonapp.navigation2.QrScanActivity;
import com.bratetix.commonapp.navigation2.RankListActivity;
import com.bratetix.commonapp.navigation2.RecordVideoActivity;
import com.bratetix.commonapp.navigation2.RegistActivity;
import com.bratetix.commonapp.navigation2.RegistEditActivity;
import com.bratetix.commonapp.navigation2.ReviewPublishFlutterNavigator;
import com.bratetix.commonapp.navigation2.RoomChatActivity;
import com.bratetix.commonapp.navigation2.RoomGameShouYiRecordActivity;
import com.bratetix.commonapp.navigation2.RoomNoFriendMsgActivity;
import com.bratetix.commonapp.navigation2.RoomPrivateActivity;
import com.bratetix.commonapp.navigation2.RoomRankActivity;
import com.bratetix.commonapp.navigation2.RoomSettingActivity;
import com.bratetix.commonapp.navigation2.RoomTxtEditActivity;
import com.bratetix.commonapp.navigation2.SearchResultActivity;
import com.bratetix.commonapp.navigation2.SearchUserNavigator;
import com.bratetix.commonapp.navigation2.SelfHobbyNavigator;
import com.bratetix.commonapp.navigation2.SetPwdNavigator;
import com.bratetix.commonapp.navigation2.SettingNavigator;
import com.bratetix.commonapp.navigation2.ShareChooseNavigator;
import com.bratetix.commonapp.navigation2.ShopSingleNavigator;
import com.bratetix.commonapp.navigation2.SignNavigator;
import com.bratetix.commonapp.navigation2.SkillPriceActivity;
import com.bratetix.commonapp.navigation2.SkillTypeUsersActivity;
import com.bratetix.commonapp.navigation2.SkillTypesMoreActivity;
import com.bratetix.commonapp.navigation2.SkillUpActivity;
import com.bratetix.commonapp.navigation2.SkillUserMainActivity;
import com.bratetix.commonapp.navigation2.StarMatchActivity;
import com.bratetix.commonapp.navigation2.StartGameShowActivity;
import com.bratetix.commonapp.navigation2.StartShowActivity;
import com.bratetix.commonapp.navigation2.StartVoiceShowNavigator;
import com.bratetix.commonapp.navigation2.SysListActivity;
import com.bratetix.commonapp.navigation2.TagDynamicActivity;
import com.bratetix.commonapp.navigation2.TagLiveActivity;
import com.bratetix.commonapp.navigation2.TixianRecordActivity;
import com.bratetix.commonapp.navigation2.TuiGuangActivity;
import com.bratetix.commonapp.navigation2.TuiGuangRecordActivity;
import com.bratetix.commonapp.navigation2.TuiGuangShareActivity;
import com.bratetix.commonapp.navigation2.UpdateActivity;
import com.bratetix.commonapp.navigation2.UserCheckVisitorActivity;
import com.bratetix.commonapp.navigation2.UserContributionActivity;
import com.bratetix.commonapp.navigation2.UserGiftListActivity;
import com.bratetix.commonapp.navigation2.UserSkillDetailNavigator;
import com.bratetix.commonapp.navigation2.UserTiXianNavigator;
import com.bratetix.commonapp.navigation2.VideoTopBuyNavigator;
import com.bratetix.commonapp.navigation2.VideoTopDetailNavigator;
import com.bratetix.commonapp.navigation2.WebNavigator;
import com.bratetix.commonapp.navigation2.WelcomeActivity;
import com.bratetix.commonapp.navigation2.XingTanRecordActivity;
import com.bratetix.commonapp.navigation2.YuShangNextActivity;
import com.bratetix.commonapp.navigation2.ZhuanfaChooseActivity;
import com.bratetix.commonapp.navigation3.DataProvider;
import com.bratetix.commonapp.navigation3.IntentHandler;

import java.util.HashMap;

/**
 * Holds only static members, so all state is shared by every caller in the process. The key
 * constants, the two maps and currentMainActivityName make up the whole registry.
 */
public class ActivityRegistry {
    /**
     * Starts as the empty string and is written in this class only by createActivity. It is set
     * when the key equals MAIN_A_ACTIVITY, MAIN_B_ACTIVITY, MAIN_C_ACTIVITY or MAIN_D_ACTIVITY.
     * For example, createActivity(MAIN_B_ACTIVITY) sets it to "MAINBACTIVITY", and a later
     * createActivity(LOGIN_ACTIVITY) leaves it at that value. It is public and non-final, so code
     * outside this class can also overwrite it.
     */
    public static String currentMainActivityName = "";
    /**
     * Stays null until the first createActivity or registerActivity call creates it.
     * createActivity only reads from it and never stores the handlers it builds, so the map holds
     * exactly what registerActivity put, plus anything outside code adds through this public
     * field.
     */
    public static HashMap<String, IntentHandler> activityCache;
    /**
     * Stays null until the first createFragment or registerFragment call creates it. Only
     * registerFragment adds to it in this class; createFragment reads it but never stores the
     * providers it builds.
     */
    public static HashMap<String, DataProvider> fragmentCache;

    /**
     * Each key value is its constant name in upper case with the underscores removed; for example,
     * ID_VERIFY_ACTVITY holds "IDVERIFYACTVITY". MY_TUIGUANG_DETAIL_ACTIVITY is the one lower-case
     * value. Callers should pass these constants rather than retyping the strings, because
     * matching in the switches is exact.
     */
    public static final String ABOUT_ACTIVITY = "ABOUTACTIVITY";
    public static final String ACCOUNT_AN_QUAN_ACTIVITY = "ACCOUNTANQUANACTIVITY";
    public static final String ACCOUNT_VERIFY_ACTIVITY = "ACCOUNTVERIFYACTIVITY";
    public static final String ADD_YINXIANG_ACTIVITY = "ADDYINXIANGACTIVITY";
    public static final String AMAP_GET_LOCATION_ACTIVITY = "AMAPGETLOCATIONACTIVITY";
    public static final String AMAP_SEARCH_POI_ACTIVITY = "AMAPSEARCHPOIACTIVITY";
    public static final String BALANCE_ACTIVITY = "BALANCEACTIVITY";
    public static final String BALANCE_RECORD_ACTIVITY = "BALANCERECORDACTIVITY";
    public static final String BIND_MOBILE_ACTIVITY = "BINDMOBILEACTIVITY";
    public static final String BIND_WX_ACTIVITY = "BINDWXACTIVITY";
    public static final String BLACK_LIST_ACTIVITY = "BLACKLISTACTIVITY";
    public static final String BUY_LIANGHAO_ACTIVITY = "BUYLIANGHAOACTIVITY";
    public static final String BUY_VIP_ACTIVITY = "BUYVIPACTIVITY";
    public static final String BUY_ZUOJIA_ACTIVITY = "BUYZUOJIAACTIVITY";
    public static final String CATES_PRODUCT_ACTIVITY = "CATESPRODUCTACTIVITY";
    public static final String CHAT_ACTIVITY = "CHATACTIVITY";
    public static final String CHAT_SETTING_ACTIVITY = "CHATSETTINGACTIVITY";
    public static final String CITY_CHOOSE_ACTIVITY = "CITYCHOOSEACTIVITY";
    public static final String CITY_LIVE_ACTIVITY = "CITYLIVEACTIVITY";
    public static final String CLEAR_CACHE_ACTIVITY = "CLEARCACHEACTIVITY";
    public static final String CONTACTS_ACTIVITY = "CONTACTSACTIVITY";
    public static final String DAOJU_TIP_ACTIVITY = "DAOJUTIPACTIVITY";
    public static final String DUIHUAN_RECORD_ACTIVITY = "DUIHUANRECORDACTIVITY";
    public static final String DYNAMIC_DETAIL_ACTIVITY = "DYNAMICDETAILACTIVITY";
    public static final String DYNAMIC_LIKERS_ACTIVITY = "DYNAMICLIKERSACTIVITY";
    public static final String DYSEARCH_ACTIVITY = "DYSEARCHACTIVITY";
    public static final String EDIT_INFO_ACTIVITY = "EDITINFOACTIVITY";
    public static final String EDIT_RECOMMEND_ACTIVITY = "EDITRECOMMENDACTIVITY";
    public static final String EDIT_RECOVER_ACTIVITY = "EDITRECOVERACTIVITY";
    public static final String EXCHANGE_ACTIVITY = "EXCHANGEACTIVITY";
    public static final String FAV_VIDEO_LIST_ACTIVITY = "FAVVIDEOLISTACTIVITY";
    public static final String FEEDBACK_ACTIVITY = "FEEDBACKACTIVITY";
    public static final String FILTER_USER_ACTIVITY = "FILTERUSERACTIVITY";
    public static final String FORGET_ACTIVITY = "FORGETACTIVITY";
    public static final String FRIEND_LIST_ACTIVITY = "FRIENDLISTACTIVITY";
    public static final String GROUP_SET_ACTIVITY = "GROUPSETACTIVITY";
    public static final String GROUP_USER_SELECT_ACTIVITY = "GROUPUSERSELECTACTIVITY";
    public static final String GUI_ZU_ACTIVITY = "GUIZUACTIVITY";
    public static final String GUIDE_ACTIVITY = "GUIDEACTIVITY";
    public static final String HELP_ACTIVITY = "HELPACTIVITY";
    public static final String HOME_TOP_LEFT_ACTIVITY = "HOMETOPLEFTACTIVITY";
    public static final String HOME_TOP_RIGHT_ACTIVITY = "HOMETOPRIGHTACTIVITY";
    public static final String ID_VERIFING_ACTVITY = "IDVERIFINGACTVITY";
    public static final String ID_VERIFY_ACTVITY = "IDVERIFYACTVITY";
    public static final String IDENTITY_ACTIVITY = "IDENTITYACTIVITY";
    public static final String JIAZU_DETAIL_ACTIVITY = "JIAZUDETAILACTIVITY";
    public static final String JIAZU_LIST_ACTIVITY = "JIAZULISTACTIVITY";
    public static final String JIAZU_RANK_ACTIVITY = "JIAZURANKACTIVITY";
    public static final String JOIN_FG_ACTIVITY = "JOINFGACTIVITY";
    public static final String KAISHOUHU_ACTIVITY = "KAISHOUHUACTIVITY";
    public static final String LABA_LIST_ACTIVITY = "LABALISTACTIVITY";
    public static final String LARGE_PIC_ACTIVITY = "LARGEPICACTIVITY";
    public static final String LAN_VAUTH_ACTIVITY = "LANVAUTHACTIVITY";
    public static final String LIVE_HISTORY_ACTIVITY = "LIVEHISTORYACTIVITY";
    public static final String LIVE_TIME_ACTIVITY = "LIVETIMEACTIVITY";
    public static final String LOGIN_ACTIVITY = "LOGINACTIVITY";
    /**
     * MAIN_A_ACTIVITY through MAIN_D_ACTIVITY are the only keys that update
     * currentMainActivityName. MAIN_ACTIVITY and MAIN_E_ACTIVITY have their own switch cases but
     * leave that field unchanged.
     */
    public static final String MAIN_A_ACTIVITY = "MAINAACTIVITY";
    public static final String MAIN_ACTIVITY = "MAINACTIVITY";
    public static final String MAIN_B_ACTIVITY = "MAINBACTIVITY";
    public static final String MAIN_C_ACTIVITY = "MAINCACTIVITY";
    public static final String MAIN_D_ACTIVITY = "MAINDACTIVITY";
    public static final String MAIN_E_ACTIVITY = "MAINEACTIVITY";
    public static final String MESSAGE_SINGLE_ACTIVITY = "MESSAGESINGLEACTIVITY";
    public static final String MGIRL_EDIT_ACTIVITY = "MGIRLEDITACTIVITY";
    public static final String MOBILE_LOGIN_ACTIVITY = "MOBILELOGINACTIVITY";
    public static final String MUSIC_SCAN_ACTIVITY = "MUSICSCANACTIVITY";
    public static final String MUSIC_SEARCH_ACTIVITY = "MUSICSEARCHACTIVITY";
    public static final String MUSIC_SHARE_ACTIVITY = "MUSICSHAREACTIVITY";
    public static final String MY_AD_LIST_ACTIVITY = "MYADLISTACTIVITY";
    public static final String MY_AD_MANAGE_ACTIVITY = "MYADMANAGEACTIVITY";
    public static final String MY_DAOJU_ACTIVITY = "MYDAOJUACTIVITY";
    public static final String MY_DYNAMIC_ACTIVITY = "MYDYNAMICACTIVITY";
    public static final String MY_LEVEL_ACTIVITY = "MYLEVELACTIVITY";
    public static final String MY_LIANGHAO_ACTIVITY = "MYLIANGHAOACTIVITY";
    public static final String MY_SHOUYI_ACTIVITY = "MYSHOUYIACTIVITY";
    public static final String MY_SIGN_ACTIVITY = "MYSIGNACTIVITY";
    public static final String MY_SKILL_LIST_ACTIVITY = "MYSKILLLISTACTIVITY";
    public static final String MY_TASK_ACTIVITY = "MYTASKACTIVITY";
    /**
     * Because String.equals is case-sensitive, only this exact lower-case string reaches its
     * switch case. An upper-case spelling such as "MYTUIGUANGDETAILACTIVITY" matches no case and
     * goes to the default branch of createActivity.
     */
    public static final String MY_TUIGUANG_DETAIL_ACTIVITY = "mytuiguangdetailactivity";
    public static final String MY_VIDEO_TOP_ACTIVITY = "MYVIDEOTOPACTIVITY";
    public static final String MY_ZUOJIA_ACTIVITY = "MYZUOJIAACTIVITY";
    public static final String NEW_LIVE_ACTIVITY = "NEWLIVEACTIVITY";
    public static final String NO_FRIEND_MSG_ACTIVITY = "NOFRIENDMSGACTIVITY";
    public static final String OTO_INVITE_DETAIL_ACTIVITY = "OTOINVITEDETAILACTIVITY";
    public static final String OTO_JUDEG_ACTIVITY = "OTOJUDEGACTIVITY";
    public static final String OTO_RECORD_ACTIVITY = "OTORECORDACTIVITY";
    public static final String OTO_USER_INFO_ACTIVITY = "OTOUSERINFOACTIVITY";
    public static final String PAY_CHOOSE_ACTIVITY = "PAYCHOOSEACTIVITY";
    public static final String PERSONAL_ACTIVITY = "PERSONALACTIVITY";
    public static final String PERSONAL_MY_ROOM_ACTIVITY = "PERSONALMYROOMACTIVITY";
    public static final String PIDENTITY_ACTIVITY = "PIDENTITYACTIVITY";
    public static final String PLUS_FUNCTION_ACTIVITY = "PLUSFUNCTIONACTIVITY";
    public static final String PRODUCT_FB_ACTIVITY = "PRODUCTFBACTIVITY";
    public static final String PRODUCT_SEARCH_ACTIVITY = "PRODUCTSEARCHACTIVITY";
    public static final String PUBLISH_PIC_ACTIVITY = "PUBLISHPICACTIVITY";
    public static final String PUBLISH_TXT_ACTIVITY = "PUBLISHTXTACTIVITY";
    public static final String PUBLISH_VIDEO_ACTIVITY = "PUBLISHVIDEOACTIVITY";
    public static final String PWD_SHARE_ACTIVITY = "PWDSHAREACTIVITY";
    public static final String QR_CODE_ACTIVITY = "QRCODEACTIVITY";
    public static final String QR_SCAN_ACTIVITY = "QRSCANACTIVITY";
    public static final String RANK_LIST_ACTIVITY = "RANKLISTACTIVITY";
    public static final String RECORD_VIDEO_ACTIVITY = "RECORDVIDEOACTIVITY";
    public static final String REGIST_ACTIVITY = "REGISTACTIVITY";
    public static final String REGIST_EDIT_ACTIVITY = "REGISTEDITACTIVITY";
    public static final String ROOM_CHAT_ACTIVITY = "ROOMCHATACTIVITY";
    public static final String ROOM_GAME_SHOUYI_RECORD_ACTIVITY = "ROOMGAMESHOUYIRECORDACTIVITY";
    public static final String ROOM_NO_FRIEND_MSG_ACTIVITY = "ROOMNOFRIENDMSGACTIVITY";
    public static final String ROOM_PRIVATE_ACTIVITY = "ROOMPRIVATEACTIVITY";
    public static final String ROOM_RANK_ACTIVITY = "ROOMRANKACTIVITY";
    public static final String ROOM_SETTING_ACTIVITY = "ROOMSETTINGACTIVITY";
    public static final String ROOM_TXT_EDIT_ACTIVITY = "ROOMTXTEDITACTIVITY";
    public static final String SEARCH_RESULT_ACTIVITY = "SEARCHRESULTACTIVITY";
    public static final String SEARCH_USER_ACTIVITY = "SEARCHUSERACTIVITY";
    public static final String SELF_HOBBY_ACTIVITY = "SELFHOBBYACTIVITY";
    public static final String SET_PWD_ACTIVITY = "SETPWDACTIVITY";
    public static final String SETTING_ACTIVITY = "SETTINGACTIVITY";
    public static final String SHARE_CHOOSE_ACTIVITY = "SHARECHOOSEACTIVITY";
    public static final String SHOP_SINGLE_ACTIVITY = "SHOPSINGLEACTIVITY";
    public static final String SIGN_ACTIVITY = "SIGNACTIVITY";
    public static final String SKILL_PRICE_ACTIVITY = "SKILLPRICEACTIVITY";
    public static final String SKILL_TYPE_USERS_ACTIVITY = "SKILLTYPEUSERSACTIVITY";
    public static final String SKILL_TYPES_MORE_ACTIVITY = "SKILLTYPESMOREACTIVITY";
    public static final String SKILL_UP_ACTIVITY = "SKILLUPACTIVITY";
    public static final String SKILL_USER_MAIN_ACTIVITY = "SKILLUSERMAINACTIVITY";
    public static final String STAR_MATCH_ACTIVITY = "STARMATCHACTIVITY";
    public static final String START_GAME_SHOW_ACTIVITY = "STARTGAMESHOWACTIVITY";
    public static final String START_SHOW_ACTIVITY = "STARTSHOWACTIVITY";
    public static final String START_VOICE_SHOW_ACTIVITY = "STARTVOICESHOWACTIVITY";
    public static final String SYS_LIST_ACTIVITY = "SYSLISTACTIVITY";
    public static final String TAG_DYNAMIC_ACTIVITY = "TAGDYNAMICACTIVITY";
    public static final String TAG_LIVE_ACTIVITY = "TAGLIVEACTIVITY";
    public static final String TIXIAN_RECORD_ACTIVITY = "TIXIANRECORDACTIVITY";
    public static final String TUIGUANG_ACTIVITY = "TUIGUANGACTIVITY";
    public static final String TUIGUANG_RECORD_ACTIVITY = "TUIGUANGRECORDACTIVITY";
    public static final String TUIGUANG_SHARE_ACTIVITY = "TUIGUANGSHAREACTIVITY";
    public static final String UPDATE_ACTIVITY = "UPDATEACTIVITY";
    public static final String USER_CHECK_VISITOR_ACTIVITY = "USERCHECKVISITORACTIVITY";
    public static final String USER_CONTRIBUTION_ACTIVITY = "USERCONTRIBUTIONACTIVITY";
    public static final String USER_GIFT_LIST_ACTIVITY = "USERGIFTLISTACTIVITY";
    public static final String USER_INFO_ACTIVITY = "USERINFOACTIVITY";
    public static final String USER_SKILL_DETAIL_ACTIVITY = "USERSKILLDETAILACTIVITY";
    public static final String USER_TIXIAN_ACTIVITY = "USERTIXIANACTIVITY";
    public static final String VIDEO_TOP_BUY_ACTIVITY = "VIDEOTOPBUYACTIVITY";
    public static final String VIDEO_TOP_DETAIL_ACTIVITY = "VIDEOTOPDETAILACTIVITY";
    public static final String WEB_ACTIVITY = "WEBACTIVITY";
    public static final String WELCOME_ACTIVITY = "WELCOMEACTIVITY";
    public static final String XINGTAN_RECORD_ACTIVITY = "XINGTANRECORDACTIVITY";
    public static final String YUSHANG_NEXT_ACTIVITY = "YUSHANGNEXTACTIVITY";
    public static final String ZHUANFA_CHOOSE_ACTIVITY = "ZHUANFACHOOSEACTIVITY";
    /**
     * FULL_SCREEN_PULL_ACTIVITY and FULL_SCREEN_PUSH_ACTIVITY resolve to different classes in
     * createActivity: FullScreenPullNavigator for the first and NoTargetNavigatorThree for the
     * second.
     */
    public static final String FULL_SCREEN_PULL_ACTIVITY = "FULLSCREENPULLACTIVITY";
    public static final String FULL_SCREEN_PUSH_ACTIVITY = "FULLSCREENPUSHACTIVITY";

    /*Fragment*/
    public static final String HOT_FRAGMENT = "HOTFRAGMENT";

    /*Activity*/
    public static IntentHandler createActivity(String className) {
        // The key must not be null, because this first equals call would throw
        // NullPointerException before any lookup. The main-key check runs before the cache lookup,
        // so currentMainActivityName is updated even when a registered handler is returned.
        if (className.equals(MAIN_A_ACTIVITY) || className.equals(MAIN_B_ACTIVITY) || className.equals(MAIN_C_ACTIVITY) || className.equals(MAIN_D_ACTIVITY)) {
            currentMainActivityName = className;
        }


        // Either this method or registerActivity may be the first to create the map. The null
        // check lets them run in any order without losing entries that were already registered.
        if (activityCache == null) {
            activityCache = new HashMap<>();
        }
        // A registered handler takes priority over the switch for every key. This includes keys
        // that have a case and AMAP_GET_LOCATION_ACTIVITY, which would otherwise give null. If
        // registerActivity stored a null value, get returns null and the switch still builds a new
        // object.
        IntentHandler handler = activityCache.get(className);
        if (handler != null) {
            // A cached handler is returned as the same shared instance on every call with that
            // key, so any state it keeps is visible to all callers.
            return handler;
        }
        // The switch compares the key's hashCode and then uses equals, so matching is exact and
        // case-sensitive. Handlers built here are not put into activityCache, so each call
        // constructs a new object. For example, two calls with LOGIN_ACTIVITY return two distinct
        // LoginActivity instances unless one was registered.
        switch (className) {
            case ACCOUNT_VERIFY_ACTIVITY:
                handler = new AccountVerifyActivity();
                break;
            case BUY_LIANGHAO_ACTIVITY:
                handler = new BuyLiangHaoNavigator();
                break;
            case MY_SIGN_ACTIVITY:
                handler = new MySignActivity();
                break;
            case START_SHOW_ACTIVITY:
                handler = new StartShowActivity();
                break;
            case BIND_MOBILE_ACTIVITY:
                handler = new BindMobileNavigator();
                break;
            case PUBLISH_VIDEO_ACTIVITY:
                handler = new PublishVideoActivity2();
                break;
            // PERSONAL_MY_ROOM_ACTIVITY builds PlusFunctionNavigator, while PLUS_FUNCTION_ACTIVITY
            // builds PlusFunctionAltNavigator further down. The two keys therefore do not share a
            // class, even though the class names resemble each other.
            case PERSONAL_MY_ROOM_ACTIVITY:
                handler = new PlusFunctionNavigator();
                break;
            case TAG_LIVE_ACTIVITY:
                handler = new TagLiveActivity();
                break;
            case SKILL_TYPE_USERS_ACTIVITY:
                handler = new SkillTypeUsersActivity();
                break;
            case SELF_HOBBY_ACTIVITY:
                handler = new SelfHobbyNavigator();
                break;
            case SKILL_PRICE_ACTIVITY:
                handler = new SkillPriceActivity();
                break;
            case DAOJU_TIP_ACTIVITY:
                handler = new DaoJuTipActivity();
                break;
            case MUSIC_SCAN_ACTIVITY:
                handler = new MusicScanNavigator();
                break;
            case ROOM_NO_FRIEND_MSG_ACTIVITY:
                handler = new RoomNoFriendMsgActivity();
                break;
            case TUIGUANG_SHARE_ACTIVITY:
                handler = new TuiGuangShareActivity();
                break;
            case MY_VIDEO_TOP_ACTIVITY:
                handler = new MyVideoTopActivity();
                break;
            case TAG_DYNAMIC_ACTIVITY:
                handler = new TagDynamicActivity();
                break;
            // MAIN_B_ACTIVITY gets a new MainBActivity here. By this point currentMainActivityName
            // has already been set to "MAINBACTIVITY" by the check at the top of the method.
            case MAIN_B_ACTIVITY:
                handler = new MainBActivity();
                break;
            case SETTING_ACTIVITY:
                handler = new SettingNavigator();
                break;
            case OTO_JUDEG_ACTIVITY:
                handler = new OtoJudgeActivity();
                break;
            case START_VOICE_SHOW_ACTIVITY:
                handler = new StartVoiceShowNavigator();
                break;
            case RECORD_VIDEO_ACTIVITY:
                handler = new RecordVideoActivity();
                break;
            case MY_TASK_ACTIVITY:
                handler = new MyTaskActivity();
                break;
            case DYNAMIC_DETAIL_ACTIVITY:
                handler = new DynamicDetailActivity();
                break;
            case DUIHUAN_RECORD_ACTIVITY:
                handler = new DuiHuanRecordActivity();
                break;
            case VIDEO_TOP_DETAIL_ACTIVITY:
                handler = new VideoTopDetailNavigator();
                break;
            case OTO_RECORD_ACTIVITY:
                handler = new OtoRecordActivity();
                break;
            case SIGN_ACTIVITY:
                handler = new SignNavigator();
                break;
            // SEARCH_USER_ACTIVITY and FILTER_USER_ACTIVITY both build SearchUserNavigator. Each
            // call still gets its own instance, and the two keys can be overridden separately
            // through registerActivity.
            case SEARCH_USER_ACTIVITY:
                handler = new SearchUserNavigator();
                break;
            case FRIEND_LIST_ACTIVITY:
                handler = new FriendListNavigator();
                break;
            case XINGTAN_RECORD_ACTIVITY:
                handler = new XingTanRecordActivity();
                break;
            case PRODUCT_SEARCH_ACTIVITY:
                handler = new ProductSearchActivity();
                break;
            case EXCHANGE_ACTIVITY:
                handler = new ExchangeActivity();
                break;
            // MUSIC_SEARCH_ACTIVITY builds CloudSearchNavigator, so a search for this key's name
            // among the class names will not find the handler. The mapping lives only in this
            // case.
            case MUSIC_SEARCH_ACTIVITY:
                handler = new CloudSearchNavigator();
                break;
            case EDIT_RECOMMEND_ACTIVITY:
                handler = new EditRecommendActivity();
                break;
            case ID_VERIFY_ACTVITY:
                handler = new IdVerifyActivity();
                break;
            case PUBLISH_PIC_ACTIVITY:
                handler = new PublishPicActivity2();
                break;
            case MY_DYNAMIC_ACTIVITY:
                handler = new MyDynamicActivity();
                break;
            case DYSEARCH_ACTIVITY:
                handler = new DySearchActivity();
                break;
            // MAIN_ACTIVITY builds a MainNavigator but is not one of the four keys checked at the
            // top. A call with it leaves currentMainActivityName at whatever main key was recorded
            // before.
            case MAIN_ACTIVITY:
                handler = new MainNavigator();
                break;
            case FAV_VIDEO_LIST_ACTIVITY:
                handler = new FavVideoListActivity();
                break;
            case NO_FRIEND_MSG_ACTIVITY:
                handler = new NoFriendMsgActivity();
                break;
            case MAIN_D_ACTIVITY:
                handler = new MainDActivity();
                break;
            case SET_PWD_ACTIVITY:
                handler = new SetPwdNavigator();
                break;
            case ROOM_CHAT_ACTIVITY:
                handler = new RoomChatActivity();
                break;
            case CONTACTS_ACTIVITY:
                handler = new ContactsActivity();
                break;
            case GUIDE_ACTIVITY:
                handler = new GuideNavigator();
                break;
            case ID_VERIFING_ACTVITY:
                handler = new IdVerifingActivity();
                break;
            // FULL_SCREEN_PULL_ACTIVITY gets its own navigator class. Its counterpart
            // FULL_SCREEN_PUSH_ACTIVITY is handled near the end of the switch with
            // NoTargetNavigatorThree.
            case FULL_SCREEN_PULL_ACTIVITY:
                handler = new FullScreenPullNavigator();
                break;
            case TUIGUANG_RECORD_ACTIVITY:
                handler = new TuiGuangRecordActivity();
                break;
            case USER_SKILL_DETAIL_ACTIVITY:
                handler = new UserSkillDetailNavigator();
                break;
            case HOME_TOP_RIGHT_ACTIVITY:
                handler = new HomeTopRightActivity();
                break;
            case REGIST_ACTIVITY:
                handler = new RegistActivity();
                break;
            case NEW_LIVE_ACTIVITY:
                handler = new NewLiveActivity();
                break;
            case ROOM_SETTING_ACTIVITY:
                handler = new RoomSettingActivity();
                break;
            case BALANCE_RECORD_ACTIVITY:
                handler = new BalanceRecordNavigator();
                break;
            case TIXIAN_RECORD_ACTIVITY:
                handler = new TixianRecordActivity();
                break;
            // This case is reached only by the lower-case string "mytuiguangdetailactivity" held
            // by MY_TUIGUANG_DETAIL_ACTIVITY. Any other casing misses it.
            case MY_TUIGUANG_DETAIL_ACTIVITY:
                handler = new MyTuiGuangDetailActivity();
                break;
            case BUY_VIP_ACTIVITY:
                handler = new BuyVipNavigator();
                break;
            case BIND_WX_ACTIVITY:
                handler = new BindWxNavigator();
                break;
            case HOME_TOP_LEFT_ACTIVITY:
                handler = new HomeTopLeftActivity();
                break;
            case HELP_ACTIVITY:
                handler = new HelpActivity();
                break;
            case SKILL_USER_MAIN_ACTIVITY:
                handler = new SkillUserMainActivity();
                break;
            // PLUS_FUNCTION_ACTIVITY maps to PlusFunctionAltNavigator. PlusFunctionNavigator is
            // used instead for PERSONAL_MY_ROOM_ACTIVITY.
            case PLUS_FUNCTION_ACTIVITY:
                handler = new PlusFunctionAltNavigator();
                break;
            case BLACK_LIST_ACTIVITY:
                handler = new BlackListNavigator();
                break;
            case LABA_LIST_ACTIVITY:
                handler = new LabaListActivity();
                break;
            case PERSONAL_ACTIVITY:
                handler = new PersonalSingleNavigator();
                break;
            case LIVE_TIME_ACTIVITY:
                handler = new LiveTimeActivity();
                break;
            case JIAZU_RANK_ACTIVITY:
                handler = new JiaZuRankActivity();
                break;
            // OTO_INVITE_DETAIL_ACTIVITY and OTO_USER_INFO_ACTIVITY both build
            // NoTargetNavigatorOne. The returned object does not record which of the two keys
            // produced it.
            case OTO_INVITE_DETAIL_ACTIVITY:
                handler = new NoTargetNavigatorOne();
                break;
            case USER_GIFT_LIST_ACTIVITY:
                handler = new UserGiftListActivity();
                break;
            case ROOM_PRIVATE_ACTIVITY:
                handler = new RoomPrivateActivity();
                break;
            // MAIN_A_ACTIVITY is both recorded in currentMainActivityName at the top and given a
            // new MainAActivity here. A registered handler for this key would skip this case but
            // not the recording.
            case MAIN_A_ACTIVITY:
                handler = new MainAActivity();
                break;
            case YUSHANG_NEXT_ACTIVITY:
                handler = new YuShangNextActivity();
                break;
            case SKILL_UP_ACTIVITY:
                handler = new SkillUpActivity();
                break;
            case GROUP_USER_SELECT_ACTIVITY:
                handler = new GroupUserSelectNavigator();
                break;
            case BUY_ZUOJIA_ACTIVITY:
                handler = new BuyZuoJiaNavigator();
                break;
            // ABOUT_ACTIVITY builds the same class the default branch returns. A caller therefore
            // cannot tell from the result's class whether its key matched a case.
            case ABOUT_ACTIVITY:
                handler = new AboutActivity();
                break;
            case VIDEO_TOP_BUY_ACTIVITY:
                handler = new VideoTopBuyNavigator();
                break;
            case MESSAGE_SINGLE_ACTIVITY:
                handler = new MessageSingleActivity();
                break;
            case ADD_YINXIANG_ACTIVITY:
                handler = new AddYinXiangActivity();
                break;
            case PRODUCT_FB_ACTIVITY:
                handler = new ProductFbNavigator();
                break;
            case GUI_ZU_ACTIVITY:
                handler = new GuiZuNavigator();
                break;
            // This case shares NoTargetNavigatorOne with OTO_INVITE_DETAIL_ACTIVITY, and again a
            // new instance is made per call.
            case OTO_USER_INFO_ACTIVITY:
                handler = new NoTargetNavigatorOne();
                break;
            case LIVE_HISTORY_ACTIVITY:
                handler = new LiveHistoryActivity();
                break;
            // This is the only key for which the switch leaves handler null, so callers passing it
            // must check the result before use. Registering a handler for this key through
            // registerActivity makes the cache lookup above return that handler instead.
            case AMAP_GET_LOCATION_ACTIVITY:
                // no handler for this page, null is returned
                break;
            case MUSIC_SHARE_ACTIVITY:
                handler = new MusicShareActivity();
                break;
            case FEEDBACK_ACTIVITY:
                handler = new FeedbackActivity();
                break;
            case MY_LEVEL_ACTIVITY:
                handler = new MyLevelActivity();
                break;
            case LOGIN_ACTIVITY:
                handler = new LoginActivity();
                break;
            case CATES_PRODUCT_ACTIVITY:
                handler = new CatesProductActivity();
                break;
            case REGIST_EDIT_ACTIVITY:
                handler = new RegistEditActivity();
                break;
            case USER_CONTRIBUTION_ACTIVITY:
                handler = new UserContributionActivity();
                break;
            case TUIGUANG_ACTIVITY:
                handler = new TuiGuangActivity();
                break;
            case DYNAMIC_LIKERS_ACTIVITY:
                handler = new DynamicLikersActivity();
                break;
            case SEARCH_RESULT_ACTIVITY:
                handler = new SearchResultActivity();
                break;
            case LARGE_PIC_ACTIVITY:
                handler = new LargePicActivity();
                break;
            case RANK_LIST_ACTIVITY:
                handler = new RankListActivity();
                break;
            case CLEAR_CACHE_ACTIVITY:
                handler = new ClearCacheActivity();
                break;
            case JOIN_FG_ACTIVITY:
                handler = new JoinFgActivity();
                break;
            case CITY_CHOOSE_ACTIVITY:
                handler = new CityChooseActivity();
                break;
            case MY_AD_LIST_ACTIVITY:
                handler = new MyAdListActivity();
                break;
            case MAIN_C_ACTIVITY:
                handler = new MainCActivity();
                break;
            case ACCOUNT_AN_QUAN_ACTIVITY:
                handler = new AccountAnQuanActivity();
                break;
            // FULL_SCREEN_PUSH_ACTIVITY builds NoTargetNavigatorThree, a different class from the
            // FullScreenPullNavigator used for FULL_SCREEN_PULL_ACTIVITY.
            case FULL_SCREEN_PUSH_ACTIVITY:
                handler = new NoTargetNavigatorThree();
                break;
            case ROOM_GAME_SHOUYI_RECORD_ACTIVITY:
                handler = new RoomGameShouYiRecordActivity();
                break;
            case PAY_CHOOSE_ACTIVITY:
                handler = new PayChooseNavigator();
                break;
            case MY_ZUOJIA_ACTIVITY:
                handler = new MyZuoJiaActivity();
                break;
            case GROUP_SET_ACTIVITY:
                handler = new GroupSettingNavigator();
                break;
            case JIAZU_DETAIL_ACTIVITY:
                handler = new JiaZuDetailActivity();
                break;
            case AMAP_SEARCH_POI_ACTIVITY:
                handler = new AmapSearchPoiNavigator();
                break;
            case CHAT_SETTING_ACTIVITY:
                handler = new ChatSettingActivity();
                break;
            case MY_SHOUYI_ACTIVITY:
                handler = new MyShouYiActivity();
                break;
            // USER_INFO_ACTIVITY builds ReviewPublishFlutterNavigator. The key and the class name
            // share no words, so this case is the only link between them.
            case USER_INFO_ACTIVITY:
                handler = new ReviewPublishFlutterNavigator();
                break;
            case SKILL_TYPES_MORE_ACTIVITY:
                handler = new SkillTypesMoreActivity();
                break;
            case PUBLISH_TXT_ACTIVITY:
                handler = new PublishTxtActivity();
                break;
            case IDENTITY_ACTIVITY:
                handler = new IdentityActivity();
                break;
            case USER_TIXIAN_ACTIVITY:
                handler = new UserTiXianNavigator();
                break;
            case EDIT_INFO_ACTIVITY:
                handler = new EditInfoActivity2();
                break;
            case CITY_LIVE_ACTIVITY:
                handler = new CityLiveActivity();
                break;
            case EDIT_RECOVER_ACTIVITY:
                handler = new EditRecoverActivity();
                break;
            case SHOP_SINGLE_ACTIVITY:
                handler = new ShopSingleNavigator();
                break;
            case START_GAME_SHOW_ACTIVITY:
                handler = new StartGameShowActivity();
                break;
            case UPDATE_ACTIVITY:
                handler = new UpdateActivity();
                break;
            case MOBILE_LOGIN_ACTIVITY:
                handler = new MobileLoginNavigator();
                break;
            case STAR_MATCH_ACTIVITY:
                handler = new StarMatchActivity();
                break;
            case USER_CHECK_VISITOR_ACTIVITY:
                handler = new UserCheckVisitorActivity();
                break;
            case MY_SKILL_LIST_ACTIVITY:
                handler = new MySkillListActivity();
                break;
            case ZHUANFA_CHOOSE_ACTIVITY:
                handler = new ZhuanfaChooseActivity();
                break;
            case QR_SCAN_ACTIVITY:
                handler = new QrScanActivity();
                break;
            case PWD_SHARE_ACTIVITY:
                handler = new PwdShareActivity();
                break;
            // BALANCE_ACTIVITY builds MyBalanceNavigator. BALANCE_RECORD_ACTIVITY has its own case
            // with BalanceRecordNavigator, so the two keys are independent.
            case BALANCE_ACTIVITY:
                handler = new MyBalanceNavigator();
                break;
            // MAIN_E_ACTIVITY builds HomeFlutterNavigator. Unlike MAIN_A_ACTIVITY through
            // MAIN_D_ACTIVITY, it does not update currentMainActivityName.
            case MAIN_E_ACTIVITY:
                handler = new HomeFlutterNavigator();
                break;
            case ROOM_RANK_ACTIVITY:
                handler = new RoomRankActivity();
                break;
            case CHAT_ACTIVITY:
                handler = new ChatActivity2();
                break;
            case MY_LIANGHAO_ACTIVITY:
                handler = new MyLiangHaoActivity();
                break;
            case SYS_LIST_ACTIVITY:
                handler = new SysListActivity();
                break;
            case KAISHOUHU_ACTIVITY:
                handler = new KaiShouHuActivity();
                break;
            case ROOM_TXT_EDIT_ACTIVITY:
                handler = new RoomTxtEditActivity();
                break;
            case SHARE_CHOOSE_ACTIVITY:
                handler = new ShareChooseNavigator();
                break;
            case FORGET_ACTIVITY:
                handler = new ForgetActivity();
                break;
            case WELCOME_ACTIVITY:
                handler = new WelcomeActivity();
                break;
            case PIDENTITY_ACTIVITY:
                handler = new PIdentityNavigator();
                break;
            // FILTER_USER_ACTIVITY reuses the SearchUserNavigator class of SEARCH_USER_ACTIVITY,
            // creating a separate instance.
            case FILTER_USER_ACTIVITY:
                handler = new SearchUserNavigator();
                break;
            case JIAZU_LIST_ACTIVITY:
                handler = new JiaZuListActivity();
                break;
            case MY_DAOJU_ACTIVITY:
                handler = new MyDaoJuActivity();
                break;
            case WEB_ACTIVITY:
                handler = new WebNavigator();
                break;
            case LAN_VAUTH_ACTIVITY:
                handler = new LanVAuthActivity();
                break;
            case MY_AD_MANAGE_ACTIVITY:
                handler = new MyAdManageActivity();
                break;
            case QR_CODE_ACTIVITY:
                handler = new QrCodeActivity();
                break;
            // Any key without a case, including MGIRL_EDIT_ACTIVITY,
            // HOT_FRAGMENT or a misspelled string, silently gets an AboutActivity. An unknown key
            // is therefore never reported as an error here.
            default:
                handler = new AboutActivity();
                break;
        }
        // The result is null only for AMAP_GET_LOCATION_ACTIVITY, or when a null value is
        // registered for that key. Every other key yields either a cached handler or a newly built
        // one, and the new one is not stored for later calls.
        return handler;
    }

    /*Fragment*/
    public static DataProvider createFragment(String fragmentClassName) {
        // Follows the same lookup-then-build shape as createActivity, but has no default branch
        // and never touches currentMainActivityName. A null key is allowed by HashMap.get, so a
        // non-null provider registered under null is returned. Otherwise the switch on a null
        // string throws NullPointerException.
        if (fragmentCache == null) {
            fragmentCache = new HashMap<>();
        }
        // A provider added through registerFragment wins over the switch, including for
        // HOT_FRAGMENT. A null value stored for the key falls through to the switch, the same as a
        // missing entry.
        DataProvider handler = fragmentCache.get(fragmentClassName);
        if (handler != null) {
            return handler;
        }
        // Reaching this line means the lookup gave null, so handler already holds null. Keys that
        // match no case below return that null.
        handler = null;
        // Only HOT_FRAGMENT has a case here. For example, createFragment("HOTFRAGMENT") returns a
        // new HotFragment, while createFragment("hotfragment") or createFragment(CHAT_ACTIVITY)
        // returns null, unlike createActivity's AboutActivity fallback.
        switch (fragmentClassName) {
            case HOT_FRAGMENT:
                handler = new HotFragment();
                break;
        }
        // As in createActivity, a newly built provider is not stored in fragmentCache, so each
        // call without a registration creates a new HotFragment.
        return handler;
    }


    /**
     * No check ties the key to the constants, so any string works. For example, registering a
     * handler under MGIRL_EDIT_ACTIVITY makes createActivity return it instead of the default
     * AboutActivity. For the four main keys, createActivity still updates currentMainActivityName
     * before returning the registered handler.
     */
    public static void registerActivity(String className, IntentHandler activityimp) {
        if (activityCache == null) {
            activityCache = new HashMap<>();
        }
        // HashMap.put replaces any earlier handler for the same key, so the last registration
        // wins. A null handler is stored, but createActivity treats it as absent and builds from
        // the switch.
        activityCache.put(className, activityimp);
    }

    /**
     * This is the only way in this class to give createFragment a result for keys other than
     * HOT_FRAGMENT. Without a registration those keys return null.
     */
    public static void registerFragment(String fragmentClassName, DataProvider fragmentImp) {
        if (fragmentCache == null) {
            fragmentCache = new HashMap<>();
        }
        // A later registration under the same key replaces the earlier provider. Registering under
        // a null key lets createFragment(null) return that provider before the switch is reached.
        fragmentCache.put(fragmentClassName, fragmentImp);
    }
}
