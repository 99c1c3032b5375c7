/*
 * Tests Maps in each function named by the funcao extra: mapa shows the chosen vehicle's last
 * position, rota loads its route into latz, lonz and datz, and frota widens the map and fetches
 * the user's fleet. abrir waits for whatever the start fetches: latitude_final being set for rota,
 * otherwise a velocity text.
 */
package pacote.youtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The map screen in its three functions. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	@Rule
	public final SemRedeNaPrincipal rede = new SemRedeNaPrincipal();

	/** Maps for the vehicle at posicao, once what its start fetches (the route, or else the position) has come. */
	static Maps abrir(String funcao, int posicao) throws Exception {
		Intent i = new Intent()
				.putStringArrayListExtra("placas", new ArrayList<>(Arrays.asList("ABC1D23", "DEF4G56", "GHI7J89")))
				.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1001", "1002", "1003")))
				.putExtra("posicao", posicao).putExtra("funcao", funcao);
		Maps m = Robolectric.buildActivity(Maps.class, i).setup().get();
		Espera.ate(() -> funcao.equals("rota") ? m.latitude_final != null : !m.txtVel.getText().toString().isEmpty());
		return m;
	}

	@Test
	public void oMapaMostraAUltimaPosicaoDoVeiculoEscolhido() throws Exception {
		Maps m = abrir("mapa", 0);
		// The velocity text ends in a space, so every expected speed here ends in one too.
		assertEquals("62 KM/h ", m.txtVel.getText().toString());
		assertTrue(m.txtDataehora.getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("-15.7942, -47.8825", m.txtIgn.getText().toString());
		assertEquals(R.drawable.ignverde, shadowOf(m.ignicao.getBackground()).getCreatedFromResId());

		// Picking another vehicle fetches again, and the wait ends once vehicle 1's speed of 30
		// shows.
		m.spin.setSelection(1);
		Espera.ate(() -> m.txtVel.getText().toString().equals("30 KM/h "));
		m.abrirLinkMapa(null);
		assertEquals("https://www.google.com.br/maps?q=-23.5505,-46.6333", shadowOf(m).getNextStartedActivity().getDataString());

		// The text is cleared first, so the wait can only pass after the refresh has written it
		// again.
		m.txtVel.setText("");
		m.atualizarMapa(null);
		assertEquals("Atualizando...", ShadowToast.getTextOfLatestToast());
		Espera.ate(() -> m.txtVel.getText().toString().equals("30 KM/h "));
	}

	@Test
	public void umVeiculoSemPosicaoMostraSemDados() throws Exception {
		Maps m = abrir("mapa", 2);
		assertEquals("Sem dados", m.txtDataehora.getText().toString());
		assertEquals("Sem dados", m.txtVel.getText().toString());
		assertEquals("Sem dados", m.txtIgn.getText().toString());
		assertEquals("Sem posições disponiveis", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRotaTrazOsPontosDoVeiculoEOLinkAbreOUltimo() throws Exception {
		Maps m = abrir("rota", 1);
		// Rota leaves the velocity empty, holds four points, and its link opens the last point of
		// the route.
		assertEquals("", m.txtVel.getText().toString());
		assertEquals(4, m.latz.length);
		m.abrirLinkMapa(null);
		assertEquals("https://www.google.com.br/maps?q=-23.5505,-46.6333", shadowOf(m).getNextStartedActivity().getDataString());

		// Both are cleared so the wait below passes only after atualizarMapa has stored the route
		// again; index 0 is the first point and 3 the last.
		m.latz = null;
		m.latitude_final = null;
		m.atualizarMapa(null);
		Espera.ate(() -> m.latitude_final != null);
		assertEquals("-23.5830", m.latz[0]);
		assertEquals("-46.6333", m.lonz[3]);
		assertTrue(m.datz[3].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aFrotaDaEspacoAoMapaEBuscaAFrotaDoUsuario() throws Exception {
		Maps m = abrir("frota", 0);
		// The fleet fetch uses the user and password saved under Login, so they are stored before
		// the refresh.
		m.getSharedPreferences("Login", 0).edit().putString("Usuario", "maria").putString("Senha", "1234").commit();
		// frota() makes a new list only once the answer parses as the fleet
		m.dados = null;
		m.atualizarMapa(null);
		Espera.ate(() -> m.dados != null);
		// The map's container gets weight 0.85 and rl becomes the layout's last child, while the
		// date and the spinner are hidden.
		assertEquals(0.85f, ((LinearLayout.LayoutParams) m.rl1.getLayoutParams()).weight, 0);
		assertEquals(m.rl, m.ll.getChildAt(m.ll.getChildCount() - 1));
		assertEquals(View.INVISIBLE, m.txtDataehora.getVisibility());
		assertEquals(View.INVISIBLE, m.spin.getVisibility());
	}
}
