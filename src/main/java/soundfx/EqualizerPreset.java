package soundfx;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.ArrayList;
import java.util.List;

import app.database.DbManager;
import app.database.DbOperation;
import app.database.EqualizerDb;
import database.tasks.DeleteEffectTask;
import equalizer.EqualizerManager;
import mainthread.MainThreadBus;
import media.player.hd.video.player.R;
import task.DelayedTasks;

/**
 * The equalizer effects of the current band mode (five or ten bands) and the one in use. Index 0
 * is the custom effect the user edits; editing the bands of a built-in preset carries its bands
 * over to the custom effect first. Changes are posted on MainThreadBus as EqualizerChangeEvent.
 */
public class EqualizerPreset {
    private final SharedPreferences prefs;
    private int type;
    private List<Effect> effects;
    private int index;

    public EqualizerPreset(SharedPreferences prefs) {
        this.prefs = prefs;
        this.type = prefs.getInt("band_type", 0);
        loadEffects();
    }

    /**
     * Reloads the effects of the current type and finds the saved current effect by id.
     */
    private void loadEffects() {
        List<Effect> list = EqualizerDb.getEffectList(type);
        effects = list == null || list.isEmpty() ? new ArrayList<Effect>() : new ArrayList<>(list);
        if (effects.isEmpty()) {
            effects.add(Effect.createCustom(type));
        }
        int id = prefs.getInt("effect_" + type, -1);
        index = 0;
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getId() == id) {
                index = i;
                break;
            }
        }
    }

    private void post(boolean presetChanged, boolean effectChanged, boolean bandChanged) {
        MainThreadBus.getInstance().post(new EqualizerChangeEvent(presetChanged, false, effectChanged, bandChanged));
    }

    /**
     * 1 for ten bands, 0 for five.
     */
    public int getType() {
        return type;
    }

    public void toggleTenBands() {
        type = type == 1 ? 0 : 1;
        prefs.edit().putInt("band_type", type).apply();
        loadEffects();
        EqualizerManager.getInstance().apply();
        post(true, true, true);
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public int getIndex() {
        return index;
    }

    public Effect getCurrentEffect() {
        return effects.get(index);
    }

    /**
     * Makes effect current, matched by id in the list; an effect not in the list is ignored.
     */
    public void setCurrentEffect(Effect effect) {
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getId() == effect.getId()) {
                setIndex(i);
                EqualizerManager.getInstance().apply();
                post(true, false, true);
                return;
            }
        }
    }

    private void setIndex(int index) {
        this.index = index;
        prefs.edit().putInt("effect_" + type, effects.get(index).getId()).apply();
    }

    /**
     * Level in millibels of a band of the current effect.
     */
    public int getBandLevel(int band) {
        return getCurrentEffect().getBandValue(band);
    }

    public void setBandLevel(int band, int level) {
        Effect current = getCurrentEffect();
        if (index != 0 && current.isPreset()) {
            Effect custom = effects.get(0);
            for (int i = 0; i < current.getBandLevels().length; i++) {
                custom.setBandValue(i, current.getBandValue(i));
            }
            setIndex(0);
            post(true, false, false);
            current = custom;
        }
        current.setBandValue(band, level);
        final Effect changed = current;
        // Dragging a band changes it many times a second; the row is written once it settles.
        DelayedTasks.post("EqualizerPreset.save", new Runnable() {
            @Override
            public void run() {
                EqualizerDb.saveEffect(changed);
            }
        }, 500L);
        EqualizerManager.getInstance().apply();
    }

    /**
     * Stores effect as a new row under its name and makes it the current effect.
     */
    public void saveEffect(final Effect effect) {
        Object id = DbManager.getInstance().runInTransaction(new DbOperation<Long>() {
            @Override
            public boolean needsTransaction() {
                return false;
            }

            @Override
            public Long execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("name", effect.getName());
                int[] bands = effect.getBandLevels();
                for (int i = 0; i < (type == 1 ? 10 : 5); i++) {
                    values.put("b" + (i + 1), i < bands.length ? bands[i] : 0);
                }
                values.put("preset", effect.isPreset() ? 1 : 0);
                return db.insert(EqualizerDb.getPresetTableName(type), null, values);
            }
        }).getValue();
        if (id instanceof Long && (Long) id > 0) {
            effect.setId(((Long) id).intValue());
            loadEffects();
            setCurrentEffect(effect);
        }
    }

    public void renameEffect(Effect effect, String name) {
        effect.setName(name);
        EqualizerDb.saveEffect(effect);
        for (Effect item : effects) {
            if (item.getId() == effect.getId()) {
                item.setName(name);
            }
        }
        post(index < effects.size() && effects.get(index).getId() == effect.getId(), true, false);
    }

    /**
     * Deletes a saved effect; if it was current, the custom effect becomes current.
     */
    public void remove(Effect effect) {
        boolean current = getCurrentEffect().getId() == effect.getId();
        DbManager.getInstance().runInTransaction(new DeleteEffectTask(effect));
        loadEffects();
        if (current) {
            setIndex(0);
            EqualizerManager.getInstance().apply();
        }
        post(current, true, current);
    }

    /**
     * The first of "Custom 1", "Custom 2"... not yet used in the current band mode.
     */
    public String getDefaultName(Context context) {
        String base = context.getString(R.string.equalizer_effect_user_defined);
        for (int i = 1; ; i++) {
            String name = base + " " + i;
            if (!EqualizerDb.hasEffectName(name, type)) {
                return name;
            }
        }
    }

    /**
     * What changed: the current effect, the enabled state, the list of effects, the band levels.
     */
    public static class EqualizerChangeEvent {
        private final boolean presetChanged;
        private final boolean enabledChanged;
        private final boolean effectChanged;
        private final boolean bandChanged;

        public EqualizerChangeEvent(boolean presetChanged, boolean enabledChanged, boolean effectChanged,
                boolean bandChanged) {
            this.presetChanged = presetChanged;
            this.enabledChanged = enabledChanged;
            this.effectChanged = effectChanged;
            this.bandChanged = bandChanged;
        }

        public boolean isPresetChanged() {
            return presetChanged;
        }

        public boolean isEnabledChanged() {
            return enabledChanged;
        }

        public boolean isEffectChanged() {
            return effectChanged;
        }

        public boolean isBandChanged() {
            return bandChanged;
        }
    }
}
