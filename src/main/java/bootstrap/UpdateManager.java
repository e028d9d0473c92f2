package bootstrap;

import android.app.Activity;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void handleUpdate(Activity activity) {
    }
}
