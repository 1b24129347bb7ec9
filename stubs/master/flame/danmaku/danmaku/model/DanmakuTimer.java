// Stand-in for the danmaku view library (master.flame.danmaku): the view's clock, handed to
// DrawHandler.Callback.updateTimer on each frame.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long d = curr - currMillisecond;
        currMillisecond = curr;
        return d;
    }
}
