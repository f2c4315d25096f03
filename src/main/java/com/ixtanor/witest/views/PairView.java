/*
 * Builds a titled value label from XML. Two TextViews created in code are filled from the PairView
 * attributes and added to this LinearLayout, either title first or value first. The public methods
 * later change the text, colours, orientation and sizes of those same two children.
 */
package com.ixtanor.witest.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanor.witest.R;

/*
 * PairView combine Title of speed and speed
 */
public class PairView extends LinearLayout {
	private TextView tvTitle;
	private TextView tvValue;
	private boolean reverse;
	private int titleColor, valueColor;
	private Context context;

	public PairView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		// Attributes are read only here, at inflation. Title and value are copied into locals so
		// they stay usable after the TypedArray is recycled in finally, which also runs if a read
		// throws.
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PairView);
		String title;
		String value;

		try {
			tvTitle = new TextView(context);
			tvValue = new TextView(context);

			// A missing attribute gives null, which leaves the TextView empty.
			title = a.getString(R.styleable.PairView_title);
			value = a.getString(R.styleable.PairView_value);
			reverse = a.getBoolean(R.styleable.PairView_reverse, false);
			titleColor = a.getColor(R.styleable.PairView_title_color,
					getResources().getColor(R.color.Light));
			valueColor = a.getColor(R.styleable.PairView_value_color,
					getResources().getColor(R.color.Light));
		} finally {
			a.recycle();
		}

		setGravity(Gravity.CENTER_HORIZONTAL);
		tvTitle.setText(title);
		tvTitle.setTextColor(titleColor);
		tvValue.setTextColor(valueColor);
		tvValue.setPadding(3, 3, 3, 3);
		tvValue.setText(value);

		// Reverse adds the value before the title and skips the width, gravity and text sizes that
		// setAliment applies.
		if (reverse) {
			reversePosition();
		} else {
			setAliment();
		}
	}

	private void setAliment() {
		// The value view takes the remaining row width, so its right gravity pushes the text to
		// the far end.
		LayoutParams llParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tvValue.setLayoutParams(llParams);
		tvValue.setGravity(Gravity.RIGHT);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.big_text_size));
		tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.medium_text_size));
		addView(tvTitle);
		addView(tvValue, llParams);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setValue(String value) {
		// A space is prepended, so setValue("5") shows " 5", while the value from XML has no
		// space.
		tvValue.setText(" " + value);
	}

	public void setVerticalOrientation() {
		this.setOrientation(VERTICAL);
		tvTitle.setTextSize(getResources()
				.getDimension(R.dimen.small_text_size));
		tvValue.setTextSize(getResources()
				.getDimension(R.dimen.big_text_size));
	}

	public void setCurrentColor() {
		// Both colour methods overwrite the title and value colours read from XML.
		int color = getResources().getColor(R.color.White);
		tvTitle.setTextColor(color);
		tvValue.setTextColor(color);
	}

	public void setSelectedColor() {
		int color = getResources().getColor(R.color.Blue);
		tvTitle.setTextColor(color);
		tvValue.setTextColor(color);
	}

	public void reversePosition() {
		addView(tvValue);
		addView(tvTitle);
	}

	public void setPosition() {
		addView(tvTitle);
		addView(tvValue);
	}

}
