package com.welrovik.ray.experimentation;

import ar.com.moula.experimentation.Experiment;

/**
 * Enum containing the experiments to run this instance of the app.
 * Get the experiment id by called getExperimentId() from the enum.
 */
public enum RayExperiment implements Experiment {
  /**
   * No experiments are declared yet; each new constant must pass its experiment id string.
   */
  ;

  private String experimentId;

  RayExperiment(String experimentId) {
    this.experimentId = experimentId;
  }

  @Override
  public String getExperimentId() {
    return experimentId;
  }
}
