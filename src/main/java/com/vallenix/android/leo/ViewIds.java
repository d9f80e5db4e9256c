package com.vallenix.android.leo;

/**
 * Alias of the view ids and styleables of R, under the names the views and holders use.
 */
public final class ViewIds {
    public static final int container_count = R.id.container_count;
    public static final int divider = R.id.divider;
    public static final int header_deco_1 = R.id.header_deco_1;
    public static final int header_deco_2 = R.id.header_deco_2;
    public static final int header_deco_3 = R.id.header_deco_3;
    public static final int image_count = R.id.image_count;
    public static final int image_description = R.id.image_description;
    public static final int image_select = R.id.image_select;
    public static final int iv_avatar = R.id.iv_avatar;
    public static final int iv_medal = R.id.iv_medal;
    public static final int keypointIndexView = R.id.keypointIndexView;
    public static final int keypointNameView = R.id.keypointNameView;
    public static final int ll_city_rank = R.id.ll_city_rank;
    public static final int subKeypointListView = R.id.subKeypointListView;
    public static final int text_count = R.id.text_count;
    public static final int text_description = R.id.text_description;
    public static final int text_name = R.id.text_name;
    public static final int text_review = R.id.text_review;
    public static final int tv_location = R.id.tv_location;
    public static final int tv_me = R.id.tv_me;
    public static final int tv_nickname = R.id.tv_nickname;
    public static final int tv_personal_record = R.id.tv_personal_record;
    public static final int tv_rank = R.id.tv_rank;
    public static final int tv_record = R.id.tv_record;
    public static final int tv_text_city_rank = R.id.tv_text_city_rank;
    public static final int view_pager = R.id.view_pager;

    public static final class id {
        public static final int closeBtn = R.id.closeBtn;
        public static final int confirmBtn = R.id.confirmBtn;
        public static final int numberPicker = R.id.numberPicker;
        public static final int titleBar = R.id.titleBar;
        public static final int animContainerView = R.id.animContainerView;
        public static final int container_num = R.id.container_num;
        public static final int correctAnimationView = R.id.correctAnimationView;
        public static final int descView = R.id.descView;
        public static final int guideBg = R.id.guideBg;
        public static final int guideContainer = R.id.guideContainer;
        public static final int guideImage = R.id.guideImage;
        public static final int image_clear = R.id.image_clear;
        public static final int image_line_wrong = R.id.image_line_wrong;
        public static final int image_right = R.id.image_right;
        public static final int line_bottom = R.id.line_bottom;
        public static final int line_right = R.id.line_right;
        public static final int line_top = R.id.line_top;
        public static final int text_answer = R.id.text_answer;
        public static final int text_content = R.id.text_content;
        public static final int container_right = R.id.container_right;
        public static final int container_wrong = R.id.container_wrong;
        public static final int exercise_detail_content_container = R.id.exercise_detail_content_container;
        public static final int image_avatar = R.id.image_avatar;
        public static final int image_wrong_avatar = R.id.image_wrong_avatar;
        public static final int knowledge_container = R.id.knowledge_container;
        public static final int knowledge_name = R.id.knowledge_name;
        public static final int knowledge_right_num = R.id.knowledge_right_num;
        public static final int knowledge_time = R.id.knowledge_time;
        public static final int snapshot_container = R.id.snapshot_container;
        public static final int snapshot_container_1 = R.id.snapshot_container_1;
        public static final int snapshot_container_2 = R.id.snapshot_container_2;
        public static final int text_date = R.id.text_date;
        public static final int text_exercise_title = R.id.text_exercise_title;
        public static final int text_nick = R.id.text_nick;
        public static final int text_question_num = R.id.text_question_num;
        public static final int text_right_answer_num = R.id.text_right_answer_num;
        public static final int text_rule_type = R.id.text_rule_type;
        public static final int text_time = R.id.text_time;
    }

    public static final class Id {
        public static final int animContainerView = R.id.animContainerView;
        public static final int backBtn = R.id.backBtn;
        public static final int continueBtn = R.id.continueBtn;
        public static final int descView = R.id.descView;
        public static final int formulaQuizGuideViewStub = R.id.formulaQuizGuideViewStub;
        public static final int indexTextView = R.id.indexTextView;
        public static final int nextBtn = R.id.nextBtn;
        public static final int oralQuizGuideViewStub = R.id.oralQuizGuideViewStub;
        public static final int quizItemView = R.id.quizItemView;
        public static final int shareBtn = R.id.shareBtn;
        public static final int starView = R.id.starView;
        public static final int stateView = R.id.stateView;
        public static final int switchAnimCacheView = R.id.switchAnimCacheView;
    }

    public static final class StyleableAttrs {
        public static final int[] LeoAutoResizeTextView = R.styleable.LeoAutoResizeTextView;
        public static final int[] LeoTitleBar = R.styleable.LeoTitleBar;
        public static final int[] ToCameraRippleView = R.styleable.ToCameraRippleView;
        public static final int[] VerticalDivisorView = R.styleable.VerticalDivisorView;
        public static final int[] RoundCornerFrameLayout = R.styleable.RoundCornerFrameLayout;
        public static final int[] IncreaseNumView = R.styleable.IncreaseNumView;
    }
}
