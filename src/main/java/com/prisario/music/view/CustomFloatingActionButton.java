/*
 * Floating button tied to a RecyclerView that plays a media set through PlayerManager when
 * clicked. It uses the bound set, or the set from MediaSetUtil.allMusicSet when none is bound.
 * bindRecyclerView swaps the scroll listener. When scrolling stops, the listener shows the button
 * if the list can still scroll down; otherwise it schedules hideRunnable for 3000 ms later. show
 * and hide both cancel that pending runnable, and show does nothing while no RecyclerView is
 * bound.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.libfloatingbutton.FloatingActionButton;
import com.prisario.mediaplayer.entity.MediaSet;

import app.media.util.MediaSetUtil;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

public class CustomFloatingActionButton extends FloatingActionButton implements View.OnClickListener {
   private RecyclerView recyclerView;
   private MediaSet mediaSet;

   /**
    * Calls show() when it runs; the scroll listener posts it with a 3000 ms delay once the list
    * can no longer scroll down.
    */
   private Runnable hideRunnable = new Runnable() {
      @Override
      public void run() {
         show();
      }
   };

   @Override
   public void hide(boolean fromUser) {
      removeCallbacks(hideRunnable);
      super.hide(fromUser);
   }

   @Override
   public void show() {
      removeCallbacks(hideRunnable);
      if (recyclerView != null) {
         super.show();
      }
   }

   /**
    * The listener must be set after bindRecyclerView, because bindRecyclerView resets the click
    * listener to this; in the other order the given listener would be replaced.
    */
   public void attachRecyclerView(RecyclerView recyclerView, OnClickListener listener) {
      bindRecyclerView(recyclerView, null);
      setOnClickListener(listener);
   }

   public void bindRecyclerView(RecyclerView recyclerView, MediaSet mediaSet) {
      // Drops the scroll listener from the previously bound list so that list no longer drives
      // this button.
      if (this.recyclerView != null)
         this.recyclerView.setOnScrollListener(null);
      setOnClickListener(this);
      this.mediaSet = mediaSet;
      this.recyclerView = recyclerView;
      setImageResource(R.drawable.ic_shuffle);
      if (recyclerView != null) {
         super.attachToRecyclerView(recyclerView, null, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
               // Reacts only when scrolling settles. canScrollVertically(1) is true while more
               // content lies below the visible part.
               if (CustomFloatingActionButton.this.recyclerView != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                  if (CustomFloatingActionButton.this.recyclerView.canScrollVertically(1))
                     show();
                  else
                     postDelayed(hideRunnable, 3000);
               }
            }
         });
         show();
      } else {
         // With no list bound the button is hidden, and show() will refuse to bring it back until
         // a list is bound.
         hide();
      }
   }

   public CustomFloatingActionButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOnClickListener(this);
   }

   public void onClick(View v) {
      // The fallback set is created on the first click and cached in mediaSet, so later clicks
      // reuse it.
      if (mediaSet == null)
         mediaSet = MediaSetUtil.allMusicSet(getContext(), 0);
      PlayerManager.getInstance().playSet(mediaSet, null, 0);
   }


}
