// Stand-in for the app maker's experimentation library (not served here), written from the app's calls.
package ar.com.moula.experimentation;

/**
 * An experiment the app can run, named by its id.
 */
public interface Experiment {

    String getExperimentId();
}
