// Stand-in for the Amap search SDK (com.amap.api.services, a cloud service, not reachable here):
// every input tips request fails through the listener with CODE_AMAP_CLIENT_NETWORK_EXCEPTION and
// no tips.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        InputtipsListener target = listener;
        if (target != null) {
            mainHandler.post(() -> target.onGetInputtips(new ArrayList<>(), AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION));
        }
    }
}
