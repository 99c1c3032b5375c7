/*
 * Checks that Comandos sends each command for the vehicle picked in its spinner and shows the
 * reply as a toast, while the rule makes any connection from the main thread fail. abrir builds
 * the intent from alternating id and plate arguments, so the spinner lists the plates in the order
 * given.
 */
package pacote.youtrack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Commands sent to the vehicle chosen in the spinner. */
@RunWith(RobolectricTestRunner.class)
public class ComandosTest {

	@Rule
	public final SemRedeNaPrincipal rede = new SemRedeNaPrincipal();

	/**
	 * Arguments pair up as id, plate, id, plate, and index i and i + 1 fill the two parallel
	 * lists.
	 */
	static Comandos abrir(String... idsEPlacas) {
		ArrayList<String> ids = new ArrayList<>(), placas = new ArrayList<>();
		for (int i = 0; i < idsEPlacas.length; i += 2) {
			ids.add(idsEPlacas[i]);
			placas.add(idsEPlacas[i + 1]);
		}
		Intent intent = new Intent().putStringArrayListExtra("id", ids).putStringArrayListExtra("placas", placas);
		return Robolectric.buildActivity(Comandos.class, intent).setup().get();
	}

	@Test
	public void oComandoVaiParaOVeiculoEscolhidoEOUsuarioSabeOQueOServidorRespondeu() throws Exception {
		Comandos c = abrir("1001", "ABC1D23", "1002", "DEF4G56");
		assertEquals("DEF4G56", c.spin.getItemAtPosition(1));
		c.spin.setSelection(1);
		c.ligasire(null);
		// The reply comes from a background task, so Espera.ate keeps idling the main looper until
		// the toast names the second vehicle's plate.
		Espera.ate(() -> "Comando ligasire aceito para o veículo DEF4G56.".equals(ShadowToast.getTextOfLatestToast()));
		c.desligabloqsire(null);
		Espera.ate(() -> "Comando desligabloqsire aceito para o veículo DEF4G56.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void umVeiculoDesconhecidoEAvisado() throws Exception {
		abrir("9999", "ZZZ0000").bloqprogre(null);
		Espera.ate(() -> "Veículo não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
