package app.bootstrap;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class PowerAppModel {
    public Observable<List<PowerAppItem>> getItems() {
        return Observable.just((List<PowerAppItem>) new ArrayList<PowerAppItem>());
    }

    public Observable<PowerSummary> getSummary() {
        return Observable.just(new PowerSummary());
    }

    public String getStatusText() {
        return null;
    }

    public void removeApp(String packageName) {
    }
}
