/*
 * Stand-in for Fotoapparat's camera error callback, called on the main thread.
 */
package io.fotoapparat.error;

public interface CameraErrorListener {

    void onError(Exception e);
}
