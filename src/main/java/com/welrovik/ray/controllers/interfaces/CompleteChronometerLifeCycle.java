/*
 * Chronometer control: resume, pause, reset, and reading elapsed time.
 */
package com.welrovik.ray.controllers.interfaces;

public interface CompleteChronometerLifeCycle {

    void resume();

    void pause();

    void reset();

    long getCurrentElapsedTime();
}
