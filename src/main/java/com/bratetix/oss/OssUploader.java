/*
 * Uploads files and videos to Aliyun OSS and deletes objects from it, using the access id, key,
 * endpoint and bucket read from an OssCache. The async uploads attach a progress listener that
 * reports a percentage string. They can chain a cover image after the main file and turn client
 * and service failures into error strings for the OssCallBack. uploadFileSync does a blocking put
 * and returns only a boolean.
 */
package com.bratetix.oss;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bratetix.alioss.R;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;

import lib.util.StringUtil;

/**
 * Each operation builds a new OSSClient from the given OssCache. The callback and lastProgress are
 * fields shared by all calls, so a new call replaces the callback that pending results of an
 * earlier deleteFile call will reach; the uploads report to their own callbacks.
 */
public class OssUploader {

	/**
	 * Context handed to every OSSClient this class creates.
	 */
	private Application application;
	/**
	 * Used only to load the network-error string that is sent to onError.
	 */
	private BaseActivity activity;
	private OssCallBack callback;
	/**
	 * Threshold, in whole percent, for the next progress report. Each async call resets it to 0
	 * and each report raises it by one, and every in-flight upload shares it.
	 */
	private long lastProgress;

	public OssUploader(Application application, BaseActivity activity) {
		this.application = application;
		this.activity = activity;
	}

	/**
	 * objectkey is used exactly as given, without the upload_file_aliyun_filedir prefix that the
	 * upload methods add.
	 */
	public void deleteFile(String objectkey, OssCache config, OssCallBack callback) {
		this.callback = callback;
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(config.upload_file_aliyun_access_id, config.upload_file_aliyun_access_key);
		OSS oss = new OSSClient(application, config.upload_file_aliyun_oss_domain, credentialProvider);
		// 任务执行时需要的信息
		DeleteObjectRequest deleteObject = new DeleteObjectRequest(config.upload_file_aliyun_oss_name, objectkey);

		// A delete attaches no progress listener, so this reset only restarts the threshold of an
		// upload that may still be running.
		lastProgress = 0;
		oss.asyncDeleteObject(deleteObject, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
			@Override
			public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
				OssUploader.this.callback.onSuccess();
			}

			@Override
			public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// 请求异常
				if (clientException != null) {
					// 本地异常，如网络异常等
					Log.e("", clientException.toString(), clientException);
					OssUploader.this.callback.onError(activity.getResources().getString(R.string.module_base_net_exception));
				}
				// The two checks are independent. If both exceptions are present, onError fires
				// twice, with the network message first.
				if (serviceException != null) {
					// 服务异常
					try {
						// If anything in this block throws, the catch reports
						// serviceException.toString() in place of the error code.
						Log.e("ErrorCode", serviceException.getErrorCode());
						Log.e("RequestId", serviceException.getRequestId());
						Log.e("HostId", serviceException.getHostId());
						Log.e("RawMessage", serviceException.getRawMessage());
						OssUploader.this.callback.onError(serviceException.getErrorCode());
					} catch (Exception e) {
						OssUploader.this.callback.onError(serviceException.toString());
					}
				}
			}
		});
	}

	/**
	 * The object key is upload_file_aliyun_filedir plus data.tempname. The cover, if any, is
	 * uploaded after the main file, and a failure of either reaches the callback.
	 */
	public void uploadFile(String filePath, String coverpath, OssCache config, UpLoadFileOssData_lib data, final OssCallBack callback) {
		this.callback = callback;
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(config.upload_file_aliyun_access_id, config.upload_file_aliyun_access_key);
		final OSS oss = new OSSClient(application, config.upload_file_aliyun_oss_domain, credentialProvider);
		// 任务执行时需要的信息
		PutObjectRequest put = new PutObjectRequest(config.upload_file_aliyun_oss_name, OssCache.upload_file_aliyun_filedir + data.tempname, filePath);

		// Resetting the threshold lets this upload report again from 0%.
		lastProgress = 0;
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				// Float division of the byte counts: 512 of 2048 bytes gives 25.0. A zero
				// totalSize gives NaN or Infinity rather than an exception.
				float percent = currentSize / (float) totalSize * 100;
				// A report is sent only when percent has reached the threshold, and the threshold
				// then rises by one. Example: with the threshold at 4, a jump to 40 reports and
				// sets 5, and the next callback at 41 reports again. Every callback reports until
				// the threshold catches up.
				if (percent >= lastProgress) {
					String p = String.valueOf(percent);
					// Cuts the text to 5 characters without rounding: 33.333332 becomes 33.33, and
					// 100.0 stays as is.
					if (p.length() > 5) {
						p = p.substring(0, 5);
					}
					callback.onProgress(p + "%");
					lastProgress++;
				}
			}
		});

		// The cover goes to the main key plus ".jpg", and that name is stored back into data. It is
		// uploaded after the main file with the same completion callback, so its failure is reported.
		PutObjectRequest putcover = null;
		if (!StringUtil.isEmptyOrNull(coverpath)) {
			data.tempnamecover = data.tempname + ".jpg";
			putcover = new PutObjectRequest(config.upload_file_aliyun_oss_name, OssCache.upload_file_aliyun_filedir + data.tempnamecover, coverpath);
		}
		// Copied into a final local because the anonymous callback below can capture only
		// effectively final variables.
		final PutObjectRequest coverRequest = putcover;

		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				// The identity check tells the two puts apart. The main put's success starts the
				// cover put and returns, and the cover's success falls through to onSuccess. The
				// cover put has no progress listener, so progress reports stop at the main file's
				// values.
				if (coverRequest != null && request != coverRequest) {
					oss.asyncPutObject(coverRequest, this);
					return;
				}
				callback.onSuccess();
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// 请求异常
				if (clientException != null) {
					// 本地异常，如网络异常等
					Log.e("", clientException.toString(), clientException);
					// Network-level failures get a fixed localized message rather than the
					// exception text.
					callback.onError(activity.getResources().getString(R.string.module_base_net_exception));
				}
				if (serviceException != null) {
					// 服务异常
					try {
						Log.e("ErrorCode", serviceException.getErrorCode());
						Log.e("RequestId", serviceException.getRequestId());
						Log.e("HostId", serviceException.getHostId());
						Log.e("RawMessage", serviceException.getRawMessage());
						callback.onError(serviceException.getErrorCode());
					} catch (Exception e) {
						callback.onError(serviceException.toString());
					}
				}
			}
		});
	}

	/**
	 * Blocks the calling thread until the put finishes. It uses no callback or progress, uploads
	 * no cover, and turns both exception kinds into false, so the caller cannot tell a network
	 * error from a server error.
	 */
	public boolean uploadFileSync(String filePath, OssCache config, UpLoadFileOssData_lib data) {
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(config.upload_file_aliyun_access_id, config.upload_file_aliyun_access_key);
		OSS oss = new OSSClient(application, config.upload_file_aliyun_oss_domain, credentialProvider);
		// 任务执行时需要的信息
		PutObjectRequest put = new PutObjectRequest(config.upload_file_aliyun_oss_name, OssCache.upload_file_aliyun_filedir + data.tempname, filePath);
		try {
			oss.putObject(put);
			return true;
		} catch (ClientException e) {
			return false;
		} catch (ServiceException e) {
			return false;
		}
	}

	/**
	 * Follows the same flow as uploadFile with a video data object: it reads tempname and writes
	 * tempnamecover the same way.
	 */
	public void uploadVideo(String filePath, String coverpath, OssCache config, UpLoadVideoOssData_lib data, final OssCallBack callback) {
		this.callback = callback;
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(config.upload_file_aliyun_access_id, config.upload_file_aliyun_access_key);
		final OSS oss = new OSSClient(application, config.upload_file_aliyun_oss_domain, credentialProvider);
		// 任务执行时需要的信息
		PutObjectRequest put = new PutObjectRequest(config.upload_file_aliyun_oss_name, OssCache.upload_file_aliyun_filedir + data.tempname, filePath);

		lastProgress = 0;
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				float percent = currentSize / (float) totalSize * 100;
				// The same threshold rule as in uploadFile applies here, on the same shared
				// lastProgress field.
				if (percent >= lastProgress) {
					String p = String.valueOf(percent);
					if (p.length() > 5) {
						p = p.substring(0, 5);
					}
					callback.onProgress(p + "%");
					lastProgress++;
				}
			}
		});

		// When coverpath is non-empty, a cover put to the main key plus ".jpg" is prepared here
		// and started by the completion callback below.
		PutObjectRequest putcover = null;
		if (!StringUtil.isEmptyOrNull(coverpath)) {
			data.tempnamecover = data.tempname + ".jpg";
			putcover = new PutObjectRequest(config.upload_file_aliyun_oss_name, OssCache.upload_file_aliyun_filedir + data.tempnamecover, coverpath);
		}
		final PutObjectRequest coverRequest = putcover;

		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				// A main-file success with a cover pending starts the cover put with this same
				// callback. Only the final put reaches onSuccess.
				if (coverRequest != null && request != coverRequest) {
					oss.asyncPutObject(coverRequest, this);
					return;
				}
				callback.onSuccess();
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// 请求异常
				if (clientException != null) {
					// 本地异常，如网络异常等
					Log.e("", clientException.toString(), clientException);
					callback.onError(activity.getResources().getString(R.string.module_base_net_exception));
				}
				// Server-side failures report the OSS error code, or the exception text if reading
				// or logging it throws.
				if (serviceException != null) {
					// 服务异常
					try {
						Log.e("ErrorCode", serviceException.getErrorCode());
						Log.e("RequestId", serviceException.getRequestId());
						Log.e("HostId", serviceException.getHostId());
						Log.e("RawMessage", serviceException.getRawMessage());
						callback.onError(serviceException.getErrorCode());
					} catch (Exception e) {
						callback.onError(serviceException.toString());
					}
				}
			}
		});
	}
}
