/*
 * No-op base callback for OSS results; callers override only the events they need.
 */
package com.bratetix.oss;

public class OssCallBack {

	public void onSuccess() {

	}

	public void onError(String error) {

	}

	public void onProgress(String progress) {

	}
}
