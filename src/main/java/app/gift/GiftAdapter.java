/*
 * Supplies list rows for a list of gift entries, each showing a title, a cover image loaded
 * through GiftImageLoader and an optional badge picked from GiftBadges states. setGifts swaps in
 * the backing list and asks the attached list to redraw. getCount reads that list's size through
 * ListUtil.sizeOf. getView inflates a row only when no recycled view is offered, keeps a
 * ViewHolder in the view's tag and rebinds it on every call. Tapping a row hides its badge and
 * passes the bound gift to the GiftManager singleton to open.
 */
package app.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import appwallcore.GiftManager;

import giftimage.GiftImageLoader;

import appwallres.GiftDrawables;
import appwallres.GiftIds;
import appwallres.GiftLayouts;

import appwallutil.GiftBadges;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import util.ListUtil;

public class GiftAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Raw list that getItem casts element by element to GiftEntity, so any other element type
     * fails with ClassCastException when its row is requested. It stays null until setGifts runs.
     */
    private List gifts;

    /**
     * Caches a row's three child views so findViewById runs only at inflation, and records the
     * gift and position the row shows now, so a click on a recycled row opens its current gift.
     */
    public class ViewHolder implements View.OnClickListener {
        public ImageView badgeView;
        public ImageView coverView;
        public GiftEntity gift;
        public View itemView;
        public TextView nameView;
        public int position;

        public ViewHolder(View view) {
            this.itemView = view;
            this.coverView = (ImageView) view.findViewById(GiftIds.giftIcon);
            this.nameView = (TextView) view.findViewById(GiftIds.giftName);
            this.badgeView = (ImageView) view.findViewById(GiftIds.giftBadge);
            // The holder itself is the listener, so a tap anywhere on the row, not just on the
            // cover, opens the gift.
            view.setOnClickListener(this);
        }

        /**
         * Every view is set on each call, with the badge's visibility set in every branch, because
         * a recycled row still holds the previous gift's title, badge and image.
         */
        public void bind(GiftEntity giftEntity, int position) {
            this.gift = giftEntity;
            this.position = position;
            this.nameView.setText(giftEntity.getTitle());
            boolean[] badges = GiftBadges.getBadgeStates(giftEntity);
            // The first badge state wins over the second. With neither set, the badge is removed
            // from layout (GONE).
            if (badges[0]) {
                this.badgeView.setImageResource(GiftDrawables.badgePrimary);
                this.badgeView.setVisibility(View.VISIBLE);
            } else if (badges[1]) {
                this.badgeView.setImageResource(GiftDrawables.badgeSecondary);
                this.badgeView.setVisibility(View.VISIBLE);
            } else {
                this.badgeView.setVisibility(View.GONE);
            }
            GiftImageLoader.load(this.coverView, giftEntity.getIconPath());
        }

        @Override
        public void onClick(View view) {
            // This hides only the current view; the next bind of this gift sets the badge again
            // from GiftBadges.
            this.badgeView.setVisibility(View.GONE);
            GiftManager.getInstance().openGift(this.gift);
        }
    }

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public GiftEntity getItem(int position) {
        return (GiftEntity) this.gifts.get(position);
    }

    public void setGifts(List list) {
        // Stores the caller's list reference, so later changes to it appear only after another
        // notifyDataSetChanged.
        this.gifts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtil.sizeOf(this.gifts);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is replaced or reordered.
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(GiftLayouts.giftItem, null);
            viewHolder = new ViewHolder(view);
            // The tag lets a recycled view handed back to getView yield its holder without new
            // lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind(getItem(position), position);
        return viewHolder.itemView;
    }
}
