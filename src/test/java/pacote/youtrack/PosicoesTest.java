/*
 * Tests YoutrackActivity, which fetches a vehicle's latest ten positions into rows of TextView
 * arrays, and the screens it leads to: DadosActivity for one record, Historico1 for rows built
 * from a given JSON result, the menu's exit and the login dialog. lancador starts it with an
 * optional id and waits until rows load or a toast explains why; the rule makes main-thread
 * connections fail.
 */
package pacote.youtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's latest positions, a record's details, the rows of a given result, exit and login. */
@RunWith(RobolectricTestRunner.class)
public class PosicoesTest {

	@Rule
	public final SemRedeNaPrincipal rede = new SemRedeNaPrincipal();

	/**
	 * Two records of id 77, newest first: Historico1 puts the second one in row 2 and leaves row 3
	 * at -.
	 */
	static final String RESULTADO = "[{\"id\":\"77\",\"data\":\"2026-01-02\",\"hora\":\"10:20:30\",\"vel\":\"55\",\"gps\":\"1\","
			+ "\"lat\":\"-1.5\",\"lon\":\"-2.5\",\"pan\":\"0\",\"ign\":\"1\",\"msg\":\"ok\",\"antifurto\":\"0\",\"sat\":\"7\",\"cerca\":\"0\",\"placa\":\"AAA1111\"},"
			+ "{\"id\":\"77\",\"data\":\"2026-01-01\",\"hora\":\"08:00:00\",\"vel\":\"12\",\"gps\":\"1\",\"lat\":\"-3.25\",\"lon\":\"-4.75\","
			+ "\"pan\":\"1\",\"ign\":\"0\",\"msg\":\"parado\",\"antifurto\":\"1\",\"sat\":\"5\",\"cerca\":\"1\",\"placa\":\"AAA1111\"}]";

	static ActivityController<YoutrackActivity> lancador(String id) throws InterruptedException {
		Intent i = new Intent(Intent.ACTION_MAIN);
		if (id != null)
			i.putExtra("id", id);
		ActivityController<YoutrackActivity> c = Robolectric.buildActivity(YoutrackActivity.class, i).setup();
		Espera.carregado(c.get());
		return c;
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the speed column from top to bottom with single spaces, so all ten rows compare as one
	 * line.
	 */
	static String velocidades(YoutrackActivity a) {
		StringBuilder sb = new StringBuilder();
		for (TextView v : a.vel)
			sb.append(v.getText()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void oLancadorMostraAsUltimasDezPosicoesDoVeiculoEAsBuscaDeNovo() throws Exception {
		YoutrackActivity a = lancador("1001").get();
		assertEquals("ID: 1001", texto(a, R.id.textId));
		assertEquals("62 0 45 80 0 38 54 0 71 0", velocidades(a));
		assertTrue(texto(a, R.id.posicao10Data).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(texto(a, R.id.posicao1Hora).matches("\\d\\d:\\d\\d:\\d\\d"));

		// Row 1's speed is overwritten so the wait passes only after carregar has fetched again
		// and restored 62.
		a.vel[0].setText("-");
		a.carregar(null);
		Espera.ate(() -> texto(a, R.id.posicao1Vel).equals("62"));
	}

	@Test
	public void umIdDesconhecidoAvisaQueNaoHaDadosEAsLinhasFicam() throws Exception {
		YoutrackActivity a = lancador("9999").get();
		// An unknown id gives the not-found toast, and the label and every speed keep their
		// initial ID: and - values.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Dados não encontrados, "));
		assertEquals("ID:", texto(a, R.id.textId));
		assertEquals("- - - - - - - - - -", velocidades(a));
	}

	@Test
	public void umaLinhaAbreSeuRegistroEOMapaDele() throws Exception {
		YoutrackActivity a = lancador("1001").get();
		// carregar0 opens row 1, the newest record, whose fields travel to DadosActivity as
		// extras.
		a.carregar0(null);
		Intent dados = shadowOf(a).getNextStartedActivity();
		assertEquals(DadosActivity.class.getName(), dados.getComponent().getClassName());

		DadosActivity d = Robolectric.buildActivity(DadosActivity.class, dados).setup().get();
		assertEquals("1001", texto(d, R.id.textId));
		assertEquals("62", texto(d, R.id.textVel));
		assertEquals("-15.7942", texto(d, R.id.textLat));
		assertEquals("-47.8825", texto(d, R.id.textLng));
		assertEquals("Em movimento", texto(d, R.id.textMsg));
		assertEquals("9", texto(d, R.id.textSat));

		d.abrirMapa(null);
		Intent mapa = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mapa.getAction());
		// The maps link joins latitude and longitude with a comma and an encoded space, %20.
		assertTrue(mapa.getDataString().contains("q=-15.7942,%20-47.8825"));
	}

	@Test
	public void umaLinhaSemRegistroPedeParaAtualizar() throws Exception {
		YoutrackActivity a = lancador("1002").get();
		// This row has no record, so no activity starts and a toast asks for a refresh instead.
		a.carregar4(null);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Erro ao abrir os dados, atualize e tente novamente", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oHistorico1MostraAsLinhasDoResultadoEAbreCadaUma() throws Exception {
		Historico1 h = Robolectric.buildActivity(Historico1.class, new Intent().putExtra("result", RESULTADO)).setup().get();
		assertEquals("ID: 77", texto(h, R.id.textId));
		assertEquals("2026-01-01", texto(h, R.id.posicao2Data));
		assertEquals("12", texto(h, R.id.posicao2Vel));
		assertEquals("-", texto(h, R.id.posicao3Vel));

		// carregar rebuilds the rows from the same result without a fetch, which is why the hour
		// is back with no wait.
		h.hora[1].setText("-");
		h.carregar(null);
		assertEquals("08:00:00", texto(h, R.id.posicao2Hora));

		h.carregar1(null);
		Intent dados = shadowOf(h).getNextStartedActivity();
		assertEquals(DadosActivity.class.getName(), dados.getComponent().getClassName());
		assertEquals("-4.75", dados.getStringExtra("lng"));
		assertEquals("parado", dados.getStringExtra("msg"));
	}

	@Test
	public void asDatasVoltamDepoisDeUmaRotacao() throws Exception {
		ActivityController<YoutrackActivity> c = lancador("1001");
		String data = texto(c.get(), R.id.posicao10Data);
		// the new activity's own fetch finds nothing, so only the retained dates can fill the rows
		c.get().getIntent().putExtra("id", "9999");
		c.recreate();
		Espera.carregado(c.get());
		// The speed staying - shows that only the dates are retained.
		assertEquals(data, texto(c.get(), R.id.posicao10Data));
		assertEquals("-", texto(c.get(), R.id.posicao10Vel));
	}

	@Test
	public void oItemSairDoMenuEncerraOApp() throws Exception {
		YoutrackActivity a = lancador("1001").get();
		SecurityManager anterior = System.getSecurityManager();
		// System.exit becomes a SecurityException carrying the status, so exit 0 can be checked
		// without stopping the JVM; the empty checkPermission lets the manager be set and later
		// replaced, and finally puts back the rule's manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shadowOf(a).clickMenuItem(R.id.scan);
			// Reached only if the menu item returns without calling exit.
			fail("o app continuou");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(anterior);
		}
	}

	@Test
	public void semLoginGuardadoODialogoPedeUsuarioESenhaEGuardaOs() throws Exception {
		YoutrackActivity a = lancador("1001").get();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialogo);
		assertTrue(dialogo.isShowing());
		((EditText) dialogo.findViewById(R.id.user)).setText("maria");
		((EditText) dialogo.findViewById(R.id.pass)).setText("1234");
		// The positive button saves both fields under Login; idling the main looper lets posted
		// work finish before the preferences are read.
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences login = a.getSharedPreferences("Login", 0);
		assertEquals("maria", login.getString("Usuario", null));
		assertEquals("1234", login.getString("Senha", null));

		// reset drops the first launch's dialog, so the null check shows that a second launch with
		// a saved login opens none.
		ShadowAlertDialog.reset();
		lancador("1001");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
