package com.welrovik.ray.experimentation;

/**
 * <p>
 * Holds the white and black list groups of experiments.
 * </p>
 * <p>
 * The WHITELIST array must be used in order to override the enabled field set
 * on the Experiments.
 * The BLACKLIST array overrides the WHITELIST, and force an Experiment to be disabled.
 * <p>
 */
public class ExperimentLists {

    /**
     * Experiments included in this array will be forced to be enabled.
     */
    public static RayExperiment[] WHITELIST = {};

    /**
     * Experiments included in this array will be forced to be disabled.
     */
    public static RayExperiment[] BLACKLIST = {};
}
