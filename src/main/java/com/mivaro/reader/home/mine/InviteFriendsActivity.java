/*
 * Builds the invite-friends page. onCreate sizes the layout and fills in the nickname and avatar.
 * Each onResume sends two requests: task 1 fetches the share details (invite count, banner image,
 * rule text, share title and content), and task 2 fetches a code that becomes the invitation link
 * and its QR image. Both results arrive in onJsonResult, keyed by task id. Tapping invite sets
 * shareRequested and asks for a fresh code, and the share screen opens only when that task 2
 * result returns and task 1 has already stored a title and content.
 */
package com.mivaro.reader.home.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.ShareActivity;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.reader.home.mine.model.CouponInfo;
import com.mivaro.reader.home.task.ShareInfoTask;
import com.mivaro.reader.home.task.ShareInfoTask2;
import com.mivaro.reader.utils.HtmlUtils;
import com.mivaro.reader.utils.SizeUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.reader.utils.ZXingUtils;

public class InviteFriendsActivity extends SuningActivity implements View.OnClickListener{
    TextView inviteCountView;
    ImageView configImage;
    TextView ruleView;
    CircleImageView userHead;
    TextView nick;
    ImageView rewardButton;
    ImageView inviteButton;
    ImageView qrImage;
    /**
     * Full rule text from the last task 1 result; the clickable span passes this unshortened value
     * to the rule screen.
     */
    String ruleText;

    /**
     * Customer number from the launching intent; onResume falls back to the one in the
     * application's mineModel when it is empty.
     */
    private String custNo;
    /**
     * Share title and content come from task 1; until both are set, the share screen cannot open.
     */
    private String shareTitle;
    private String shareContent;
    /**
     * Set by a tap on the invite button and cleared by the next successful task 2 result that
     * carries a code.
     */
    private boolean shareRequested = false;

    @Override
    public final String getPageName() {
        return getString(R.string.invite_friends);
    }

    /**
     * The extra key "custno" must match the key that onCreate reads back.
     */
    public static void start(Context context, String custNo) {
        Intent starter = new Intent(context, InviteFriendsActivity.class);
        starter.putExtra("custno", custNo);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        custNo = getIntent().getStringExtra("custno");
        TranslucentBarUtil.setTranslucentBar(this, true);
        View statusBarView = findViewById(R.id.bg_status_bar);
        int barOffset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The spacer under the translucent status bar gets the bar's height only on API 23 and up,
        // and only when that height is positive; otherwise it is removed from layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && barOffset > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            params.height = barOffset;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        View topView = findViewById(R.id.bg_top);
        // Each rate is a pixel size on a 1440-based design divided by 1440. For example, 192f /
        // 1440f is about 0.133.
        final float TOP_BAR_HEIGHT_RATE = 192f / 1440f;
        SuningFunctionUtils.initWidgetDimens(this, topView, TOP_BAR_HEIGHT_RATE);

        float divider2 = 80f / 1440f;
        SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider2) , divider2);

        float divider1 = 120f / 1440f;
        SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider1) , divider1);
        float divider3 = 40f / 1440f;
        SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider3) , divider3);
        // Tall screens get larger spacers. A screen height of 3040 passes both checks, so the 2560
        // block runs last and its 200/1440 and 160/1440 values win. A height of 2400 gets only the
        // 160/1440 and 120/1440 values.
        if(SizeUtil.getScreenW_H(this)[1] > 1920){
            float divider1_4k = 160f / 1440f;
            SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider1) , divider1_4k);
            SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider3) , divider1_4k);
            float divider4_4k = 120f / 1440f;
            SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider4) , divider4_4k);
        }
        if(SizeUtil.getScreenW_H(this)[1] > 2560){
            float divider1_5k = 200f / 1440f;
            SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider1) , divider1_5k);
            SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider3) , divider1_5k);
            float divider4_5k = 160f / 1440f;
            SuningFunctionUtils.initWidgetDimens(this ,findViewById(R.id.divider4) , divider4_5k);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);

        userHead = (CircleImageView)findViewById(R.id.user_head);
        nick = (TextView)findViewById(R.id.nick);
        rewardButton  = (ImageView)findViewById(R.id.btn_look_reward);
        inviteCountView = (TextView)findViewById(R.id.number_invite);
        configImage = (ImageView)findViewById(R.id.image_config);
        ruleView = (TextView)findViewById(R.id.rule_text);
        inviteButton = (ImageView)findViewById(R.id.btn_invite_friend);
        qrImage = (ImageView)findViewById(R.id.QRImage);

        final float INVITE_FRIENDS_RULE_HEIGHT =  216f / 1440;
        SuningFunctionUtils.initWidgetDimens(this, findViewById(R.id.userinfo) ,INVITE_FRIENDS_RULE_HEIGHT);

        final float INVITE_FRIENDS_INVITE_COUNT =  120f / 1440;
        SuningFunctionUtils.initWidgetDimens(this, inviteCountView ,INVITE_FRIENDS_INVITE_COUNT);

        // The banner and QR image are sized from 720p design sizes (568x300 and 197x197) instead
        // of a 1440 rate.
        SuningFunctionUtils.init720pDimens(this, configImage ,568 , 300);

        final float INVITE_FRIENDS_BTN_HEIGHT =  160f / 1440;
        SuningFunctionUtils.initWidgetDimens(this, inviteButton ,INVITE_FRIENDS_BTN_HEIGHT);

        SuningFunctionUtils.init720pDimens(this, qrImage ,197 , 197);

        SuningFunctionUtils.initWidgetDimens(this, findViewById(R.id.text_face_to_face) ,80f / 1440);

        rewardButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);

        // finish() does not return from onCreate, so the nickname and avatar lines below still
        // run.
        if (!isLogin2()) {
            finish();
        }
        nick.setText(SuningApplication.getInstance2().nickname);
        // An empty avatar URL shows the bundled default head; otherwise the image is downloaded
        // into the circle view.
        if(TextUtils.isEmpty(SuningApplication.getInstance2().headImageUrl)){
            userHead.setImageResource(R.drawable.user_head);
        }else{
            SuningFunctionUtils.downloadImage(this ,SuningApplication.getInstance2().headImageUrl , userHead);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no network, only a toast is shown: neither request is sent, and the invite button
        // keeps its current clickable state.
        if (!isNetworkAvailable2()) {
            showToast(getResources().getString(R.string.net_error_tip));
            return;
        }
        // Any exception while reading the fallback customer number is printed and ignored, leaving
        // custNo as it was.
        try{
            if(TextUtils.isEmpty(custNo)) {
                custNo = SuningApplication.getInstance2().mineModel.getCustno();
            }
        }catch (final  Exception e){
            e.printStackTrace();
        }

        // Blocks invite taps until task 1 answers; onJsonResult re-enables the button whether that
        // request succeeds or not.
        inviteButton.setClickable(false);

        final ShareInfoTask2 shareInfoTask = new ShareInfoTask2(custNo);
        shareInfoTask.setId(1);
        shareInfoTask.setLoadingType(0);
        executeTask(shareInfoTask);

        // The QR code is requested on every resume, so the link and image are rebuilt each time
        // the page comes back.
        loadQrCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_look_reward:
                LookRewardActivity.start(this);
                break;
            case R.id.btn_invite_friend:
                // The share itself waits for the task 2 result, which uses this flag to decide
                // whether to open the share screen after drawing the QR image.
                shareRequested = true;
                loadQrCode();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 1:
                // Re-enabled before the success check, so a failed request does not leave the
                // button disabled.
                inviteButton.setClickable(true);
                if (result.isSuccess()) {
                    if(!(task instanceof ShareInfoTask2)) break;
                    final CouponInfo shareInfo =((ShareInfoTask2)task).getShareInfo();
                    if(shareInfo != null) {
                        shareTitle = shareInfo.getExtOne();
                        shareContent = shareInfo.getExtTwo();
                        // The invite count is inserted into a fixed sentence shown above the
                        // banner.
                        inviteCountView.setText("累计邀请"+shareInfo.getTakeCount()+"人加入苏宁悦读");
                        if(!TextUtils.isEmpty(shareInfo.getImageUrl())) {
                            // The listener ignores its callback; the download only fills
                            // configImage.
                            SuningFunctionUtils.downloadImage(this, shareInfo.getImageUrl(), configImage, new LoadListener() {
                                @Override
                                public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                }
                            });
                        }
                        ruleText = shareInfo.getShareRule();
                        // The fixed prefix before the rule text is five characters long, and the
                        // span indices 0 to 5 below depend on that length.
                        String rule = "活动规则:" + ruleText;
                        if(!TextUtils.isEmpty(ruleText)) {
                            // allow the rule text about two and a half lines before it is ellipsized
                            int maxWidth = (int) ((double) (SizeUtil.getScreenW_H(this)[0] - (ruleView.getPaddingLeft() + ruleView.getPaddingRight())) * 2.5);
                            TextPaint paint = ruleView.getPaint();
                            // For a 1080 px screen with 40 px padding on each side, maxWidth is
                            // (1080 - 80) * 2.5 = 2500 px. ellipsize shortens the HTML-stripped
                            // text to that width and ends it with an ellipsis.
                            CharSequence charSequence = TextUtils.ellipsize(HtmlUtils.delHTMLTag(rule), paint, maxWidth, TextUtils.TruncateAt.END);
                            String str = (String) charSequence;
                            // This link label is appended after the ellipsis, so it stays visible
                            // however long the rule is.
                            String end = "查看规则";
                            if(!TextUtils.isEmpty(end)) {
                                str += end;
                            }
                            SpannableString ruleSpannable = new SpannableString(str);
                            // The prefix takes the dark color and the rest of the text a lighter
                            // gray. The clickable span below recolors the trailing link label.
                            ruleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), 0, 5,
                                    0);
                            ruleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 5, str.length(),
                                    0);
                            if (!TextUtils.isEmpty(end)) {
                                ClickableSpan span = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the rule screen with the full rule text rather
                                        // than the shortened copy shown here.
                                        Intent start=new Intent(InviteFriendsActivity.this,RuleShareActiovity.class);
                                        start.putExtra("rule",ruleText);
                                        startActivity(start);

                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Draws the link label in blue without an underline,
                                        // overriding the gray span under it.
                                        ds.setColor(Color.parseColor("#3399FF"));
                                        ds.setAntiAlias(true);
                                        ds.setUnderlineText(false);
                                    }
                                };
                                // The span covers only the last end.length() characters, which is
                                // exactly the appended label.
                                ruleSpannable.setSpan(span, str.length() - end.length(), str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                // Without LinkMovementMethod the TextView would not send taps to
                                // the ClickableSpan.
                                ruleView.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                            ruleView.setText(ruleSpannable);
                        }
                    }
                }
                break;
            case 2:
                if (result.isSuccess()) {
                    // The task 2 payload is a code string that is placed in the link's code
                    // parameter.
                    String mimaIs = (String) result.getData();
                    if (!TextUtils.isEmpty(mimaIs)) {
                        // The link uses the customer number from mineModel, not the custNo field,
                        // as its cn parameter.
                        String url = SuningApplication.getInstance2().homeModel.getShareModule().getFriendShareUrlHead()+ "?code=" + mimaIs + "&cn=" + SuningApplication.getInstance2().mineModel.getCustno();
                        if(!TextUtils.isEmpty(url)) {
                            Bitmap qrBmp = createQrBitmap(url);
                            if(qrBmp != null) {
                                qrImage.setImageBitmap(qrBmp);
                            }
                        }
                        // If this request fails or returns no code, the flag stays set, so the
                        // next successful code result, such as the one from the next onResume,
                        // opens the share screen.
                        if(shareRequested) {
                            // The flag is cleared before the checks, so a tap that arrives while
                            // title or content is missing is dropped and does not retry.
                            shareRequested = false;
                            if(TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareContent) || TextUtils.isEmpty(url)) {
                                return;
                            }
                            Intent shareIntent = new Intent(this, ShareActivity.class);
                            shareIntent.putExtra("title", shareTitle);
                            shareIntent.putExtra("content", shareContent);
                            shareIntent.putExtra("webpageUrl", url);
                            // Request code 3001 identifies the share screen's result.
                            startActivityForResult(shareIntent,3001);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null on any exception; the caller then leaves the previous QR image in place.
     */
    private Bitmap createQrBitmap(String url) {
        try {
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_read);
            // Before layout the measured width is 0, so a 99 dp square is used instead.
            int width = qrImage.getMeasuredWidth();
            if(width == 0) {
                width = SizeUtil.dp2px(this, 99);
            }
            return ZXingUtils.createQRImage(url, width, width, logo);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Task id 2 routes the answer to the code branch of onJsonResult; the same request serves both
     * QR refresh and sharing.
     */
    private void loadQrCode() {
        ShareInfoTask task = new ShareInfoTask();
        task.setId(2);
        task.setLoadingType(0);
        executeTask(task);
    }
}
