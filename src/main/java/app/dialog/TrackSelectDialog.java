/*
 * Lists track names handed over through ArgumentCache and lets the user pick one, with the
 * selected index shown in the theme's link colour. onCreateView takes the list from the cache
 * under "datas", reads the starting index from the arguments and builds the RecyclerView and
 * adapter. Tapping a row records the index, passes it to VideoController.setMusicProgress and
 * dismisses. The adjust button opens the audio sync panel when the host is VideoPlayActivity and
 * dismisses in either case.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.VideoController;
import app.theme.ThemeManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.List;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.ListUtil;
import util.ScreenUtil;

public class TrackSelectDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Raw list whose elements are cast to String when bound; it is filled in onCreateView.
     */
    private List tracks;

    /**
     * Only the index goes into the arguments; the caller has to put the track list into
     * ArgumentCache under "datas" before the view is created.
     */
    public static TrackSelectDialog newInstance(int index) {
        TrackSelectDialog fragment = new TrackSelectDialog();
        Bundle args = new Bundle();
        args.putInt("select_index", index);
        fragment.setArguments(args);
        return fragment;
    }



    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    private TextView adjustButton;
    /**
     * The row at this index is drawn in the link colour; a tap replaces it.
     */
    private int selectedIndex;

    private void initViews(View root) {
        adjustButton = root.findViewById(R.id.adjust_view);
        adjustButton.setOnClickListener(this);
        recyclerView = root.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrackAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getMaxHeight(Configuration configuration) {
        // Caps the dialog at 0.8 of the height that ScreenUtil works out for the current
        // configuration.
        return ScreenUtil.getRatioHeight(activity, configuration, 0.8f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebinds every row once the base class has finished setting up the view.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adjust_view) {
            if (activity instanceof VideoPlayActivity) {
                ((VideoPlayActivity) activity).showAudioSyncPanel();
            }
            // Dismisses whatever the host is, even when no panel was opened.
            dismiss();
        }

    }


    class TrackAdapter extends RecyclerView.Adapter {

        public void bindItem(TrackViewHolder holder, int position) {
            holder.bind((String) tracks.get(position), position);
        }

        @NonNull
        @Override
        public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_select_audio_layout, parent, false);
            return new TrackViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The row count comes from ListUtil.size rather than calling tracks.size() directly.
            return ListUtil.size(tracks);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((TrackViewHolder) holder, position);
        }

        class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;
            /**
             * Position captured at bind time and used by the click handler.
             */
            private int position;

            public TrackViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.option);
                itemView.setOnClickListener(this);
            }


            public void bind(String track, int position) {
                this.position = position;
                textView.setText(track);
                // Rows that are not selected are plain white.
                textView.setTextColor(selectedIndex == position ? ThemeManager.getInstance().getCurrentStyle().getLinkColor() : Color.WHITE);
            }

            @Override
            public void onClick(View v) {
                // The row's list position is the value passed to setMusicProgress; the list is
                // refreshed before the dialog closes.
                selectedIndex = position;
                VideoController.getInstance().setMusicProgress(position);
                notifyDataSetChanged();
                dismiss();
            }

        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_track, null);
        // Taken with the true flag before initViews, so the adapter sees the list when it is first
        // bound.
        tracks = (List) ArgumentCache.get("datas", true);
        // Assumes arguments exist, as newInstance always sets them.
        selectedIndex = getArguments().getInt("select_index");
        initViews(view);

        return view;
    }

}
