package com.cydavio.library.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class CountdownUtil {

    /**
     * Counts down once a second: seconds, seconds - 1, ... 0, then completes.
     */
    public static Observable<Integer> start(int seconds) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(i -> seconds - i.intValue());
    }
}
