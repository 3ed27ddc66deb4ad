package com.mivaro.mobile.ebuy.member;

public final class R {
    // Index constants into the styleable attribute arrays, and the attribute resource ids of custom views.
    public static final class styleable {
        public static final int ReboundGallery_animationDuration = 0;
        public static final int ReboundGallery_gravity = 3;
        public static final int ReboundGallery_spacing = 1;
        public static final int ReboundGallery_unselectedAlpha = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int SatelliteMenu_closeOnClick = 1;
        public static final int SatelliteMenu_expandDuration = 0;
        public static final int SatelliteMenu_mainImage = 4;
        public static final int SatelliteMenu_satelliteDistance = 3;
        public static final int SatelliteMenu_totalSpacingDegree = 2;
        public static final int ScratchView_eraseSize = 2;
        public static final int ScratchView_maskColor = 0;
        public static final int ScratchView_maxPercent = 3;
        public static final int ScratchView_watermark = 1;
        public static final int ScrollingViewBehavior_Params_behavior_overlapTop = 0;
        public static final int SivinBanner_banner_num_lable_show = 8;
        public static final int SivinBanner_banner_pageChangeDuration = 7;
        public static final int SivinBanner_banner_play_show = 9;
        public static final int SivinBanner_banner_pointAutoPlayInterval = 6;
        public static final int SivinBanner_banner_pointContainerBackground = 0;
        public static final int SivinBanner_banner_pointContainerLeftRightPadding = 2;
        public static final int SivinBanner_banner_pointDrawable = 1;
        public static final int SivinBanner_banner_pointGravity = 5;
        public static final int SivinBanner_banner_pointLeftRightMargin = 4;
        public static final int SivinBanner_banner_pointTopBottomMargin = 3;
        public static final int SlideDetailsLayout_default_panel = 2;
        public static final int SlideDetailsLayout_durations = 1;
        public static final int SlideDetailsLayout_percent = 0;
        public static final int SlidingDrawer_allowSingleTap = 5;
        public static final int SlidingDrawer_animateOnClick = 6;
        public static final int SlidingDrawer_bottomOffset = 3;
        public static final int SlidingDrawer_content = 1;
        public static final int SlidingDrawer_handle = 0;
        public static final int SlidingDrawer_orientation = 2;
        public static final int SlidingDrawer_topOffset = 4;
        public static final int SmoothCheckBox_color_checked = 1;
        public static final int SmoothCheckBox_color_unchecked = 2;
        public static final int SmoothCheckBox_color_unchecked_stroke = 3;
        public static final int SmoothCheckBox_duration = 0;
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int SwipCardsView_alphaOffsetStep = 1;
        public static final int SwipCardsView_scaleOffsetStep = 2;
        public static final int SwipCardsView_yOffsetStep = 0;
        public static final int SwipeCardView_animatorDuration = 1;
        public static final int SwipeCardView_cardoffset = 0;
        public static final int SwipeCardView_scale = 2;
        public static final int TabLayout_tabBackground = 3;
        public static final int TabLayout_tabContentStart = 2;
        public static final int TabLayout_tabGravity = 5;
        public static final int TabLayout_tabIndicatorColor = 0;
        public static final int TabLayout_tabIndicatorHeight = 1;
        public static final int TabLayout_tabMaxWidth = 7;
        public static final int TabLayout_tabMinWidth = 6;
        public static final int TabLayout_tabMode = 4;
        public static final int TabLayout_tabPadding = 15;
        public static final int TabLayout_tabPaddingBottom = 14;
        public static final int TabLayout_tabPaddingEnd = 13;
        public static final int TabLayout_tabPaddingStart = 11;
        public static final int TabLayout_tabPaddingTop = 12;
        public static final int TabLayout_tabSelectedTextColor = 10;
        public static final int TabLayout_tabTextAppearance = 8;
        public static final int TabLayout_tabTextColor = 9;
        public static final int TagCloudLayout_lineSpacing = 0;
        public static final int TagCloudLayout_tagSpacing = 1;
        public static final int Theme_entries = 3;
        public static final int Theme_gravity = 2;
        public static final int Theme_reboundGalleryStyle = 0;
        public static final int Theme_reboundSpinnerStyle = 1;
        public static final int TriangleView_color = 0;
        public static final int TriangleView_width = 1;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int cp_lottery_Chronometer_format = 0;
        public static final int cp_lottery_ViewPagerExtensions_dividerColor = 0;
        public static final int cp_lottery_ViewPagerExtensions_dividerDrawable = 10;
        public static final int cp_lottery_ViewPagerExtensions_dividerMarginBottom = 9;
        public static final int cp_lottery_ViewPagerExtensions_dividerMarginTop = 8;
        public static final int cp_lottery_ViewPagerExtensions_fadeOutDelay = 1;
        public static final int cp_lottery_ViewPagerExtensions_fadeOutDuration = 2;
        public static final int cp_lottery_ViewPagerExtensions_lineColor = 4;
        public static final int cp_lottery_ViewPagerExtensions_lineColorSelected = 5;
        public static final int cp_lottery_ViewPagerExtensions_lineHeight = 6;
        public static final int cp_lottery_ViewPagerExtensions_lineHeightSelected = 7;
        public static final int cp_lottery_ViewPagerExtensions_outsideOffset = 11;
        public static final int cp_lottery_ViewPagerExtensions_textColorSelected = 3;
        public static final int ratioImageView_ratio1 = 0;
        public static final int recreation_showbottomline = 3;
        public static final int recreation_showleftline = 0;
        public static final int recreation_showrightline = 1;
        public static final int recreation_showtopline = 2;
        public static final int slidingButtonLayout_appCode = 11;
        public static final int slidingButtonLayout_drag_flag = 0;
        public static final int slidingButtonLayout_imageview_background = 6;
        public static final int slidingButtonLayout_imageview_backgroundColor = 8;
        public static final int slidingButtonLayout_imageview_dragfinish_background = 7;
        public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor = 9;
        public static final int slidingButtonLayout_imageview_slider_guider = 13;
        public static final int slidingButtonLayout_imageview_width = 12;
        public static final int slidingButtonLayout_progessbar_drawable = 1;
        public static final int slidingButtonLayout_slide_guider_enable = 15;
        public static final int slidingButtonLayout_slide_guider_margin_left = 14;
        public static final int slidingButtonLayout_textview_dragfinish_text = 2;
        public static final int slidingButtonLayout_textview_dragfinish_textcolor = 5;
        public static final int slidingButtonLayout_textview_text = 3;
        public static final int slidingButtonLayout_textview_text_size = 10;
        public static final int slidingButtonLayout_textview_textcolor = 4;
        public static final int slidingButtonLoginLayout_login_appCode = 11;
        public static final int slidingButtonLoginLayout_login_drag_flag = 0;
        public static final int slidingButtonLoginLayout_login_imageview_background = 6;
        public static final int slidingButtonLoginLayout_login_imageview_backgroundColor = 8;
        public static final int slidingButtonLoginLayout_login_imageview_dragfinish_background = 7;
        public static final int slidingButtonLoginLayout_login_imageview_dragfinish_backgroundColor = 9;
        public static final int slidingButtonLoginLayout_login_imageview_slider_guide = 13;
        public static final int slidingButtonLoginLayout_login_imageview_width = 12;
        public static final int slidingButtonLoginLayout_login_margin_left = 14;
        public static final int slidingButtonLoginLayout_login_progessbar_drawable = 1;
        public static final int slidingButtonLoginLayout_login_textview_dragfinish_text = 2;
        public static final int slidingButtonLoginLayout_login_textview_dragfinish_textcolor = 5;
        public static final int slidingButtonLoginLayout_login_textview_text = 3;
        public static final int slidingButtonLoginLayout_login_textview_text_size = 10;
        public static final int slidingButtonLoginLayout_login_textview_textcolor = 4;

		public static final int[] Android_Flow_View = { 2130772084,
				2130772085, 2130772086,
				2130772087 };

		public static final int[] AppBarLayout = { 16842964,
				2130772088 };

		public static final int[] AppBarLayout_LayoutParams = {
				2130772089, 2130772090 };

		public static final int[] AppCompatTextView = { 16842804,
				2130772095 };

		public static final int[] BannerView = {
                2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216,
                2130772217, 2130772218, 2130772219, 2130772220, 2130772221, 2130772222,
                2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228,
                2130772229, 2130772230, 2130772231, 2130772232, 2130772233};
		public static final int[] BlockView = new int[] {
			2130772234,
			2130772235,
			2130772236};

        public static final int[] CardView = {
                16843071,
                16843072,
                2130772250,
                2130772251,
                2130772252,
                2130772253,
                2130772254,
                2130772255,
                2130772256,
                2130772257,
                2130772258,
                2130772259,
                2130772260
        };

        public static final int[] Carousel = {
                16842927,
                16843026,
                2130772261,
                2130772262,
                2130772263,
                2130772264,
                2130772265,
                2130772266,
                2130772267
        };
        public static final int CheckableImageButton[] = {2130772268};
        public static final int CircleImageView[] = {

                2130772269,
                2130772270,
                2130772271,
                2130772272,
                2130772273,
                2130772274,

        };

        public static final int CircleIndicator[] = {

                2130772275,
                2130772276,
                2130772277,
                2130772278,
                2130772279,
                2130772280,
                2130772281

        };

        public static final int CircleLayout[] = {

                2130772282,
                2130772283

        };

        public static final int CircleProgressBar[] = {

                2130772284,
                2130772285,
                2130772286,
                2130772287,
                2130772288,
                2130772289,
                2130772290,
                2130772291,
                2130772292

        };
		public static final int[] CollapsingAppBarLayout_LayoutParams = {
				2130772325, 2130772326 };

		public static final int[] CollapsingToolbarLayout = { 2130772327 };

		public static final int[] CommonMenuOptionView = {
				2130772360, 2130772361,
				2130772362, 2130772363,
				2130772364, 2130772365,
				2130772366, 2130772367, 2130772368,
				2130772369, 2130772370, 2130772371, 2130772372,
				2130772373, 2130772374, 2130772375,
				2130772376, 2130772377, 2130772378,
				2130772379, 2130772380 };

		public static final int[] CoordinatorLayout = {
				2130772383, 2130772384 };

		public static final int CountdownView[] = { 2130772385,
				2130772386, 2130772387, 2130772388,
				2130772389, 2130772390, 2130772391,
				2130772392, 2130772393, 2130772394,
				2130772395, 2130772396,
				2130772397, 2130772398, 2130772399,
				2130772400, 2130772401, 2130772402,
				2130772403, 2130772404, 2130772405,
				2130772406, 2130772407, 2130772408,
				2130772409, 2130772410, 2130772411,
				2130772412, 2130772413,
				2130772414, 2130772415,
				2130772416, 2130772417,
				2130772418, 2130772419 };


		public static final int[] CouponCircleProgress = {
				2130772420, 2130772421, 2130772422,
				2130772423, 2130772424, 2130772425,
				2130772426, 2130772427, 2130772428,
				2130772429, 2130772430, 2130772431, 2130772432, 2130772433, 2130772434,
				2130772435, 2130772436, 2130772437,
                2130772438, 2130772439, 2130772440};

		public static final int[] CropImageView = { 2130772441,
				2130772442, 2130772443,
				2130772444, 2130772445 };

		public static final int[] CustomTabLayout = { 2130771969,
				2130771971, 2130771972,
				2130771973, 2130771974, 2130771975,
				2130771976, 2130771977, 2130771978,
				2130771979, 2130771980,
				2130771981, 2130771982,
				2130771983, 2130771986,
				2130771987, 2130771988, 2130771989,
				2130771990, 2130771991, 2130771992,
				2130771993, 2130771994, 2130771995, 2130772040,
				2130772041, 2130772045, 2130772046, 2130772047};

		public static final int[] CustomViewPager = { 2130772446 };

		public static final int[] DashedlLine = { 2130772447,
				2130772448 };

		public static final int[] ExpandPopTabView = { 2130772494,
				2130772495, 2130772496,
				2130772497, 2130772498 };

		public static final int[] ExpandableTextView = { 2130772499,
				2130772500, 2130772501, 2130772502,
				2130772503, 2130772504,
				2130772505, 2130772506,
				2130772507 };

		public static final int[] FBRoundImageView = { 2130772508, 2130772509,
				2130772510, 2130772511, 2130772512, 2130772513 };

		public static final int[] FlowLayout = {
				2130772514, 2130772515 };
		public static final int FlowTag[] = {2130772516};
		public static final int[] GalleryStyle = {
				2130772520, 2130772521
		};
		public static final int[] HorizontalListView = { 16842976,
				16843049, 16843685,
				2130772522 };
        public static final int HotWordsView[] = {
            2130772532,
            2130772533,
            2130772534,
            2130772535,
            2130772536,
            2130772537,
            2130772538,
            2130772539,
            2130772540,
            2130772541,
            2130772542

        };

        public static final int[] ImageCoverFlowView = {
				2130772543, 2130772544,
				2130772545, 2130772546,
				2130772547, 2130772548 };

		public static final int[] ListViewWithMaxHeight = { 2130772566 };
		public static final int MarqueeView[] = {
		    2130772567,
		    2130772568,
		    2130772569,
		    2130772570,
		    2130772571,
		    2130772572
		};

		public static final int MarqueeViewStyle[] = {
		    2130772573,
		    2130772574,
		    2130772575,
		    2130772576,
		    2130772577,
		    2130772578

		};
		public static final int MovieRecorderView[] = {
				2130772585,
				2130772586,
				2130772587,
				2130772588 };

		public static final int MultiStateLayout[] = {
            2130772589,
            2130772590,
            2130772591,
            2130772592,
            2130772593,
            2130772594,
            2130772595
        };

		public static final int[] MultipleView = new int[] { 2130772596,
				2130772597, 2130772598, 2130772599,
				2130772600, 2130772601, 2130772602,
				2130772603, 2130772604 };

		public static final int MyFlowLayout[] = {
			2130772605
		};

		public static final int[] PathView = { 2130772607,
				2130772608, 2130772609, 2130772610,
				2130772611, 2130772612 };

		public static final int[] PinBuyItemView = new int[] { 2130772630,
				2130772631, 2130772632 };

		public static final int[] PtrClassicHeader = { 2130772645 };

		public static final int[] PtrFrameLayout = {
            2130772646,
            2130772647,
            2130772648,
            2130772649,
            2130772650,
            2130772651,
            2130772652,
            2130772653,
        };

        public static final int[] PullToRefresh = { 2130772654,
                2130772655, 2130772656,
                2130772657, 2130772658,
                2130772659, 2130772660, 2130772661,
                2130772662, 2130772663,
                2130772664, 2130772665,
                2130772666, 2130772667,
                2130772668, 2130772669,
                2130772670, 2130772671,
                2130772672 };

		public static final int[] QualityFlowLayout = { 16842927,
				16843028, 16843029,
				16843032, 16843049,
				16843050, 16843051,
				16843561, 16843562,
				2130772673, 2130772674,
				2130772675, 2130772676, 2130772677,
				2130772678, 2130772679,
				2130772680, 2130772681,
				2130772682, 2130772683, 2130772684,
				2130772685 };

		public static final int[] RatioImageView = { 2130772690,
				2130772691, 2130772692, 2130772693 };

		public static final int[] ReboundAbsSpinner = {
				2130772805, };

		public static final int[] ReboundGallery = {
				2130772694, 2130772695, 2130772696,
				2130772804, };
		public static final int[] RecyclerView = { 16842948,
				16842993, 2130772699,
				2130772700, 2130772701, 2130772702 };
		public static final int[] SatelliteMenu = {
				2130772704, 2130772705,
				2130772706, 2130772707, 2130772708 };

		public static final int[] ScratchView = { 2130772709,
				2130772710, 2130772711, 2130772712 };

		public static final int[] ScrollingViewBehavior_Params = new int[] { 2130772713 };

		public static final int SivinBanner[] = { 2130772735,
				2130772736, 2130772737,
				2130772738, 2130772739,
				2130772740, 2130772741,
				2130772742, 2130772743,
				2130772744 };

		public static final int SlideDetailsLayout[] = { 2130772745,
				2130772746, 2130772747 };

		public static final int SlidingDrawer[] = { 2130772748, 2130772749,
				2130772750, 2130772751, 2130772752,
				2130772753, 2130772754 };

		public static final int SmoothCheckBox[] = { 2130772755,
				2130772756, 2130772757,
				2130772758 };

		public static final int StaggeredGridView[] = { 2130772759,
				2130772760, 2130772761,
				2130772762, 2130772763, 2130772764,
				2130772765, 2130772766 };

		public static final int SwipCardsView[] = {2130772767,2130772768,2130772769};

		public static final int SwipeCardView[] = { 2130772770, 2130772771, 2130772772 };
		public static final int TabLayout[] = { 2130772784,
				2130772785, 2130772786,
				2130772787, 2130772788, 2130772789,
				2130772790, 2130772791, 2130772792,
				2130772793, 2130772794,
				2130772795, 2130772796, 2130772797,
				2130772798, 2130772799 };

		public static final int TagCloudLayout[] = { 2130772800,
				2130772801 };

		public final static int[] Theme = { 2130772802, 2130772803,
		    2130772804, 2130772805};

		public static final int[] TriangleView = { 2130772449, 2130772823 };
        public static final int ViewPagerIndicator[] = { 2130772829,
				2130772830, 2130772831,
				2130772832, 2130772833,
				2130772834 };

        public static final int[] cp_lottery_Chronometer = { 2130772845 };
        public static final int[] cp_lottery_ViewPagerExtensions = { 2130772716, 2130772846,
                2130772847, 2130772848, 2130772849,
                2130772850, 2130772851, 2130772852,
                2130772853, 2130772854, 2130772855,
                2130772856 };

        public static final int[] ratioImageView = { 2130772863 };

        public static final int[] recreation =  new int[]{2130772864, 2130772865, 2130772866, 2130772867};

        public static final int[] slidingButtonLayout = new int[]{2130772868, 2130772869, 2130772870, 2130772871, 2130772872,
                2130772873, 2130772874, 2130772875, 2130772876, 2130772877,
                2130772878, 2130772879, 2130772880, 2130772881, 2130772882, 2130772883};

        public static final int[] slidingButtonLoginLayout = new int[]{2130772884, 2130772885, 2130772886, 2130772887, 2130772888,
                2130772889, 2130772890, 2130772891, 2130772892,
                2130772893, 2130772894, 2130772895, 2130772896, 2130772897, 2130772898};
    }
}
