package com.prisario.mediaplayer.equalizer;

import android.os.Parcel;
import android.os.Parcelable;

import media.player.hd.video.player.R;

import util.AppHolder;

/**
 * One equalizer effect: a row of the "equalizer" table (type 0, five bands) or of
 * "equalizer_ten" (type 1, ten bands). Band values are levels in millibels. Rows seeded from the
 * built-in table are presets; effects the user saves are not.
 */
public class Effect implements Parcelable {
    private int id;
    private int type;
    private String name;
    private int[] bands;
    private boolean preset;

    public Effect(int id, int type, String name, int[] bands, boolean preset) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.bands = bands;
        this.preset = preset;
    }

    protected Effect(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        bands = in.createIntArray();
        preset = in.readInt() != 0;
    }

    /**
     * A flat effect named "Custom" with id 0, which is never written to the database.
     */
    public static Effect createCustom(int type) {
        return new Effect(0, type, AppHolder.getInstance().getContext().getString(R.string.equalizer_effect_user_defined),
                new int[type == 1 ? 10 : 5], true);
    }

    public Effect copy() {
        return new Effect(id, type, name, bands.clone(), preset);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public int[] getBandLevels() {
        return bands;
    }

    /**
     * 0 for an index past the stored bands.
     */
    public int getBandValue(int index) {
        return index >= 0 && index < bands.length ? bands[index] : 0;
    }

    public void setBandValue(int index, int level) {
        if (index >= 0 && index < bands.length) {
            bands[index] = level;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeIntArray(bands);
        dest.writeInt(preset ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
