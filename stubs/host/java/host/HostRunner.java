// Robolectric, the app's host for runs and tests here: this runner keeps the backend replacement
// (package backend) outside Robolectric's sandbox, so one server in the JVM serves every run, and gives
// every run the device's media as a phone has it.
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.").build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Device.class;
    }

    /** Robolectric's media player knows no sound's length; on a phone each one the app plays (res/raw) has one. */
    public static class Device extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }
}
