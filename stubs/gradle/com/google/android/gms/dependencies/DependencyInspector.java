// Stand-in for the google-services Gradle plugin's DependencyInspector, which no registry here
// serves. It holds only the member that dependency.InspectorAction calls, and logs what it is
// handed through Gradle's logger.
package com.google.android.gms.dependencies;

import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;

public class DependencyInspector {

    private static final Logger LOGGER = Logging.getLogger(DependencyInspector.class);

    public void execute(final Object target) {
        LOGGER.info("Inspecting dependencies of {}", target);
    }
}
