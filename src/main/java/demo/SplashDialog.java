/*
 * Builds the whole loading view in the constructor, so the colour, percent and tip setters work
 * even before the dialog is shown; onCreate only attaches that view at full size. It starts as
 * white text on black at 0%.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.pcmg.gp.R;

/**
 * The loading screen shown while the game starts: a loading percent and a tip line, in the
 * colours the game's script sets.
 */
public class SplashDialog extends Dialog {
	private final LinearLayout layout;
	private final TextView percent;
	private final TextView tip;

	public SplashDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		percent = new TextView(context);
		percent.setTextSize(28);
		percent.setGravity(Gravity.CENTER);
		tip = new TextView(context);
		tip.setTextSize(16);
		tip.setGravity(Gravity.CENTER);
		tip.setText(R.string.splash_tip);
		layout.addView(percent);
		layout.addView(tip);
		setFontColor(Color.WHITE);
		setPercent(0);
		// Not cancelable, so the back key cannot close the splash; it has to be dismissed by code.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setFontColor(int color) {
		percent.setTextColor(color);
		tip.setTextColor(color);
	}

	public void setBackgroundColor(int color) {
		layout.setBackgroundColor(color);
	}

	public void setPercent(int value) {
		// There is no range check: setPercent(150) shows "150%".
		percent.setText(value + "%");
	}

	public void showTextInfo(boolean show) {
		// GONE rather than INVISIBLE gives up the tip's space, so the percent alone is centred.
		tip.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
