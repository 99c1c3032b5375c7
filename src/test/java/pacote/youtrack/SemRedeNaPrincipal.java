package pacote.youtrack;

import android.os.Looper;

import java.security.Permission;

import org.junit.rules.ExternalResource;

/** As on a device, where StrictMode refuses it, a connection opened on the main thread fails. */
public class SemRedeNaPrincipal extends ExternalResource {
	@Override
	protected void before() {
		final Thread principal = Looper.getMainLooper().getThread();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkConnect(String host, int port) {
				if (Thread.currentThread() == principal)
					throw new SecurityException("network on the main thread: " + host + ":" + port);
			}
		});
	}

	@Override
	protected void after() {
		System.setSecurityManager(null);
	}
}
