/*
 * Reads device identifiers through the MdidSdk. initLibrary wraps JLibrary.InitEntry for the
 * Application, and getInstance stores a context in a static field and returns one shared instance.
 * startIdentify starts the SDK with that context. The SDK then answers through OnSupport, which
 * copies OAID, VAID and AAID into an MSADeviceInfo, shuts the supplier down and hands the result
 * to the stored callback.
 */
package com.bratetix.msa;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MsaIdHelper implements IIdentifierListener {
    private MsaIdCallback callback;

    private int initSdkWithHelper(Context appContext) {
        return MdidSdkHelper.InitSdk(appContext, true, this);
    }

    private int initSdkDirect(Context appContext) {
        return new MdidSdk().InitSdk(appContext, this);
    }

    private static MsaIdHelper instance;
    private static Context appContext = null;

    /**
     * Every call overwrites the static context, even when the instance already exists, so
     * startIdentify uses the context from the latest getInstance call.
     */
    public static MsaIdHelper getInstance(Context appcontext) {
        appContext = appcontext;
        if (instance == null) {
            instance = new MsaIdHelper();
        }
        return instance;
    }

    public static void initLibrary(Application application) {
        JLibrary.InitEntry(application);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With a null supplier the callback is never called, so a caller waiting on it gets no
        // answer for this attempt.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        MSADeviceInfo msaDeviceInfo = new MSADeviceInfo();
        msaDeviceInfo.OAID = oaid;
        msaDeviceInfo.VAID = vaid;
        msaDeviceInfo.AAID = aaid;
        supplier.shutDown();
        if (callback != null) {
            callback.onDeviceInfo(msaDeviceInfo);
        }
    }


    /**
     * The callback is stored before InitSdk runs, so an answer delivered during init still finds
     * it. Only 1008614, the asynchronous case noted below, returns true; every other result,
     * listed or not, returns false.
     */
    public boolean startIdentify(MsaIdCallback callback) {
        this.callback = callback;
        int initResult = initSdkWithHelper(appContext);
        if (initResult == 1008612) {
            return false;
        } else if (initResult == 1008613) {
            // 不支持的设备厂商
            return false;
        } else if (initResult == 1008611) {
            // 不支持的设备
            return false;
        } else if (initResult == 1008614) {
            // 获取接口是异步的，结果会在callback中回调
            return true;
        }
        return false;
    }


    public interface MsaIdCallback {
        void onDeviceInfo(@NonNull MSADeviceInfo deviceId);
    }
}
