/*
 * Text view acting as a drop-down. It shows the entry at selectedIndex with an arrow at its end,
 * and a click opens a BaseMenu popup listing every entry with its index as the item id. Picking a
 * different item updates the index and text, then calls the AdapterView listener with the index as
 * both position and id. Picking the current item only dismisses the popup. onClick casts the
 * view's context to BaseActivity, which the popup needs.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.music.activity.base.BaseActivity;

import res.DrawableLoader;

import dialog.BottomRecyclerDialog.MenuItem2;

import video.dialog2.BaseMenu;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

	private String[] entries;
	private AdapterView.OnItemClickListener itemClickListener;
	private SpinnerPopup popup;
	private Drawable arrowDrawable;
	private int selectedIndex;

	@Override
	public void onClick(View v) {
		// No popup opens without entries, because createMenuItems reads entries.length.
		if (this.entries != null) {
			this.popup = new SpinnerPopup((BaseActivity) CustomSpinner.this.getContext());
			this.popup.show(v);
		}
	}

	private class SpinnerPopup extends BaseMenu {

		public SpinnerPopup(BaseActivity baseActivity) {
			super(baseActivity, true);
		}

		@Override
		protected List createMenuItems() {
			List items = new ArrayList();
			for (int i = 0; i < CustomSpinner.this.entries.length; i++) {
				items.add(MenuItem2.create(i).setTitle(CustomSpinner.this.entries[i]));
			}
			return items;
		}

		@Override
		protected void onMenuItemClick(MenuItem2 item) {
			dismiss();
			// Comparing ids skips the update and the callback when the selected item is picked
			// again.
			if (CustomSpinner.this.selectedIndex != item.getId()) {
				CustomSpinner.this.selectedIndex = item.getId();
				updateText();
				if (CustomSpinner.this.itemClickListener != null) {
					// Parent and view are passed as null, so a listener can rely only on position
					// and id.
					CustomSpinner.this.itemClickListener.onItemClick(null, null, item.getId(), item.getId());
				}
			}
		}
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);

		Drawable drawable = DrawableLoader.getDrawable(getContext(), R.drawable.vector_arrow_drop_down);
		if (drawable != null) {
			arrowDrawable = DrawableCompat.wrap(drawable);
			setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
		}

		setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
	}

	public int getSelection() {
		return selectedIndex;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismisses any popup opened from this spinner when the spinner leaves its window.
		if (popup != null) {
			popup.dismiss();
		}
	}

	public void setEntries(String[] items) {
		entries = items;
		updateText();
	}

	public void setEntriesResourceId(int arrayResId) {
		setEntries(getContext().getResources().getStringArray(arrayResId));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setSelection(int position) {
		// Does not notify the listener; an index outside entries shows empty text instead of
		// failing.
		selectedIndex = position;
		updateText();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		if (arrowDrawable != null) {
			// The wrapped arrow gets the same tint as the text so the two match.
			DrawableCompat.setTint(arrowDrawable, color);
			setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
		}
	}

	private void updateText() {
		String text = "";
		// Null entries or an out-of-range index, such as -1, leave the text empty.
		if (entries != null && selectedIndex >= 0 && selectedIndex < entries.length) {
			text = entries[selectedIndex];
		}
		setText(text);
	}
}
