package app.chartdata;

/** Minimal: the engine object of a node is the node itself (h11 owns the full class). */
public class ChartManager {

    private static ChartManager instance;

    public static ChartManager getInstance() {
        if (instance == null) {
            instance = new ChartManager();
        }
        return instance;
    }

    public Object createEngineObject(DataNode node) {
        return node;
    }
}
