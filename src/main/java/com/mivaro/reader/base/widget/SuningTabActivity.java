package com.mivaro.reader.base.widget;

/**
 * 带Tab的应用界面: the app's screens that host tabs; the update flow tells them when its dialog
 * shows (broadcast android.intent.action.VERSION_DIALOG_SHOW).
 */
public abstract class SuningTabActivity extends SuningActivity {
}
