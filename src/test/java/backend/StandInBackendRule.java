/*
 * All tests and helpers such as signInAs reach one server through backend(), whose static field is
 * filled on first use under the class lock.
 */
package backend;

import app.core.ApiClient;
import app.core.UserManager;
import org.junit.rules.ExternalResource;

/**
 * Points the app at the stand-in backend for a test: one backend for the whole test run (the app
 * builds its client once, so its URL must not change between test classes), the base URL setting
 * set and the client built anew before each test, which starts signed out; region marks dropped
 * after it.
 * Use: {@code @Rule public StandInBackendRule server = new StandInBackendRule();} then server.backend().
 */
public final class StandInBackendRule extends ExternalResource {
    private static StandInBackend shared;

    /**
     * synchronized, so two callers cannot start two servers. A failed start throws
     * IllegalStateException and leaves shared null, so the next call tries again.
     */
    public static synchronized StandInBackend backend() {
        if (shared == null) {
            try {
                // Port 0 lets the system pick a free port.
                shared = StandInBackend.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
        }
        return shared;
    }

    @Override
    protected void before() {
        System.setProperty("api.base.url", backend().url());
        ApiClient.reset();
        UserManager.getInstance().logout();
    }

    @Override
    protected void after() {
        backend().clearRegionMarks();
    }
}
