package com.mivinex.plug.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;

/**
 * 视图
 * 
 */
public final class CallLayoutBuilder {
	/**
	 * 返回动态生成视图
	 */
	public static LinearLayout createLayout(Context context) {
		LinearLayout ll_float_view = new LinearLayout(context);

		LinearLayout.LayoutParams flvLLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Vertical wrapper that holds only the root overlay view.
		ll_float_view.setOrientation(LinearLayout.VERTICAL);
		ll_float_view.setLayoutParams(flvLLP);

		// 根布局
		CcdIncomingAdmView incomingView = new CcdIncomingAdmView(context);
		incomingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Ids must be nonzero so that the BELOW rules below can reference them. Each id is unique
		// within this tree.
		incomingView.setId(1);

		// -----------
		// 添加背景图片
		// -----------
		GifView bgGifView = new GifView(context);
		RelativeLayout.LayoutParams ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added first so that it is drawn beneath every later child.
		bgGifView.setId(2);
		bgGifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 初始化背景
		bgGifView.setImageDrawable(new ColorDrawable(Color
						.parseColor("#ffffff")));
		bgGifView.setLayoutParams(ml);
		incomingView.addView(bgGifView);

		// ----------------
		// 顶部号码区域
		// ----------------
		RelativeLayout rl = new RelativeLayout(context);
		// The header height comes from dp, so it scales with screen density.
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 90)));
		rl.setId(3);
		rl.setPadding(DensityUtils.dpToPx(context, 5),
				DensityUtils.dpToPx(context, 5),
				DensityUtils.dpToPx(context, 5),
				DensityUtils.dpToPx(context, 5));
		rl.setBackgroundDrawable(new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						Color.parseColor("#BB000000"),
						Color.parseColor("#AA000000"),
						Color.parseColor("#99000000"),
						Color.parseColor("#77000000"),
						Color.parseColor("#55000000"),
						Color.parseColor("#33000000"),
						Color.parseColor("#11F0F0F0") }));
		incomingView.addView(rl);

		TextView ct = new TextView(context);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ml.topMargin = DensityUtils.dpToPx(context, 5);
		ct.setId(4);
		ct.setLayoutParams(ml);
		ct.setGravity(Gravity.CENTER);
		ct.setSingleLine();
		ct.setTextColor(Color.WHITE);
		ct.setTextSize(28);
		rl.addView(ct);

		LinearLayout locationRow = new LinearLayout(context);
		locationRow.setId(5);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Relies on ct already having id 4. A zero id would make this rule ignore its anchor.
		ml.addRule(RelativeLayout.BELOW, ct.getId());
		ml.topMargin = DensityUtils
				.dpToPx(context, 5);
		locationRow.setGravity(Gravity.CENTER);
		// Horizontal: the label and the chronometer sit side by side.
		locationRow.setOrientation(LinearLayout.HORIZONTAL);
		locationRow.setLayoutParams(ml);
		rl.addView(locationRow);

		TextView tv = new TextView(context);
		tv.setId(6);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		locationRow.addView(tv);

		// 通话计时
		Chronometer chronometer = new Chronometer(context);
		chronometer.setId(7);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.leftMargin = DensityUtils
				.dpToPx(context, 10);
		chronometer.setLayoutParams(ll);
		chronometer.setTextColor(Color.WHITE);
		chronometer.setTextSize(18);
		locationRow.addView(chronometer);

		// 底部提示
		TextView hintText = new TextView(context);
		hintText.setId(8);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 40));
		// The hint bar sits directly under the header, so rl needs its id before this rule.
		ml.addRule(RelativeLayout.BELOW, rl.getId());
		hintText.setLayoutParams(ml);
		hintText.setBackgroundDrawable(new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.parseColor("#AA000000"),
						Color.parseColor("#99000000"),
						Color.parseColor("#77000000"),
						Color.parseColor("#55000000"),
						Color.parseColor("#33000000"),
						Color.parseColor("#11F0F0F0") }));
		hintText.setGravity(Gravity.CENTER);
		hintText.setTextColor(Color.WHITE);
		hintText.setTextSize(16);
		incomingView.addView(hintText);

		// --------------
		// 挂断
		// --------------
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 70));
		// The answer/reject bar and both button rows below all align to the bottom and overlap, so
		// only one should be visible at a time.
		ml.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout rl_hangup = new LinearLayout(context);
		rl_hangup.setId(9);
		rl_hangup.setLayoutParams(ml);
		rl_hangup.setOrientation(LinearLayout.HORIZONTAL);
		int hangupPadding = DensityUtils.dpToPx(context, 3);
		rl_hangup.setPadding(hangupPadding, hangupPadding, hangupPadding, hangupPadding);
		incomingView.addView(rl_hangup);

		// ---------------------
		// 接听
		// ---------------------
		TextView answerButton = new TextView(context);
		answerButton.setId(10);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.rightMargin = DensityUtils
				.dpToPx(context, 3);
		// Equal weights split the bar's width evenly between answer and reject.
		ll.weight = 1;
		answerButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable answerIcon = DrawableLoader.getInstance(context).loadDrawable(
				"android_answer.png");

		// setCompoundDrawables uses the bounds as given. Without setBounds the icon would have
		// zero size.
		answerIcon.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, answerIcon.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, answerIcon.getMinimumHeight()));
		// 将图标加到顶部
		answerButton.setCompoundDrawables(null, answerIcon, null, null);

		answerButton.setGravity(Gravity.CENTER);
		answerButton.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		answerButton.setTextSize(16);
		answerButton.setText("接听");

		rl_hangup.addView(answerButton, ll);

		// -----------------
		// 拒绝
		// -----------------
		TextView refuseButton = new TextView(context);
		refuseButton.setId(11);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Together with the 3 dp right margin on the answer button, this leaves a 6 dp gap between
		// the two buttons.
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		refuseButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable refuseIcon = DrawableLoader.getInstance(context)
				.loadDrawable("android_refuse.png");

		refuseIcon.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, refuseIcon.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, refuseIcon.getMinimumHeight()));
		// 将图标加到顶部
		refuseButton.setCompoundDrawables(null, refuseIcon, null, null);

		refuseButton.setGravity(Gravity.CENTER);
		refuseButton.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		refuseButton.setTextSize(16);
		refuseButton.setText("拒绝");

		rl_hangup.addView(refuseButton, ll);

		// ------------------
		// 通话中显示的按钮
		// ------------------
		LinearLayout inCallRow = new LinearLayout(context);
		inCallRow.setId(12);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 70));
		ml.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		inCallRow.setOrientation(LinearLayout.HORIZONTAL);
		int inCallPadding = DensityUtils.dpToPx(context, 3);
		inCallRow.setPadding(inCallPadding, inCallPadding, inCallPadding, inCallPadding);
		// Hidden until the call goes off-hook and the view shows the in-call buttons.
		inCallRow.setVisibility(View.GONE);
		incomingView.addView(inCallRow, ml);

		// 键盘
		TextView keyboardButton = new TextView(context);
		keyboardButton.setId(13);
		ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.rightMargin = DensityUtils
				.dpToPx(context, 3);
		// Three equal weights give each in-call button a third of the row.
		ll.weight = 1;
		keyboardButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable keyboardIcon = DrawableLoader.getInstance(context).loadDrawable(
				"adm_keyboard.png");

		keyboardIcon.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, keyboardIcon.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, keyboardIcon.getMinimumHeight()));
		keyboardButton.setCompoundDrawables(null, keyboardIcon, null, null);

		keyboardButton.setGravity(Gravity.CENTER);
		keyboardButton.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		keyboardButton.setTextSize(16);
		keyboardButton.setText("键盘");
		inCallRow.addView(keyboardButton, ll);

		// 免提
		TextView speakerButton = new TextView(context);
		speakerButton.setId(14);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		// The middle button takes margins on both sides so the gaps around it stay even.
		ll.rightMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		speakerButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable speakerIcon = DrawableLoader.getInstance(context).loadDrawable(
				"adm_freeup.png");

		speakerIcon.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, speakerIcon.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, speakerIcon.getMinimumHeight()));
		speakerButton.setCompoundDrawables(null, speakerIcon, null, null);

		speakerButton.setGravity(Gravity.CENTER);
		speakerButton.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		speakerButton.setTextSize(16);
		speakerButton.setText("免提");
		inCallRow.addView(speakerButton, ll);

		// 结束通话
		TextView endCallButton = new TextView(context);
		endCallButton.setId(15);
		ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		endCallButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable endCallIcon = DrawableLoader.getInstance(context).loadDrawable(
				"adm_endcall.png");

		endCallIcon.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, endCallIcon.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, endCallIcon.getMinimumHeight()));
		endCallButton.setCompoundDrawables(null, endCallIcon, null, null);

		endCallButton.setGravity(Gravity.CENTER);
		endCallButton.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		endCallButton.setTextSize(16);
		endCallButton.setText("结束通话");
		inCallRow.addView(endCallButton, ll);

		// -----------------
		// 挂断后显示的按钮
		// -----------------
		LinearLayout afterCallRow = new LinearLayout(context);
		afterCallRow.setId(16);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ml.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		afterCallRow.setOrientation(LinearLayout.HORIZONTAL);
		int morePadding = DensityUtils.dpToPx(context, 3);
		afterCallRow.setPadding(morePadding, morePadding, morePadding, morePadding);
		incomingView.addView(afterCallRow, ml);

		// 访问更多
		TextView visitMoreButton = new TextView(context);
		visitMoreButton.setId(17);
		// Zero width with weight 1 makes the visible buttons share the row equally.
		ll = new LinearLayout.LayoutParams(0,
				DensityUtils.dpToPx(context, 60));
		ll.rightMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		visitMoreButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));
		visitMoreButton.setGravity(Gravity.CENTER);
		visitMoreButton.setTextSize(16);
		visitMoreButton.setText("访问更多");
		// The post-call buttons all start hidden; a GONE button gives up its share of the row.
		visitMoreButton.setVisibility(View.GONE);
		afterCallRow.addView(visitMoreButton, ll);

		// 电话了解
		TextView callBackButton = new TextView(context);
		callBackButton.setId(18);
		ll = new LinearLayout.LayoutParams(0,
				DensityUtils.dpToPx(context, 60));
		ll.leftMargin = DensityUtils.dpToPx(context, 5);
		ll.rightMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		callBackButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));
		callBackButton.setGravity(Gravity.CENTER);
		callBackButton.setTextSize(16);
		callBackButton.setText("电话了解");
		callBackButton.setVisibility(View.GONE);
		afterCallRow.addView(callBackButton, ll);

		// 退出
		TextView exitButton = new TextView(context);
		// Ids 19 to 21 are taken by the volume panel, so this button uses 22.
		exitButton.setId(22);
		ll = new LinearLayout.LayoutParams(0,
				DensityUtils.dpToPx(context, 60));
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		exitButton.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));
		exitButton.setGravity(Gravity.CENTER);
		exitButton.setTextSize(16);
		exitButton.setText("退出");
		exitButton.setVisibility(View.GONE);
		afterCallRow.addView(exitButton, ll);

		// --------------
		// 通话音量
		// --------------
		CallVolumeView volumeView = new CallVolumeView(context);
		volumeView.setId(19);
		// A fixed 220 dp width, centred and 80 dp from the top, so the panel overlays the header
		// area.
		ml = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(context, 220),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ml.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ml.topMargin = DensityUtils
				.dpToPx(context, 80);
		volumeView.setBackgroundColor(Color.parseColor("#55555555"));
		volumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Vertical: the title sits above the bar.
		volumeView.setOrientation(LinearLayout.VERTICAL);
		volumeView.setPadding(DensityUtils.dpToPx(context, 10),
				DensityUtils.dpToPx(context, 5),
				DensityUtils.dpToPx(context, 10),
				DensityUtils.dpToPx(context, 5));
		// Hidden until the volume panel is shown; the timer task's message arrives later.
		volumeView.setVisibility(View.GONE);
		incomingView.addView(volumeView, ml);

		TextView volumeTitle = new TextView(context);
		volumeTitle.setId(20);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		volumeTitle.setGravity(Gravity.CENTER);
		volumeTitle.setText("通话音量");
		volumeTitle.setTextColor(Color.parseColor("#FFFFFF"));
		volumeTitle.setTextSize(14);
		volumeView.addView(volumeTitle, ll);

		ProgressBar bar = new ProgressBar(context);
		bar.setId(21);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.topMargin = DensityUtils.dpToPx(context, 8);
		ll.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Overrides the WRAP_CONTENT height so the bar is a 20 dp strip.
		ll.height = DensityUtils.dpToPx(context, 20);
		bar.setLayoutParams(ll);
		// 通过反射允许进度条显示确定进度
		ReflectUtils.setFieldValue(bar, "mOnlyIndeterminate", false);
		bar.setIndeterminate(false);
		// The horizontal drawables replace the default spinner look, so the progress shows as a
		// bar.
		bar.setProgressDrawable(context.getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		bar.setIndeterminateDrawable(context.getResources().getDrawable(
				android.R.drawable.progress_indeterminate_horizontal));
		volumeView.addView(bar, ll);

		// Views built in code never get this callback from an inflater, so it is invoked by hand
		// once all children exist.
		volumeView.onFinishInflate();

		// 添加根视图
		ll_float_view.addView(incomingView);

		return ll_float_view;
	}
}
