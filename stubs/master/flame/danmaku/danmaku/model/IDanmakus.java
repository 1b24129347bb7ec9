// Stand-in for the danmaku view library (master.flame.danmaku): a set of danmaku, as a parser
// hands it to the view.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    Collection<BaseDanmaku> getCollection();
}
