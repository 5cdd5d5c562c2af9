package com.telledor.battle;

public final class R {
    public static final class attr {
        /** Background color for the ad container. */
        public static final int backgroundColor = 0x7f010000;
        /** Primary text color for the ad. */
        public static final int primaryTextColor = 0x7f010001;
        /** Secondary text color for the ad. */
        public static final int secondaryTextColor = 0x7f010002;
        /** Keywords for the ad request. */
        public static final int keywords = 0x7f010003;
        /** Auto-refresh interval of the ad. */
        public static final int refreshInterval = 0x7f010004;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int avatar_000=0x7f020003;
        public static final int avatar_001=0x7f020004;
        public static final int avatar_002=0x7f020005;
        public static final int avatar_003=0x7f020006;
        public static final int avatar_004=0x7f020007;
        public static final int avatar_005=0x7f020008;
        public static final int avatar_006=0x7f020009;
        public static final int avatar_007=0x7f02000a;
        public static final int avatar_008=0x7f02000b;
        public static final int avatar_009=0x7f02000c;
        public static final int avatar_010=0x7f02000d;
        public static final int avatar_011=0x7f02000e;
        public static final int avatar_012=0x7f02000f;
        public static final int avatar_013=0x7f020010;
        public static final int avatar_014=0x7f020011;
        public static final int avatar_015=0x7f020012;
        public static final int avatar_016=0x7f020013;
        public static final int avatar_017=0x7f020014;
        public static final int avatar_018=0x7f020015;
        public static final int avatar_019=0x7f020016;
        public static final int avatar_020=0x7f020017;
        public static final int avatar_021=0x7f020018;
        public static final int avatar_022=0x7f020019;
        public static final int avatar_023=0x7f02001a;
        public static final int avatar_024=0x7f02001b;
        public static final int avatar_025=0x7f02001c;
        public static final int avatar_026=0x7f02001d;
        public static final int avatar_027=0x7f02001e;
        public static final int avatar_028=0x7f02001f;
        public static final int avatar_029=0x7f020020;
        public static final int avatar_030=0x7f020021;
        public static final int avatar_031=0x7f020022;
        public static final int avatar_032=0x7f020023;
        public static final int avatar_033=0x7f020024;
        public static final int avatar_034=0x7f020025;
        public static final int avatar_035=0x7f020026;
        public static final int avatar_036=0x7f020027;
        public static final int avatar_037=0x7f020028;
        public static final int avatar_038=0x7f020029;
        public static final int avatar_039=0x7f02002a;
        public static final int avatar_040=0x7f02002b;
        public static final int avatar_041=0x7f02002c;
        public static final int avatar_042=0x7f02002d;
        public static final int avatar_043=0x7f02002e;
        public static final int avatar_044=0x7f02002f;
        public static final int avatar_045=0x7f020030;
        public static final int avatar_046=0x7f020031;
        public static final int avatar_047=0x7f020032;
        public static final int avatar_048=0x7f020033;
        public static final int avatar_049=0x7f020034;
        public static final int avatar_050=0x7f020035;
        public static final int avatar_051=0x7f020036;
        public static final int avatar_052=0x7f020037;
        public static final int avatar_053=0x7f020038;
        public static final int avatar_054=0x7f020039;
        public static final int avatar_055=0x7f02003a;
        public static final int avatar_056=0x7f02003b;
        public static final int avatar_057=0x7f02003c;
        public static final int avatar_058=0x7f02003d;
        public static final int avatar_059=0x7f02003e;
        public static final int avatar_060=0x7f02003f;
        public static final int avatar_061=0x7f020040;
        public static final int avatar_062=0x7f020041;
        public static final int avatar_063=0x7f020042;
        public static final int avatar_064=0x7f020043;
        public static final int avatar_065=0x7f020044;
        public static final int avatar_066=0x7f020045;
        public static final int avatar_067=0x7f020046;
        public static final int avatar_068=0x7f020047;
        public static final int avatar_069=0x7f020048;
        public static final int avatar_070=0x7f020049;
        public static final int avatar_071=0x7f02004a;
        public static final int avatar_072=0x7f02004b;
        public static final int avatar_073=0x7f02004c;
        public static final int avatar_074=0x7f02004d;
        public static final int avatar_075=0x7f02004e;
        public static final int avatar_076=0x7f02004f;
        public static final int avatar_077=0x7f020050;
        public static final int avatar_078=0x7f020051;
        public static final int avatar_079=0x7f020052;
        public static final int avatar_080=0x7f020053;
        public static final int avatar_081=0x7f020054;
        public static final int avatar_082=0x7f020055;
        public static final int avatar_083=0x7f020056;
        public static final int avatar_084=0x7f020057;
        public static final int avatar_085=0x7f020058;
        public static final int avatar_086=0x7f020059;
        public static final int avatar_087=0x7f02005a;
        public static final int avatar_088=0x7f02005b;
        public static final int avatar_089=0x7f02005c;
        public static final int avatar_090=0x7f02005d;
        public static final int avatar_091=0x7f02005e;
        public static final int avatar_092=0x7f02005f;
        public static final int avatar_093=0x7f020060;
        public static final int avatar_094=0x7f020061;
        public static final int avatar_095=0x7f020062;
        public static final int avatar_096=0x7f020063;
        public static final int avatar_097=0x7f020064;
        public static final int avatar_098=0x7f020065;
        public static final int avatar_099=0x7f020066;
        public static final int avatar_100=0x7f020067;
        public static final int avatar_101=0x7f020068;
        public static final int avatar_102=0x7f020069;
        public static final int avatar_103=0x7f02006a;
        public static final int avatar_104=0x7f02006b;
        public static final int avatar_105=0x7f02006c;
        public static final int avatar_106=0x7f02006d;
        public static final int avatar_107=0x7f02006e;
        public static final int avatar_108=0x7f02006f;
        public static final int avatar_109=0x7f020070;
        public static final int avatar_110=0x7f020071;
        public static final int avatar_111=0x7f020072;
        public static final int avatar_112=0x7f020073;
        public static final int avatar_113=0x7f020074;
        public static final int avatar_114=0x7f020075;
        public static final int avatar_115=0x7f020076;
        public static final int avatar_116=0x7f020077;
        public static final int avatar_117=0x7f020078;
        public static final int avatar_118=0x7f020079;
        public static final int avatar_119=0x7f02007a;
        public static final int avatar_120=0x7f02007b;
        public static final int avatar_121=0x7f02007c;
        public static final int avatar_122=0x7f02007d;
        public static final int avatar_123=0x7f02007e;
        public static final int avatar_tie=0x7f02007f;
        public static final int background=0x7f020080;
        public static final int bank=0x7f020081;
        public static final int button=0x7f020088;
        public static final int chat=0x7f020089;
        public static final int chat_alert=0x7f02008a;
        public static final int chat_entry=0x7f02008b;
        public static final int coin=0x7f02008e;
        public static final int coin_count=0x7f02008f;
        public static final int custom_toast=0x7f020090;
        public static final int delete=0x7f020091;
        public static final int frame_footer=0x7f020092;
        public static final int frame_header=0x7f020093;
        public static final int game_info_item=0x7f020097;
        public static final int game_results_bg=0x7f020098;
        public static final int gamescreen_button=0x7f020099;
        public static final int glove_left=0x7f02009a;
        public static final int glove_right=0x7f02009b;
        public static final int gs_footer_bg=0x7f02009c;
        public static final int gs_header_bg=0x7f02009d;
        public static final int hand=0x7f02009e;
        public static final int hangmanbattle_icon=0x7f02009f;
        public static final int help_button=0x7f0200a0;
        public static final int help_icon=0x7f0200a1;
        public static final int high_score_entry=0x7f0200a2;
        public static final int menu_logo=0x7f0200a9;
        public static final int more_to_come=0x7f0200aa;
        public static final int news_view_bg=0x7f0200ac;
        public static final int notification=0x7f0200ae;
        public static final int power_up=0x7f0200af;
        public static final int pu_coming_soon=0x7f0200b0;
        public static final int pu_educate=0x7f0200b1;
        public static final int pu_eliminate=0x7f0200b2;
        public static final int pu_extra_turn=0x7f0200b3;
        public static final int rank_bg=0x7f0200b4;
        public static final int refresh=0x7f0200b5;
        public static final int results_title=0x7f0200b6;
        public static final int round_results_bg=0x7f0200b7;
        public static final int send=0x7f0200b8;
        public static final int sending=0x7f0200b9;
        public static final int settings=0x7f0200ba;
        public static final int simonbattle_icon=0x7f0200bc;
        public static final int stats=0x7f0200c0;
        public static final int t3battle_icon=0x7f0200c4;
        public static final int tab=0x7f0200c5;
        public static final int they_surrendered=0x7f0200c6;
        public static final int tie_game=0x7f0200c7;
        public static final int title_header=0x7f0200c8;
        public static final int trophy=0x7f0200c9;
        public static final int video=0x7f0200ca;
        public static final int web_view_dismiss_bg=0x7f0200cb;
        public static final int you_lost=0x7f0200cf;
        public static final int you_won=0x7f0200d0;
    }
    public static final class id {
        public static final int ad1=0x7f070008;
        public static final int avatarImage=0x7f070004;
        public static final int btnCancel=0x7f07003a;
        public static final int btnDismiss=0x7f070056;
        public static final int btnForgotPassword=0x7f07006f;
        public static final int btnHelp=0x7f070041;
        public static final int btnHighScores=0x7f070045;
        public static final int btnHowToPlay=0x7f07003f;
        public static final int btnInvite=0x7f070044;
        public static final int btnNewGame=0x7f070043;
        public static final int btnNull=0x7f070006;
        public static final int btnOk=0x7f070007;
        public static final int btnRandom=0x7f070052;
        public static final int btnSave=0x7f070003;
        public static final int btnSaveAccount=0x7f07005f;
        public static final int btnSavePassword=0x7f07006e;
        public static final int btnSearchEmail=0x7f070051;
        public static final int btnSearchName=0x7f070050;
        public static final int btnSend=0x7f07000c;
        public static final int chatEntryLayout=0x7f07000a;
        public static final int chkGameMusic=0x7f070062;
        public static final int chkGameSound=0x7f070061;
        public static final int chkHelp=0x7f070060;
        public static final int chkNotificationLED=0x7f070064;
        public static final int chkNotificationSound=0x7f070063;
        public static final int extraButtonsLayout=0x7f070042;
        public static final int gameAdsLayout=0x7f070034;
        public static final int gamesAdBar=0x7f07003c;
        public static final int googleAd=0x7f07003e;
        public static final int grdAvatarImages=0x7f07005d;
        public static final int imgArrow=0x7f07002f;
        public static final int imgAvatar=0x7f070002;
        public static final int imgAvatarLeft=0x7f07000d;
        public static final int imgAvatarRight=0x7f07000f;
        public static final int imgBank=0x7f070072;
        public static final int imgChat=0x7f070031;
        public static final int imgDelete=0x7f070030;
        public static final int imgGloveLeft=0x7f070021;
        public static final int imgGloveRight=0x7f070023;
        public static final int imgIcon=0x7f070058;
        public static final int imgOpponentAvatar=0x7f07001a;
        public static final int imgPlayerAvatar=0x7f070013;
        public static final int imgRefresh=0x7f070075;
        public static final int imgResult=0x7f070005;
        public static final int imgSettings=0x7f070071;
        public static final int imgStats=0x7f070032;
        public static final int imgVideo=0x7f070040;
        public static final int imgWinnerAvatar=0x7f070022;
        public static final int llLoading=0x7f070054;
        public static final int llStatEntries=0x7f070070;
        public static final int llTheirTurn=0x7f07004d;
        public static final int llYourTurn=0x7f070049;
        public static final int pbLoading=0x7f070055;
        public static final int pbTheirTurn=0x7f07004a;
        public static final int pbYourTurn=0x7f070046;
        public static final int scoreEntryLayout=0x7f070039;
        public static final int scrollEntries=0x7f070009;
        public static final int scrollView=0x7f07003d;
        public static final int theirTurnLayout=0x7f07004f;
        public static final int titleHeader=0x7f07003b;
        public static final int tvBlue=0x7f070068;
        public static final int tvColor=0x7f070065;
        public static final int tvGreen=0x7f070067;
        public static final int tvOrange=0x7f07006b;
        public static final int tvPurple=0x7f07006a;
        public static final int tvRed=0x7f070066;
        public static final int tvWhite=0x7f070069;
        public static final int txtActivity=0x7f070057;
        public static final int txtAge=0x7f07002e;
        public static final int txtConfirmEmail=0x7f07005e;
        public static final int txtConfirmPassword=0x7f07006d;
        public static final int txtCost=0x7f070059;
        public static final int txtDate=0x7f070038;
        public static final int txtDetails=0x7f07005a;
        public static final int txtEmail=0x7f070000;
        public static final int txtId=0x7f07002c;
        public static final int txtJsoId=0x7f070036;
        public static final int txtMessage=0x7f07000b;
        public static final int txtName=0x7f070001;
        public static final int txtOpponentName=0x7f070019;
        public static final int txtOpponentScore=0x7f07005c;
        public static final int txtOpponentScore0=0x7f07001b;
        public static final int txtOpponentScore1=0x7f07001c;
        public static final int txtOpponentScore2=0x7f07001d;
        public static final int txtOpponentScoreLine=0x7f07001e;
        public static final int txtOpponentTotal=0x7f07001f;
        public static final int txtPassword=0x7f07006c;
        public static final int txtPlayerName=0x7f070012;
        public static final int txtPlayerScore=0x7f07005b;
        public static final int txtPlayerScore0=0x7f070014;
        public static final int txtPlayerScore1=0x7f070015;
        public static final int txtPlayerScore2=0x7f070016;
        public static final int txtPlayerScoreLine=0x7f070017;
        public static final int txtPlayerTotal=0x7f070018;
        public static final int txtRank=0x7f070035;
        public static final int txtScore=0x7f070037;
        public static final int txtStatusMsg=0x7f07002d;
        public static final int txtTheirTurnEmpty=0x7f07004c;
        public static final int txtTheirTurnRetry=0x7f07004b;
        public static final int txtTitle=0x7f070011;
        public static final int txtWinnerTitle=0x7f070020;
        public static final int txtYourTurnEmpty=0x7f070048;
        public static final int txtYourTurnRetry=0x7f070047;
        public static final int viewBank=0x7f070073;
        public static final int viewMessage=0x7f07000e;
        public static final int viewOpponentName=0x7f070027;
        public static final int viewTime=0x7f070010;
        public static final int viewVersion=0x7f070074;
        public static final int webView=0x7f070053;
        public static final int yourTurnLayout=0x7f07004e;
    }
    public static final class layout {
        public static final int account_setup_body=0x7f030000;
        public static final int avatar_grid_item=0x7f030001;
        public static final int board_game_results_activity=0x7f030002;
        public static final int chat_activity=0x7f030003;
        public static final int chat_entry=0x7f030004;
        public static final int chat_message_entry=0x7f030005;
        public static final int chat_scroll=0x7f030006;
        public static final int complex_game_results_activity=0x7f030007;
        public static final int custom_toast=0x7f030008;
        public static final int extra_button=0x7f030009;
        public static final int game_list_item=0x7f03000b;
        public static final int game_results_activity=0x7f03000c;
        public static final int games_ad_bar=0x7f03000d;
        public static final int high_scores_activity=0x7f03000e;
        public static final int high_scores_list_activity=0x7f03000f;
        public static final int high_scores_list_item=0x7f030010;
        public static final int high_scores_scroll=0x7f030011;
        public static final int invite_dialog=0x7f030012;
        public static final int main_activity=0x7f030013;
        public static final int main_menu_body=0x7f030014;
        public static final int new_game_activity=0x7f030015;
        public static final int new_game_body=0x7f030016;
        public static final int notification_dialog=0x7f030017;
        public static final int overlay_webview_activity=0x7f030018;
        public static final int player_list_item=0x7f030019;
        public static final int powerup_list_item=0x7f03001a;
        public static final int results_body=0x7f03001b;
        public static final int round_results_activity=0x7f03001c;
        public static final int score_game_results_activity=0x7f03001d;
        public static final int select_avatar_body=0x7f03001e;
        public static final int select_avatar_dialog=0x7f03001f;
        public static final int settings_activity=0x7f030020;
        public static final int stats_dialog=0x7f030021;
        public static final int title_header=0x7f030022;
    }
    public static final class string {
        public static final int adId=0x7f050000;
        public static final int battleBaseUrl=0x7f050004;
        public static final int battleBaseUrlSecure=0x7f050005;
        public static final int gameType=0x7f050002;
        public static final int highScores=0x7f050003;
        public static final int marketSearchUrl=0x7f05000b;
        public static final int marketUrl=0x7f050009;
        public static final int marketWebUrl=0x7f05000a;
        public static final int publishedGamesFilePath=0x7f050006;
        public static final int storeName=0x7f050008;
        public static final int supportEmailAddress=0x7f050007;
        public static final int testDevices=0x7f050001;
    }
    public static final class style {
        public static final int Button=0x7f060001;
        public static final int ChatEntry=0x7f06000a;
        public static final int ChatEntry_Message=0x7f06000b;
        public static final int CoinCount=0x7f06001d;
        public static final int DateTime=0x7f06000c;
        public static final int FrameFooter=0x7f060005;
        public static final int FrameHeader=0x7f060004;
        public static final int GameListItem=0x7f060006;
        public static final int GameListItem_Name=0x7f060007;
        public static final int GameListItem_Stats=0x7f060008;
        public static final int GameListItem_StatusMsg=0x7f060009;
        public static final int GameScreenButton=0x7f060018;
        public static final int GameScreenLabel=0x7f060016;
        public static final int GameScreenScoreView=0x7f060017;
        public static final int HelpButton=0x7f060002;
        public static final int HighScoreListItem=0x7f06000d;
        public static final int HighScoreListItem_Button=0x7f060011;
        public static final int HighScoreListItem_Name=0x7f06000f;
        public static final int HighScoreListItem_Rank=0x7f06000e;
        public static final int HighScoreListItem_Score=0x7f060010;
        public static final int Label=0x7f060003;
        public static final int PowerUpListItem=0x7f060012;
        public static final int PowerUpListItem_Cost=0x7f060014;
        public static final int PowerUpListItem_Details=0x7f060015;
        public static final int PowerUpListItem_Name=0x7f060013;
        public static final int ResultsLabel=0x7f06001a;
        public static final int ResultsLabelHeader=0x7f06001b;
        public static final int ResultsTitle=0x7f060019;
        public static final int TitleHeader=0x7f060000;
        public static final int VersionInfo=0x7f06001c;
    }
    public static final class raw {
        public static final int battle_cry=0x7f040000;
        public static final int hangman_game_list=0x7f040003;
    }
    public static final class styleable {
        /**
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_google_ads_AdView_backgroundColor com.google.ads:backgroundColor}</code></td><td>Background color for the ad container.</td></tr>
           <tr><td><code>{@link #com_google_ads_AdView_keywords com.google.ads:keywords}</code></td><td>Keywords for the ad request.</td></tr>
           <tr><td><code>{@link #com_google_ads_AdView_primaryTextColor com.google.ads:primaryTextColor}</code></td><td>Primary text color for the ad.</td></tr>
           <tr><td><code>{@link #com_google_ads_AdView_refreshInterval com.google.ads:refreshInterval}</code></td><td>Auto-refresh interval of the ad.</td></tr>
           <tr><td><code>{@link #com_google_ads_AdView_secondaryTextColor com.google.ads:secondaryTextColor}</code></td><td>Secondary text color for the ad.</td></tr>
           </table>
           @see #com_google_ads_AdView_backgroundColor
           @see #com_google_ads_AdView_keywords
           @see #com_google_ads_AdView_primaryTextColor
           @see #com_google_ads_AdView_refreshInterval
           @see #com_google_ads_AdView_secondaryTextColor
         */
        public static final int[] com_google_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /** Offset of {@link R.attr#backgroundColor} in the {@link #com_google_ads_AdView} array. */
        public static final int com_google_ads_AdView_backgroundColor = 0;
        /** Offset of {@link R.attr#keywords} in the {@link #com_google_ads_AdView} array. */
        public static final int com_google_ads_AdView_keywords = 3;
        /** Offset of {@link R.attr#primaryTextColor} in the {@link #com_google_ads_AdView} array. */
        public static final int com_google_ads_AdView_primaryTextColor = 1;
        /** Offset of {@link R.attr#refreshInterval} in the {@link #com_google_ads_AdView} array. */
        public static final int com_google_ads_AdView_refreshInterval = 4;
        /** Offset of {@link R.attr#secondaryTextColor} in the {@link #com_google_ads_AdView} array. */
        public static final int com_google_ads_AdView_secondaryTextColor = 2;
    }
}
