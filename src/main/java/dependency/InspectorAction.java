/*
 * Adapts a DependencyInspector to Gradle's Action interface: execute passes each target straight
 * to the wrapped inspector's execute.
 */
package dependency;

import com.google.android.gms.dependencies.DependencyInspector;

import org.gradle.api.Action;

/** A Gradle {@link Action} holding a {@link DependencyInspector}.*/
public final class InspectorAction implements Action  {

    public final DependencyInspector inspector;

    public InspectorAction(final DependencyInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void execute(final Object target) {
        inspector.execute(target);
    }

}
