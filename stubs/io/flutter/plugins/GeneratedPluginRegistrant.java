// Stand-in for the Flutter Android embedding (io.flutter; its engine is native and not served
// here): the registrant that Flutter's tooling generates for the app's plugins; there are no
// plugins here.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
