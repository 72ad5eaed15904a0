package visualizer;

/**
 * One visual effect of the effect picker: its name, the album picture, the blurred background and
 * the colour of its waveform (all resource ids).
 */
public class EffectItem {
    public final int title;
    public final int albumRes;
    public final int bgRes;
    public final int colorRes;

    public EffectItem(int title, int albumRes, int bgRes, int colorRes) {
        this.title = title;
        this.albumRes = albumRes;
        this.bgRes = bgRes;
        this.colorRes = colorRes;
    }
}
