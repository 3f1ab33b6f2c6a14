/*
 * Stand-in for Fotoapparat's FrameProcessor: called with each preview frame off the main thread.
 */
package io.fotoapparat.preview;

public interface FrameProcessor {

    void process(Frame frame);
}
