// Small working replacement for RxLife, which no registry serves.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public final class RxLife {

    private RxLife() {
    }

    /** Hands the results to the main thread and drops them once the owner is destroyed. */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner);
    }
}
