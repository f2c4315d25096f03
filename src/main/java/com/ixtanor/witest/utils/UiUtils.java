/*
 * Applies view changes in batches. Setter methods such as setText queue an Action, and withViews
 * looks up each given id, runs every queued action on it, then clears the queue. The from methods
 * wrap an activity, a view or a fragment's view as the lookup source, so one object can run
 * several batches in a row. Setters must come before withViews; setters called after it wait for
 * the next withViews call. newAlertDialogBuilder stands apart, and findViewById, getText and
 * isChecked read views directly without the queue.
 */
package com.ixtanor.witest.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class UiUtils {

	public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
		// From Honeycomb on, dialogs get the holo light theme; older versions use the default
		// theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			return new AlertDialog.Builder(context);
		}
	}

	public static UiUtils from(final Activity activity) {
		return new UiUtils(new FindViewByIdWrapper() {
			public View findViewById(int viewId) {
				return activity.findViewById(viewId);
			}
		});
	}

	public static UiUtils from(final View view) {
		return new UiUtils(new FindViewByIdWrapper() {
			public View findViewById(int viewId) {
				return view.findViewById(viewId);
			}
		});
	}

	public static UiUtils from(final Fragment fragment) {
		// getView is read now, so this must be called once the fragment's view has been created.
		return from(fragment.getView());
	}

	/**
	 * Actions waiting for the next withViews call, kept in the order they were stored.
	 */
	private final List<Action> actions = new ArrayList<Action>();
	private final FindViewByIdWrapper wrapper;

	private UiUtils(FindViewByIdWrapper wrapper) {
		this.wrapper = wrapper;
	}

	public UiUtils withViews(int... viewIds) {
		// With nothing queued, the views are not even looked up.
		if (actions.isEmpty()) return this;
		for (int viewId: viewIds) {
			View view = wrapper.findViewById(viewId);
			// Every action runs on one view before the next id is handled, so for ids A and B with
			// actions set text and hide, A gets both before B gets either.
			for (Action action: actions) {
				action.onAction(view);
			}
		}
		// Clearing stops the same actions from being applied again by a later withViews call.
		actions.clear();
		return this;
	}

	/**
	 * Public, so callers can queue their own actions alongside the built-in setters.
	 */
	public UiUtils storeAction(Action action) {
		actions.add(action);
		return this;
	}

	public UiUtils setText(final CharSequence text) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				// Each action casts the found view, so the ids passed to withViews must name views
				// of the matching type.
				TextView textView = (TextView) view;
				textView.setText(text);
			}
		});
	}

	public UiUtils setTextColor(final int color) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				TextView textView = (TextView) view;
				textView.setTextColor(color);
			}
		});
	}

	public UiUtils setTag(final Object object) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				view.setTag(object);
			}
		});
	}

	public UiUtils setTextAppearance(final Context context, final int textAppearance) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				TextView textView = (TextView) view;
				textView.setTextAppearance(context, textAppearance);
			}
		});
	}

	public UiUtils setOnClickListener(final View.OnClickListener listener) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				view.setOnClickListener(listener);
			}
		});
	}

	public UiUtils setupTabHost(final OnSetupTabHostListener listener) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				TabHost tabHost = (TabHost) view;
				// setup runs before the listener, so the listener receives a TabHost that is ready
				// for tabs to be added.
				tabHost.setup();
				listener.onSetupTabHost(tabHost);
			}
		});
	}

	public UiUtils setEnabled(final boolean enabled) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				view.setEnabled(enabled);
			}
		});
	}

	public UiUtils addHeaderView(final View view) {
		return storeAction(new Action() {
			@Override
			public void onAction(View foundView) {
				ListView listView = (ListView) foundView;
				listView.addHeaderView(view);
			}
		});
	}

	public UiUtils setAdapter(final ListAdapter adapter) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				// Views that are neither a ListView nor a GridView are left unchanged.
				if (view instanceof ListView) {
					ListView listView = (ListView) view;
					listView.setAdapter(adapter);
				} else if (view instanceof GridView) {
					GridView gridView = (GridView) view;
					gridView.setAdapter(adapter);
				}
			}
		});
	}

	public UiUtils setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		return storeAction(new Action() {
			@Override
			public void onAction(View view) {
				AdapterView<?> adapterView = (AdapterView<?>) view;
				adapterView.setOnItemClickListener(listener);
			}
		});
	}

	public UiUtils setRating(final float rating) {
		return storeAction(new Action() {

			@Override
			public void onAction(View view) {
				RatingBar ratingBar = (RatingBar) view;
				ratingBar.setRating(rating);
			}
		});
	}

	public UiUtils setVisibility(final int visibility) {
		return storeAction(new Action() {

			@Override
			public void onAction(View view) {
				view.setVisibility(visibility);
			}
		});
	}

	public UiUtils setImageResource(final int drawableId) {
		return storeAction(new Action() {

			@Override
			public void onAction(View view) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(drawableId);
			}
		});
	}

	public UiUtils setBackgroundResource(final int drawableId) {
		return storeAction(new Action() {

			@Override
			public void onAction(View view) {
				view.setBackgroundResource(drawableId);
			}
		});
	}

	public UiUtils setHint(final CharSequence hint) {
		return storeAction(new Action() {

			@Override
			public void onAction(View view) {
				TextView textView = (TextView) view;
				textView.setHint(hint);
			}
		});
	}

	public UiUtils setChecked(final boolean checked) {
		return storeAction(new Action() {

			@Override
			public void onAction(View view) {
				CompoundButton compoundButton = (CompoundButton) view;
				compoundButton.setChecked(checked);
			}
		});
	}

	public UiUtils addTextChangedListener(final TextWatcher watcher) {
		return storeAction(new Action() {
			
			@Override
			public void onAction(View view) {
				TextView textView = (TextView) view;
				textView.addTextChangedListener(watcher);
			}
		});
	}
	
	public <V extends View> V findViewById(int viewId) {
		// Unchecked cast: the caller's declared type decides V, so a mismatch fails where the
		// result is assigned.
		return (V) wrapper.findViewById(viewId);
	}

	public CharSequence getText(int viewId) {
		// The target type comes from the local variable, here TextView.
		TextView textView = findViewById(viewId);
		return textView.getText();
	}
	
	public boolean isChecked(int viewId) {
		CompoundButton compoundButton = findViewById(viewId);
		return compoundButton.isChecked();
	}
	
	public interface Action {
		void onAction(View view);
	}

	private interface FindViewByIdWrapper {
		View findViewById(int id);
	}

	public interface OnSetupTabHostListener {
		void onSetupTabHost(TabHost tabHost);
	}

}
