// Stand-in for the Flutter Android embedding (io.flutter; its engine is native and not served
// here): runs Dart code and carries messages to it. There is no Dart VM here: an entrypoint never
// runs and no message ever comes back.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    /** The Dart function to start with, main() in the app bundle by default. */
    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }
}
