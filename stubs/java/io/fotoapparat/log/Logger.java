/*
 * Stand-in for Fotoapparat's Logger: takes the camera's log lines.
 */
package io.fotoapparat.log;

public interface Logger {

    void log(String message);
}
