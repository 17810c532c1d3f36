// Stand-in for the Flutter Android embedding (io.flutter; its engine is native and not served
// here): the channel that tells Dart its routes; it keeps the initial route.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
    private String initialRoute;

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }
}
