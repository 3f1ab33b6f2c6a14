/*
 * Stand-in for Fotoapparat's builder: the selectors and the view are taken and kept no further
 * (the stand-in camera has one lens and one frame size); the frame processor, logger and error
 * callback are handed to the camera.
 */
package io.fotoapparat;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.selector.Selector;
import io.fotoapparat.view.CameraView;

public class FotoapparatBuilder {

    private FrameProcessor frameProcessor;
    private Logger logger;
    private CameraErrorListener errorListener;

    public FotoapparatBuilder into(CameraView view) {
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        return this;
    }

    public FotoapparatBuilder lensPosition(Selector selector) {
        return this;
    }

    public FotoapparatBuilder focusMode(Selector selector) {
        return this;
    }

    public FotoapparatBuilder previewResolution(Selector selector) {
        return this;
    }

    public FotoapparatBuilder photoResolution(Selector selector) {
        return this;
    }

    public FotoapparatBuilder previewFpsRange(Selector selector) {
        return this;
    }

    public FotoapparatBuilder sensorSensitivity(Selector selector) {
        return this;
    }

    public FotoapparatBuilder frameProcessor(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(CameraErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(frameProcessor, logger, errorListener);
    }
}
