/*
 * Lets the user pick album artwork from a web image search. On start it takes the album from
 * ArgumentCache, or closes if there is none. It then shows a loading dialog and starts a
 * background thread that builds a search URL from the album title and artist, fetches it and
 * parses the image URLs. The result is posted back to the grid. A failure shows a toast, and a
 * success fills a grid adapter. Tapping a cell sets that URL as the album's art through
 * ArtworkManager and leaves the screen.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import artwork.ArtworkManager;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.music.activity.base.BaseActivity;

import loading.LoadingDialog;

import image.DefaultPictureSource;
import image.glide.GlideImageLoader;
import image.PictureSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import media.player.hd.video.player.R;

import refresh.AppRefresher;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import task.Task;
import task.TaskManager;

import util.ListUtil;
import util.ArgumentCache;
import util.NetworkUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.IoUtils;
import util.ToastUtil;

public class ActivityAlbumGetter extends BaseActivity implements AdapterView.OnItemClickListener {
    private AlbumAdapter adapter;
    private GridView gridView;
    private AlbumData albumData;

    /**
     * 创建图片资源
     */
    private PictureSource createSource() {
        // A new DefaultPictureSource is made on each call, so the fetch and the description link
        // use the same search format.
        return new DefaultPictureSource();
    }

    /**
     * 返回获取到的图片地址
     *
     * @param songName  歌曲名字
     * @param artist    艺术家
     * @param pictureSource 图片资源
     */
    private List<String> fetchCoverUrls(String songName, String artist, PictureSource pictureSource) {
        // Offline returns null rather than an empty list, so the caller shows the failure toast
        // instead of only an empty grid.
        if (!NetworkUtil.isConnected(this)) {
            return null;
        }
        List<String> urls = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(pictureSource.getSearchUrl(songName, artist));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            int responseCode = conn.getResponseCode();
            // 某些情况下需要使用重定向处理
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                conn = (HttpURLConnection) new URL(location).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                responseCode = conn.getResponseCode();
            }
            // A non-200 code leaves urls null. Any exception, such as a timeout, a bad URL or a
            // missing Location, is printed and also gives null. The finally block disconnects
            // whichever connection is current.
            if (responseCode == 200) {
                urls = pictureSource.parseUrls(IoUtils.readString(conn.getInputStream()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return urls;
    }

    /**
     * Joins the two description strings and turns the second one into a link to the search URL,
     * coloured with the theme accent. For example, if des1 has 10 characters and des2 has 8, both
     * spans cover 10 to 18. It needs albumData to be set, so it runs only after the null check in
     * onInitViews.
     */
    private CharSequence buildDescription() {
        ThemeStyle skin = ThemeManager.getInstance().getCurrentStyle();
        String des1 = getString(R.string.net_picture_description_1);
        String des2 = getString(R.string.net_picture_description_2);
        SpannableString spanned = new SpannableString(des1 + des2);
        PictureSource pictureSource = createSource();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(skin.getAccentColor());
        spanned.setSpan(new URLSpan(pictureSource.getSearchUrl(albumData.getTitle(), albumData.getArtist())), des1.length(), des1.length() + des2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(colorSpan, des1.length(), des1.length() + des2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView != null) {
            // Uses 6 columns in landscape and 4 in portrait, the same rule as the initial setup.
            gridView.setNumColumns(ScreenUtil.isLandscape(newConfig) ? 6 : 4);
        }
    }

    @Override
    protected void onDestroy() {
        // 取消 id 以 "01" 开头的任务
        TaskManager.getInstance().cancelTasks(new ListUtil.ItemFilter<Task>() {
            @Override
            public boolean accept(Task object) {
                return object.getId().startsWith("01");
            }
        });
        AppRefresher.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter exists only after a successful fetch, and the grid has no cells before then,
        // so position always indexes the URL list.
        String srcPath = this.adapter.getItem(position);
        ArtworkManager.setAlbumArt(this.albumData, srcPath);
        this.onBackPressed();
    }

    @Override
    protected void onInitViews(View rootView, Bundle savedInstanceState) {
        // Without an album there is nothing to search for, so the activity finishes before any
        // view, dialog or thread is set up.
        this.albumData = (AlbumData) ArgumentCache.get("AlbumData", false);
        if (this.albumData == null) {
            finish();
            return;
        }
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.album_from_net);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.gridView = findViewById(R.id.grid);
        this.gridView.setNumColumns(ScreenUtil.isPortrait(this) ? 4 : 6);
        this.gridView.setOnItemClickListener(this);
        TextView description = this.findViewById(R.id.album_getter_description);
        description.setText(buildDescription());
        // Without LinkMovementMethod the URLSpan in the description would draw but not react to
        // taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        LoadingDialog.Params builder = LoadingDialog.Params.create(this);
        builder.message = this.getString(R.string.searching);
        builder.cancelable = true;
        builder.cancelOnTouchOutside = true;
        builder.dimEnabled = false;
        // The back key closes the whole screen, not just the dialog, so the user can leave while
        // the search is still running.
        builder.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ActivityAlbumGetter.this.onBackPressed();
                    return true;
                }
                return false;
            }
        };
        LoadingDialog.show(this, builder);
        TextView emptyText = this.findViewById(R.id.empty_text);
        (new Thread() {
            @Override
            public void run() {
                // The network call runs on this worker thread. Its result is handed to
                // gridView.post so that the adapter and views change only on the UI thread.
                PictureSource pictureSource = createSource();
                final List<String> urls = fetchCoverUrls(albumData.getTitle(), albumData.getArtist(), pictureSource);
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        AppRefresher.dismiss();
                        // Null means offline or a failed fetch. The adapter then stays null and no
                        // grid items appear.
                        if (urls == null) {
                            ToastUtil.show(ActivityAlbumGetter.this, R.string.get_net_data_failed);
                        } else {
                            adapter = new AlbumAdapter(urls, getLayoutInflater());
                            gridView.setAdapter(ActivityAlbumGetter.this.adapter);
                        }
                        // The empty text shows when the fetch failed or returned zero URLs.
                        emptyText.setVisibility(adapter == null || adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    /**
     * Each item is an image URL string, and its item id is simply its position.
     */
    private class AlbumAdapter extends BaseAdapter {

        private List<String> albums;
        private LayoutInflater inflater;

        AlbumAdapter(List<String> albums, LayoutInflater inflater) {
            this.albums = albums;
            this.inflater = inflater;
        }

        @Override
        public String getItem(int position) {
            return this.albums.get(position);
        }

        @Override
        public int getCount() {
            return this.albums.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it can. The root of the item layout is cast straight to
            // ImageView, and Glide loads the URL with the music icon as placeholder.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.activity_album_getter_item, null);
            }
            GlideImageLoader.loadUrl((ImageView) convertView, this.getItem(position), R.drawable.vector_icon_music);
            return convertView;
        }
    }
}
