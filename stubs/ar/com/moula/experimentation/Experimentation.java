// Stand-in for the app maker's experimentation library (not served here), written from the app's calls.
package ar.com.moula.experimentation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the experiment configuration the app starts with: the defaults resource, the experiments
 * forced on (whitelist) and off (blacklist, which wins over the whitelist) and the caller's flag.
 */
public final class Experimentation {

    /**
     * Told how the configuration went.
     */
    public interface ExperimentationReportingListener {

        void onException(Throwable e);

        void onLogEvent(String event);
    }

    private static int sDefaultsXmlRes;
    private static Experiment[] sWhitelist = new Experiment[0];
    private static Experiment[] sBlacklist = new Experiment[0];
    private static Map<String, Boolean> sForcedStates = new LinkedHashMap<>();
    private static ExperimentationReportingListener sListener;
    private static boolean sFlag;

    private Experimentation() {
    }

    /**
     * Keeps the configuration for later lookups, then reports through the listener: onLogEvent
     * when it is kept, onException (and the previous configuration stays) when it fails, e.g. on
     * a null list or an experiment without id.
     */
    public static synchronized void initializeConfig(int defaultsXmlRes,
                                                     Experiment[] whitelist,
                                                     Experiment[] blacklist,
                                                     ExperimentationReportingListener listener,
                                                     boolean flag) {
        try {
            Map<String, Boolean> forcedStates = new LinkedHashMap<>();
            for (Experiment experiment : whitelist) {
                forcedStates.put(requireId(experiment), true);
            }
            for (Experiment experiment : blacklist) {
                forcedStates.put(requireId(experiment), false);
            }
            sDefaultsXmlRes = defaultsXmlRes;
            sWhitelist = whitelist.clone();
            sBlacklist = blacklist.clone();
            sForcedStates = forcedStates;
            sListener = listener;
            sFlag = flag;
            if (listener != null) {
                listener.onLogEvent("Experimentation initialized: " + whitelist.length + " whitelisted, "
                        + blacklist.length + " blacklisted, flag " + flag);
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onException(e);
            }
        }
    }

    private static String requireId(Experiment experiment) {
        String id = experiment.getExperimentId();
        if (id == null) {
            throw new IllegalArgumentException("Experiment " + experiment + " has no id");
        }
        return id;
    }
}
