/*
 * Slides the four edge control groups of a video overlay view in and out. Each animation is loaded
 * from resources on first use and reused afterward. The show calls do nothing while the overlay is
 * locked. Only the bottom hide animation has a listener, and its end calls
 * setControlsHidden(false) on the overlay; a locked hideAll runs that end step at once without
 * animating. cancelAnimations stops only the hide animations, while clearAnimations detaches
 * whatever animation each group view holds.
 */
package app.video.overlay;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prisario.music.model.video.VideoOverlayView;

import media.player.hd.video.player.R;

public class OverlayAnimator implements Animation.AnimationListener{
    /**
     * Each animation field starts null, is filled by the first call that needs it, and is reused
     * by later calls.
     */
    private Animation bottomHideAnimation;
    private Animation bottomShowAnimation;
    private Animation leftHideAnimation;
    private Animation leftShowAnimation;
    private Animation rightHideAnimation;
    private Animation rightShowAnimation;
    private Animation topHideAnimation;
    private Animation topShowAnimation;
    private VideoOverlayView overlayView;

    public OverlayAnimator(VideoOverlayView videoOverlayView){
        this.overlayView = videoOverlayView;
    }

   /**
    * Cancels only the hide animations that have already been loaded; show animations keep running.
    */
   public void cancelAnimations(){
       if (leftHideAnimation!=null){
           leftHideAnimation.cancel();
       }
        if (topHideAnimation!=null){
            topHideAnimation.cancel();
        }
       if (rightHideAnimation!=null){
           rightHideAnimation.cancel();
       }
        if (bottomHideAnimation!=null){
            bottomHideAnimation.cancel();
        }
   }

    /**
     * Removes whatever animation is attached to each of the four group views, show or hide.
     */
    public void clearAnimations(){
        overlayView.getLeftView().clearAnimation();
        overlayView.getTopView().clearAnimation();
        overlayView.getRightView().clearAnimation();
        overlayView.getBottomView().clearAnimation();
    }

    public void showBottom(){
        if (overlayView.isLocked()){
            return;
        }
        if (bottomShowAnimation==null){
            bottomShowAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_show);
        }
        overlayView.getBottomView().startAnimation(bottomShowAnimation);
    }

    /**
     * Unlike the show methods, this runs whether or not the overlay is locked.
     */
    public void hideBottom(){
        // Both places that load this animation attach the listener, so its end is reported
        // whichever of hideBottom and hideAll loads it first.
        if (bottomHideAnimation==null){
            bottomHideAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_hide);
            bottomHideAnimation.setAnimationListener(this);
        }
        overlayView.getBottomView().startAnimation(bottomHideAnimation);
    }

    public void showAll(){
        if (overlayView.isLocked()){
            return;
        }
        if (leftShowAnimation==null){
            leftShowAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_left_show);
        }
        overlayView.getLeftView().startAnimation(leftShowAnimation);
        if (topShowAnimation==null){
            topShowAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_top_show);
        }
        overlayView.getTopView().startAnimation(topShowAnimation);
        if (rightShowAnimation==null){
            rightShowAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_right_show);
        }
        overlayView.getRightView().startAnimation(rightShowAnimation);
        // This is the same animation object that showBottom uses.
        if (bottomShowAnimation==null){
            bottomShowAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_show);
        }
        overlayView.getBottomView().startAnimation(bottomShowAnimation);
    }

    public void hideAll(){
        if (overlayView.isLocked()){
            // Nothing animates here, so the end step is called directly with a null animation.
            onAnimationEnd(null);
            return;
        }
        if (leftHideAnimation==null){
            leftHideAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_left_hide);
        }
        overlayView.getLeftView().startAnimation(leftHideAnimation);
        if (topHideAnimation==null){
            topHideAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_top_hide);
        }
        overlayView.getTopView().startAnimation(topHideAnimation);
        if (rightHideAnimation==null){
            rightHideAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_right_hide);
        }
        overlayView.getRightView().startAnimation(rightHideAnimation);

        // Only the bottom animation reports its end
        if (bottomHideAnimation==null){
            bottomHideAnimation= AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_hide);
            bottomHideAnimation.setAnimationListener(this);
        }
        overlayView.getBottomView().startAnimation(bottomHideAnimation);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
           overlayView.setControlsHidden(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
