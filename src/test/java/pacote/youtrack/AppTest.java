/*
 * Starts the app's three entry screens under Robolectric and checks that each comes up with its
 * layout: the manifest's launcher, the help screen and the fleet screen.
 */
package pacote.youtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app as the host starts it: the launcher, the help screen and the fleet screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void oLancadorDoManifestoAbreComSeuLayout() throws Exception {
		// With no id extra, the wait inside lancar can only end through a toast, because the label
		// must still read ID: for the next check.
		Activity a = Exemplo.lancar(null);
		assertEquals(YoutrackActivity.class, a.getClass());
		assertEquals("ID:", ((TextView) a.findViewById(R.id.textId)).getText().toString());
		// data is indexed from zero, so row 10's date view is data[9].
		assertEquals(a.findViewById(R.id.posicao10Data), ((YoutrackActivity) a).data[9]);
	}

	@Test
	public void aAjudaMostraSeuTexto() {
		Ajuda a = Robolectric.setupActivity(Ajuda.class);
		ViewGroup raiz = a.findViewById(android.R.id.content);
		TextView texto = (TextView) ((ViewGroup) raiz.getChildAt(0)).getChildAt(0);
		assertTrue(texto.getText().toString().contains("Comandos:"));
	}

	@Test
	public void aFrotaAbre() {
		assertTrue(Robolectric.buildActivity(Frota.class).setup().get().getWindow().getDecorView().isShown());
	}
}
