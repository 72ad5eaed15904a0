/*
 * Lists the media sets that MediaDatabase.querySortedMediaSets(0, -17, true) returns in a vertical
 * RecyclerView with an empty-state placeholder. Each row's menu button writes its set back with
 * the flag false. All loading goes through onMusicListChanged: bindView calls it once directly,
 * and as an event subscriber it reruns the query. The screen therefore never edits its own list
 * but waits for the next load. The query runs in AsyncRunner.execute2, and its result is applied
 * to the adapter and empty view in a runnable posted to BackgroundExecutor. The toolbar's add item
 * opens ActivityHiddenFoldersAdd.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import app.headeradapter.HeaderFooterAdapter;
import app.theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import event.MusicListChangedEvent;

import eventbus.Subscribe;

import image.glide.GlideImageLoader;

import java.util.List;

import media.icon.MediaIcons;
import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.ListUtil;
import util.StatusBarUtil;

public class ActivityHiddenFolders extends BaseActivity {

	private MusicRecyclerView recyclerView;
	private FolderAdapter adapter;
	private EmptyViewHolder emptyView;

	/**
	 * Starts the screen from any Context with no extras, since the list comes entirely from the
	 * database query.
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, ActivityHiddenFolders.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hidden_folders;
	}

	@Override
	protected void bindView(View view, Bundle bundle) {
		StatusBarUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.hidden_folders);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Every menu click is reported as handled by returning true, but only menu_add
				// does anything.
				if (menuItem.getItemId() == R.id.menu_add) {
					ActivityHiddenFoldersAdd.open(ActivityHiddenFolders.this);
				}
				return true;
			}
		});
		recyclerView = findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		adapter = new FolderAdapter(getLayoutInflater());
		recyclerView.setAdapter(adapter);

		// The empty view is given its image and text once here; onMusicListChanged only switches
		// between it and the list.
		emptyView = new EmptyViewHolder(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
		emptyView.setShowButton(false);
		emptyView.setImageResId(R.drawable.folder_empty_image);
		emptyView.setEmptyText(getString(R.string.no_hidden_folders));

		// Triggers the first load by hand. onMusicListChanged never reads its event, so the values
		// here only satisfy the signature and any event reloads the same query.
		onMusicListChanged(MusicListChangedEvent.create(0, -17));
	}

	@Subscribe
	public void onMusicListChanged(MusicListChangedEvent event) {
		// The query runs in AsyncRunner, and its result is applied in a second runnable posted to
		// BackgroundExecutor.
		AsyncRunner.execute2(new Runnable() {
			@Override
			public void run() {
				final List<MediaSet> mediaSets = MediaDatabase.querySortedMediaSets(0, -17, true);
				BackgroundExecutor.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// The activity may be destroyed while the query runs; this check keeps a
						// finished screen's adapter and views from being touched.
						if (!isDestroyed()) {
							adapter.setItems(mediaSets);
							// The choice follows the adapter count after setItems: a result of 0
							// sets shows the placeholder, and any other result shows the list.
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

	/**
	 * Keeps the bound set so that the menu button's click knows which set to write.
	 */
	private class FolderViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {

		ImageView albumImage;
		ImageView menuButton;
		TextView titleView, artistView, desView;
		MediaSet mediaSet;


		public FolderViewHolder(View itemView) {
			super(itemView);
			albumImage = itemView.findViewById(R.id.music_item_album);
			menuButton = itemView.findViewById(R.id.music_item_menu);
			titleView = itemView.findViewById(R.id.music_item_title);
			artistView = itemView.findViewById(R.id.music_item_artist);
			desView = itemView.findViewById(R.id.music_item_des);

			menuButton.setOnClickListener(this);
		}

		public void bind(MediaSet mediaSet) {
			this.mediaSet = mediaSet;
			// Artwork is not loaded from the set; every row gets the same placeholder icon for id
			// -17.
			GlideImageLoader.setPlaceholderResource(albumImage, MediaIcons.getIconForId(-17));
			titleView.setText(mediaSet.getDescription());
			artistView.setText(this.mediaSet.getName());
		}

		@Override
		public void onClick(View v) {
			if (v == menuButton) {
				// The write runs in AsyncRunner, and the row is not removed here; the list changes
				// only when onMusicListChanged runs its query again.
				AsyncRunner.execute2(new Runnable() {
					@Override
					public void run() {
						// Passes false, the opposite of the true that ActivityHiddenFoldersAdd
						// passes for the sets it saves.
						MediaDatabase.updateSet(mediaSet, false);
						AudioController.getInstance().notifyMusicListChanged();
					}
				});
			}
		}
	}

	private class FolderAdapter extends RecyclerView.Adapter {

		private LayoutInflater inflater;
		private List<MediaSet> items;

		public FolderAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		/**
		 * Keeps the given list itself rather than a copy, then rebinds every row.
		 */
		public void setItems(List<MediaSet> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// items stays null until the first setItems call.
			return ListUtil.size(items);
		}

		@Override
		public long getItemId(int position) {
			// Ids equal positions, so the same set gets a new id when rows before it appear or
			// vanish.
			return position;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Theme tags are applied on every bind so that a recycled row picks up the current
			// theme. The cast holds because onCreateViewHolder builds only FolderViewHolder.
			ThemeManager.getInstance().applyTags(holder.itemView);
			FolderViewHolder itemHolder = (FolderViewHolder) holder;
			itemHolder.bind(items.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new FolderViewHolder(inflater.inflate(R.layout.activity_hidden_folders_item, parent, false));
		}
	}
}
