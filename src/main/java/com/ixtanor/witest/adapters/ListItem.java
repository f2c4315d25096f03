package com.ixtanor.witest.adapters;

import android.view.View;

/**
 * @param <T> data type of list item reference
 *
 */
public interface ListItem <T> {
		/**
		 * One row of a list, which builds its own view and reports its own type and enabled state.
		 */
		public T getItem();
		public View getView(View convertView);
		public boolean isEnabled();
		/**
		 * Must be below the adapter's view type count.
		 */
		public int getViewType();
}
