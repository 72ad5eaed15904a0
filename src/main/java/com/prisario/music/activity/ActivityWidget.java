/*
 * Shows a grid of home-screen widgets from WidgetRepository and lets the user add one by tapping
 * it. A tap asks the launcher to pin the widget where the platform and device allow it, and shows
 * a tips dialog otherwise. When a pin succeeds the launcher fires a broadcast with the action
 * "action_widget_add_success", which the receiver registered in bindView turns into a toast. The
 * receiver is unregistered in onDestroy.
 */
package com.prisario.music.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import list.decoration.SpacingItemDecoration;

import app.dialog.WidgetTipsDialog;

import java.util.List;

import media.player.hd.video.player.R;

import lyric.model.TypedSlot;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.media.util2.ToolbarThemer;

import util.ClickUtils;
import util.DensityUtil;
import util.DrawableUtils;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import repository.WidgetRepository;

public class ActivityWidget extends BaseActivity {
	/**
	 * Manufacturer names are compared case-insensitively in isSpecialManufacturer; a match skips
	 * the pin request.
	 */
	private final String[] manufacturer = new String[]{"xiaomi", "Meizu", "vivo"};
	private WidgetAddReceiver receiver;
	private RecyclerView recyclerView;
	
	/**
	 * Pinning needs API 26+ and a launcher that supports it; otherwise this returns false so the
	 * caller falls back to the tips dialog. The broadcast PendingIntent carries the same action
	 * the receiver filters on.
	 */
	private boolean requestPinWidget(Context context, Class<?> provider) {
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAppWidgetManager.isRequestPinAppWidgetSupported()) {
			return mAppWidgetManager.requestPinAppWidget(new ComponentName(context, provider), null,
					PendingIntent.getBroadcast(context, 0, new Intent("action_widget_add_success"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return false;
	}
	
	/**
	 * An empty manufacturer string also counts as special, so devices that report no manufacturer
	 * always get the tips dialog.
	 */
	private boolean isSpecialManufacturer() {
		String deviceManufacturer = Build.MANUFACTURER;
		if (TextUtils.isEmpty(deviceManufacturer))
			return true;
		for (String manu : manufacturer) {
			if (manu.toLowerCase().equals(deviceManufacturer.toLowerCase()))
				return true;
		}
		return false;
	}
	
	/**
	 * On API 26+ the receiver is registered as not exported. Unregistering is skipped when nothing
	 * was registered.
	 */
	private void setReceiverRegistered(boolean registered) {
		if (registered) {
			receiver = new WidgetAddReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_widget_add_success");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		} else {
			if (receiver != null)
				unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		StatusBarUtil.fitStatusBarSpace(view.findViewById(R.id.status_bar_space));
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.widget);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_activity_setting);
		ToolbarThemer.apply(toolbar);
		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(this, 8)));
		// A tablet gets 3 columns and other devices get 2. After a configuration change, the
		// column count follows the orientation instead.
		setGridSpan(ScreenUtil.isTablet(this));
		WidgetAdapter widgetAdapter = new WidgetAdapter(getLayoutInflater());
		widgetAdapter.setHasStableIds(true);
		// items is null until setItems, and getItemCount dereferences it. Setting the list right
		// after attaching the adapter fills it before the first layout pass.
		recyclerView.setAdapter(widgetAdapter);
		widgetAdapter.setItems(WidgetRepository.getWidgets());
		setReceiverRegistered(true);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_widget;
	}
	
	private void setGridSpan(boolean landscape) {
		recyclerView.setLayoutManager(new GridLayoutManager(this, landscape ? 3 : 2));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setGridSpan(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setReceiverRegistered(false);
	}
	
	private static class WidgetAddReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("action_widget_add_success")) {
				ToastUtil.show(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
			}
		}
	}
	
	private class WidgetAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private List<TypedSlot> items;

		WidgetAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}
		
		@Override
		public long getItemId(int position) {
			// The position itself serves as the stable id, so ids only stay valid while the list
			// is not reordered.
			return position;
		}

		@Override
		public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item,
				parent, false));
		}
		
		public void onBindItem(WidgetViewHolder holder, int position) {
			// Theme tags are re-applied on every bind because recycled views may have been styled
			// under an earlier theme.
			ThemeManager.getInstance().applyTags(holder.itemView);
			holder.bindInfo(items.get(position));
		}
		
		public void setItems(List<TypedSlot> items) {
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder item, int position) {
			onBindItem((WidgetViewHolder) item, position);
		}
	}
	
	private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView icon;
		TextView titleView;
		TypedSlot info;
		
		WidgetViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.widget_image);
			titleView = itemView.findViewById(R.id.widget_title);
			itemView.setOnClickListener(this);
			ThemeStyle currentStyle = ThemeManager.getInstance().getCurrentStyle();
			// The item background color depends on whether the current theme has shadows enabled.
			// The pressed or selected color comes from the theme.
			int backgroundColor = currentStyle.isShadowEnabled() ? 0x1affffff : 0x1a000000;
			int selectedColor = currentStyle.getSelectedColor();
			int cornerRadius = DensityUtil.dpToPx(ActivityWidget.this, 6);
			ViewUtil.setBackground(itemView.findViewById(R.id.widget_item),
					DrawableUtils.createItemBackground(backgroundColor, selectedColor, cornerRadius));
		}
		
		@Override
		public void onClick(View v) {
			// A pin request is attempted only when ClickUtils.isFastClick returns true. If the
			// device is special or the pin request returns false, the tips dialog is shown
			// instead.
			if (ClickUtils.isFastClick()) {
				if (!isSpecialManufacturer() && requestPinWidget(ActivityWidget.this, info.getCount()))
					return;
				new WidgetTipsDialog().show(getSupportFragmentManager(), null);
			}
		}
		
		public void bindInfo(TypedSlot info) {
			this.info = info;
			// getType supplies the image resource and getIndex is passed to setText for the title.
			icon.setImageResource(info.getType());
			titleView.setText(this.info.getIndex());
		}
	}
}
