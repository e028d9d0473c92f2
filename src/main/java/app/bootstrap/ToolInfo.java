package app.bootstrap;

/**
 * Immutable record of six values for one tool entry, set once in the constructor and exposed only
 * through getters; nothing here checks or derives them.
 */
public class ToolInfo {
    private int iconId;
    private int priority;
    private int state;
    private int mode;
    /**
     * Both times are stored as given; their unit is set by whoever builds the object.
     */
    private long firstTime;
    private long lastTime;
    public ToolInfo(int iconId, int priority, int state, int mode, long firstTime, long lastTime) {
        this.iconId = iconId;
        this.priority = priority;
        this.state = state;
        this.mode = mode;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public int getState() {
        return state;
    }

    public int getPriority() {
        return priority;
    }

    public int getMode() {
        return mode;
    }

    public int getIconId() {
        return iconId;
    }

}
