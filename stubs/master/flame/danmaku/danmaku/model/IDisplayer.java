// Stand-in for the danmaku view library (master.flame.danmaku): the drawing style codes that
// DanmakuContext.setDanmakuStyle takes.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_NONE = 0;
    int DANMAKU_STYLE_SHADOW = 1;
    int DANMAKU_STYLE_STROKEN = 2;
}
