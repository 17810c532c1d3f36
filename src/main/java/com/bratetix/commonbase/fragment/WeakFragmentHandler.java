package com.bratetix.commonbase.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// Finishes the fragment's init on the main thread without holding a strong reference to it
public class WeakFragmentHandler extends Handler {
    private WeakReference<AbsFragment> fragmentRef;

    public WeakFragmentHandler(AbsFragment app) {
        if(fragmentRef==null){
            fragmentRef=new WeakReference<>(app);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if(fragmentRef!=null){
            AbsFragment absFragment = fragmentRef.get();
            // If the fragment was already collected, the message is dropped and no init runs.
            if(absFragment!=null){
                // Runs on the looper this handler was created on.
                absFragment.dispatchInit();
            }
        }
    }
}
