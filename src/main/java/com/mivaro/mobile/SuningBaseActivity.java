/*
 * Base activity that can place a layout under a shared header bar, fills that header with a back
 * action and a popup menu of navigation shortcuts, and keeps a message badge in step with the
 * user's latest message. The header exists only after setContentViewWithHeader runs with
 * withHeader true; until then the header setters, hideActionView and the badge updates do nothing.
 * Message state comes in through onResume and onSuningEvent(MessageEvent), and both go to
 * handleMessageEvent, which updates the header badge and the popup's message item. Login requests
 * queue listeners and route to a login page, and a later login or cancel UserEvent answers and
 * clears them.
 */
package com.mivaro.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.util.UrlUtil2;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.components.view.header.MenuItem;
import com.mivaro.mobile.components.view.header.PopupMenu;
import com.mivaro.mobile.components.view.header.SatelliteMenuActor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SuningBaseActivity extends SuningNetworkActivity {

    /**
     * Runtime simple name of the concrete subclass, used as the log tag in handleMessageEvent.
     */
    public final String className2 = getClass().getSimpleName();

    /**
     * Set in onCreate and later passed to the lazily built PopupMenu, so the menu cannot be opened
     * before onCreate has run.
     */
    Context context;

    public boolean exitPending = false;

    private HashMap<String, Dialog> dialogs = new HashMap<String, Dialog>();

    private static boolean sFirstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Stays null unless setContentViewWithHeader was called with withHeader true; every header
     * setter below checks for null and silently skips.
     */
    private HeaderBuilder headerBuilder;

    /**
     * set the content view of the activity
     * 
     * @param layoutResId
     *            layout id
     */
    public final void setContentViewWithHeader(int layoutResId, boolean withHeader) {
        // With a header, the content is inflated separately and stacked under the header inside a
        // LinearLayout container. Without one, the layout is set directly and no HeaderBuilder is
        // created.
        if (withHeader) {
            View contentView = getLayoutInflater().inflate(layoutResId, null);
            LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_title_container, null);
            headerBuilder = new HeaderBuilder(this);
            // setupHeader runs before the header view is attached, so a subclass override can
            // change the builder before it is placed in the container.
            setupHeader(headerBuilder);
            // The header gets a fixed height taken from a dimension resource, and the content view
            // below it is given MATCH_PARENT in both directions.
            v.addView(headerBuilder.getHeaderView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.ios_public_space_96px)));
            v.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(v);
        } else {
            setContentView(layoutResId);
        }
    }

    /**
     * Created on the first action-view click and reused afterwards, but its items are rebuilt on
     * every click.
     */
    PopupMenu popupMenu;

    protected void setupHeader(HeaderBuilder builder) {
        // The header back button finishes the activity unless interceptBackKey returns true, which
        // matches the rule for the hardware back key in onKeyDown.
        builder.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interceptBackKey()) {
                    SuningBaseActivity.this.finish();
                }
            }
        });
        final View view = LayoutInflater.from(SuningBaseActivity.this).inflate(R.layout.view_header_action_view, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_action_icon);
        iv.setImageResource(R.drawable.cpt_ebuy);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu == null) {
                    popupMenu = new PopupMenu(context);
                }
                // Clearing first keeps repeated clicks from stacking duplicate items, because the
                // whole item list is added again below.
                popupMenu.removeAllMenuItems();
                final List<SatelliteMenuActor> list = new ArrayList<SatelliteMenuActor>();
                // Menu ids 0 to 5 are fixed here and the feedback actor uses id 6; the selection
                // listener matches on these ids, so they must stay unique. Id 0 is also the item
                // refreshMessageMenuItem updates.
                list.add(new SatelliteMenuActor(0, R.string.msg_center_tab, R.drawable.cpt_icon_mes_goods, new SatelliteMenuActor.MenuClickListener() {
                    @Override
                    public void onMenuClick(MenuItem item) {
                        new PageRouterHelper(SuningBaseActivity.this);
                        PageRouterHelper.openPage1008();
                    }
                }));

                list.add(new SatelliteMenuActor(1, R.string.home_tab, R.drawable.cpt_navi_home, new SatelliteMenuActor.MenuClickListener() {
                    @Override
                    public void onMenuClick(MenuItem item) {
                        new PageRouterHelper(SuningBaseActivity.this);
                        PageRouterHelper.openPage1001();
                        StatisticsTools.setClickEvent("820502");
                    }
                }));
                list.add(new SatelliteMenuActor(2, R.string.search_tab, R.drawable.cpt_navi_search, new SatelliteMenuActor.MenuClickListener() {
                    @Override
                    public void onMenuClick(MenuItem item) {
                        new PageRouterHelper(SuningBaseActivity.this);
                        PageRouterHelper.openPage1022();
                        StatisticsTools.setClickEvent("820503");
                    }
                }));
                list.add(new SatelliteMenuActor(3, R.string.category_tab, R.drawable.navi_cateloge, new SatelliteMenuActor.MenuClickListener() {
                    @Override
                    public void onMenuClick(MenuItem item) {
                        new PageRouterHelper(SuningBaseActivity.this);
                        PageRouterHelper.openPage1004();
                        StatisticsTools.setClickEvent("820504");
                    }
                }));
                list.add(new SatelliteMenuActor(4, R.string.cart_tab, R.drawable.navi_shopcart, new SatelliteMenuActor.MenuClickListener() {
                    @Override
                    public void onMenuClick(MenuItem item) {
                        new PageRouterHelper(SuningBaseActivity.this);
                        PageRouterHelper.openPage1024();
                        StatisticsTools.setClickEvent("820505");
                    }
                }));
                list.add(new SatelliteMenuActor(5, R.string.my_ebuy_tab, R.drawable.navi_myebuy, new SatelliteMenuActor.MenuClickListener() {
                    @Override
                    public void onMenuClick(MenuItem item) {
                        new PageRouterHelper(SuningBaseActivity.this);
                        PageRouterHelper.openPage1025();
                        StatisticsTools.setClickEvent("820506");
                    }
                }));
                boolean feedbackChecked = false;
                list.add(SuningBaseActivity.this.createFeedbackActor());
                // Actors with both a text and an icon resource id above zero are added by
                // resource; any other actor is added by its plain text and icon URL. The loop also
                // records whether any label equals the feedback string.
                for (SatelliteMenuActor satelliteMenuActor : list) {
                    if (satelliteMenuActor.menuTextResId > 0 && satelliteMenuActor.menuIconResId > 0) {
                        popupMenu.add(satelliteMenuActor.menuId, satelliteMenuActor.menuTextResId, satelliteMenuActor.menuIconResId);
                        if (!feedbackChecked) {
                            feedbackChecked = getString(R.string.act_about_score).equals(getString(satelliteMenuActor.menuTextResId));
                        }
                    } else {
                        popupMenu.add(satelliteMenuActor.menuId, satelliteMenuActor.menuText, satelliteMenuActor.menuIconUrl);
                        if (!feedbackChecked) {
                            feedbackChecked = getString(R.string.act_about_score).equals(satelliteMenuActor.menuText);
                        }
                    }
                }
                // A feedback entry is appended only when no label in the list matched the feedback
                // string, so the menu gets at most one such entry from this check.
                if (!feedbackChecked) {
                    SatelliteMenuActor satelliteMenuActor = createFeedbackActor();
                    list.add(satelliteMenuActor);
                    popupMenu.add(satelliteMenuActor.menuId, satelliteMenuActor.menuTextResId, satelliteMenuActor.menuIconResId);
                }
                // The first actor whose menuId equals the selected item's id handles the click; an
                // unmatched id does nothing.
                popupMenu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MenuItem item) {
                        for (SatelliteMenuActor actor : list) {
                            if (actor.menuId == item.getItemId()) {
                                actor.menuClickListener.onMenuClick(item);
                                break;
                            }
                        }
                    }
                });
                // Sets the message item's indicator before showing, so the menu reflects the
                // latest message at the moment it opens.
                refreshMessageMenuItem();
                popupMenu.show(view);
                StatisticsTools.setClickEvent("820501");
            }
        });
        // The badge starts hidden and is shown only later, by handleMessageEvent.
        TextView tvMarkView = (TextView) view.findViewById(R.id.tv_action_mark);
        tvMarkView.setBackgroundResource(R.drawable.cpt_navi_message);
        tvMarkView.setVisibility(View.GONE);
        // Kept so hideActionView and handleMessageEvent can reach the action view and its badge
        // after setup.
        actionView = view;
        builder.addActionView(actionView);
    }

    /**
     * Reads the latest message itself rather than taking one as an argument. The indicator is null
     * unless the message type is nonzero and the user is logged in. In that case it is an empty
     * string, or numText when the type is 2 and numText is non-empty. For example, a logged-in
     * user with type 2 and numText "5" gets "5", type 1 gets "", and type 0 gets null.
     */
    private void refreshMessageMenuItem() {
        if (popupMenu != null) {
            MessageEvent messageEvent = getUserService2().getLatestMessage();
            String messageIndicatorText = null;
            if (messageEvent.messageType != 0 && isLogin2()) {
                messageIndicatorText = "";
                if (messageEvent.messageType == 2 && !TextUtils.isEmpty(messageEvent.numText)) {
                    messageIndicatorText = messageEvent.numText;
                }
            }
            popupMenu.updateMessageItem(0, messageIndicatorText);
        }
    }

    /**
     * Returns a new actor with id 6 on each call. Its click opens a page whose address is built
     * from the base URL plus "app.htm" and passed through UrlUtil2.toHttps.
     */
    private SatelliteMenuActor createFeedbackActor() {
        return new SatelliteMenuActor(6, R.string.act_about_score, R.drawable.cpt_navi_feedback, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                String url = UrlUtil2.toHttps(SuningUrl.S_SUNING_COM + "app.htm");
                new PageRouterHelper(SuningBaseActivity.this);
                PageRouterHelper.routeHomeButton(url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) asks interceptBackKey; when it returns true,
        // the key is consumed. Repeated back events, and all other keys, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                if (interceptBackKey()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected final void setBackActionListener(View.OnClickListener listener) {
        if (headerBuilder != null) {
            headerBuilder.setBackActionListener(listener);
        }

    }

    public final void showBackAction() {
        if (headerBuilder != null) {
            headerBuilder.setBackActionVisibility(View.VISIBLE);
        }
    }

    protected final void setHeaderTitleRes(int resId) {
        // getText keeps any styling in the string resource, unlike getString.
        setHeaderTitle(this.getText(resId));
    }

    public final void setHeaderTitle(CharSequence title) {
        if (headerBuilder != null) {
            headerBuilder.setTitle(title);
        }
    }

    /**
     * Null when no header was built, so hideActionView becomes a no-op.
     */
    private View actionView;

    public final void hideActionView() {
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge from the stored latest message whenever the activity returns to the
        // foreground, because events may have been missed while it was paused.
        handleMessageEvent(getUserService2().getLatestMessage());
    }

    /**
     * Listeners waiting for a login result. The list is created lazily, filled only while logged
     * out, and cleared once a login or cancel event has been delivered.
     */
    protected List<LoginListener> loginListeners;

    @Override
    public final synchronized void login2() {
        // Delegates with a null listener, which can itself be queued and is skipped when results
        // are delivered.
        login3(null);
    }

    @Override
    public synchronized void login3(LoginListener listener) {
        requestLogin(listener);
    }

    @Override
    public final synchronized void requestLogin(LoginListener listener) {
        // The first call only creates the list. Later calls add the listener only when not logged
        // in and the list already has entries and lacks it.
        if (loginListeners == null) {
            loginListeners = new ArrayList<LoginListener>();
        } else {
            if (!isLogin2() && !loginListeners.isEmpty() && !loginListeners.contains(listener)) {
                loginListeners.add(listener);
            }
        }
        // When already logged in, the listener is answered at once with result 1 and no login page
        // is opened.
        if (isLogin2()) {
            if (listener != null) {
                listener.onLoginResult(1);
            }
            return;
        } else {
            // Without a login, the listener is queued once; contains prevents the same instance
            // from being added twice across repeated requests.
            if (!loginListeners.contains(listener)) {
                loginListeners.add(listener);
            }
        }
        Bundle bundle = new Bundle();
        String loginId = null;
        if (!TextUtils.isEmpty(loginId)) {
            bundle.putString("loginId", loginId);
        }
        String targetUrl = null;
        if (!TextUtils.isEmpty(targetUrl)) {
            bundle.putString("targetUrl", targetUrl);
        }
        // Routes to page 1052 with the bundle built above.
        PageRouterUtils.getInstance().route(0, 1052, "", bundle);
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        if (event.getEventType() == UserEvent.TYPE_LOGIN || event.getEventType() == UserEvent.TYPE_LOGIN_CANCEL) {
            if (loginListeners != null && !loginListeners.isEmpty()) {
                // Result 1 is sent if the user is logged in by the time the event arrives,
                // otherwise 3, so a login and a cancel both report from the current login state.
                int loginResult = isLogin2() ? 1 : 3;
                for (LoginListener listener : loginListeners) {
                    if (listener != null) {
                        listener.onLoginResult(loginResult);
                    }
                }
                // Clearing after delivery means each queued listener is answered once, and a later
                // event finds nothing to notify.
                loginListeners.clear();
            }

        }
    }

    public void onSuningEvent(MessageEvent messageEvent) {
        handleMessageEvent(messageEvent);
    }

    /**
     * 消息变化时间处理响应
     * 
     * @param messageEvent
     *            消息事件
     */
    protected void handleMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            SuningLog.e(className2, "message [" + messageEvent.messageType + ", " + messageEvent.numText + "]");
        }
        // Badge rules: a nonzero type with a logged-in user shows the badge. Type 1 shows it with
        // empty text, any other type shows numText when it is non-empty and hides the badge
        // otherwise. Type 0 or a logged-out user hides it.
        if (actionView != null && messageEvent != null) {
            TextView tvMarkView = (TextView) actionView.findViewById(R.id.tv_action_mark);
            if (messageEvent.messageType != 0 && getUserService2().isLogin()) {
                tvMarkView.setVisibility(View.VISIBLE);
                tvMarkView.setBackgroundResource(R.drawable.cpt_navi_message);
                if (messageEvent.messageType == 1) {
                    tvMarkView.setText("");
                } else if (!TextUtils.isEmpty(messageEvent.numText)) {
                    tvMarkView.setText(messageEvent.numText);
                } else {
                    tvMarkView.setVisibility(View.GONE);
                }
            } else {
                tvMarkView.setVisibility(View.GONE);
            }
        }
        // Runs even when messageEvent is null or there is no action view, because the menu item
        // reads the latest message on its own.
        refreshMessageMenuItem();
    }

}
