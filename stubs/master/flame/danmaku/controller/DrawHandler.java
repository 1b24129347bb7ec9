// Stand-in for the danmaku view library (master.flame.danmaku): holds the callback through which
// a DanmakuView reports its state.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** prepare() has finished; the view draws once start() is called. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        /** Every danmaku has left the view. */
        void drawingFinished();
    }
}
