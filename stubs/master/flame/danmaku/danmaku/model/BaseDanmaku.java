// Stand-in for the danmaku view library (master.flame.danmaku): one danmaku (bullet comment) with
// its text, style and start time on the view's timeline.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    /** Start on the view's timeline, in ms (see DanmakuView.getCurrentTime). */
    public long time;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public byte priority;
    public boolean isLive;
    public int userId;
    public boolean isGuest;

    /** Size measured by the cache stuffer, in px. */
    public float paintWidth;
    public float paintHeight;
    /** The DanmakuContext measure generation this size belongs to; -1 = not measured. */
    public int measureResetFlag = -1;
    /** Row the view placed it in; -1 = not placed yet. */
    public int line = -1;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
