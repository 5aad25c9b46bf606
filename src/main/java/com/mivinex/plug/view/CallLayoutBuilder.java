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
		CcdIncomingAdmView cav = new CcdIncomingAdmView(context);
		cav.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Ids must be nonzero so that the BELOW rules below can reference them. Each id is unique
		// within this tree.
		cav.setId(1);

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
		cav.addView(bgGifView);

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
		cav.addView(rl);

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

		LinearLayout nll2 = new LinearLayout(context);
		nll2.setId(5);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Relies on ct already having id 4. A zero id would make this rule ignore its anchor.
		ml.addRule(RelativeLayout.BELOW, ct.getId());
		ml.topMargin = DensityUtils
				.dpToPx(context, 5);
		nll2.setGravity(Gravity.CENTER);
		// 0 means horizontal: the label and the chronometer sit side by side.
		nll2.setOrientation(0);
		nll2.setLayoutParams(ml);
		rl.addView(nll2);

		TextView tv = new TextView(context);
		tv.setId(6);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		nll2.addView(tv);

		// 通话计时
		Chronometer aw4 = new Chronometer(context);
		aw4.setId(7);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.leftMargin = DensityUtils
				.dpToPx(context, 10);
		aw4.setLayoutParams(ll);
		aw4.setTextColor(Color.WHITE);
		aw4.setTextSize(18);
		nll2.addView(aw4);

		// 底部提示
		TextView aag = new TextView(context);
		aag.setId(8);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 40));
		// The hint bar sits directly under the header, so rl needs its id before this rule.
		ml.addRule(RelativeLayout.BELOW, rl.getId());
		aag.setLayoutParams(ml);
		aag.setBackgroundDrawable(new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.parseColor("#AA000000"),
						Color.parseColor("#99000000"),
						Color.parseColor("#77000000"),
						Color.parseColor("#55000000"),
						Color.parseColor("#33000000"),
						Color.parseColor("#11F0F0F0") }));
		aag.setGravity(Gravity.CENTER);
		aag.setTextColor(Color.WHITE);
		aag.setTextSize(16);
		cav.addView(aag);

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
		rl_hangup.setOrientation(0);
		int hangupPadding = DensityUtils.dpToPx(context, 3);
		rl_hangup.setPadding(hangupPadding, hangupPadding, hangupPadding, hangupPadding);
		cav.addView(rl_hangup);

		// ---------------------
		// 接听
		// ---------------------
		TextView ba5 = new TextView(context);
		ba5.setId(10);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.rightMargin = DensityUtils
				.dpToPx(context, 3);
		// Equal weights split the bar's width evenly between answer and reject.
		ll.weight = 1;
		ba5.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable d = DrawableLoader.getInstance(context).loadDrawable(
				"android_answer.png");

		// setCompoundDrawables uses the bounds as given. Without setBounds the icon would have
		// zero size.
		d.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, d.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, d.getMinimumHeight()));
		// 将图标加到顶部
		ba5.setCompoundDrawables(null, d, null, null);

		ba5.setGravity(Gravity.CENTER);
		ba5.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		ba5.setTextSize(16);
		ba5.setText("接听");

		rl_hangup.addView(ba5, ll);

		// -----------------
		// 拒绝
		// -----------------
		TextView ba6 = new TextView(context);
		ba6.setId(11);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Together with the 3 dp right margin on the answer button, this leaves a 6 dp gap between
		// the two buttons.
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		ba6.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable dd = DrawableLoader.getInstance(context)
				.loadDrawable("android_refuse.png");

		dd.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, dd.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, dd.getMinimumHeight()));
		// 将图标加到顶部
		ba6.setCompoundDrawables(null, dd, null, null);

		ba6.setGravity(Gravity.CENTER);
		ba6.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		ba6.setTextSize(16);
		ba6.setText("拒绝");

		rl_hangup.addView(ba6, ll);

		// ------------------
		// 通话中显示的按钮
		// ------------------
		LinearLayout nll21 = new LinearLayout(context);
		nll21.setId(12);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 70));
		ml.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nll21.setOrientation(0);
		int loggedPadding = DensityUtils.dpToPx(context, 3);
		nll21.setPadding(loggedPadding, loggedPadding, loggedPadding, loggedPadding);
		// Hidden until the call goes off-hook and the view shows the in-call buttons.
		nll21.setVisibility(View.GONE);
		cav.addView(nll21, ml);

		// 键盘
		TextView ad5 = new TextView(context);
		ad5.setId(13);
		ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.rightMargin = DensityUtils
				.dpToPx(context, 3);
		// Three equal weights give each in-call button a third of the row.
		ll.weight = 1;
		ad5.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable dr5 = DrawableLoader.getInstance(context).loadDrawable(
				"adm_keyboard.png");

		dr5.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, dr5.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, dr5.getMinimumHeight()));
		ad5.setCompoundDrawables(null, dr5, null, null);

		ad5.setGravity(Gravity.CENTER);
		ad5.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		ad5.setTextSize(16);
		ad5.setText("键盘");
		nll21.addView(ad5, ll);

		// 免提
		TextView ad6 = new TextView(context);
		ad6.setId(14);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		// The middle button takes margins on both sides so the gaps around it stay even.
		ll.rightMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		ad6.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable dr6 = DrawableLoader.getInstance(context).loadDrawable(
				"adm_freeup.png");

		dr6.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, dr6.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, dr6.getMinimumHeight()));
		ad6.setCompoundDrawables(null, dr6, null, null);

		ad6.setGravity(Gravity.CENTER);
		ad6.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		ad6.setTextSize(16);
		ad6.setText("免提");
		nll21.addView(ad6, ll);

		// 结束通话
		TextView ad7 = new TextView(context);
		ad7.setId(15);
		ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		ad7.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));

		Drawable dr7 = DrawableLoader.getInstance(context).loadDrawable(
				"adm_endcall.png");

		dr7.setBounds(
				0,
				0,
				DensityUtils.dpToPxScaled(context, dr7.getMinimumWidth()),
				DensityUtils.dpToPxScaled(context, dr7.getMinimumHeight()));
		ad7.setCompoundDrawables(null, dr7, null, null);

		ad7.setGravity(Gravity.CENTER);
		ad7.setPadding(0, DensityUtils.dpToPx(
				context, 5), 0, 0);
		ad7.setTextSize(16);
		ad7.setText("结束通话");
		nll21.addView(ad7, ll);

		// -----------------
		// 挂断后显示的按钮
		// -----------------
		LinearLayout nll = new LinearLayout(context);
		nll.setId(16);
		ml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ml.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nll.setOrientation(0);
		int morePadding = DensityUtils.dpToPx(context, 3);
		nll.setPadding(morePadding, morePadding, morePadding, morePadding);
		cav.addView(nll, ml);

		// 访问更多
		TextView ad8 = new TextView(context);
		ad8.setId(17);
		// Zero width with weight 1 makes the visible buttons share the row equally.
		ll = new LinearLayout.LayoutParams(0,
				DensityUtils.dpToPx(context, 60));
		ll.rightMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		ad8.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));
		ad8.setGravity(Gravity.CENTER);
		ad8.setTextSize(16);
		ad8.setText("访问更多");
		// The post-call buttons all start hidden; a GONE button gives up its share of the row.
		ad8.setVisibility(View.GONE);
		nll.addView(ad8, ll);

		// 电话了解
		TextView ad9 = new TextView(context);
		ad9.setId(18);
		ll = new LinearLayout.LayoutParams(0,
				DensityUtils.dpToPx(context, 60));
		ll.leftMargin = DensityUtils.dpToPx(context, 5);
		ll.rightMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		ad9.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));
		ad9.setGravity(Gravity.CENTER);
		ad9.setTextSize(16);
		ad9.setText("电话了解");
		ad9.setVisibility(View.GONE);
		nll.addView(ad9, ll);

		// 退出
		TextView ad10 = new TextView(context);
		// Ids 19 to 21 are taken by the volume panel, so this button uses 22.
		ad10.setId(22);
		ll = new LinearLayout.LayoutParams(0,
				DensityUtils.dpToPx(context, 60));
		ll.leftMargin = DensityUtils.dpToPx(context, 3);
		ll.weight = 1;
		ad10.setBackgroundDrawable(DrawableLoader
				.getInstance(context).loadDrawable("adm_press_no.png"));
		ad10.setGravity(Gravity.CENTER);
		ad10.setTextSize(16);
		ad10.setText("退出");
		ad10.setVisibility(View.GONE);
		nll.addView(ad10, ll);

		// --------------
		// 通话音量
		// --------------
		CallVolumeView cvv = new CallVolumeView(context);
		cvv.setId(19);
		// A fixed 220 dp width, centred and 80 dp from the top, so the panel overlays the header
		// area.
		ml = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(context, 220),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ml.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ml.topMargin = DensityUtils
				.dpToPx(context, 80);
		cvv.setBackgroundColor(Color.parseColor("#55555555"));
		cvv.setGravity(Gravity.CENTER_HORIZONTAL);
		// 1 means vertical: the title sits above the bar.
		cvv.setOrientation(1);
		cvv.setPadding(DensityUtils.dpToPx(context, 10),
				DensityUtils.dpToPx(context, 5),
				DensityUtils.dpToPx(context, 10),
				DensityUtils.dpToPx(context, 5));
		// Hidden until the volume panel is shown; the timer task's message arrives later.
		cvv.setVisibility(View.GONE);
		cav.addView(cvv, ml);

		TextView volumeTitle = new TextView(context);
		volumeTitle.setId(20);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		volumeTitle.setGravity(Gravity.CENTER);
		volumeTitle.setText("通话音量");
		volumeTitle.setTextColor(Color.parseColor("#FFFFFF"));
		volumeTitle.setTextSize(14);
		cvv.addView(volumeTitle, ll);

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
		cvv.addView(bar, ll);

		// Views built in code never get this callback from an inflater, so it is invoked by hand
		// once all children exist.
		cvv.onFinishInflate();

		// 添加根视图
		ll_float_view.addView(cav);

		return ll_float_view;
	}
}
