package app.bootstrap;

public class PowerAppItem {
}
