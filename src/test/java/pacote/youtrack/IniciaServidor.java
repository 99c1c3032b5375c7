package pacote.youtrack;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in servers of stubs/ before the tests run, unless they are up already. */
public class IniciaServidor extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		servidor.Servidor.garantir();
	}
}
