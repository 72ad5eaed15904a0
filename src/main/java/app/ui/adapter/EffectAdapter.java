/*
 * Lists equalizer presets from an EqualizerPreset and marks the current one. The list is taken
 * from the manager once at construction, while the current effect is read from the manager on
 * every bind and click. Each bind sets selected and enabled states on the row views, then hands
 * the row to ThemeManager with the holder as TagInterpreter. interpretTag then draws the text
 * colour, add icon and rounded background from those states and the editable flag. Taps and long
 * taps do nothing unless editable is true; a tap on another preset makes it current and redraws
 * all rows.
 */
package app.ui.adapter;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import media.player.hd.video.player.R;

import soundfx.EqualizerPreset;
import res.DrawableLoader;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.ColorUtil;
import util.ListUtil;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    private LayoutInflater inflater;
    /**
     * Gates clicks, long clicks and the colours chosen in interpretTag; setEditable does not
     * redraw, so a change shows only on the next bind.
     */
    private boolean editable = false;
    private EqualizerPreset effectManager;
    private EffectListener listener;
    private List<Effect> effects;

    private Effect getCurrentEffect() {
        // Requires effectManager to be non-null whenever a row is bound or clicked.
        return effectManager.getCurrentEffect();
    }

    public EffectAdapter(LayoutInflater inflater, EqualizerPreset effectManager) {
        this.inflater = inflater;
        this.effectManager = effectManager;
        if (effectManager != null) {
            // Fetched only here; counts and binds read this reference from then on.
            this.effects = effectManager.getEffects();
        }
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(effects);
    }

    public void bindEffect(EffectViewHolder holder, int position) {
        // An empty or absent list binds nothing.
        if (ListUtil.size(effects) == 0) {
            return;
        }
        holder.bind(position, effects.get(position));
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(inflater.inflate(R.layout.item_equlizer_effect_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        bindEffect(holder, position);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }


    public interface EffectListener {
        void onEffectSelected(Effect effect);

        void onEffectLongClick(Effect effect);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder implements TagInterpreter, View.OnClickListener, View.OnLongClickListener {
        private AppCompatImageView addIcon;
        private TextView nameView;
        private LinearLayout background;
        private Effect effect;

        public EffectViewHolder(View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.effect_add);
            nameView = itemView.findViewById(R.id.effect_name);
            background = itemView.findViewById(R.id.ll_equlizer_bg);
            background.setOnClickListener(this);
            background.setOnLongClickListener(this);
        }

        public void bind(int position, Effect effect) {
            this.effect = effect;
            // Only the first row shows the add icon.
            addIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            addIcon.setEnabled(editable);
            // Selection is matched by id here, whereas onClick compares names.
            boolean selected = effect.getId() == getCurrentEffect().getId();
            background.setSelected(selected);
            nameView.setSelected(selected);
            addIcon.setSelected(selected);
            nameView.setText(effect.getName());

            // Styling runs last so interpretTag sees the selected states set above.
            ThemeManager.getInstance().applyInterpreter(background, this);
        }

        @Override
        public boolean interpretTag(ThemeStyle style, Object identifier, View currentView) {
            // The colours below depend on this view's selected state, as set in bind, together
            // with editable.
            boolean selected = currentView.isSelected();
            if ("equlizer_text".equals(identifier)) {
                if (currentView instanceof TextView) {
                    TextView textView = (TextView) currentView;
                    // Three cases: editable and selected 0xffffffff, editable and not selected
                    // 0xccffffff, not editable 0xff808080.
                    textView.setTextColor(editable ? (selected ? 0xffffffff : 0xccffffff) : 0xff808080);
                } else if (currentView instanceof ImageView) {
                    ImageView imageView = (ImageView) currentView;
                    Drawable normal = DrawableLoader.getDrawable(currentView.getContext(), R.drawable.vector_equalizer_add);
                    Drawable selectedDrawable = DrawableLoader.getDrawable(currentView.getContext(), R.drawable.vector_equalizer_add);
                    // Loaded three times so that tinting one state's drawable doesn't recolour the
                    // others.
                    Drawable unselectedDrawable = DrawableLoader.getDrawable(currentView.getContext(), R.drawable.vector_equalizer_add);

                    if (selected) {
                        selectedDrawable = DrawableCompat.wrap(selectedDrawable);
                        DrawableCompat.setTint(selectedDrawable, 0xffffffff);
                    }

                    if (!editable) {
                        unselectedDrawable = DrawableCompat.wrap(unselectedDrawable);
                        DrawableCompat.setTint(unselectedDrawable, 0x66ffffff);
                    }

                    // States are matched in the order added, so the selected entry is tried before
                    // disabled and the untinted default comes last.
                    StateListDrawable newDrawable = new StateListDrawable();
                    newDrawable.addState(ColorUtil.STATE_SELECTED, selectedDrawable);
                    newDrawable.addState(ColorUtil.STATE_DISABLED, unselectedDrawable);
                    newDrawable.addState(ColorUtil.STATE_DEFAULT, normal);
                    imageView.setImageDrawable(newDrawable);
                }
                // Returning true marks the identifier as handled.
                return true;
            } else if ("equalizer_bg".equals(identifier)) {
                if (currentView instanceof ViewGroup) {
                    float[] outerR = new float[]{40, 40, 40, 40, 40, 40, 40, 40};
                    RectF insetRect = new RectF(2, 2, 2, 2);
                    ShapeDrawable shapeDrawable = new ShapeDrawable();
                    RoundRectShape rr = new RoundRectShape(outerR, null, null);
                    // The inset variant has a 2-unit inner cut-out, drawing an outline rather than
                    // a filled shape.
                    RoundRectShape rrInset = new RoundRectShape(outerR, insetRect, new float[]{40, 40, 40, 40, 40, 40, 40, 40});


                    // Filled only when editable and selected; every other case gets the outline.
                    shapeDrawable.setShape(!editable || !selected ? rrInset : rr);
                    // Fill is the theme link colour when editable and selected, 0xccffffff when
                    // editable only, and 0xff808080 otherwise.
                    shapeDrawable.getPaint().setColor(editable ? (selected ? ThemeManager.getInstance().getCurrentStyle().getLinkColor() : 0xccffffff) : 0xff808080);
                    currentView.setBackground(shapeDrawable);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (!editable) return;
            if (effect != null) {
                // Tapping the current preset while the manager's index is 0 passes it to the
                // listener instead of reselecting it.
                if (TextUtils.equals(effect.getName(), effectManager.getCurrentEffect().getName()) && effectManager.getIndex() == 0) {
                    if (listener != null) {
                        listener.onEffectSelected(effect);
                    }
                } else {
                    effectManager.setCurrentEffect(effect);
                    // Full redraw moves the selected look to the new current preset.
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!editable) return false;
            // Only the current preset reacts; returning false for others leaves the long press
            // unconsumed.
            if (effect.getId() == getCurrentEffect().getId()) {
                if (listener != null) {
                    listener.onEffectLongClick(effect);
                }
                return true;
            }
            return false;

        }
    }


}
