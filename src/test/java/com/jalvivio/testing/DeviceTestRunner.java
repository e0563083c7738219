package com.jalvivio.testing;

import com.jalvivio.stubapi.ApiServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Robolectric as a device starts the app: the content providers of the manifest (Firebase's init
 * provider among them) are created before Application.onCreate, which Robolectric leaves out by default.
 * It also starts the API stand-in, once for the JVM and before any app, and has the JVM trust its
 * certificate; Device reads its address from the system property api.baseUrl.
 */
public class DeviceTestRunner extends RobolectricTestRunner {

    private static ApiServer server;

    public DeviceTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    private static synchronized void startServer() throws InitializationError {
        if (server != null) {
            return;
        }
        try {
            server = ApiServer.start(0, 0, new File(System.getProperty("api.data", "../stubs/api/data")),
                    new File(System.getProperty("api.work", "target/api-stub")));
        } catch (Exception e) {
            throw new InitializationError(e);
        }
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", server.trustStorePassword());
        System.setProperty("api.baseUrl", server.baseUrl());
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
