/*
 * Supplies Robolectric's per-method class-loader configuration with one package excluded from
 * instrumentation, so its classes load unrewritten; test classes use it through @RunWith.
 */
package yi.wenzhen.client;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, leaving the served crash-report SDK uninstrumented: its old class files fail
 * verification once rewritten.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration and only adds the exclusion, so every other
        // package keeps its usual instrumentation.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("com.tencent.bugly")
                .build();
    }
}
