// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss, a cloud storage service, not
// reachable here): the storage service can't be reached, so every upload and delete fails with a
// ClientException: the asynchronous calls report it through onFailure on a worker thread, the
// blocking call throws it.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final String endpoint;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
    }

    private ClientException unreachable() {
        return new ClientException("The OSS endpoint " + endpoint + " can't be reached");
    }

    @Override
    public void asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        if (callback != null) {
            WORKER.execute(() -> callback.onFailure(request, unreachable(), null));
        }
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        throw unreachable();
    }

    @Override
    public void asyncDeleteObject(DeleteObjectRequest request, OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        if (callback != null) {
            WORKER.execute(() -> callback.onFailure(request, unreachable(), null));
        }
    }
}
