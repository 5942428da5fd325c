/*
 * Robolectric tests that build each shared widget inside a plain Activity, drive it with clicks
 * and typed text, and check the text it shows, the listener calls and any activity it starts.
 * showActivity gives every test a fresh activity whose content is a vertical LinearLayout. Views
 * that need a window are added to that layout, and the main looper is idled so attachment and
 * posted work run. Helpers read a TextView by id, render a list row through the adapter, and click
 * a row as the ListView would. Several tests collect listener calls into one list and assert the
 * whole sequence at the end, so the order of the steps matters.
 */
package com.eldevan.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.tool.ShareUtil;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.common.widget.setting.WiperSwitch;
import com.eldevan.help.UiWait;
import com.eldevan.help.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shared controls of common/widget and ShareUtil, each shown in an activity and used as a user
 * does: what it shows, what a tap on it does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonControlsTest {
	private Activity mActivity;
	/**
	 * Container for views that must be attached to the window before they behave, such as the
	 * title bars and the settings rows.
	 */
	private LinearLayout mContent;

	@Before
	public void showActivity() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mContent = new LinearLayout(mActivity);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mActivity.setContentView(mContent);
	}

	/**
	 * Runs everything queued on the paused main looper; it is needed after attaching views and
	 * after clicks that post work.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of a list as the list shows it. */
	private static View row(ListView list, int position) {
		// Builds a new row view from the adapter, so it reflects the data but is not the row on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// Fires the list's item-click listener with the rendered row, as a tap would.
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	public void listDialogs() {
		LeleDialog lele = new LeleDialog(mActivity);
		lele.setDialogHeadTitle("字体大小");
		// Three items with item 1 preselected. getLatestDialog right after the setters relies on
		// these calls having shown the dialog.
		lele.setDialogBodyList(new String[] {"小", "中", "大"}, 1, true);
		// A one-element array so the lambda can write the chosen position.
		final int[] picked = {-1};
		lele.setOnDialogBottomClickListener(p -> picked[0] = p);
		Dialog shown = ShadowDialog.getLatestDialog();
		ListView list = shown.findViewById(R.id.dialog_body_list);
		assertEquals("字体大小", text(shown.getWindow().getDecorView(), R.id.dialog_head_title));
		assertEquals("大", text(row(list, 2), R.id.dialog_item_title));
		// Row 2 is selected first, and then the confirm tap reports 2 and dismisses the dialog.
		click(list, 2);
		shown.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(2, picked[0]);
		assertFalse(shown.isShowing());
	}

	@Test
	public void confirmPromptAndEditDialogs() {
		// Every listener appends here, and the final assertion checks both which listeners fired
		// and in what order.
		final ArrayList<String> calls = new ArrayList<>();
		CommonConfirmDialogNew twoButtons = new CommonConfirmDialogNew(mActivity);
		twoButtons.setRightBtnStr("好");
		twoButtons.setCheckBoxListener(checked -> calls.add("checked " + checked));
		twoButtons.setOnRightBtnListener(() -> calls.add("right"));
		twoButtons.display();
		assertEquals("好", text(twoButtons.getWindow().getDecorView(), R.id.confirmDlg_done));
		// Tapping the checkbox image ticks it, which is logged as "checked true" before the
		// right-button call.
		twoButtons.findViewById(R.id.checkboxImg).performClick();
		twoButtons.findViewById(R.id.confirmDlg_done).performClick();
		assertFalse(twoButtons.isShowing());

		CommonPromptingDialog prompt = new CommonPromptingDialog(mActivity);
		prompt.setOnQuitListener(dontShow -> calls.add("quit " + dontShow));
		prompt.display();
		// The ticked don't-show box makes the quit listener receive true when the button is
		// tapped.
		prompt.findViewById(R.id.promptDlg_checkbox).performClick();
		prompt.findViewById(R.id.promptDlg_btn).performClick();

		LeleEditDialog edit = new LeleEditDialog(mActivity);
		edit.setDialogHeadTitle("备注");
		Dialog shown = ShadowDialog.getLatestDialog();
		EditText field = shown.findViewById(R.id.edit_search);
		field.setText("老伴");
		// Typing into the field makes the clear icon visible.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.edit_cancel_image).getVisibility());
		// The listener reads the text at confirm time, which gives "edit 老伴".
		edit.setOnConfirmClickListener(() -> calls.add("edit " + edit.getEditText()));
		shown.findViewById(R.id.dialog_confirm).performClick();

		assertEquals(Arrays.asList("checked true", "right", "quit true", "edit 老伴"), calls);
	}

	@Test
	public void titleBarsAndTheAddPopup() {
		// An empty attribute set, so the bars are built as from a layout tag with no attributes.
		AttributeSet none = Robolectric.buildAttributeSet().build();
		final ArrayList<String> calls = new ArrayList<>();
		TopBarView top = new TopBarView(mActivity, none);
		SearchTopBar search = new SearchTopBar(mActivity, none);
		HappyTopBarView happy = new HappyTopBarView(mActivity, none);
		for (View v : new View[] {top, search, happy}) mContent.addView(v);
		// Idles after adding the bars so they finish attaching before any clicks.
		idle();

		top.setTitle("关于");
		top.setOnCancelListener(() -> calls.add("top back"));
		top.findViewById(R.id.cancelLayout).performClick();
		assertEquals("关于", text(top, R.id.title));

		search.setSearchEditTextChangedListener(new SearchEditText.OnTextChangedListener() {
			public void beforeTextChanged(CharSequence s) { }
			public void afterTextChanged(Editable s) { calls.add("search " + s); }
		});
		((EditText) search.findViewById(R.id.edit_search)).setText("天气");
		// The clear icon empties the field, which fires afterTextChanged again with empty text
		// (hence the trailing "search " entry), and the icon then hides itself.
		search.findViewById(R.id.edit_cancel_image).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.edit_cancel_image).getVisibility());

		happy.setLeftText("家人");
		// Opens the add popup in its own window; after idling it is the newest entry in the window
		// list.
		happy.findViewById(R.id.right_add_rela).performClick();
		idle();
		ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		ListView popup = windows.get(windows.size() - 1).findViewById(R.id.popupList);
		assertEquals("发起群聊", text(row(popup, 0), R.id.group_popup_item_name));
		// Row 1 starts the add-friend screen, checked by class name string; after the next idle
		// the popup is detached.
		click(popup, 1);
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals("com.eldevan.lele.contacts.AddOrNewFriend", started.getComponent().getClassName());
		idle();
		assertFalse(popup.isAttachedToWindow());
		// The left button finishes the host activity.
		happy.findViewById(R.id.left_image_rela).performClick();
		assertTrue(mActivity.isFinishing());

		assertEquals(Arrays.asList("top back", "search 天气", "search "), calls);
	}

	@Test
	public void shareDialogs() {
		// Parallel arrays: index 0 serves WeChat moments and index 1 serves friends. descriptions
		// has a third entry, which the SMS share uses.
		String[] titles = {"资讯助手", "资讯助手好友版"}, urls = {"http://a.example/1", "http://a.example/2"};
		String[] descriptions = {"朋友圈的话", "好友的话", "短信的话 "};
		CommonShareDialog dialog = new CommonShareDialog(mActivity, titles, mActivity.getPackageName(), descriptions, urls, null, 0);
		Dialog shown = ShadowDialog.getLatestDialog();
		shown.findViewById(R.id.shareWechatMoments).performClick();
		// Without WeChat installed, tapping moments only shows a toast and the dialog stays open.
		assertEquals(mActivity.getString(R.string.place_install_weixin), UiWait.toast());
		assertTrue(dialog.isShowing());
		shown.findViewById(R.id.shareMessage).performClick();
		Intent sms = shadowOf(mActivity).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		// The SMS body is the third description followed directly by the first URL; the trailing
		// space in the description is what separates the two.
		assertEquals("短信的话 http://a.example/1", sms.getStringExtra("sms_body"));
		assertFalse(dialog.isShowing());

		// With WeChat present, the tap builds a timeline request, recorded in
		// WXAPIFactory.lastReq, and starts WXEntryActivity.
		UiWait.installWeChat();
		new CommonShareDialog(mActivity, titles, mActivity.getPackageName(), descriptions, urls, null, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.shareWechatMoments).performClick();
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("http://a.example/1", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

		// one title, url and description for every item
		new CommonShareDialog(mActivity, "资讯助手", mActivity.getPackageName(), "http://a.example/5", "一起看 ");
		ShadowDialog.getLatestDialog().findViewById(R.id.shareWechatFriends).performClick();
		WXMediaMessage friends = ((SendMessageToWX.Req) WXAPIFactory.lastReq).message;
		assertEquals("资讯助手", friends.title);
		assertEquals("http://a.example/5", ((WXWebpageObject) friends.mediaObject).webpageUrl);
		// Drains the WXEntryActivity start so that the next getNextStartedActivity returns the SMS
		// intent.
		shadowOf(mActivity).getNextStartedActivity();
		new CommonShareDialog(mActivity, "资讯助手", mActivity.getPackageName(), "http://a.example/5", "一起看 ");
		ShadowDialog.getLatestDialog().findViewById(R.id.shareMessage).performClick();
		assertEquals("一起看 http://a.example/5", shadowOf(mActivity).getNextStartedActivity().getStringExtra("sms_body"));
	}

	/** ShareUtil; QQ sharing is set up for the com.eldevan.lele app only (ThridPartyShareConfig). */
	@Test
	public void shareUtil() {
		ShareUtil share = ShareUtil.getInstance(mActivity);
		share.shareToWXFriend(null, "标题", "内容", "http://a.example/3");
		assertEquals("http://a.example/3", ((WXWebpageObject) ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.mediaObject).webpageUrl);
		// Discards the WXEntryActivity start so the SMS intent comes next.
		shadowOf(mActivity).getNextStartedActivity();
		ShareUtil.shareTOSMS(mActivity, "13800000001", "你好");
		assertEquals("smsto:13800000001", shadowOf(mActivity).getNextStartedActivity().getDataString());
		ShareUtil.shareToOther(mActivity, "标题", "内容");
		assertEquals("内容", shadowOf(mActivity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		// Clears the cached instance; otherwise getInstance would return the one built for the
		// activity above, with the wrong package name.
		ShareUtil.mShareUtil = null;
		ShareUtil qq = ShareUtil.getInstance(new ContextWrapper(mActivity) {
			@Override
			public String getPackageName() {
				return "com.eldevan.lele";
			}
		});
		final Object[] answer = {null};
		// Replaces the listener so the QQ answer is captured; after idling it must be the success
		// response {"ret":0}.
		qq.mQQUIListener = new IUiListener() {
			public void onComplete(Object response) { answer[0] = response.toString(); }
			public void onError(UiError e) { answer[0] = e; }
			public void onCancel() { }
		};
		qq.shareToQQFriend(mActivity, "http://a.example/p.png", "标题", "内容", "http://a.example/4", "乐乐");
		idle();
		assertEquals("{\"ret\":0}", answer[0]);
	}

	@Test
	public void waitingViewSettingsRowsAndToast() {
		CommonWaittingView waiting = new CommonWaittingView(mActivity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build());
		waiting.setMessageText("正在加载");
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.commonWaitingLayoutV).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.commonWaitingLayoutH).getVisibility());
		assertEquals("正在加载", text(waiting, R.id.commonWaitingMessageV));

		SettingView about = new SettingView(mActivity);
		about.setText("检查更新");
		about.setStateText("1.0");
		assertEquals("1.0", text(about, R.id.settingsview_stateTv));

		SettingViewCheckbox push = new SettingViewCheckbox(mActivity);
		mContent.addView(about);
		mContent.addView(push);
		// Both rows are attached and the looper idled before any click on them.
		idle();
		final ArrayList<Boolean> changes = new ArrayList<>();
		push.setOnCheckedChangeListener((button, checked) -> changes.add(checked));
		// Enables the row; the row click then toggles it on.
		push.setEnableds(true);
		push.findViewById(R.id.settingsview_cbx_Ry).performClick();
		assertTrue(push.isChecked());
		WiperSwitch knob = push.findViewById(R.id.settingsview_cbx_switch);
		// Each tap on the switch flips the state, so together with the row click the listener sees
		// true, false, true.
		UiWait.tap(knob);
		assertFalse(push.isChecked());
		UiWait.tap(knob);
		assertTrue(push.isChecked());
		assertEquals(Arrays.asList(true, false, true), changes);

		RuyiToast.show(mActivity, "已保存");
		assertEquals("已保存", UiWait.toast());
	}
}
