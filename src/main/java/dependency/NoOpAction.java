/*
 * A Gradle Action whose execute ignores its target entirely.
 */
package dependency;

import org.gradle.api.Action;

public final class NoOpAction implements Action {

    @Override
    public void execute(final Object target) {
    }
}
