package com.mivaro.mobile.ebuy.member;

public final class R {
    // xml.photopath and raw.cpt_toast_ring carry one number (the pieces come from two builds); no resource
    // of either name exists here, so neither is pinned.
    public static final class xml {
		public static final int photopath                         = 0x7f060000;
    }

    public static final class styleable {
		public static final int Android_Flow_View_flow_gravity    = 3;
		public static final int Android_Flow_View_flow_horizontal_spacing = 1;
		public static final int Android_Flow_View_flow_max_lines  = 2;
		public static final int Android_Flow_View_flow_vertical_spacing = 0;
		public static final int AppBarLayout_LayoutParams_layout_scrollFlags = 0;
		public static final int AppBarLayout_LayoutParams_layout_scrollInterpolator = 1;
		public static final int AppBarLayout_android_background    = 0;
		public static final int AppBarLayout_expanded             = 1;
		public static final int AppCompatTextView_android_textAppearance = 0;
		public static final int AppCompatTextView_textAllCaps     = 1;
		public static final int BannerView_bvAspectRatio          = 4;
		public static final int BannerView_bvBarColor             = 5;
		public static final int BannerView_bvBarPaddingBottom     = 10;
		public static final int BannerView_bvBarPaddingLeft       = 7;
		public static final int BannerView_bvBarPaddingRight      = 9;
		public static final int BannerView_bvBarPaddingTop        = 8;
		public static final int BannerView_bvBarVisibleWhenLast   = 6;
		public static final int BannerView_bvDelay                = 2;
		public static final int BannerView_bvIndicatorColor       = 19;
		public static final int BannerView_bvIndicatorColorSelected = 20;
		public static final int BannerView_bvIndicatorDrawable    = 21;
		public static final int BannerView_bvIndicatorDrawableSelected = 22;
		public static final int BannerView_bvIndicatorGap         = 18;
		public static final int BannerView_bvIndicatorGravity     = 15;
		public static final int BannerView_bvIndicatorHeight      = 17;
		public static final int BannerView_bvIndicatorVisible     = 14;
		public static final int BannerView_bvIndicatorWidth       = 16;
		public static final int BannerView_bvInterval             = 3;
		public static final int BannerView_bvIsAuto               = 1;
		public static final int BannerView_bvIsLoop               = 0;
		public static final int BannerView_bvTitleColor           = 11;
		public static final int BannerView_bvTitleSize            = 12;
		public static final int BannerView_bvTitleVisible         = 13;
		public static final int BlockView_autoMatchBlockWidth     = 2;
		public static final int BlockView_horizontalSpacing       = 0;
		public static final int BlockView_verticalSpacing         = 1;
		public static final int CardView_android_minHeight        = 1;
		public static final int CardView_android_minWidth         = 0;
		public static final int CardView_cardBackgroundColor      = 2;
		public static final int CardView_cardCornerRadius         = 3;
		public static final int CardView_cardElevation            = 4;
		public static final int CardView_cardMaxElevation         = 5;
		public static final int CardView_cardPreventCornerOverlap = 7;
		public static final int CardView_cardUseCompatPadding     = 6;
		public static final int CardView_contentPadding           = 8;
		public static final int CardView_contentPaddingBottom     = 12;
		public static final int CardView_contentPaddingLeft       = 9;
		public static final int CardView_contentPaddingRight      = 10;
		public static final int CardView_contentPaddingTop        = 11;
		public static final int Carousel_Items                    = 3;
		public static final int Carousel_Names                    = 8;
		public static final int Carousel_SelectedItem             = 4;
		public static final int Carousel_UseReflection            = 2;
		public static final int Carousel_android_animationDuration = 1;
		public static final int Carousel_android_gravity          = 0;
		public static final int Carousel_maxQuantity              = 7;
		public static final int Carousel_maxTheta                 = 5;
		public static final int Carousel_minQuantity              = 6;
		public static final int CheckableImageButton_is_checked   = 0;
		public static final int CircleImageView_border            = 0;
		public static final int CircleImageView_border_color      = 2;
		public static final int CircleImageView_border_width      = 1;
		public static final int CircleImageView_shadow            = 3;
		public static final int CircleImageView_shadow_color      = 4;
		public static final int CircleImageView_shadow_radius     = 5;
		public static final int CircleIndicator_ci_animator       = 3;
		public static final int CircleIndicator_ci_animator_reverse = 4;
		public static final int CircleIndicator_ci_drawable       = 5;
		public static final int CircleIndicator_ci_drawable_unselected = 6;
		public static final int CircleIndicator_ci_height         = 1;
		public static final int CircleIndicator_ci_margin         = 2;
		public static final int CircleIndicator_ci_width          = 0;
		public static final int CircleLayout_offset               = 1;
		public static final int CircleLayout_radius               = 0;
		public static final int CircleProgressBar_max             = 5;
		public static final int CircleProgressBar_paddingWidth    = 6;
		public static final int CircleProgressBar_roundColor      = 0;
		public static final int CircleProgressBar_roundProgressColor = 1;
		public static final int CircleProgressBar_roundWidth      = 2;
		public static final int CircleProgressBar_style           = 8;
		public static final int CircleProgressBar_textColor       = 3;
		public static final int CircleProgressBar_textIsDisplayable = 7;
		public static final int CircleProgressBar_textSize        = 4;
		public static final int CollapsingAppBarLayout_LayoutParams_layout_collapseMode = 0;
		public static final int CollapsingAppBarLayout_LayoutParams_layout_collapseParallaxMultiplier = 1;
		public static final int CollapsingToolbarLayout_miniHeight = 0;
		public static final int CommonMenuOptionView_optionBottomLineType = 19;
		public static final int CommonMenuOptionView_optionBottomLineVisible = 20;
		public static final int CommonMenuOptionView_optionDrawableLeft = 3;
		public static final int CommonMenuOptionView_optionDrawableLeftPadding = 1;
		public static final int CommonMenuOptionView_optionDrawablePadding = 0;
		public static final int CommonMenuOptionView_optionDrawableRight = 4;
		public static final int CommonMenuOptionView_optionDrawableRightPadding = 2;
		public static final int CommonMenuOptionView_optionHeaderLineType = 17;
		public static final int CommonMenuOptionView_optionHeaderLineVisible = 18;
		public static final int CommonMenuOptionView_optionLeftText = 7;
		public static final int CommonMenuOptionView_optionLeftTextColor = 9;
		public static final int CommonMenuOptionView_optionLeftTextSize = 8;
		public static final int CommonMenuOptionView_optionPaddingBottom = 16;
		public static final int CommonMenuOptionView_optionPaddingLeft = 13;
		public static final int CommonMenuOptionView_optionPaddingRight = 14;
		public static final int CommonMenuOptionView_optionPaddingTop = 15;
		public static final int CommonMenuOptionView_optionRightText = 10;
		public static final int CommonMenuOptionView_optionRightTextColor = 12;
		public static final int CommonMenuOptionView_optionRightTextSize = 11;
		public static final int CommonMenuOptionView_optionTextColor = 6;
		public static final int CommonMenuOptionView_optionTextSize = 5;
		public static final int CoordinatorLayout_keylines = 0;
		public static final int CoordinatorLayout_statusBarBackground = 1;
		public static final int CountdownView_isHideTimeBackground = 0;
		public static final int CountdownView_isShowDay           = 10;
		public static final int CountdownView_isShowHour          = 11;
		public static final int CountdownView_isShowMillisecond   = 14;
		public static final int CountdownView_isShowMinute        = 12;
		public static final int CountdownView_isShowSecond        = 13;
		public static final int CountdownView_isShowTimeBgDivisionLine = 1;
		public static final int CountdownView_isSuffixTextBold    = 15;
		public static final int CountdownView_isTimeTextBold      = 7;
		public static final int CountdownView_suffix              = 18;
		public static final int CountdownView_suffixDay           = 19;
		public static final int CountdownView_suffixDayLeftMargin = 26;
		public static final int CountdownView_suffixDayRightMargin = 27;
		public static final int CountdownView_suffixGravity       = 24;
		public static final int CountdownView_suffixHour          = 20;
		public static final int CountdownView_suffixHourLeftMargin = 28;
		public static final int CountdownView_suffixHourRightMargin = 29;
		public static final int CountdownView_suffixLRMargin      = 25;
		public static final int CountdownView_suffixMillisecond   = 23;
		public static final int CountdownView_suffixMillisecondLeftMargin = 34;
		public static final int CountdownView_suffixMinute        = 21;
		public static final int CountdownView_suffixMinuteLeftMargin = 30;
		public static final int CountdownView_suffixMinuteRightMargin = 31;
		public static final int CountdownView_suffixSecond        = 22;
		public static final int CountdownView_suffixSecondLeftMargin = 32;
		public static final int CountdownView_suffixSecondRightMargin = 33;
		public static final int CountdownView_suffixTextColor     = 17;
		public static final int CountdownView_suffixTextSize      = 16;
		public static final int CountdownView_timeBgColor         = 4;
		public static final int CountdownView_timeBgDivisionLineColor = 2;
		public static final int CountdownView_timeBgDivisionLineSize = 3;
		public static final int CountdownView_timeBgRadius        = 6;
		public static final int CountdownView_timeBgSize          = 5;
		public static final int CountdownView_timeTextColor       = 9;
		public static final int CountdownView_timeTextSize        = 8;
		public static final int CouponCircleProgress_animTime     = 3;
		public static final int CouponCircleProgress_antiAlias    = 0;
		public static final int CouponCircleProgress_arcColors    = 17;
		public static final int CouponCircleProgress_arcWidth     = 16;
		public static final int CouponCircleProgress_bgArcColor   = 18;
		public static final int CouponCircleProgress_bgArcWidth   = 19;
		public static final int CouponCircleProgress_hint         = 10;
		public static final int CouponCircleProgress_hintColor    = 12;
		public static final int CouponCircleProgress_hintSize     = 11;
		public static final int CouponCircleProgress_maxValue     = 4;
		public static final int CouponCircleProgress_precision    = 6;
		public static final int CouponCircleProgress_progressColor = 20;
		public static final int CouponCircleProgress_startAngle   = 1;
		public static final int CouponCircleProgress_sweepAngle   = 2;
		public static final int CouponCircleProgress_textOffsetPercentInRadius = 9;
		public static final int CouponCircleProgress_unit         = 13;
		public static final int CouponCircleProgress_unitColor    = 15;
		public static final int CouponCircleProgress_unitSize     = 14;
		public static final int CouponCircleProgress_value        = 5;
		public static final int CouponCircleProgress_valueColor   = 8;
		public static final int CouponCircleProgress_valueSize    = 7;
		public static final int CropImageView_aspectRatioX        = 2;
		public static final int CropImageView_aspectRatioY        = 3;
		public static final int CropImageView_fixAspectRatio      = 1;
		public static final int CropImageView_guidelines          = 0;
		public static final int CropImageView_imageResource       = 4;
		public static final int CustomTabLayout_clickable         = 0;
		public static final int CustomTabLayout_customTabTextLayoutId = 1;
		public static final int CustomTabLayout_customTabTextViewId = 2;
		public static final int CustomTabLayout_defaultTabBackground = 3;
		public static final int CustomTabLayout_defaultTabTextAllCaps = 4;
		public static final int CustomTabLayout_defaultTabTextColor = 5;
		public static final int CustomTabLayout_defaultTabTextHorizontalPadding = 6;
		public static final int CustomTabLayout_defaultTabTextMinWidth = 7;
		public static final int CustomTabLayout_defaultTabTextSize = 8;
		public static final int CustomTabLayout_distributeEvenly   = 9;
		public static final int CustomTabLayout_dividerBgColor      = 10;
		public static final int CustomTabLayout_dividerColors      = 11;
		public static final int CustomTabLayout_dividerThickness   = 12;
		public static final int CustomTabLayout_drawDecorationAfterTab = 13;
		public static final int CustomTabLayout_indicatorAlwaysInCenter = 14;
		public static final int CustomTabLayout_indicatorColor     = 15;
		public static final int CustomTabLayout_indicatorColors    = 16;
		public static final int CustomTabLayout_indicatorCornerRadius = 17;
		public static final int CustomTabLayout_indicatorGravity   = 18;
		public static final int CustomTabLayout_indicatorInFront   = 19;
		public static final int CustomTabLayout_indicatorInterpolation = 20;
		public static final int CustomTabLayout_indicatorThickness = 21;
		public static final int CustomTabLayout_indicatorWidth     = 22;
		public static final int CustomTabLayout_indicatorWithoutPadding = 23;
		public static final int CustomTabLayout_overlineColor      = 24;
		public static final int CustomTabLayout_overlineThickness  = 25;
		public static final int CustomTabLayout_titleOffset        = 26;
		public static final int CustomTabLayout_underlineColor     = 27;
		public static final int CustomTabLayout_underlineThickness = 28;
		public static final int CustomViewPager_enableScroll      = 0;
		public static final int DashedlLine_dashLineColor         = 0;
		public static final int DashedlLine_dashLineType          = 1;
		public static final int ExpandPopTabView_tab_pop_bg_color  = 4;
		public static final int ExpandPopTabView_tab_toggle_btn_bg = 0;
		public static final int ExpandPopTabView_tab_toggle_btn_color = 1;
		public static final int ExpandPopTabView_tab_toggle_btn_font_color = 2;
		public static final int ExpandPopTabView_tab_toggle_btn_font_size = 3;
		public static final int ExpandableTextView_animAlphaStart = 2;
		public static final int ExpandableTextView_animDuration    = 1;
		public static final int ExpandableTextView_collapseDrawable = 4;
		public static final int ExpandableTextView_expandDrawable  = 3;
		public static final int ExpandableTextView_maxCollapsedLines = 0;
		public static final int FBRoundImageView_CustomOffsetX     = 3;
		public static final int FBRoundImageView_CustomOffsetY     = 4;
		public static final int FBRoundImageView_CustomPadding     = 2;
		public static final int FBRoundImageView_CustomRadius     = 0;
		public static final int FBRoundImageView_CustomShadowRadius = 5;
		public static final int FBRoundImageView_CustomSrc        = 1;
		public static final int FlowLayout_horizontal_spacing     = 0;
		public static final int FlowLayout_vertical_spacing       = 1;
		public static final int FlowTag_maxLineCount              = 0;
		public static final int GalleryStyle_needTrans            = 0;
		public static final int GalleryStyle_needZoom             = 1;
		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		public static final int HorizontalListView_dividerWidth   = 3;
		public static final int HotWordsView_hotTextColor         = 0;
		public static final int HotWordsView_hotTextSize          = 1;
		public static final int HotWordsView_textAnimation        = 9;
		public static final int HotWordsView_textBackground       = 4;
		public static final int HotWordsView_textLineMargin       = 3;
		public static final int HotWordsView_textPaddingBottom    = 8;
		public static final int HotWordsView_textPaddingLeft      = 5;
		public static final int HotWordsView_textPaddingRight     = 6;
		public static final int HotWordsView_textPaddingTop       = 7;
		public static final int HotWordsView_textTwoLine          = 10;
		public static final int HotWordsView_textWordMargin       = 2;
		public static final int ImageCoverFlowView_coverflowGravity = 4;
		public static final int ImageCoverFlowView_coverflowLayoutMode = 5;
		public static final int ImageCoverFlowView_reflectionGap   = 2;
		public static final int ImageCoverFlowView_reflectionHeight = 1;
		public static final int ImageCoverFlowView_topImageClickEnable = 3;
		public static final int ImageCoverFlowView_visibleImage    = 0;
		public static final int ListViewWithMaxHeight_maxHeight    = 0;
		public static final int MarqueeViewStyle_flipperAnimDuration = 1;
		public static final int MarqueeViewStyle_flipperGravity   = 5;
		public static final int MarqueeViewStyle_flipperInterval  = 0;
		public static final int MarqueeViewStyle_flipperSingleLine = 4;
		public static final int MarqueeViewStyle_flipperTextColor  = 3;
		public static final int MarqueeViewStyle_flipperTextSize  = 2;
		public static final int MarqueeView_marqueedirection     = 5;
		public static final int MarqueeView_marqueeisRepeat      = 2;
		public static final int MarqueeView_marqueespeed          = 3;
		public static final int MarqueeView_marqueestartPoint     = 4;
		public static final int MarqueeView_marqueetextSize       = 1;
		public static final int MarqueeView_marqueetextcolor      = 0;
		public static final int MovieRecorderView_is_open_camera  = 0;
		public static final int MovieRecorderView_record_max_time = 1;
		public static final int MovieRecorderView_video_height    = 3;
		public static final int MovieRecorderView_video_width     = 2;
		public static final int MultiStateLayout_animEnable       = 1;
		public static final int MultiStateLayout_layout_animDuration = 0;
		public static final int MultiStateLayout_layout_empty     = 2;
		public static final int MultiStateLayout_layout_error     = 4;
		public static final int MultiStateLayout_layout_loading   = 3;
		public static final int MultiStateLayout_layout_network_error = 5;
		public static final int MultiStateLayout_state            = 6;
		public static final int MultipleView_MultipleTextBackground = 4;
		public static final int MultipleView_MultipleTextColor     = 0;
		public static final int MultipleView_MultipleTextLineMargin = 3;
		public static final int MultipleView_MultipleTextPaddingBottom = 8;
		public static final int MultipleView_MultipleTextPaddingLeft = 5;
		public static final int MultipleView_MultipleTextPaddingRight = 6;
		public static final int MultipleView_MultipleTextPaddingTop = 7;
		public static final int MultipleView_MultipleTextSize      = 1;
		public static final int MultipleView_MultipleTextWordMargin = 2;
		public static final int MyFlowLayout_layout_style         = 0;
		public static final int PathView_fill                     = 3;
		public static final int PathView_fillColor                = 4;
		public static final int PathView_naturalColors            = 5;
		public static final int PathView_pathColor                = 0;
		public static final int PathView_pathWidth                = 1;
		public static final int PathView_svg                      = 2;
		public static final int PinBuyItemView_item_bottom_checking_show = 2;
		public static final int PinBuyItemView_item_bottom_shipping_show = 1;
		public static final int PinBuyItemView_item_head_view_show = 0;
		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
		public static final int PtrFrameLayout_ptr_content        = 1;
		public static final int PtrFrameLayout_ptr_duration_to_close = 4;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
		public static final int PtrFrameLayout_ptr_header         = 0;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
		public static final int PtrFrameLayout_ptr_pull_to_fresh  = 6;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
		public static final int PtrFrameLayout_ptr_resistance     = 2;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle   = 12;
		public static final int PullToRefresh_ptrDrawable         = 6;
		public static final int PullToRefresh_ptrDrawableBottom   = 18;
		public static final int PullToRefresh_ptrDrawableEnd      = 8;
		public static final int PullToRefresh_ptrDrawableStart    = 7;
		public static final int PullToRefresh_ptrDrawableTop      = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor  = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode             = 4;
		public static final int PullToRefresh_ptrOverScroll       = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator    = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int QualityFlowLayout_android_choiceMode = 6;
		public static final int QualityFlowLayout_android_divider = 4;
		public static final int QualityFlowLayout_android_dividerHeight = 5;
		public static final int QualityFlowLayout_android_dividerPadding = 8;
		public static final int QualityFlowLayout_android_gravity = 0;
		public static final int QualityFlowLayout_android_horizontalSpacing = 1;
		public static final int QualityFlowLayout_android_numColumns = 3;
		public static final int QualityFlowLayout_android_showDividers = 7;
		public static final int QualityFlowLayout_android_verticalSpacing = 2;
		public static final int QualityFlowLayout_fl_choiceMode    = 21;
		public static final int QualityFlowLayout_fl_columns       = 10;
		public static final int QualityFlowLayout_fl_gridRatio     = 9;
		public static final int QualityFlowLayout_fl_hDivider      = 13;
		public static final int QualityFlowLayout_fl_hDividerPadding = 15;
		public static final int QualityFlowLayout_fl_hDividerShow  = 16;
		public static final int QualityFlowLayout_fl_hDividerWidth = 14;
		public static final int QualityFlowLayout_fl_hSpacing      = 11;
		public static final int QualityFlowLayout_fl_vDivider      = 17;
		public static final int QualityFlowLayout_fl_vDividerHeight = 18;
		public static final int QualityFlowLayout_fl_vDividerPadding = 19;
		public static final int QualityFlowLayout_fl_vDividerShow  = 20;
		public static final int QualityFlowLayout_fl_vSpacing      = 12;
		public static final int RatioImageView_height_to_width_ratio = 2;
		public static final int RatioImageView_is_height_fix_drawable_size_ratio = 1;
		public static final int RatioImageView_is_width_fix_drawable_size_ratio = 0;
		public static final int RatioImageView_width_to_height_ratio = 3;
		public static final int ReboundAbsSpinner_entries         = 0;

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

    public static final class style {
        public static final int ActionBarTheme = 2131361967;
        public static final int Activity_MyDialog = 2131361970;
        public static final int AnimBottom = 2131361973;
        public static final int AppTheme = 2131361976;
        public static final int Base_CardView = 2131361986;
        public static final int Base_TextAppearance_AppCompat = 2131361868;
        public static final int CaptureDialogStyle = 2131362027;
        public static final int CardView = 2131361960;
        public static final int CardView_Dark = 2131362028;
        public static final int CardView_Light = 2131362029;
        public static final int ContentOverlay = 2131362031;
        public static final int CustomActionBar = 2131362032;
        public static final int CustomActionButtonOverflow = 2131362033;
        public static final int CustomDialog = 2131362034;
        public static final int CustomTabPageIndicator_Text = 2131362035;
        public static final int CustomTheme = 2131362036;
        public static final int Dialog_Fullscreen = 2131362039;
        public static final int ETcontainer_logon_register_pub_style = 2131362040;
        public static final int FullHeightDialog = 2131362043;
        public static final int LogisticsActivityTheme = 2131362046;
        public static final int MyDialogStyleBottom = 2131362047;
        public static final int MyDialogStyleBottomWithoutAnimation = 2131362048;
        public static final int MyEbuyVipInvitationTheme = 2131362049;
        public static final int NotificationContent = 2131361965;
        public static final int NotificationTitle = 2131361966;
        public static final int ScreenStyle = 2131362052;
        public static final int SharedDialogStyle = 2131362053;
        public static final int Theme_BDRedPage = 2131362122;
        public static final int Theme_CustomDialog = 2131362123;
        public static final int Theme_NoTitle = 2131362124;
        public static final int Theme_NoTitleBar_CommonBackground = 2131362126;
        public static final int Theme_NoTitle_init = 2131362125;
        public static final int Theme_Translucent = 2131362128;
        public static final int Theme_Translucent2 = 2131362132;
        public static final int Theme_TranslucentArea = 2131362133;
        public static final int Theme_TranslucentPubTwelev = 2131362134;
        public static final int Theme_Translucent_Courier = 2131362129;
        public static final int Theme_Translucent_False = 2131362130;
        public static final int Theme_Translucent_true = 2131362131;
        public static final int Theme_UPPay = 2131362135;
        public static final int Theme_white = 2131362136;
        public static final int TransNoTitleBar = 2131362144;
        public static final int TranslucentTheme = 2131362145;
        public static final int VoiceUtilActivityAnimation = 2131362146;
        public static final int Widget_Design_AppBarLayout = 2131362219;
        public static final int Widget_Design_CoordinatorLayout = 2131362220;
        public static final int btn_ebuy_pub_style = 2131362223;
        public static final int catedialog = 2131362224;
        public static final int chat_evaluate_dialog = 2131362225;
        public static final int cp_lottery_FullHeightDialog = 2131362228;
        public static final int cp_lottery_ThemeHolo = 2131362230;
        public static final int cp_lottery_Theme_UPPay = 2131362229;
        public static final int cp_lottery_athletics_result_dialog = 2131362231;
        public static final int cp_lottery_load_progress_style = 2131362232;
        public static final int cpt_Dialog_Fullscreen = 2131362233;
        public static final int cpt_dialog = 2131362234;
        public static final int cpt_dialog_float_up = 2131362235;
        public static final int cpt_myProgressBarStyleLarge = 2131362236;
        public static final int cpt_win_anim_float_up = 2131362237;
        public static final int customdialog = 2131362239;
        public static final int customrebinddialog = 2131362240;
        public static final int dialog = 2131362241;
        public static final int dialog_djh_cancle_style_10 = 2131362243;
        public static final int dialog_djh_cancle_style_13 = 2131362244;
        public static final int dialog_djh_cancle_style_17 = 2131362245;
        public static final int dialog_djh_cancle_style_30 = 2131362246;
        public static final int dialog_djh_cancle_style_38 = 2131362247;
        public static final int dialog_djh_cancle_style_50 = 2131362248;
        public static final int dialog_djh_cancle_style_63 = 2131362249;
        public static final int dialog_djh_cancle_style_70 = 2131362250;
        public static final int dialog_djh_cancle_style_83 = 2131362251;
        public static final int dialog_djh_cancle_style_88 = 2131362252;
        public static final int dialog_djh_cancle_style_90 = 2131362253;
        public static final int dialog_float_downup = 2131362254;
        public static final int dialog_float_up = 2131362255;
        public static final int dialog_near_store = 2131362256;
        public static final int dialog_order_diamond = 2131362257;
        public static final int dialog_order_red_package = 2131362258;
        public static final int dialog_quanzi = 2131362259;
        public static final int dialog_register_voice_verifycode = 2131362260;
        public static final int edittext_logon_register_pub_style = 2131362261;
        public static final int evalute_customdialog = 2131362262;
        public static final int goodsdetail_service_dialog_style = 2131362282;
        public static final int hotel_rating_bar = 2131362283;
        public static final int jc_popup_toast_anim = 2131362284;
        public static final int jc_style_dialog_progress = 2131362285;
        public static final int listview_common_style = 2131362287;
        public static final int listview_order_style = 2131362288;
        public static final int ll_rebind_confirm_old_info = 2131362289;
        public static final int load_progress_style = 2131362290;
        public static final int loading_dialog = 2131362291;
        public static final int login_btn_logon_register_pub_style = 2131362292;
        public static final int login_email_get_code = 2131362293;
        public static final int login_text_get_code = 2131362294;
        public static final int logistics_detail_map_delivery = 2131362295;
        public static final int mrogress_horizontal = 2131362296;
        public static final int myProgressBarStyleLarge = 2131362297;
        public static final int order_evaluate_rating_bar = 2131362298;
        public static final int order_old_evaluate_rating_bar = 2131362299;
        public static final int pinbuy_goods_rating_bar = 2131362324;
        public static final int pingo_customdialog = 2131362325;
        public static final int pop_animation = 2131362326;
        public static final int pop_animation_cart_recom = 2131362327;
        public static final int pop_animation_downup = 2131362328;
        public static final int pop_animation_shape = 2131362329;
        public static final int progressbar_mini = 2131362340;
        public static final int pull_updata_ProgressBar = 2131362341;
        public static final int rebind_get_phone_code = 2131362355;
        public static final int recharge_auto_text = 2131362356;
        public static final int search_style_animation = 2131362363;
        public static final int seller_list_rating_bar = 2131362364;
        public static final int signruleTheme = 2131362365;
        public static final int snlive_dialog = 2131362366;
        public static final int split_line_normal = 2131362367;
        public static final int store_progress_dialog = 2131362368;
        public static final int text_logon_register = 2131362372;
        public static final int trans_style = 2131362377;
        public static final int tv_rebind_confirm_old_info = 2131362378;
        public static final int tv_rebind_confirm_old_info_title = 2131362379;
        public static final int upomp_bypay_MyDialog = 2131362380;
        public static final int win_anim_float_downup = 2131362381;
        public static final int win_anim_float_up = 2131362382;
        public static final int wish_list_btn_next_style = 2131362383;
    }

    public static final class string {
        public static final int accessibility_my_ebuy_header_img = 2131230761;
        public static final int accessibility_my_ebuy_message_center = 2131230762;
        public static final int accessibility_my_ebuy_promotion_layout = 2131230763;
        public static final int accessibility_my_ebuy_rec_ad = 2131230764;
        public static final int accessibility_my_ebuy_setting = 2131230765;
        public static final int accessibility_my_ebuy_ticket = 2131230766;
        public static final int accessibility_my_ebuy_vip = 2131230767;
        public static final int accessibility_my_ebuy_vip_0 = 2131230768;
        public static final int accessibility_my_ebuy_vip_1 = 2131230769;
        public static final int accessibility_my_ebuy_vip_2 = 2131230770;
        public static final int accessibility_my_ebuy_vip_3 = 2131230771;
        public static final int accessibility_my_ebuy_vip_4 = 2131230772;
        public static final int accessibility_my_ebuy_waiting_for_pay = 2131230773;
        public static final int account_safe = 2131230774;
        public static final int act_about_score = 2131230775;
        public static final int act_address_district_in = 2131230776;
        public static final int act_address_manager_address = 2131230777;
        public static final int act_address_manager_address_detail = 2131230778;
        public static final int act_address_manager_address_detail_hint = 2131230779;
        public static final int act_address_manager_name = 2131230780;
        public static final int act_address_manager_name_hint = 2131230781;
        public static final int act_address_manager_phone = 2131230782;
        public static final int act_address_manager_phone_hint = 2131230783;
        public static final int act_address_manager_zipcode = 2131230784;
        public static final int act_address_manager_zipcode_hint = 2131230785;
        public static final int act_barlogon_error_tip1 = 2131230786;
        public static final int act_barlogon_error_tip2 = 2131230787;
        public static final int act_barlogon_error_tip4 = 2131230788;
        public static final int act_cart2_vtf_sms_pattern = 2131230790;
        public static final int act_commodity_video_reload = 2131230791;
        public static final int act_cpacps_smscode_day_restrict = 2131230794;
        public static final int act_cpacps_smscode_default_failed_msg = 2131230795;
        public static final int act_cpacps_smscode_duration_restrict = 2131230796;
        public static final int act_cpacps_smscode_request_failed = 2131230797;
        public static final int act_cpacps_smscode_send_failed = 2131230798;
        public static final int act_cpacps_smscode_success = 2131230799;
        public static final int act_crop_image_saving = 2131230800;
        public static final int act_crop_image_wait = 2131230801;
        public static final int act_login_slide_finish = 2131230803;
        public static final int act_logon_forget_pwd = 2131230829;
        public static final int act_logon_membercard = 2131230830;
        public static final int act_logon_register = 2131230835;
        public static final int act_myebuy_account_auth = 2131230836;
        public static final int act_myebuy_add_info = 2131230837;
        public static final int act_myebuy_address_manager_da = 2131230838;
        public static final int act_myebuy_birthday = 2131230839;
        public static final int act_myebuy_birthday_notice = 2131230840;
        public static final int act_myebuy_camera_unabled = 2131230841;
        public static final int act_myebuy_cpacps_crs = 2131230842;
        public static final int act_myebuy_cpacps_grs = 2131230843;
        public static final int act_myebuy_cpacps_userinfo_failed = 2131230844;
        public static final int act_myebuy_device_error_nopic = 2131230845;
        public static final int act_myebuy_donate_ticket = 2131230846;
        public static final int act_myebuy_double_zero = 2131230847;
        public static final int act_myebuy_groupredpack_info = 2131230848;
        public static final int act_myebuy_groupredpack_notice = 2131230849;
        public static final int act_myebuy_groupredpack_retrieve = 2131230850;
        public static final int act_myebuy_groupredpack_title = 2131230851;
        public static final int act_myebuy_high_not_300 = 2131230852;
        public static final int act_myebuy_input_high = 2131230853;
        public static final int act_myebuy_input_name = 2131230854;
        public static final int act_myebuy_input_weight = 2131230855;
        public static final int act_myebuy_link_auth = 2131230856;
        public static final int act_myebuy_member_header_image = 2131230857;
        public static final int act_myebuy_mybarcode_introduction_two = 2131230858;
        public static final int act_myebuy_mybarcode_layer4 = 2131230859;
        public static final int act_myebuy_mybarcode_statistic_title = 2131230860;
        public static final int act_myebuy_mybarcode_title = 2131230861;
        public static final int act_myebuy_nickname = 2131230862;
        public static final int act_myebuy_nickname_hint = 2131230863;
        public static final int act_myebuy_nickname_rule = 2131230864;
        public static final int act_myebuy_nickname_save = 2131230865;
        public static final int act_myebuy_nickname_title = 2131230866;
        public static final int act_myebuy_nickname_vali_format = 2131230867;
        public static final int act_myebuy_nickname_vali_length = 2131230868;
        public static final int act_myebuy_nickname_vali_null = 2131230869;
        public static final int act_myebuy_nickname_vali_pure_number = 2131230870;
        public static final int act_myebuy_pay_auth = 2131230871;
        public static final int act_myebuy_pull_load = 2131230872;
        public static final int act_myebuy_pull_to_refresh = 2131230873;
        public static final int act_myebuy_quick_pay_num = 2131230874;
        public static final int act_myebuy_quick_pay_supplier_state = 2131230875;
        public static final int act_myebuy_release_load = 2131230876;
        public static final int act_myebuy_release_refresh = 2131230877;
        public static final int act_myebuy_sdcard_unabled = 2131230878;
        public static final int act_myebuy_set_auth = 2131230879;
        public static final int act_myebuy_set_default_address = 2131230880;
        public static final int act_myebuy_set_nickname = 2131230881;
        public static final int act_myebuy_set_sex = 2131230882;
        public static final int act_myebuy_sex = 2131230883;
        public static final int act_myebuy_sex_female = 2131230884;
        public static final int act_myebuy_sex_male = 2131230885;
        public static final int act_myebuy_size_info = 2131230886;
        public static final int act_myebuy_special_hot = 2131230887;
        public static final int act_myebuy_special_new = 2131230888;
        public static final int act_myebuy_special_sale = 2131230889;
        public static final int act_myebuy_stockholder_auth = 2131230890;
        public static final int act_myebuy_usualbuy = 2131230891;
        public static final int act_myebuy_weight_not_500 = 2131230892;
        public static final int act_myebuy_wporder_pay = 2131230893;
        public static final int act_myebuy_wporder_wait_pay = 2131230894;
        public static final int act_myebuy_xz_shoesize = 2131230895;
        public static final int act_myebuy_xz_size = 2131230896;
        public static final int act_myreward_earn_method = 2131230897;
        public static final int act_myreward_fanyong = 2131230898;
        public static final int act_myreward_first_buy = 2131230899;
        public static final int act_myreward_from_client = 2131230900;
        public static final int act_myreward_from_install = 2131230901;
        public static final int act_myreward_hotest = 2131230902;
        public static final int act_myreward_list_title = 2131230903;
        public static final int act_myreward_newest = 2131230904;
        public static final int act_myreward_no_reward = 2131230905;
        public static final int act_myreward_play_method_part1 = 2131230906;
        public static final int act_myreward_play_method_part2 = 2131230907;
        public static final int act_myreward_recent_month_total = 2131230908;
        public static final int act_myreward_save_barcode = 2131230909;
        public static final int act_myreward_save_failed = 2131230910;
        public static final int act_myreward_save_success = 2131230911;
        public static final int act_myreward_share = 2131230912;
        public static final int act_myreward_title = 2131230913;
        public static final int act_order_es_info_id_card_num = 2131230914;
        public static final int act_push_show_noticed = 2131230920;
        public static final int act_register_error_34 = 2131230931;
        public static final int act_search_load_failer_tip = 2131230949;
        public static final int act_search_no_more_product = 2131230951;
        public static final int act_setting_account_hint = 2131230955;
        public static final int act_setting_address_hint = 2131230956;
        public static final int act_setting_cache_hint = 2131230957;
        public static final int act_setting_lint_hint = 2131230958;
        public static final int act_setting_real_name_hint = 2131230959;
        public static final int act_setting_renzhen_hint = 2131230960;
        public static final int act_setting_safe_hint = 2131230961;
        public static final int act_setting_zengpiao_hint = 2131230962;
        public static final int act_shake_cloudbox_copy_toast = 2131230963;
        public static final int act_share_qq_friend = 2131230964;
        public static final int act_share_send_cancel = 2131230965;
        public static final int act_share_send_reject = 2131230966;
        public static final int act_share_send_success = 2131230967;
        public static final int act_share_text = 2131230968;
        public static final int act_share_to = 2131230969;
        public static final int act_share_weixin_circle = 2131230970;
        public static final int act_share_weixin_friends = 2131230971;
        public static final int act_shopping_cart2_other = 2131230972;
        public static final int act_statictics_wap_default = 2131230973;
        public static final int act_update_download_error = 2131230977;
        public static final int act_webview_ebuy_already_open = 2131230999;
        public static final int act_webview_menu_home = 2131231000;
        public static final int act_webview_menu_refresh = 2131231001;
        public static final int act_webview_menu_share = 2131231002;
        public static final int act_webview_shareinfo_default = 2131231003;
        public static final int add_shopcart_success = 2131231019;
        public static final int address_is_null_message = 2131231021;
        public static final int address_manage_title = 2131231022;
        public static final int app_dialog_confirm = 2131231054;
        public static final int app_environment_select = 2131231055;
        public static final int app_no_sdcard_permission = 2131231058;
        public static final int app_share_huawei = 2131231060;
        public static final int app_share_low_weixin = 2131231061;
        public static final int app_share_no_photo = 2131231062;
        public static final int app_share_no_qq_client = 2131231064;
        public static final int app_share_no_weibo = 2131231065;
        public static final int app_share_no_weixin = 2131231066;
        public static final int app_share_title = 2131231067;
        public static final int baby_alter = 2131231078;
        public static final int baby_delete = 2131231079;
        public static final int barcode_activity_over = 2131231083;
        public static final int barcode_authority_fail = 2131231084;
        public static final int barcode_authority_page = 2131231085;
        public static final int barcode_authoriy_sucess = 2131231086;
        public static final int barcode_login_cancel = 2131231087;
        public static final int barcode_login_confirm = 2131231088;
        public static final int barcode_login_confirm1 = 2131231089;
        public static final int barcode_login_confirm2 = 2131231090;
        public static final int barcode_login_page_title = 2131231091;
        public static final int barcode_login_rob = 2131231092;
        public static final int barcode_login_sucess = 2131231093;
        public static final int barcode_rescan = 2131231094;
        public static final int barcode_scan_again = 2131231095;
        public static final int barcode_scan_order = 2131231096;
        public static final int barcode_scan_order_title = 2131231097;
        public static final int barcode_scan_success = 2131231098;
        public static final int barcode_share_title = 2131231099;
        public static final int barcode_sucess = 2131231100;
        public static final int barcode_to_myebuy = 2131231101;
        public static final int bestie_upload_fail = 2131231107;
        public static final int btn_ok = 2131231131;
        public static final int camera_is_not_available = 2131231137;
        public static final int camera_open = 2131231138;
        public static final int cancel = 2131231139;
        public static final int cancel_error = 2131231141;
        public static final int cart2_address_operate_set_default = 2131231142;
        public static final int cart_address_add = 2131231143;
        public static final int cart_tab = 2131231144;
        public static final int category_tab = 2131231147;
        public static final int char_renminbi = 2131231153;
        public static final int check_more_task = 2131231154;
        public static final int cm = 2131231160;
        public static final int come_on_grow_up = 2131231161;
        public static final int comment_sub = 2131231162;
        public static final int comp_list_no_data = 2131231163;
        public static final int comp_list_retry_text = 2131231164;
        public static final int company_register = 2131231165;
        public static final int coupon_center_sms_dialog_hint = 2131231172;
        public static final int cpt_app_name = 2131231175;
        public static final int cpt_app_time_second = 2131231176;
        public static final int cpt_base_common_title = 2131231177;


        public static final int act_login_slide_to_right;

        public static final int act_logon_account_lock;

        public static final int act_logon_error_11;

        public static final int act_logon_error_12;

        public static final int act_logon_error_13;

        public static final int act_logon_error_14;

        public static final int act_logon_error_15;

        public static final int act_logon_error_16;

        public static final int act_logon_error_17;

        public static final int act_logon_error_19;

        public static final int act_logon_error_20;

        public static final int act_logon_error_21;

        public static final int act_logon_error_24;

        public static final int act_logon_error_25;

        public static final int act_logon_error_26;

        public static final int act_logon_error_27;

        public static final int act_logon_error_3;

        public static final int act_logon_error_4;

        public static final int act_logon_error_5;

        public static final int act_logon_error_6;

        public static final int act_logon_error_7;

        public static final int act_logon_error_8;

        public static final int act_logon_error_9;

        public static final int act_logon_error_hk;

        public static final int act_logon_find_pwd;

        public static final int act_logon_net_error;

        public static final int act_logon_no_username;

        public static final int act_logon_pwd_error_tip1;

        public static final int act_logon_pwd_error_tip2;

        public static final int act_phone_get_verify_code_error;

        public static final int act_phone_get_verify_code_error1;

        public static final int act_phone_get_verify_code_error2;

        public static final int act_phone_get_verify_code_error3;

        public static final int act_register_epp_exist;

        public static final int act_register_error_13;

        public static final int act_register_error_25;

        public static final int act_register_error_26;

        public static final int act_register_error_27;

        public static final int act_register_error_29;

        public static final int act_register_error_30;

        public static final int act_register_error_31;

        public static final int act_register_error_32;

        public static final int act_register_error_33;

        public static final int act_register_error_35;

        public static final int act_register_error_36;

        public static final int act_register_error_37;

        public static final int act_register_error_38;

        public static final int act_register_error_39;

        public static final int act_register_error_40;

        public static final int act_register_error_41;

        public static final int act_register_error_42;

        public static final int act_register_error_43;

        public static final int act_register_error_44;

        public static final int act_register_error_45;

        public static final int act_register_error_46;

        public static final int act_register_error_5;

        public static final int act_register_error_6;

        public static final int act_register_error_8;

        public static final int and;

        public static final int app_dialog_cancel;

        public static final int app_menu_exit;

        public static final int app_name;

        public static final int app_time_second;

        public static final int cp_lottery_lottery_confirm;

        public static final int email_code_1002;

        public static final int email_code_1004;

        public static final int email_code_1005;

        public static final int email_code_1006;

        public static final int email_code_1029;

        public static final int email_code_E001;

        public static final int email_code_alaisexit;

        public static final int email_code_length_error;

        public static final int email_register;

        public static final int flight_info_pay_error;

        public static final int get_verify_code_error;

        public static final int get_voice_verify_code_failed;

        public static final int get_voice_verify_code_not_in_right_time;

        public static final int get_voice_verify_code_pic_code_error;

        public static final int get_voice_verify_code_siller_code_error;

        public static final int get_voice_verify_code_time_used_up;

        public static final int hotelbook_info_linker_phone_check;

        public static final int hotelbook_info_linker_phone_null_check;

        public static final int interface_desc_check_message_code_new;

        public static final int interface_desc_login;

        public static final int interface_desc_need_verification_code;

        public static final int interface_desc_register;

        public static final int interface_desc_risk;

        public static final int interface_desc_send_message;

        public static final int layer4_ebuy_auth;

        public static final int layer4_login;

        public static final int layer4_qq_bind;

        public static final int layer4_qq_success;

        public static final int layer4_rebind_email_register;

        public static final int layer4_rebind_fill_data;

        public static final int layer4_rebind_set_password;

        public static final int layer4_rebind_verify_info;

        public static final int layer4_rebind_verify_phone;

        public static final int layer4_register_gift;

        public static final int layer4_register_phone;

        public static final int layer4_register_pwd;

        public static final int layer4_register_success;

        public static final int layer4_sms_register_pwd;

        public static final int layer4_wx_bind;

        public static final int layer4_wx_success;

        public static final int layer4_yfb_bind;

        public static final int layer4_yfb_success;

        public static final int layer4_zfb_bind;

        public static final int layer4_zfb_success;

        public static final int login_alreadySendVerificationCode;

        public static final int login_auth_epp;

        public static final int login_auth_fail;

        public static final int login_confirm_user_info;

        public static final int login_continue_register;

        public static final int login_ebuy_auth_title;

        public static final int login_go_login;

        public static final int login_network_error;

        public static final int login_register_set_password;

        public static final int login_register_set_password_hint;

        public static final int logon_account;

        public static final int logon_account_hint;

        public static final int logon_fail_dialog_confirmbtn_hint;

        public static final int logon_fail_dialog_content_hint;

        public static final int logon_password;

        public static final int logon_phone_hint;

        public static final int logon_phone_tab;

        public static final int logon_phone_verifycode;

        public static final int logon_pwd_hint;

        public static final int logon_verifycode;

        public static final int logon_verifycode_phone;

        public static final int module_name_member;

        public static final int network_withoutnet;

        public static final int page_login_auth_static;

        public static final int page_logon;

        public static final int page_logon_static;

        public static final int page_rebind_statistic_step1;

        public static final int page_rebind_statistic_step2;

        public static final int page_rebind_statistic_step3;

        public static final int page_rebind_statistic_step4;

        public static final int page_rebind_statistic_step5;

        public static final int page_reg_success_static;

        public static final int page_register_statistic_step1;

        public static final int page_register_statistic_step2;

        public static final int page_register_success_gift;

        public static final int phone_code_1003;

        public static final int phone_code_1005;

        public static final int pic_code_no_null;

        public static final int please_enter_email_or_tel;

        public static final int pls_input_correct_code;

        public static final int pub_confirm;

        public static final int rebind_email_bind_cancel;

        public static final int rebind_email_confirm_cancel;

        public static final int rebind_email_continue;

        public static final int rebind_fill_data;

        public static final int rebind_hide_info;

        public static final int rebind_phone_code_login;

        public static final int rebind_query_cust_isnull;

        public static final int rebind_query_interface_error;

        public static final int rebind_query_ip_isnull;

        public static final int rebind_query_no_record;

        public static final int rebind_query_param_sign_error;

        public static final int rebind_query_phone_error;

        public static final int rebind_query_sys_error;

        public static final int rebind_query_terminal_isnull;

        public static final int rebind_query_token_error;

        public static final int rebind_query_transno_isnull;

        public static final int rebind_skip_to_login;

        public static final int rebind_token_isnull;

        public static final int rebind_validate_account_except;

        public static final int rebind_validate_confirm_info;

        public static final int rebind_validate_identifying_code_abate;

        public static final int rebind_validate_identifying_code_error;

        public static final int rebind_validate_identifying_code_failed;

        public static final int rebind_validate_identity_isnull;

        public static final int rebind_validate_model_info_isnull;

        public static final int rebind_validate_name_isnull;

        public static final int rebind_validate_not_mate;

        public static final int rebind_validate_operation_too_much;

        public static final int rebind_validate_param_error;

        public static final int rebind_validate_phone_error;

        public static final int rebind_validate_scene_error;

        public static final int rebind_validate_sign_error;

        public static final int rebind_validate_sys_except;

        public static final int rebind_validate_token_error;

        public static final int rebind_validate_transno_isnull;

        public static final int rebind_verify_code_EI9999;

        public static final int rebind_verify_code_R0001;

        public static final int rebind_verify_code_R0099;

        public static final int rebind_verify_code_srsapp1001;

        public static final int rebind_verify_code_srsapp1002;

        public static final int rebind_verify_code_srsapp1003;

        public static final int rebind_verify_code_srsapp1004;

        public static final int rebind_verify_code_srsapp1005;

        public static final int rebind_verify_old_info;

        public static final int rebind_verify_phone;

        public static final int reget_checkcode;

        public static final int register_ad_rule;

        public static final int register_check_phone;

        public static final int register_close_user_rule;

        public static final int register_continue;

        public static final int register_continue_get_red_packet;

        public static final int register_continue_more;

        public static final int register_empty_email_error;

        public static final int register_empty_identity_card_error;

        public static final int register_empty_name_error;

        public static final int register_exit_alert_content;

        public static final int register_exit_alert_content_new;

        public static final int register_get_voice_verifycode;

        public static final int register_gift_bag;

        public static final int register_jump2logon;

        public static final int register_name_illegal;

        public static final int register_password;

        public static final int register_password_hint;

        public static final int register_phone_exist_offline;

        public static final int register_phone_registered;

        public static final int register_phonenumber;

        public static final int register_please_read_protocol;

        public static final int register_rebind_dialog_title;

        public static final int register_right_phone_number;

        public static final int register_send_email_verifycode_success;

        public static final int register_sms_identification_error;

        public static final int register_success;

        public static final int register_success_info;

        public static final int register_user_rule;

        public static final int register_validate_dialog_pos_text1_account_login;

        public static final int register_verify_code_sended_notice;

        public static final int register_yfb_rule;

        public static final int req_pic_error;

        public static final int show_failer_pwd;

        public static final int sorry_password_cant_null;

        public static final int statistic_bp_login;

        public static final int statistic_bp_register;

        public static final int statistic_bp_sms_register;

        public static final int union_login;

        public static final int union_logon_phonenumber;

        public static final int union_logon_phonenumber_hint;

        public static final int union_logon_qq;

        public static final int union_logon_verifycode_hint;

        public static final int union_logon_wechat;

        public static final int union_logon_yfb;

        public static final int union_logon_zfb;

        public static final int unionlogon_bind_success_tip1;

        public static final int unionlogon_bind_success_tip2;

        public static final int unionlogon_pagetitle_qq;

        public static final int unionlogon_pagetitle_statistic_step1_qq;

        public static final int unionlogon_pagetitle_statistic_step1_wx;

        public static final int unionlogon_pagetitle_statistic_step1_yfb;

        public static final int unionlogon_pagetitle_statistic_step4_qq;

        public static final int unionlogon_pagetitle_statistic_step4_wx;

        public static final int unionlogon_pagetitle_statistic_step4_yfb;

        public static final int unionlogon_pagetitle_statistic_step4_zfb;

        public static final int unionlogon_pagetitle_step4;

        public static final int unionlogon_pagetitle_wechat;

        public static final int unionlogon_pagetitle_yfb;

        public static final int unionlogon_pagetitle_zfb;

        public static final int unionlogon_success_confirm;

        public static final int upomp_bypay_loginactivity_userlogin;

        public static final int verificationcode_is_illegal;

        // Not numbered by any piece: the id comes from the app's R.
        public static final int act_logon_error_need_code = com.mivaro.reader.R.string.act_logon_error_need_code;
        public static final int act_logon_error_union = com.mivaro.reader.R.string.act_logon_error_union;
        public static final int login_title = com.mivaro.reader.R.string.login_title;
        public static final int union_login_wechat_unavailable = com.mivaro.reader.R.string.union_login_wechat_unavailable;

        static {
            act_login_slide_to_right = 2131230804;
            act_logon_account_lock = 2131230805;
            act_logon_error_11 = 2131230806;
            act_logon_error_12 = 2131230807;
            act_logon_error_13 = 2131230808;
            act_logon_error_14 = 2131230809;
            act_logon_error_15 = 2131230810;
            act_logon_error_16 = 2131230811;
            act_logon_error_17 = 2131230812;
            act_logon_error_19 = 2131230813;
            act_logon_error_20 = 2131230814;
            act_logon_error_21 = 2131230815;
            act_logon_error_24 = 2131230816;
            act_logon_error_25 = 2131230817;
            act_logon_error_26 = 2131230818;
            act_logon_error_27 = 2131230819;
            act_logon_error_3 = 2131230820;
            act_logon_error_4 = 2131230821;
            act_logon_error_5 = 2131230822;
            act_logon_error_6 = 2131230823;
            act_logon_error_7 = 2131230824;
            act_logon_error_8 = 2131230825;
            act_logon_error_9 = 2131230826;
            act_logon_error_hk = 2131230827;
            act_logon_find_pwd = 2131230828;
            act_logon_net_error = 2131230831;
            act_logon_no_username = 2131230832;
            act_logon_pwd_error_tip1 = 2131230833;
            act_logon_pwd_error_tip2 = 2131230834;
            act_phone_get_verify_code_error = 2131230916;
            act_phone_get_verify_code_error1 = 2131230917;
            act_phone_get_verify_code_error2 = 2131230918;
            act_phone_get_verify_code_error3 = 2131230919;
            act_register_epp_exist = 2131230921;
            act_register_error_13 = 2131230922;
            act_register_error_25 = 2131230923;
            act_register_error_26 = 2131230924;
            act_register_error_27 = 2131230925;
            act_register_error_29 = 2131230926;
            act_register_error_30 = 2131230927;
            act_register_error_31 = 2131230928;
            act_register_error_32 = 2131230929;
            act_register_error_33 = 2131230930;
            act_register_error_35 = 2131230932;
            act_register_error_36 = 2131230933;
            act_register_error_37 = 2131230934;
            act_register_error_38 = 2131230935;
            act_register_error_39 = 2131230936;
            act_register_error_40 = 2131230937;
            act_register_error_41 = 2131230938;
            act_register_error_42 = 2131230939;
            act_register_error_43 = 2131230940;
            act_register_error_44 = 2131230941;
            act_register_error_45 = 2131230942;
            act_register_error_46 = 2131230943;
            act_register_error_5 = 2131230944;
            act_register_error_6 = 2131230945;
            act_register_error_8 = 2131230946;
            and = 2131231041;
            app_dialog_cancel = 2131231053;
            app_menu_exit = 2131231056;
            app_name = 2131231057;
            app_time_second = 2131231068;
            cp_lottery_lottery_confirm = 2131231174;
            email_code_1002 = 2131231254;
            email_code_1004 = 2131231255;
            email_code_1005 = 2131231256;
            email_code_1006 = 2131231257;
            email_code_1029 = 2131231258;
            email_code_E001 = 2131231259;
            email_code_alaisexit = 2131231260;
            email_code_length_error = 2131231261;
            email_register = 2131231263;
            flight_info_pay_error = 2131231290;
            get_verify_code_error = 2131231366;
            get_voice_verify_code_failed = 2131231367;
            get_voice_verify_code_not_in_right_time = 2131231368;
            get_voice_verify_code_pic_code_error = 2131231369;
            get_voice_verify_code_siller_code_error = 2131231370;
            get_voice_verify_code_time_used_up = 2131231371;
            hotelbook_info_linker_phone_check = 2131231389;
            hotelbook_info_linker_phone_null_check = 2131231390;
            interface_desc_check_message_code_new = 2131231395;
            interface_desc_login = 2131231396;
            interface_desc_need_verification_code = 2131231397;
            interface_desc_register = 2131231398;
            interface_desc_risk = 2131231399;
            interface_desc_send_message = 2131231400;
            layer4_ebuy_auth = 2131231426;
            layer4_login = 2131231427;
            layer4_qq_bind = 2131231447;
            layer4_qq_success = 2131231448;
            layer4_rebind_email_register = 2131231449;
            layer4_rebind_fill_data = 2131231450;
            layer4_rebind_set_password = 2131231451;
            layer4_rebind_verify_info = 2131231452;
            layer4_rebind_verify_phone = 2131231453;
            layer4_register_gift = 2131231455;
            layer4_register_phone = 2131231457;
            layer4_register_pwd = 2131231458;
            layer4_register_success = 2131231460;
            layer4_sms_register_pwd = 2131231461;
            layer4_wx_bind = 2131231462;
            layer4_wx_success = 2131231463;
            layer4_yfb_bind = 2131231465;
            layer4_yfb_success = 2131231468;
            layer4_zfb_bind = 2131231469;
            layer4_zfb_success = 2131231470;
            login_alreadySendVerificationCode = 2131231482;
            login_auth_epp = 2131231483;
            login_auth_fail = 2131231484;
            login_confirm_user_info = 2131231486;
            login_continue_register = 2131231487;
            login_ebuy_auth_title = 2131231491;
            login_go_login = 2131231492;
            login_network_error = 2131231493;
            login_register_set_password = 2131231498;
            login_register_set_password_hint = 2131231499;
            logon_account = 2131231505;
            logon_account_hint = 2131231506;
            logon_fail_dialog_confirmbtn_hint = 2131231508;
            logon_fail_dialog_content_hint = 2131231509;
            logon_password = 2131231511;
            logon_phone_hint = 2131231512;
            logon_phone_tab = 2131231513;
            logon_phone_verifycode = 2131231514;
            logon_pwd_hint = 2131231515;
            logon_verifycode = 2131231518;
            logon_verifycode_phone = 2131231519;
            module_name_member = 2131231546;
            network_withoutnet = 2131231746;
            page_login_auth_static = 2131231805;
            page_logon = 2131231806;
            page_logon_static = 2131231807;
            page_rebind_statistic_step1 = 2131231817;
            page_rebind_statistic_step2 = 2131231818;
            page_rebind_statistic_step3 = 2131231819;
            page_rebind_statistic_step4 = 2131231820;
            page_rebind_statistic_step5 = 2131231821;
            page_reg_success_static = 2131231825;
            page_register_statistic_step1 = 2131231826;
            page_register_statistic_step2 = 2131231827;
            page_register_success_gift = 2131231828;
            phone_code_1003 = 2131232153;
            phone_code_1005 = 2131232154;
            pic_code_no_null = 2131232156;
            please_enter_email_or_tel = 2131232159;
            pls_input_correct_code = 2131232162;
            pub_confirm = 2131232193;
            rebind_email_bind_cancel = 2131232268;
            rebind_email_confirm_cancel = 2131232269;
            rebind_email_continue = 2131232270;
            rebind_fill_data = 2131232272;
            rebind_hide_info = 2131232277;
            rebind_phone_code_login = 2131232281;
            rebind_query_cust_isnull = 2131232282;
            rebind_query_interface_error = 2131232283;
            rebind_query_ip_isnull = 2131232284;
            rebind_query_no_record = 2131232285;
            rebind_query_param_sign_error = 2131232286;
            rebind_query_phone_error = 2131232287;
            rebind_query_sys_error = 2131232288;
            rebind_query_terminal_isnull = 2131232289;
            rebind_query_token_error = 2131232290;
            rebind_query_transno_isnull = 2131232291;
            rebind_skip_to_login = 2131232294;
            rebind_token_isnull = 2131232295;
            rebind_validate_account_except = 2131232297;
            rebind_validate_confirm_info = 2131232298;
            rebind_validate_identifying_code_abate = 2131232299;
            rebind_validate_identifying_code_error = 2131232300;
            rebind_validate_identifying_code_failed = 2131232301;
            rebind_validate_identity_isnull = 2131232302;
            rebind_validate_model_info_isnull = 2131232303;
            rebind_validate_name_isnull = 2131232304;
            rebind_validate_not_mate = 2131232305;
            rebind_validate_operation_too_much = 2131232306;
            rebind_validate_param_error = 2131232307;
            rebind_validate_phone_error = 2131232308;
            rebind_validate_scene_error = 2131232309;
            rebind_validate_sign_error = 2131232310;
            rebind_validate_sys_except = 2131232311;
            rebind_validate_token_error = 2131232312;
            rebind_validate_transno_isnull = 2131232313;
            rebind_verify_code_EI9999 = 2131232314;
            rebind_verify_code_R0001 = 2131232315;
            rebind_verify_code_R0099 = 2131232316;
            rebind_verify_code_srsapp1001 = 2131232317;
            rebind_verify_code_srsapp1002 = 2131232318;
            rebind_verify_code_srsapp1003 = 2131232319;
            rebind_verify_code_srsapp1004 = 2131232320;
            rebind_verify_code_srsapp1005 = 2131232321;
            rebind_verify_old_info = 2131232322;
            rebind_verify_phone = 2131232323;
            reget_checkcode = 2131232348;
            register_ad_rule = 2131232351;
            register_check_phone = 2131232352;
            register_close_user_rule = 2131232353;
            register_continue = 2131232354;
            register_continue_get_red_packet = 2131232355;
            register_continue_more = 2131232356;
            register_empty_email_error = 2131232357;
            register_empty_identity_card_error = 2131232358;
            register_empty_name_error = 2131232359;
            register_exit_alert_content = 2131232360;
            register_exit_alert_content_new = 2131232361;
            register_get_voice_verifycode = 2131232364;
            register_gift_bag = 2131232369;
            register_jump2logon = 2131232373;
            register_name_illegal = 2131232377;
            register_password = 2131232378;
            register_password_hint = 2131232379;
            register_phone_exist_offline = 2131232380;
            register_phone_registered = 2131232381;
            register_phonenumber = 2131232382;
            register_please_read_protocol = 2131232383;
            register_rebind_dialog_title = 2131232385;
            register_right_phone_number = 2131232386;
            register_send_email_verifycode_success = 2131232387;
            register_sms_identification_error = 2131232389;
            register_success = 2131232390;
            register_success_info = 2131232392;
            register_user_rule = 2131232395;
            register_validate_dialog_pos_text1_account_login = 2131232400;
            register_verify_code_sended_notice = 2131232403;
            register_yfb_rule = 2131232406;
            req_pic_error = 2131232413;
            show_failer_pwd = 2131232504;
            sorry_password_cant_null = 2131232527;
            statistic_bp_login = 2131232533;
            statistic_bp_register = 2131232534;
            statistic_bp_sms_register = 2131232535;
            union_login = 2131232716;
            union_logon_phonenumber = 2131232719;
            union_logon_phonenumber_hint = 2131232720;
            union_logon_qq = 2131232723;
            union_logon_verifycode_hint = 2131232725;
            union_logon_wechat = 2131232726;
            union_logon_yfb = 2131232727;
            union_logon_zfb = 2131232728;
            unionlogon_bind_success_tip1 = 2131232732;
            unionlogon_bind_success_tip2 = 2131232733;
            unionlogon_pagetitle_qq = 2131232742;
            unionlogon_pagetitle_statistic_step1_qq = 2131232743;
            unionlogon_pagetitle_statistic_step1_wx = 2131232744;
            unionlogon_pagetitle_statistic_step1_yfb = 2131232745;
            unionlogon_pagetitle_statistic_step4_qq = 2131232753;
            unionlogon_pagetitle_statistic_step4_wx = 2131232754;
            unionlogon_pagetitle_statistic_step4_yfb = 2131232755;
            unionlogon_pagetitle_statistic_step4_zfb = 2131232756;
            unionlogon_pagetitle_step4 = 2131232759;
            unionlogon_pagetitle_wechat = 2131232760;
            unionlogon_pagetitle_yfb = 2131232761;
            unionlogon_pagetitle_zfb = 2131232762;
            unionlogon_success_confirm = 2131232763;
            upomp_bypay_loginactivity_userlogin = 2131232765;
            verificationcode_is_illegal = 2131232766;
        }
    }

    public static final class raw {
        public static final int cpt_toast_ring = 0x7f060000;
        public static final int cpt_toast_tick = 0x7f060001;
        public static final int shake_match = 0x7f06000c;
    }

    public static final class drawable {
        public static final int translucent_background = 2130839557;
        public static final int translucent_background2 = 2130839558;
        public static final int ucwv_androidy = 2130839461;
        public static final int ucwv_androidy_white = 2130839462;
        public static final int ucwv_bg_ptr_back1 = 2130839463;
        public static final int ucwv_bg_ptr_back2 = 2130839464;
        public static final int ucwv_bg_ptr_back_top = 2130839465;
        public static final int ucwv_bg_ptr_backf = 2130839466;
        public static final int ucwv_bg_ptr_car1 = 2130839467;
        public static final int ucwv_bg_ptr_car2 = 2130839468;
        public static final int ucwv_bg_title_new = 2130839469;
        public static final int ucwv_btn_back = 2130839470;
        public static final int ucwv_btn_back_whitee = 2130839471;
        public static final int ucwv_ebuy = 2130839472;
        public static final int ucwv_ebuy_goods_white = 2130839473;
        public static final int ucwv_ebuy_pressed = 2130839474;
        public static final int ucwv_ebuy_pressed_white = 2130839475;
        public static final int ucwv_img_webview_shop_cart = 2130839476;
        public static final int ucwv_lion_close = 2130839477;
        public static final int ucwv_lion_head = 2130839478;
        public static final int ucwv_lion_open = 2130839479;
        public static final int ucwv_listview_reflush_0 = 2130839480;
        public static final int ucwv_listview_reflush_1 = 2130839481;
        public static final int ucwv_listview_reflush_10 = 2130839482;
        public static final int ucwv_listview_reflush_11 = 2130839483;
        public static final int ucwv_listview_reflush_2 = 2130839484;
        public static final int ucwv_listview_reflush_3 = 2130839485;
        public static final int ucwv_listview_reflush_4 = 2130839486;
        public static final int ucwv_listview_reflush_5 = 2130839487;
        public static final int ucwv_listview_reflush_6 = 2130839488;
        public static final int ucwv_listview_reflush_7 = 2130839489;
        public static final int ucwv_listview_reflush_8 = 2130839490;
        public static final int ucwv_listview_reflush_9 = 2130839491;
        public static final int ucwv_msg_center_icon = 2130839492;
        public static final int ucwv_msg_center_unread_red_circle = 2130839493;
        public static final int ucwv_navi_home = 2130839494;
        public static final int ucwv_navi_refresh = 2130839495;
        public static final int ucwv_navi_share = 2130839496;
        public static final int ucwv_pull_refresh_slogon = 2130839497;
        public static final int ucwv_quanquan_pull_bg = 2130839498;
        public static final int ucwv_title_msg_num_bg = 2130839499;
        public static final int ucwv_translucent_background2 = 2130839559;
        public static final int ucwv_webview_line = 2130839500;
        public static final int ucwv_webview_popwindow_menu = 2130839501;
        public static final int ucwv_xsearch_loading = 2130839502;
        public static final int ucwv_xsearch_msg_pull_arrow_down = 2130839503;
        public static final int ucwv_youth_home_loading_header = 2130839504;
        public static final int view_wv_file_chooser_add = 2130839510;
        public static final int view_wv_file_chooser_delete = 2130839511;
        public static final int myebuy_top_new_bg = 2130838728;
        public static final int myebuy_icon_big_yellow_barcode = 2130838678;
        public static final int myebuy_zone_default_goods_144 = 2130838762;
        public static final int myebuy_zone_default_goods_98 = 2130838763;
        public static final int myebuy_zone_default_goods_106 = 2130838761;
        public static final int myebuy_zone_goods_144 = 2130838765;
        public static final int myebuy_zone_goods_98 = 2130838766;
        public static final int myebuy_zone_goods_106 = 2130838764;
        public static final int myebuy_quanzi_tips = 2130838721;
        public static final int myebuy_wishlist_uncheck = 2130838759;
        public static final int myebuy_wishlist_checked = 2130838756;
        public static final int myebuy_wait_auth = 2130838754;
        public static final int myebuy_order_white_circle = 2130838686;
        public static final int myebuy_order_orange_circle = 2130838685;
        public static final int myebuy_order_grey_circle = 2130838684;
        public static final int myebuy_vip_crown_icon = 2130838749;
        public static final int myebuy_store_center_round = 2130838725;
        public static final int myebuy_store_title = 2130838726;
        public static final int myebuy_suning_store_header = 2130838727;
        public static final int myebuy_orders_center_num_bg = 2130838687;
        public static final int myebuy_vip_header = 2130838750;
        public static final int myebuy_up_arrow = 2130838746;
        public static final int myebuy_recharge_people_icon = 2130838723;
        public static final int myebuy_vip_header_img_bg = 2130838751;
        public static final int myebuy_pay_member_17 = 2130838696;
        public static final int myebuy_pay_member_16 = 2130838695;
        public static final int myebuy_pay_member_15 = 2130838694;
        public static final int myebuy_pay_member_14 = 2130838693;
        public static final int myebuy_pay_member_13 = 2130838692;
        public static final int myebuy_pay_member_12 = 2130838691;
        public static final int myebuy_pay_member_11 = 2130838690;
        public static final int myebuy_pay_member_10 = 2130838689;
        public static final int myebuy_pay_member_9 = 2130838704;
        public static final int myebuy_pay_member_8 = 2130838703;
        public static final int myebuy_pay_member_7 = 2130838702;
        public static final int myebuy_pay_member_6 = 2130838701;
        public static final int myebuy_pay_member_5 = 2130838700;
        public static final int myebuy_pay_member_4 = 2130838699;
        public static final int myebuy_pay_member_3 = 2130838698;
        public static final int myebuy_pay_member_2 = 2130838697;
        public static final int myebuy_pay_member_1 = 2130838688;
        public static final int myebuy_vip_barcode = 2130838747;
        public static final int myebuy_icon_big_black_barcode = 2130838677;
        public static final int myebuy_icon_quan_zi = 2130838679;
        public static final int myebuy_stock_verifycode_bg = 2130838724;
        public static final int myebuy_push_hint = 2130838720;
        public static final int myebuy_my_special_zone = 2130838682;
        public static final int myebuy_jiwu = 2130838680;
        public static final int myebuy_wishlist_left_point = 2130838757;
        public static final int myebuy_wishlist_right_point = 2130838758;
        public static final int myebuy_ziying = 2130838760;
        public static final int myebuy_unpay_member_1 = 2130838729;
        public static final int myebuy_unpay_member_17 = 2130838737;
        public static final int myebuy_unpay_member_16 = 2130838736;
        public static final int myebuy_unpay_member_15 = 2130838735;
        public static final int myebuy_unpay_member_14 = 2130838734;
        public static final int myebuy_unpay_member_13 = 2130838733;
        public static final int myebuy_unpay_member_12 = 2130838732;
        public static final int myebuy_unpay_member_11 = 2130838731;
        public static final int myebuy_unpay_member_10 = 2130838730;
        public static final int myebuy_unpay_member_9 = 2130838745;
        public static final int myebuy_unpay_member_8 = 2130838744;
        public static final int myebuy_unpay_member_7 = 2130838743;
        public static final int myebuy_unpay_member_6 = 2130838742;
        public static final int myebuy_unpay_member_5 = 2130838741;
        public static final int myebuy_unpay_member_4 = 2130838740;
        public static final int myebuy_unpay_member_3 = 2130838739;
        public static final int myebuy_unpay_member_2 = 2130838738;
        public static final int myebuy_vip_msg = 2130838752;
        public static final int myebuy_vip_setting = 2130838753;
        public static final int myebuy_meteor = 2130838681;
        public static final int myebuy_recharge_people = 2130838722;
        public static final int myebuy_vip_crown = 2130838748;
        public static final int myebuy_wish_list = 2130838755;
        public static final int mysize_check_box_bg = 2130838767;
        public static final int icon = 2130838201;
        public static final int yellow_star = 2130839552;
        public static final int wheel_bg = 2130839547;
        public static final int person_nv_two = 2130839005;
        public static final int person_nv_selector = 2130839004;
        public static final int person_nan_two = 2130839002;
        public static final int person_nan_selector = 2130839001;
        public static final int register_dialog_voice_tip = 2130839268;
        public static final int wheel_val = 2130839548;
        public static final int login_bg_continue_rebind = 2130838353;
        public static final int login_bg_go_login = 2130838354;
        public static final int login_triangle_up_bg = 2130838411;
        public static final int login_triangle_down_bg = 2130838410;
        public static final int login_icon_unionlogon_yfb = 2130838391;
        public static final int login_icon_unionlogon_wechat = 2130838390;
        public static final int login_icon_unionlogon_zfb = 2130838392;
        public static final int login_icon_unionlogon_qq = 2130838388;
        public static final int login_icon_unionlogon_redbaby = 2130838389;
        public static final int login_icon_yfb = 2130838394;
        public static final int login_icon_wechat = 2130838393;
        public static final int login_icon_zfb = 2130838395;
        public static final int login_icon_qq = 2130838382;
        public static final int login_icon_hidden = 2130838381;
        public static final int login_icon_display = 2130838380;
        public static final int login_load_error = 2130838396;
        public static final int login_down_arrow_gray = 2130838371;
        public static final int login_up_arrow_gray = 2130838412;
        public static final int search_img_tip1 = 2130839293;
        public static final int myebuy_normal_clear_icon = 2130838683;
        public static final int myebuy_pay_member_flash_1 = 2130838705;
        public static final int myebuy_pay_member_flash_10 = 2130838706;
        public static final int myebuy_pay_member_flash_11 = 2130838707;
        public static final int myebuy_pay_member_flash_12 = 2130838708;
        public static final int myebuy_pay_member_flash_13 = 2130838709;
        public static final int myebuy_pay_member_flash_14 = 2130838710;
        public static final int myebuy_pay_member_flash_15 = 2130838711;
        public static final int myebuy_pay_member_flash_2 = 2130838712;
        public static final int myebuy_pay_member_flash_3 = 2130838713;
        public static final int myebuy_pay_member_flash_4 = 2130838714;
        public static final int myebuy_pay_member_flash_5 = 2130838715;
        public static final int myebuy_pay_member_flash_6 = 2130838716;
        public static final int myebuy_pay_member_flash_7 = 2130838717;
        public static final int myebuy_pay_member_flash_8 = 2130838718;
        public static final int myebuy_pay_member_flash_9 = 2130838719;
        public static final int navi_cateloge = 2130838768;
        public static final int navi_myebuy = 2130838771;
        public static final int navi_shopcart = 2130838774;
        public static final int new_share_btn = 2130838775;
        public static final int new_share_btn_close = 2130838776;
        public static final int new_user_ball = 2130838777;
        public static final int new_user_box = 2130838778;
        public static final int new_user_coupon_bg = 2130838779;
        public static final int new_user_item_bg = 2130838780;
        public static final int normal_boy = 2130838781;
        public static final int normal_girl = 2130838782;
        public static final int order_evaluate_rating_bar = 2130838799;
        public static final int order_evaluate_star_empty = 2130838800;
        public static final int order_evaluate_star_full = 2130838801;
        public static final int order_new_evaluate_rating_bar = 2130838802;
        public static final int order_new_evaluate_star_empty = 2130838803;
        public static final int order_new_evaluate_star_full = 2130838804;
        public static final int oredrbanner_x = 2130838805;
        public static final int person_nan = 2130839000;
        public static final int person_nv = 2130839003;
        public static final int pinbuy_goods_detial_rating_bar = 2130839007;
        public static final int pinbuy_goods_ratingbar = 2130839008;
        public static final int pkg_detail_notify = 2130839009;
        public static final int pkg_item_addr = 2130839010;
        public static final int pkg_viewpager_detail_cardview = 2130839011;
        public static final int pkgdetail_bg = 2130839012;
        public static final int pkgdetail_error = 2130839013;
        public static final int pkgdetail_pop_contentbg = 2130839014;
        public static final int pkgdetail_recycle_cardview = 2130839015;
        public static final int pptv_icon = 2130839050;
        public static final int progress_active = 2130839051;
        public static final int progress_color_horizontal = 2130839052;
        public static final int progress_large_loading = 2130839053;
        public static final int pub_btn_close = 2130839055;
        public static final int pub_btn_grey_bg = 2130839056;
        public static final int pub_line_above_white_bg = 2130839057;
        public static final int public_bg_btn_white = 2130839059;
        public static final int public_btn_white_normal = 2130839065;
        public static final int public_btn_white_pressed = 2130839066;
        public static final int public_icon_jump_page_right = 2130839067;
        public static final int pull_progress_loading = 2130839068;
        public static final int pull_up_loading = 2130839069;
        public static final int push_msg_wheel_val = 2130839070;
        public static final int radius_stroker_ccc = 2130839072;
        public static final int radius_stroker_dcdcdc = 2130839073;
        public static final int radius_stroker_white = 2130839074;
        public static final int rebind_bg_header_img_normal = 2130839179;
        public static final int rebind_btn_verify_code = 2130839180;
        public static final int red_package_bound = 2130839266;
        public static final int reward_indicator_11_selected = 2130839269;
        public static final int reward_indicator_11_unselect = 2130839270;
        public static final int reward_indicator_selected = 2130839271;
        public static final int reward_indicator_unselect = 2130839272;
        public static final int rob_hand = 2130839273;
        public static final int seller_list_ratingbar = 2130839302;
        public static final int share_barcode = 2130839342;
        public static final int share_barcode_qq_friend = 2130839343;
        public static final int share_barcode_weixin_circle = 2130839344;
        public static final int share_barcode_weixin_friends = 2130839345;
        public static final int share_copy = 2130839346;
        public static final int share_fun_area_bg = 2130839348;
        public static final int share_lion = 2130839349;
        public static final int share_message = 2130839351;
        public static final int share_qq_friend = 2130839353;
        public static final int share_qzone = 2130839355;
        public static final int share_secret_code_icon_before = 2130839356;
        public static final int share_sina_blog = 2130839358;
        public static final int share_title_bg = 2130839360;
        public static final int share_title_line_left = 2130839361;
        public static final int share_title_line_right = 2130839362;
        public static final int share_weixin_circle = 2130839365;
        public static final int share_weixin_friends = 2130839366;
        public static final int square_lion_icon = 2130839400;
        public static final int star_empty = 2130839401;
        public static final int star_full = 2130839402;
        public static final int stock_authentication = 2130839404;
        public static final int stock_authentication_tag = 2130839405;
        public static final int stock_chicang = 2130839406;
        public static final int stock_fail = 2130839407;
        public static final int stock_fail_tag = 2130839408;
        public static final int stock_photo_add = 2130839409;
        public static final int stock_refresh = 2130839410;
        public static final int stock_success = 2130839411;
        public static final int stock_success_tag = 2130839412;
        public static final int stock_ziliao = 2130839413;
        public static final int suning_epa_icon = 2130839414;
        public static final int suning_home_download = 2130839415;
        public static final int suning_read_icon = 2130839416;
        public static final int suning_redbaby_icon = 2130839417;
        public static final int vip_level_1 = 2130839512;
        public static final int vip_level_2 = 2130839513;
        public static final int vip_level_3 = 2130839514;
        public static final int vip_level_4 = 2130839515;
        public static final int vip_level_newuser = 2130839516;
        public static final int wait_shop_eva_empty = 2130839546;
        public static final int wp_order_default = 2130839551;
    }

    public static final class array {
		public static final int share_imgs_new = 0x7f0e0038;
		public static final int share_texts = 0x7f0e0039;
		public static final int province = 0x7f0e002b;
    }

    public static final class anim {
		public static final int activity_slide_dwon_in = 0x7f05000a;
		public static final int activity_slide_dwon_out = 0x7f05000b;
		public static final int activity_slide_left_ins = 0x7f05000c;
		public static final int activity_slide_left_out = 0x7f05000d;
		public static final int activity_slide_right_in = 0x7f05000e;
		public static final int activity_slide_right_ins = 0x7f05000f;
		public static final int activity_slide_right_out = 0x7f050010;
		public static final int activity_slide_right_outs = 0x7f050011;
		public static final int activity_slide_up_in = 0x7f050012;
		public static final int activity_slide_up_out = 0x7f050013;

        public static final int cart_anim_alpha_in = 0x7f05001e;
        public static final int cart_anim_alpha_out = 0x7f05001f;
        public static final int cart_anim_recom_like = 0x7f050020;
        public static final int cpa_rule_popup_in = 0x7f050023;
        public static final int cpa_rule_popup_out = 0x7f050024;
        public static final int cpt_activity_slide_left_ins = 0x7f050025;
        public static final int cpt_activity_slide_left_out = 0x7f050026;
        public static final int cpt_activity_slide_right_ins = 0x7f050027;
        public static final int cpt_activity_slide_right_outs = 0x7f050028;
        public static final int cpt_popup_in = 0x7f050029;
        public static final int cpt_popup_out = 0x7f05002a;
        public static final int cpt_ptr_loading_progressbar = 0x7f05002b;
        public static final int cpt_slide_left_in = 0x7f05002c;
        public static final int cpt_slide_left_out = 0x7f05002d;
        public static final int cpt_slide_right_in = 0x7f05002e;
        public static final int cpt_slide_right_out = 0x7f05002f;
        public static final int djh_dialog_cancle_10 = 0x7f050032;
        public static final int djh_dialog_cancle_13 = 0x7f050033;
        public static final int djh_dialog_cancle_17 = 0x7f050034;
        public static final int djh_dialog_cancle_30 = 0x7f050035;
        public static final int djh_dialog_cancle_38 = 0x7f050036;
        public static final int djh_dialog_cancle_50 = 0x7f050037;
        public static final int djh_dialog_cancle_63 = 0x7f050038;
        public static final int djh_dialog_cancle_70 = 0x7f050039;
        public static final int djh_dialog_cancle_83 = 0x7f05003a;
        public static final int djh_dialog_cancle_88 = 0x7f05003b;
        public static final int djh_dialog_cancle_90 = 0x7f05003c;
        public static final int login_rule_popup_in = 0x7f050045;
        public static final int login_rule_popup_out = 0x7f050046;
        public static final int myebuy_order_icon_scale = 0x7f050047;
        public static final int pop_enter = 0x7f050053;
        public static final int pop_enter_downup = 0x7f050054;
        public static final int pop_out = 0x7f050055;
        public static final int pop_out_updown = 0x7f050056;
        public static final int push_bottom_in = 0x7f050057;
        public static final int push_bottom_out = 0x7f050058;
        public static final int ucwv_update_loading_progressbar_anim = 0x7f05007a;
    }

    // Resources the module uses that none of the pieces numbered: their ids come from the app's R.
    public static final class layout {
        public static final int account_view = com.mivaro.reader.R.layout.account_view;
        public static final int activity_login = com.mivaro.reader.R.layout.activity_login;
        public static final int activity_rebind_email_register = com.mivaro.reader.R.layout.activity_rebind_email_register;
        public static final int activity_rebind_fill_date = com.mivaro.reader.R.layout.activity_rebind_fill_date;
        public static final int activity_rebind_set_password = com.mivaro.reader.R.layout.activity_rebind_set_password;
        public static final int activity_rebind_verify_oldinfo = com.mivaro.reader.R.layout.activity_rebind_verify_oldinfo;
        public static final int activity_rebind_verify_phone = com.mivaro.reader.R.layout.activity_rebind_verify_phone;
        public static final int activity_register1 = com.mivaro.reader.R.layout.activity_register1;
        public static final int activity_register2 = com.mivaro.reader.R.layout.activity_register2;
        public static final int activity_register_logon = com.mivaro.reader.R.layout.activity_register_logon;
        public static final int activity_register_password = com.mivaro.reader.R.layout.activity_register_password;
        public static final int activity_register_success = com.mivaro.reader.R.layout.activity_register_success;
        public static final int activity_unionlogon_bindphone1 = com.mivaro.reader.R.layout.activity_unionlogon_bindphone1;
        public static final int activity_unionlogon_success = com.mivaro.reader.R.layout.activity_unionlogon_success;
        public static final int dialog_float_up_webview = com.mivaro.reader.R.layout.dialog_float_up_webview;
        public static final int dialog_rebind_warn_webview = com.mivaro.reader.R.layout.dialog_rebind_warn_webview;
        public static final int dialog_voice_verifycode = com.mivaro.reader.R.layout.dialog_voice_verifycode;
        public static final int password_view = com.mivaro.reader.R.layout.password_view;
        public static final int phone_verifycode_view = com.mivaro.reader.R.layout.phone_verifycode_view;
        public static final int pic_verifycode_view = com.mivaro.reader.R.layout.pic_verifycode_view;
        public static final int view_accountchoose_item = com.mivaro.reader.R.layout.view_accountchoose_item;
        public static final int view_login_history = com.mivaro.reader.R.layout.view_login_history;
        public static final int view_switcher_login = com.mivaro.reader.R.layout.view_switcher_login;
        // Not numbered by any piece: the id comes from the app's R.
        public static final int dialog_rebind = com.mivaro.reader.R.layout.dialog_rebind;

    }

    // Resources the module uses that none of the pieces numbered: their ids come from the app's R.
    public static final class id {
        public static final int account = com.mivaro.reader.R.id.account;
        public static final int btn_dialog_float_up_close = com.mivaro.reader.R.id.btn_dialog_float_up_close;
        public static final int btn_get_gift = com.mivaro.reader.R.id.btn_get_gift;
        public static final int btn_gift_hangout = com.mivaro.reader.R.id.btn_gift_hangout;
        public static final int btn_isme_login = com.mivaro.reader.R.id.btn_isme_login;
        public static final int btn_logon = com.mivaro.reader.R.id.btn_logon;
        public static final int btn_next = com.mivaro.reader.R.id.btn_next;
        public static final int btn_notme_register = com.mivaro.reader.R.id.btn_notme_register;
        public static final int btn_ok = com.mivaro.reader.R.id.btn_ok;
        public static final int btn_rebind_close = com.mivaro.reader.R.id.btn_rebind_close;
        public static final int btn_register_success_get_red_packet = com.mivaro.reader.R.id.btn_register_success_get_red_packet;
        public static final int btn_register_voice_verifycode = com.mivaro.reader.R.id.btn_register_voice_verifycode;
        public static final int check_code_input = com.mivaro.reader.R.id.check_code_input;
        public static final int check_code_input_identifying = com.mivaro.reader.R.id.check_code_input_identifying;
        public static final int check_code_input_phone_verifycode = com.mivaro.reader.R.id.check_code_input_phone_verifycode;
        public static final int choose_account = com.mivaro.reader.R.id.choose_account;
        public static final int code_sent_notice_tv = com.mivaro.reader.R.id.code_sent_notice_tv;
        public static final int divider_line = com.mivaro.reader.R.id.divider_line;
        public static final int email_account = com.mivaro.reader.R.id.email_account;
        public static final int get_img_check_again = com.mivaro.reader.R.id.get_img_check_again;
        public static final int get_img_check_again_identifying = com.mivaro.reader.R.id.get_img_check_again_identifying;
        public static final int get_phone_check_code_again = com.mivaro.reader.R.id.get_phone_check_code_again;
        public static final int get_phone_check_code_again_register = com.mivaro.reader.R.id.get_phone_check_code_again_register;
        public static final int get_voice_verifycode_view = com.mivaro.reader.R.id.get_voice_verifycode_view;
        public static final int get_voice_verifycode_view_success = com.mivaro.reader.R.id.get_voice_verifycode_view_success;
        public static final int giftpacks_goto_look = com.mivaro.reader.R.id.giftpacks_goto_look;
        public static final int giftpacks_layout = com.mivaro.reader.R.id.giftpacks_layout;
        public static final int identity_card = com.mivaro.reader.R.id.identity_card;
        public static final int img_delete = com.mivaro.reader.R.id.img_delete;
        public static final int img_delete2 = com.mivaro.reader.R.id.img_delete2;
        public static final int img_delete_account = com.mivaro.reader.R.id.img_delete_account;
        public static final int img_delete_check_code = com.mivaro.reader.R.id.img_delete_check_code;
        public static final int img_delete_check_code_identifying = com.mivaro.reader.R.id.img_delete_check_code_identifying;
        public static final int img_delete_identity_card = com.mivaro.reader.R.id.img_delete_identity_card;
        public static final int img_delete_name = com.mivaro.reader.R.id.img_delete_name;
        public static final int img_delete_password = com.mivaro.reader.R.id.img_delete_password;
        public static final int img_delete_phone_verifycode = com.mivaro.reader.R.id.img_delete_phone_verifycode;
        public static final int img_delete_verifycode = com.mivaro.reader.R.id.img_delete_verifycode;
        public static final int img_email_delete = com.mivaro.reader.R.id.img_email_delete;
        public static final int img_verified = com.mivaro.reader.R.id.img_verified;
        public static final int img_verified_identifying = com.mivaro.reader.R.id.img_verified_identifying;
        public static final int iv_choose_account = com.mivaro.reader.R.id.iv_choose_account;
        public static final int iv_gift_close = com.mivaro.reader.R.id.iv_gift_close;
        public static final int iv_old_header = com.mivaro.reader.R.id.iv_old_header;
        public static final int iv_union_wechat = com.mivaro.reader.R.id.iv_union_wechat;
        public static final int iv_voice_dialing = com.mivaro.reader.R.id.iv_voice_dialing;
        public static final int layout_account_login = com.mivaro.reader.R.id.layout_account_login;
        public static final int layout_phone_login = com.mivaro.reader.R.id.layout_phone_login;
        public static final int layout_union_login = com.mivaro.reader.R.id.layout_union_login;
        public static final int layout_voice_code_hint = com.mivaro.reader.R.id.layout_voice_code_hint;
        public static final int layout_voice_dialing = com.mivaro.reader.R.id.layout_voice_dialing;
        public static final int linksuning = com.mivaro.reader.R.id.linksuning;
        public static final int ll_login_password_show = com.mivaro.reader.R.id.ll_login_password_show;
        public static final int ll_show_promotion = com.mivaro.reader.R.id.ll_show_promotion;
        public static final int login_account = com.mivaro.reader.R.id.login_account;
        public static final int login_account_pic_code = com.mivaro.reader.R.id.login_account_pic_code;
        public static final int login_account_slide = com.mivaro.reader.R.id.login_account_slide;
        public static final int login_password = com.mivaro.reader.R.id.login_password;
        public static final int login_phone = com.mivaro.reader.R.id.login_phone;
        public static final int login_phone_pic_code = com.mivaro.reader.R.id.login_phone_pic_code;
        public static final int login_phone_slide = com.mivaro.reader.R.id.login_phone_slide;
        public static final int login_phone_verifycode = com.mivaro.reader.R.id.login_phone_verifycode;
        public static final int lv_login_history = com.mivaro.reader.R.id.lv_login_history;
        public static final int name = com.mivaro.reader.R.id.name;
        public static final int password = com.mivaro.reader.R.id.password;
        public static final int phone = com.mivaro.reader.R.id.phone;
        public static final int pic_verify_code_et = com.mivaro.reader.R.id.pic_verify_code_et;
        public static final int register_dialing_icon = com.mivaro.reader.R.id.register_dialing_icon;
        public static final int register_sliding_layout = com.mivaro.reader.R.id.register_sliding_layout;
        public static final int rule_checkbox = com.mivaro.reader.R.id.rule_checkbox;
        public static final int sbv_password_show = com.mivaro.reader.R.id.sbv_password_show;
        public static final int textView = com.mivaro.reader.R.id.textView;
        public static final int toggle_circle = com.mivaro.reader.R.id.toggle_circle;
        public static final int tv_clear_history = com.mivaro.reader.R.id.tv_clear_history;
        public static final int tv_company_register = com.mivaro.reader.R.id.tv_company_register;
        public static final int tv_contact_customer_service = com.mivaro.reader.R.id.tv_contact_customer_service;
        public static final int tv_forget_password = com.mivaro.reader.R.id.tv_forget_password;
        public static final int tv_get_voice_code = com.mivaro.reader.R.id.tv_get_voice_code;
        public static final int tv_old_address = com.mivaro.reader.R.id.tv_old_address;
        public static final int tv_old_nick_name = com.mivaro.reader.R.id.tv_old_nick_name;
        public static final int tv_old_real_name = com.mivaro.reader.R.id.tv_old_real_name;
        public static final int tv_old_register_date = com.mivaro.reader.R.id.tv_old_register_date;
        public static final int tv_old_user_name = com.mivaro.reader.R.id.tv_old_user_name;
        public static final int tv_phone_forget_password = com.mivaro.reader.R.id.tv_phone_forget_password;
        public static final int tv_rebind_agree = com.mivaro.reader.R.id.tv_rebind_agree;
        public static final int tv_rebind_disagree = com.mivaro.reader.R.id.tv_rebind_disagree;
        public static final int tv_register = com.mivaro.reader.R.id.tv_register;
        public static final int tv_register_success_exit = com.mivaro.reader.R.id.tv_register_success_exit;
        public static final int tv_register_success_info = com.mivaro.reader.R.id.tv_register_success_info;
        public static final int tv_sms_login = com.mivaro.reader.R.id.tv_sms_login;
        public static final int tv_success_gift = com.mivaro.reader.R.id.tv_success_gift;
        public static final int tv_tab_account = com.mivaro.reader.R.id.tv_tab_account;
        public static final int tv_tab_phone = com.mivaro.reader.R.id.tv_tab_phone;
        public static final int tv_union_login_title = com.mivaro.reader.R.id.tv_union_login_title;
        public static final int tv_union_logon_tip1 = com.mivaro.reader.R.id.tv_union_logon_tip1;
        public static final int tv_union_logon_tip2 = com.mivaro.reader.R.id.tv_union_logon_tip2;
        public static final int unionlogon_bind_icon = com.mivaro.reader.R.id.unionlogon_bind_icon;
        public static final int unionlogon_icon = com.mivaro.reader.R.id.unionlogon_icon;
        public static final int verification_code_layout = com.mivaro.reader.R.id.verification_code_layout;
        public static final int wv_dialog_float_up = com.mivaro.reader.R.id.wv_dialog_float_up;
        public static final int wv_rebind_warn = com.mivaro.reader.R.id.wv_rebind_warn;
        // Not numbered by any piece: the id comes from the app's R.
        public static final int btn_rebind_left = com.mivaro.reader.R.id.btn_rebind_left;
        public static final int btn_rebind_right = com.mivaro.reader.R.id.btn_rebind_right;
        public static final int tv_rebind_dialog_title = com.mivaro.reader.R.id.tv_rebind_dialog_title;

    }

    // Resources the module uses that none of the pieces numbered: their ids come from the app's R.
    public static final class color {
        public static final int black = com.mivaro.reader.R.color.black;
        public static final int grey_secound = com.mivaro.reader.R.color.grey_secound;
        public static final int login_tab_select_line = com.mivaro.reader.R.color.login_tab_select_line;
        public static final int login_text_222222 = com.mivaro.reader.R.color.login_text_222222;
        public static final int login_text_normal = com.mivaro.reader.R.color.login_text_normal;
        public static final int pub_login_color_twenty_one = com.mivaro.reader.R.color.pub_login_color_twenty_one;
        public static final int white = com.mivaro.reader.R.color.white;
    }

    // Resources the module uses that none of the pieces numbered: their ids come from the app's R.
    public static final class dimen {
        public static final int android_public_space_70dp = com.mivaro.reader.R.dimen.android_public_space_70dp;
        public static final int ios_public_space_188px = com.mivaro.reader.R.dimen.ios_public_space_188px;
    }
}
