// Stand-in for the Flutter Android embedding (io.flutter; its engine is native and not served
// here): what carries channel messages between Android and Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
