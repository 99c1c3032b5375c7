/*
 * Drives the history flow: Historico2's form posts a search and closes its progress dialog when
 * the reply arrives, then starts ListMobileActivity, whose rows open MapsHistorico, which can open
 * a maps link. Robolectric only records started activities, so procurar returns the recorded
 * intent and each test builds the next activity from it.
 */
package pacote.youtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The history search, its list of positions and the map of one of them. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

	/** Searches the whole form's default range for the vehicle at posicao; the intent that opens the list. */
	static Intent procurar(int posicao) throws Exception {
		// posicao indexes both parallel lists, so posicao 1 picks DEF4G56 with id 1002.
		Intent i = new Intent()
				.putStringArrayListExtra("placas", new ArrayList<>(Arrays.asList("ABC1D23", "DEF4G56", "GHI7J89")))
				.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1001", "1002", "1003")))
				.putExtra("posicao", posicao).putExtra("user", "maria");
		Historico2 h = Robolectric.buildActivity(Historico2.class, i).setup().get();
		h.procurar((View) null);
		// The dialog must show right after the call and close only once the reply is handled, so
		// its closing tells that the search has finished and the list was started.
		assertTrue(h.dialog.isShowing());
		Espera.ate(() -> !h.dialog.isShowing());
		return shadowOf(h).getNextStartedActivity();
	}

	static View linha(ListMobileActivity l, int posicao) {
		// Builds the row view fresh from the adapter with no recycled view, so it reflects the
		// row's data without the list being laid out.
		return l.getListAdapter().getView(posicao, null, l.getListView());
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int icone(ImageView v, boolean fundo) {
		// Reads the resource id the drawable was created from; fundo picks the background, which
		// MapsHistorico uses, over the image content, which the list uses.
		return shadowOf(fundo ? v.getBackground() : v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void oFormularioOfereceOsVeiculosEOsUltimosCincoDias() {
		Intent i = new Intent().putStringArrayListExtra("placas", new ArrayList<>(Arrays.asList("ABC1D23", "DEF4G56")))
				.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1001", "1002"))).putExtra("posicao", 1);
		Historico2 h = Robolectric.buildActivity(Historico2.class, i).setup().get();
		SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
		assertEquals("DEF4G56", h.veiculo.getSelectedItem());
		assertEquals("Todos", h.ignicao.getSelectedItem());
		// 4 * 86400000L is four days in milliseconds, so the first date offered is four days back,
		// and with today that makes the five entries of dataDe.
		assertEquals(dia.format(new Date(System.currentTimeMillis() - 4 * 86400000L)), h.dataDe.getSelectedItem());
		assertEquals(dia.format(new Date()), h.dataAte.getSelectedItem());
		assertEquals(5, h.dataDe.getCount());
		assertEquals("00", h.horaDe.getSelectedItem());
		assertEquals("23", h.horaAte.getSelectedItem());
		assertEquals("59", h.minutoAte.getSelectedItem());
	}

	@Test
	public void aBuscaAbreAListaDasPosicoesDoVeiculo() throws Exception {
		Intent resultado = procurar(0);
		assertEquals(ListMobileActivity.class.getName(), resultado.getComponent().getClassName());
		assertEquals(0, resultado.getIntExtra("posicao", -1));

		ListMobileActivity l = Robolectric.buildActivity(ListMobileActivity.class, resultado).setup().get();
		// Row labels count from 1, so row index 13 reads 14.
		assertEquals(14, l.getListAdapter().getCount());
		View primeira = linha(l, 0);
		assertEquals("1 - ABC1D23 - 1001", texto(primeira, R.id.label_id));
		assertTrue(texto(primeira, R.id.textData).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("0 KM/h", texto(primeira, R.id.textVelocidade));
		assertEquals("Endereço: -15.9204, -48.0292", texto(primeira, R.id.label));
		assertEquals("14 - ABC1D23 - 1001", texto(linha(l, 13), R.id.label_id));
	}

	@Test
	public void umaBuscaSemPosicoesAvisaEVolta() throws Exception {
		ListMobileActivity l = Robolectric.buildActivity(ListMobileActivity.class, procurar(2)).setup().get();
		// A search with no positions shows the not-found toast and finishes the list at once.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Dados não encontrados, "));
		assertTrue(l.isFinishing());
	}

	@Test
	public void umaPosicaoDaListaAbreNoMapaEDeLaNoGoogleMaps() throws Exception {
		ListMobileActivity l = Robolectric.buildActivity(ListMobileActivity.class, procurar(1)).setup().get();
		ListView lista = l.getListView();
		String data = texto(linha(l, 3), R.id.textData);
		lista.performItemClick(linha(l, 3), 3, 3);
		Intent posicao = shadowOf(l).getNextStartedActivity();
		assertEquals(MapsHistorico.class.getName(), posicao.getComponent().getClassName());

		MapsHistorico m = Robolectric.buildActivity(MapsHistorico.class, posicao).setup().get();
		// The list shows yyyy-MM-dd HH:mm:ss while the map shows dd/MM/yyyy, so the expected text
		// is rebuilt from the list's: 2026-01-02 10:20:30 gives 02/01/2026 10:20:30, with
		// substring(10) keeping the space and the time.
		assertEquals(data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + data.substring(10),
				m.txtDataehora.getText().toString());
		assertEquals("30 KM/h", m.txtVel.getText().toString());
		// txtIgn holds the coordinates here; ignition is shown only by the icon, which the last
		// test checks.
		assertEquals("-23.5505, -46.6333", m.txtIgn.getText().toString());

		m.abrirLinkMapa(null);
		assertEquals("https://www.google.com.br/maps?q=-23.5505,-46.6333", shadowOf(m).getNextStartedActivity().getDataString());
	}

	@Test
	public void oIconeDeIgnicaoEVerdeLigadaEVermelhoDesligada() throws Exception {
		ListMobileActivity l = Robolectric.buildActivity(ListMobileActivity.class, procurar(1)).setup().get();
		// Row 0 has ignition off and row 1 has it on; the list sets the icon as image content and
		// the map sets it as background, hence the fundo flag in the loop below.
		assertEquals(R.drawable.ignvermelho1, icone((ImageView) linha(l, 0).findViewById(R.id.img_ign), false));
		assertEquals(R.drawable.ignverde, icone((ImageView) linha(l, 1).findViewById(R.id.img_ign), false));

		for (int i = 0; i < 2; i++) {
			l.getListView().performItemClick(linha(l, i), i, i);
			MapsHistorico m = Robolectric.buildActivity(MapsHistorico.class, shadowOf(l).getNextStartedActivity()).setup().get();
			assertEquals(i == 0 ? R.drawable.ignvermelho1 : R.drawable.ignverde, icone(m.ignicao, true));
		}
	}
}
