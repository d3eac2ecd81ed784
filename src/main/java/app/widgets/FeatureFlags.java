/*
 * Carries named on/off feature flags as a map from key to Boolean.
 */
package app.widgets;

import java.util.Map;

public class FeatureFlags {
    public Map<String, Boolean> flags;
}
