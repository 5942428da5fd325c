/*
 * Shows one push message as a dialog-style activity. onCreate reads the PushMessageModel from the
 * launching intent, copies its extra map into fields (colours, URLs, flags, package name), and
 * then calls showDownChoiceDialog. That method builds an UmengPushDialog, either as an image ad or
 * as a title, body and button message, and wires listeners to the ad image, the close image, the
 * bottom button and dismissal. The click listeners read the parsed fields to choose what happens
 * next: a download prompt through CommonDownloadDialog, an explicit browser or activity intent, or
 * a plain VIEW intent. The shared isCloseByTouchedOutside flag decides whether a dismissal also
 * ends the activity.
 */
package com.eldevan.help.umengPush;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.help.FumubangApplication;

import java.util.Set;

/**
 * All fields below are filled once in onCreate and read later inside the dialog listeners, so a
 * change to parsing changes every click path.
 */
@SuppressLint("NewApi")
@TargetApi(8)
public class MessageDialogActivity extends BaseActivity {

    /**
     * Display-type labels. None of them is compared against anything in this class.
     */
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String DISPLAY_TYPE_AUTOUPDATE = "autoupdate";

    /**
     * These are the values compared with model.after_open. Only go_activity and go_url lead to
     * navigation below; any other value opens nothing.
     */
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";
    public static final String NOTIFICATION_GO_APP = "go_app";

    /**
     * Intent key for the serialized PushMessageModel. The same key is reused when the model is
     * forwarded to the opened activity.
     */
    public static String EXTRA_MESSAGE = "extra_message";
    private PushMessageModel model = null;
    /**
     * Once built, the dialog is kept, so a later showDownChoiceDialog call re-shows it with the
     * listeners already attached.
     */
    UmengPushDialog mPushDiaog;
    /**
     * This flag becomes true only when the app_update extra is exactly "1". It gives a download of
     * this app priority over every other click action.
     */
    private boolean isAppUpdateMode = false;
    private String extraUrl;
    /**
     * A null or empty value makes the button label fall back to "点击查看".
     */
    private String bottomButtonMesssage = null;
    private String bottomButtonColor; //底部按钮颜色
    private String bottomTextColor;
    private String topColor; //上端默认标题颜色
    private String bodyColor; //正文颜色

    /**
     * A non-empty adImgUrl switches the dialog to the image-ad layout, and then title, body and
     * colours are not applied.
     */
    private String adImgUrl;
    private String adDetailUrl;
    /**
     * Forwarded to the browser only when it starts with "http".
     */
    private String adMainUrl;
    /**
     * When non-empty, a click offers a download of this package instead of navigating, unless
     * app-update mode is on.
     */
    private String pastAppPackagname;

    private boolean isPost = false;
    /**
     * Both flags are forwarded unchanged as WebBrowserMain extras on every explicit intent.
     */
    private boolean isLaunchApp = false;
    /**
     * Starts true so that any dismissal finishes the activity. Ad and bottom clicks clear it, so
     * the dismissal that follows them leaves finishing to the click path or the download dialog.
     */
    private boolean isCloseByTouchedOutside = true;

    private boolean isCloseImgOpenNewUrl = false; //是否在关闭按钮的情况下执行新页面打开
    /**
     * The bottom button's go_activity path also prefers this URL over adDetailUrl, but the
     * ad-image path does not.
     */
    private String closeImgeOpenUrl = null;//关闭按钮执行的url，较adDetailUrl优先执行

    @Override
    public void onCreate(Bundle icicle) {
        // Runs on every creation, so the defaults below are set again before the extras override
        // them.
        super.onCreate(icicle);
        isAppUpdateMode = false;
        // Default colours stay in force for any colour key missing from the extras.
        bottomButtonColor = "#FF2E2D";
        bottomTextColor = "#FFFFFF";
        topColor = "#000000";
        bodyColor = "#000000";

        // This is the same key the close and bottom paths use when they put the model back into
        // outgoing intents.
        model = (PushMessageModel) getIntent().getSerializableExtra(
                EXTRA_MESSAGE);
        model.print();
        // Any exception while reading extras, such as a null extra map, is printed and swallowed.
        // Fields parsed before the failure keep their values, the rest keep defaults, and the
        // dialog is still shown.
        try {
            Set<String> keySet = model.getExtra().keySet();
            // Each key sets only its own field, so iteration order does not matter, and keys that
            // match no constant are ignored.
            for (String key : keySet) {
                String value = model.getExtra().get(key);
                if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
                    extraUrl = value;
                } else if (key.equals(PushMessageModel.KEY_APP_UPDATE)) {
                    // Flags compare against "1" only. For example, "1" gives true, while "true",
                    // "01" or a null value give false.
                    isAppUpdateMode = (value != null && value.equals("1")) ? true
                            : false;
                } else if (key.equals(PushMessageModel.KEY_Bottom_Text)) {
                    bottomButtonMesssage = value;
                } else if (key.equals(PushMessageModel.KEY_Bottom_Color)) {
                    // A present key replaces the default even when its value is null or empty.
                    bottomButtonColor = value;
                } else if (key.equals(PushMessageModel.KEY_Top_Color)) {
                    topColor = value;
                } else if (key.equals(PushMessageModel.KEY_Body_Color)) {
                    bodyColor = value;
                } else if (key.equals(PushMessageModel.KEY_Bottom_Text_Color)) {
                    bottomTextColor = value;
                } else if (key.equals(PushMessageModel.KEY_AD_Img_Url)) {
                    adImgUrl = value;
                } else if (key.equals(PushMessageModel.KEY_AD_Detail_Url)) {
                    adDetailUrl = value;
                } else if (key.equals(PushMessageModel.KEY_Is_Post)) {
                    isPost = (value != null && value.equals("1")) ? true : false;
                } else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
                    adMainUrl = value;
                } else if (key.equals(PushMessageModel.KEY_App_Packagename)) {
                    pastAppPackagname = value;
                } else if (key.equals(PushMessageModel.KEY_AD_Close_Action)) {
                    isCloseImgOpenNewUrl = (value != null && value.equals("1")) ? true : false;
                } else if (key.equals(PushMessageModel.KEY_AD_Close_Url)) {
                    closeImgeOpenUrl = value;
                } else if (key.equals(PushMessageModel.KEY_Launch_App)) {
                    isLaunchApp = (value != null && value.equals("1")) ? true : false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (model != null) {
            // Null was already ruled out by the model.print() call above, so on this path the
            // check always passes.
            showDownChoiceDialog();
        }
    }

    /**
     * The first call builds and wires the dialog. Later calls only show the existing instance.
     */
    private void showDownChoiceDialog() {
        if (mPushDiaog != null) {
            mPushDiaog.dialogShow();
        } else {
            mPushDiaog = new UmengPushDialog(this);

            // The layout is chosen here, and it decides which setters apply. The close, bottom and
            // dismiss listeners below are attached in both cases.
            if (adImgUrl != null && adImgUrl.length() != 0) {
                // adDetailUrl is passed along with the image, and it may still be null if the
                // extras lacked it.
                mPushDiaog.setAdImage(adImgUrl, adDetailUrl);
                mPushDiaog
                        .setOnAdClickListener(new UmengPushDialog.OnAdImageClickListener() {
                            @Override
                            public void onAdImageClick() {
                                NotificationManager manager = (NotificationManager) FumubangApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
                                // This clears every notification the app has posted, not only the
                                // one for this message.
                                manager.cancelAll(); //清除所有通知信息

                                // Cleared before any dialog or intent is opened, so the dismissal
                                // that follows does not finish the activity through onDismiss.
                                isCloseByTouchedOutside = false;

                                // Priority is app update first, then another package's download,
                                // then after_open navigation. For example, app_update "1" together
                                // with app_pn set downloads this app, not app_pn.
                                if (isAppUpdateMode) {
                                    // finish is deferred to the download dialog's onFinish, which
                                    // keeps this activity alive as its host until the user
                                    // decides.
                                    CommonDownloadDialog appDlg = new CommonDownloadDialog(
                                            MessageDialogActivity.this, getPackageName());
                                    appDlg.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {

                                        @Override
                                        public void onFinish() {
                                            finish();
                                        }
                                    });
                                    // The same prompt text is used for both download cases.
                                    appDlg.setTipStr("立即下载体验新版本?");
                                    appDlg.showDownloadDialog();
                                } else if (pastAppPackagname != null && pastAppPackagname.length() != 0) {
                                    CommonDownloadDialog appDlg = new CommonDownloadDialog(
                                            MessageDialogActivity.this, pastAppPackagname);
                                    appDlg.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {

                                        @Override
                                        public void onFinish() {
                                            finish();
                                        }
                                    });
                                    appDlg.setTipStr("立即下载体验新版本?");
                                    appDlg.showDownloadDialog();
                                } else {
                                    // Whatever after_open holds, this branch always finishes the
                                    // activity at the end.
                                    if (model.after_open != null) {
                                        if (model.after_open
                                                .equals(NOTIFICATION_GO_ACTIVITY)) {
                                            try {
                                                Intent intentr = new Intent();
                                                // An empty or missing activity name falls back to
                                                // WebBrowserMain. Otherwise the name is resolved
                                                // inside this app's package.
                                                if (model.activity == null
                                                        || model.activity.length() == 0) {
                                                    intentr.setClass(MessageDialogActivity.this, WebBrowserMain.class); //默认执行主程序中内置的浏览器
                                                } else {
                                                    // If no such class is registered, startActivity
                                                    // throws ActivityNotFoundException, which the catch
                                                    // below prints before finishing.
                                                    intentr.setClassName(getPackageName(),
                                                            model.activity);
                                                }

                                                intentr.setAction(Intent.ACTION_VIEW);
                                                // The ad-image path always targets adDetailUrl and
                                                // ignores closeImgeOpenUrl.
                                                intentr.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
                                                intentr.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
                                                intentr.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);

                                                if (adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")) {
                                                    intentr.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
                                                    intentr.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
                                                }

                                                // The same URL goes in both the extra and the data,
                                                // so the target can read either.
                                                intentr.setData(Uri.parse(adDetailUrl));

                                                startActivity(intentr);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (model.after_open
                                                .equals(NOTIFICATION_GO_URL)) {
                                            // go_url uses extraUrl, the extra stored under
                                            // WebBrowserMain.EXTRA_URL, not adDetailUrl. An empty
                                            // value opens nothing but still finishes.
                                            if (extraUrl != null && extraUrl.length() != 0) {
                                                try {
                                                    Intent intent = new Intent();
                                                    // With no explicit class, any installed app that
                                                    // handles VIEW for this URI may open it.
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri content_url = Uri.parse(extraUrl);
                                                    intent.setData(content_url);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    finish();
                                }
                            }
                        });
            } else {
                // Text layout: title and body come from the model's own fields, not from extras.
                mPushDiaog.setDialogHeadTitle(model.title);
                mPushDiaog.setDialogBodyMessage(model.text);

                if (bottomButtonMesssage != null && bottomButtonMesssage.length() != 0) {
                    mPushDiaog.setDialogBottomTitlePlus(bottomButtonMesssage);
                } else {
                    mPushDiaog.setDialogBottomTitlePlus("点击查看");
                }

                // Colour strings go in as parsed, either the onCreate defaults or the raw extra
                // values.
                mPushDiaog.setDialogButtonBackground(bottomButtonColor);
                mPushDiaog.setDialogHeadTitleColorPlus(topColor);
                mPushDiaog.setDialogBodyMessageColor(bodyColor);
                mPushDiaog.setDialogButtonColor(bottomTextColor);
            }

            // The close image works in both layouts.
            mPushDiaog.setOnCloseImgClickListener(new UmengPushDialog.OnCloseImageClickListener() {
                @Override
                public void onCloseImageClick() {
                    // The dialog is hidden before anything else so it is gone before any activity
                    // starts.
                    mPushDiaog.dialogHide();//点击取消，隐藏对话框
                    // Navigation happens only when close_img_action was "1". Otherwise closing
                    // just finishes, and notifications are left in place.
                    if (isCloseImgOpenNewUrl) {
                        NotificationManager manager = (NotificationManager) FumubangApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
                        manager.cancelAll(); //清除所有通知信息

                        try {
                            Intent intentr = new Intent();
                            if (model.activity == null || model.activity.length() == 0) {
                                intentr.setClass(MessageDialogActivity.this, WebBrowserMain.class); //默认执行主程序中内置的浏览器
                            } else {
                                intentr.setClassName(getPackageName(), model.activity);
                            }
                            intentr.setAction(Intent.ACTION_VIEW);
                            // closeImgeOpenUrl wins over adDetailUrl. The extra and the data at
                            // 268 use the same choice, so change both together.
                            if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
                                intentr.putExtra(WebBrowserMain.EXTRA_URL, closeImgeOpenUrl);
                            } else {
                                intentr.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
                            }
                            intentr.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
                            intentr.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
                            if (adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")) {
                                intentr.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
                                intentr.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
                            }
                            // The model is re-sent under EXTRA_MESSAGE so the opened activity
                            // receives the full push payload.
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable(EXTRA_MESSAGE, model);
                            intentr.putExtras(mBundle);

                            if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
                                intentr.setData(Uri.parse(closeImgeOpenUrl));
                            } else {
                                intentr.setData(Uri.parse(adDetailUrl));
                            }
                            startActivity(intentr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached whether or not the navigation succeeded or was attempted.
                    finish();
                }
            });

            // The position argument is ignored. Every bottom click takes the same path.
            mPushDiaog
                    .setOnDialogBottomClickListener(new UmengPushDialog.OnDialogBottomClickListener() {
                        @Override
                        public void dialogBottomClickListener(int position) {
                            NotificationManager manager = (NotificationManager) FumubangApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
                            manager.cancelAll(); //清除所有通知信息
                            // Same reason as in the ad-image path: stops the following dismissal
                            // from finishing through onDismiss.
                            isCloseByTouchedOutside = false;

                            // Same priority order as the ad-image click: this app's update, then
                            // app_pn, then after_open.
                            if (isAppUpdateMode) {
                                CommonDownloadDialog appDlg = new CommonDownloadDialog(
                                        MessageDialogActivity.this, getPackageName());
                                appDlg.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {

                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                });
                                appDlg.setTipStr("立即下载体验新版本?");
                                appDlg.showDownloadDialog();
                            } else if (pastAppPackagname != null && pastAppPackagname.length() != 0) {
                                CommonDownloadDialog appDlg = new CommonDownloadDialog(
                                        MessageDialogActivity.this, pastAppPackagname);
                                appDlg.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {

                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                });
                                appDlg.setTipStr("立即下载体验新版本?");
                                appDlg.showDownloadDialog();
                            } else if (model.after_open != null) {
                                if (model.after_open
                                        .equals(NOTIFICATION_GO_ACTIVITY)) {
                                    try {
                                        Intent intentr = new Intent();
                                        if (model.activity == null
                                                || model.activity.length() == 0) {
                                            intentr.setClass(MessageDialogActivity.this, WebBrowserMain.class); //默认执行主程序中内置的浏览器
                                        } else {
                                            intentr.setClassName(getPackageName(),
                                                    model.activity);
                                        }
                                        intentr.setAction(Intent.ACTION_VIEW);
                                        // Unlike the ad-image path, this one prefers
                                        // closeImgeOpenUrl, matching the close-image navigation.
                                        if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
                                            intentr.putExtra(WebBrowserMain.EXTRA_URL, closeImgeOpenUrl);
                                        } else {
                                            intentr.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
                                        }
                                        intentr.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
                                        intentr.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
                                        if (adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")) {
                                            intentr.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
                                            intentr.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
                                        }
                                        // The model is forwarded so the target activity can read
                                        // the original message.
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable(EXTRA_MESSAGE, model);
                                        intentr.putExtras(mBundle);

                                        if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
                                            intentr.setData(Uri.parse(closeImgeOpenUrl));
                                        } else {
                                            intentr.setData(Uri.parse(adDetailUrl));
                                        }

                                        startActivity(intentr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (model.after_open
                                        .equals(NOTIFICATION_GO_URL)) {
                                    // go_url behaves as in the ad path: extraUrl only, opened by
                                    // any VIEW handler, and skipped when empty.
                                    if (extraUrl != null && extraUrl.length() != 0) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse(extraUrl);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Runs for any non-null after_open, including values that matched
                                // neither branch.
                                finish();
                            }

                        }
                    });

            // This covers outside touches and any other dismissal, such as the dialogHide call in
            // the close-image path.
            mPushDiaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) { //在间隔空白处点击需要关闭
                    // True unless an ad or bottom click cleared it. In that case the click path or
                    // the download dialog's onFinish is what ends the activity.
                    if (isCloseByTouchedOutside) {
                        finish();
                    }
                }
            });
        }
    }

}
