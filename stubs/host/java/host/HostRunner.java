// Robolectric, the app's host for runs and tests here: this runner keeps the backend replacement
// (package backend) outside Robolectric's sandbox, so one server in the JVM serves every run, and gives
// every run the device's media as a phone has it, and a date that a test can set (DeviceClock).
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.").addInterceptedMethod(DeviceClock.GET_INSTANCE).build();
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> all = new ArrayList<>(super.findInterceptors());
        all.add(new DeviceClock());
        return all;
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

    /**
     * A phone's date can be set; java.util's clock is not Robolectric's. While the system property device.time
     * holds epoch milliseconds, Calendar.getInstance starts there in the framework and in the app packages that a
     * test instruments (@Config(instrumentedPackages)).
     */
    public static class DeviceClock extends Interceptor {
        static final MethodRef GET_INSTANCE = new MethodRef(Calendar.class, "getInstance");

        public DeviceClock() {
            super(GET_INSTANCE);
        }

        public static Calendar set(Calendar calendar) {
            String time = System.getProperty("device.time");
            if (time != null) {
                calendar.setTimeInMillis(Long.parseLong(time));
            }
            return calendar;
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            throw new UnsupportedOperationException(signature.toString());
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            return MethodHandles.filterReturnValue(lookup.findStatic(Calendar.class, methodName, type),
                    lookup.findStatic(DeviceClock.class, "set", MethodType.methodType(Calendar.class, Calendar.class)));
        }
    }
}
