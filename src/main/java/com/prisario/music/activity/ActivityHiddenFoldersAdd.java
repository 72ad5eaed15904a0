/*
 * Lets the user check folders from MediaDatabase.querySortedMediaSets(0, -6, true) and save them
 * with the flag true. allFolders holds the loaded sets and selectedFolders the checked ones. The
 * adapter reads allFolders directly, while row holders read and change selectedFolders. Each
 * reload replaces allFolders and drops selections that are no longer present. Loading uses two
 * steps: the query runs in AsyncRunner, and the result is applied in a runnable posted to
 * BackgroundExecutor. Saving snapshots the selection, writes it, asks AudioController to remove
 * music in those folders by name, and then closes the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util.MediaSetUtil;
import app.theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import event.MusicListChangedEvent;

import eventbus.Subscribe;

import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import media.icon.MediaIcons;
import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.ListUtil;
import util.StatusBarUtil;
import util.ToastUtil;

public class ActivityHiddenFoldersAdd extends BaseActivity {

	private MusicRecyclerView recyclerView;
	private FolderAddAdapter adapter;
	private EmptyViewHolder emptyView;

	/**
	 * Sets the user has checked. Membership goes through contains, remove and retainAll, so it
	 * follows MediaSet equality rather than identity.
	 */
	private final List<MediaSet> selectedFolders = new ArrayList<>();
	/**
	 * Every set from the last load, in query order; it stays empty until the first load is
	 * applied.
	 */
	private final List<MediaSet> allFolders = new ArrayList<>();

	public static void open(Context context) {
		Intent intent = new Intent(context, ActivityHiddenFoldersAdd.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hidden_folders_add;
	}

	@Override
	protected void bindView(View view, Bundle bundle) {
		StatusBarUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.add_hidden_folders);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);

		// Saving is triggered from the menu item's action view, not from a menu click. If that
		// item has no action view, no save handler is set.
		View actionView = toolbar.getMenu().findItem(R.id.menu_save).getActionView();
		if (actionView != null) {
			AppCompatImageView savedIv = actionView.findViewById(R.id.menu_save_iv);
			Drawable drawable = getResources().getDrawable(R.drawable.vector_save);
			// LightingColorFilter multiplies each channel of the icon by the theme's link color
			// and adds 1, which tints the icon toward that color.
			drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 1));
			savedIv.setImageDrawable(drawable);

			savedIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveSelection();
				}
			});
		}
		recyclerView = findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		adapter = new FolderAddAdapter(getLayoutInflater());
		recyclerView.setAdapter(adapter);

		emptyView = new EmptyViewHolder(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
		emptyView.setShowButton(false);
		emptyView.setImageResId(R.drawable.folder_empty_image);
		emptyView.setEmptyText(getString(R.string.no_hidden_folders));

		// First load by hand. The event's contents are never read, so its values only satisfy the
		// signature.
		onMusicListChanged(MusicListChangedEvent.create(0, -6));
	}

	private void saveSelection() {
		// With nothing checked, a toast is shown and nothing is written or closed.
		if (selectedFolders.isEmpty()) {
			ToastUtil.show(this, R.string.nothing_selected);
			return;
		}
		// The copy gives the background work the selection as it was at the tap, unaffected by
		// rows toggled while the work runs.
		List<MediaSet> selected = new ArrayList<>(selectedFolders);
		AsyncRunner.execute2(new Runnable() {
			@Override
			public void run() {
				MediaDatabase.updateSets(selected, true);
				// Names are taken in selection order. For example, checking A and then B gives
				// removeMusicInFolders the list of A's name followed by B's name.
				ArrayList<String> folders = new ArrayList<>(selected.size());
				for (MediaSet s : selected) folders.add(s.getName());
				AudioController.getInstance().removeMusicInFolders(folders);
				// The screen closes only after both the database write and the folder removal have
				// returned, and finish is routed through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		});
	}

	@Subscribe
	public void onMusicListChanged(MusicListChangedEvent event) {
		// A destroyed activity does not start a query. The check is repeated after the query,
		// because the query can finish after destruction.
		if (isDestroyed()) return;
		AsyncRunner.execute2(new Runnable() {
			@Override
			public void run() {
				final List<MediaSet> mediaSets = MediaDatabase.querySortedMediaSets(0, -6, true);
				BackgroundExecutor.getInstance().post(new Runnable() {
					@Override
					public void run() {
						if (!isDestroyed()) {
							allFolders.clear();
							allFolders.addAll(mediaSets);
							// Drops selections missing from the new load so that a vanished set
							// cannot be saved from a stale selection. notifyDataSetChanged then
							// redraws every box from the trimmed list.
							selectedFolders.retainAll(mediaSets);
							adapter.notifyDataSetChanged();
							if (adapter.getItemCount() == 0) {
								emptyView.showEmptyView();
							} else {
								emptyView.showList();
							}
						}
					}
				});
			}
		});
	}

	private class FolderAddViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {

		ImageView albumImage;
		ImageView selectBox;
		TextView titleView, artistView, desView;
		MediaSet mediaSet;

		public FolderAddViewHolder(View itemView) {
			super(itemView);
			albumImage = itemView.findViewById(R.id.music_item_album);
			selectBox = itemView.findViewById(R.id.music_item_select);
			titleView = itemView.findViewById(R.id.music_item_title);
			artistView = itemView.findViewById(R.id.music_item_artist);
			desView = itemView.findViewById(R.id.music_item_des);

			itemView.setOnClickListener(this);
		}

		public void bind(MediaSet mediaSet) {
			this.mediaSet = mediaSet;
			// Loads the set's own artwork, with the icon for id -6 as the fallback.
			GlideImageLoader.loadMediaSet(albumImage, mediaSet,
					MediaIcons.getIconForId(-6));
			titleView.setText(mediaSet.getDescription());
			artistView.setText(this.mediaSet.getName());
			desView.setText(MediaSetUtil.songCountLabel(this.mediaSet.getMusicCount()));
			// The box state is re-read from selectedFolders on every bind, so a recycled row never
			// shows another set's check.
			selectBox.setSelected(selectedFolders.contains(mediaSet));
		}

		@Override
		public void onClick(View v) {
			// A tap anywhere on the row flips the box, and the list follows the new state. A set
			// is added when its box becomes selected and removed when the box clears. Since bind
			// has already synced the box, an add only happens while the set is absent from the
			// list.
			selectBox.setSelected(!selectBox.isSelected());
			if (selectBox.isSelected()) {
				selectedFolders.add(mediaSet);
			} else {
				selectedFolders.remove(mediaSet);
			}
		}
	}

	private class FolderAddAdapter extends RecyclerView.Adapter {

		private LayoutInflater inflater;

		public FolderAddAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getItemCount() {
			// The adapter has no list of its own; it counts allFolders, which changes only just
			// before notifyDataSetChanged.
			return ListUtil.size(allFolders);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Theme tags are applied on each bind. The cast holds because onCreateViewHolder
			// builds only FolderAddViewHolder.
			ThemeManager.getInstance().applyTags(holder.itemView);
			FolderAddViewHolder itemHolder = (FolderAddViewHolder) holder;
			itemHolder.bind(allFolders.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new FolderAddViewHolder(inflater.inflate(R.layout.activity_hidden_folders_add_item, parent, false));
		}
	}
}
