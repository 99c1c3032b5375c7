/*
 * Tests the Imagens screen: it opens with the five images passed in its intent, atualizar fetches
 * the latest five, and habilitaBusca toggles a period form whose buscar searches by date. Each
 * fetch shows a dialog that closes once the images are in, which carregando checks, and the rule
 * makes connections on the main thread fail.
 */
package pacote.youtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The camera images of a vehicle: the ones it opens with, the latest ones and a search by period. */
@RunWith(RobolectricTestRunner.class)
public class ImagensTest {

	@Rule
	public final SemRedeNaPrincipal rede = new SemRedeNaPrincipal();

	/** Imagens as opened with five images, once they are shown. */
	static Imagens abrir(String id) throws InterruptedException {
		String[] url = new String[5], dataehora = new String[5];
		// Times run from 2026-01-01 to 2026-01-05 at 12:00, so txt shows the first and txt4 the
		// last.
		for (int i = 0; i < 5; i++) {
			url[i] = "www.tracker-images.example/imagens/" + (i + 6) + ".png";
			dataehora[i] = "2026-01-0" + (i + 1) + " 12:00:00";
		}
		Intent intent = new Intent().putExtra("id", id).putExtra("url", url).putExtra("dataehora", dataehora);
		Imagens a = Robolectric.buildActivity(Imagens.class, intent).setup().get();
		// A non-empty fifth caption is taken as the sign that all five have been shown.
		Espera.ate(() -> !a.txt4.getText().toString().isEmpty());
		return a;
	}

	static Bitmap imagem(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	static boolean dialogoAberto() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Searches from four days ago at 00:00 to the day at dataate (0 is today) at 23:59. */
	static void buscar(Imagens a, int dataate) throws InterruptedException {
		// The form must be open before its spinners are set; buscar closes it again, which the
		// third test checks through img being visible.
		a.habilitaBusca(null);
		// Position 4 is four days back and dataate 0 is today; positions 23 and 59 select 23:59
		// because the hour and minute lists start at 00.
		a.datade.setSelection(4);
		a.dataate.setSelection(dataate);
		a.horaate.setSelection(23);
		a.minutoate.setSelection(59);
		a.buscar(null);
		carregando();
	}

	/** The dialog shows while the images load, and closes once they are in. */
	static void carregando() throws InterruptedException {
		assertTrue(dialogoAberto());
		Espera.ate(() -> !dialogoAberto());
	}

	@Test
	public void abreComAsCincoImagensRecebidas() throws Exception {
		Imagens a = abrir("1001");
		// Every image received is 320 pixels wide, so that width tells a loaded bitmap apart from
		// an empty slot.
		for (ImageView v : new ImageView[] { a.img, a.img1, a.img2, a.img3, a.img4 })
			assertEquals(320, imagem(v).getWidth());
		assertEquals("2026-01-01 12:00:00", a.txt.getText().toString());
		assertEquals("2026-01-05 12:00:00", a.txt4.getText().toString());
	}

	@Test
	public void atualizarMostraAsCincoUltimas() throws Exception {
		Imagens a = abrir("1001");
		a.atualizar(null);
		carregando();
		String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 10 * 60000L));
		// Captions are ordered newest first, so txt carries today's date and each later caption is
		// older than the one before.
		assertTrue(a.txt.getText().toString().startsWith(hoje));
		assertTrue(a.txt.getText().toString().compareTo(a.txt1.getText().toString()) > 0);
		assertTrue(a.txt3.getText().toString().compareTo(a.txt4.getText().toString()) > 0);
		assertTrue(a.txt4.getText().toString().startsWith("20"));
	}

	@Test
	public void aBuscaTrocaAsImagensPeloFormularioEBuscaNoPeriodo() throws Exception {
		Imagens a = abrir("1001");
		a.habilitaBusca(null);
		assertEquals("Voltar", a.busca.getText().toString());
		assertEquals(View.VISIBLE, a.datade.getVisibility());
		assertEquals(View.INVISIBLE, a.img.getVisibility());
		a.habilitaBusca(null);
		assertEquals("Buscar", a.busca.getText().toString());
		assertEquals(View.VISIBLE, a.img.getVisibility());

		buscar(a, 2);
		assertEquals(View.VISIBLE, a.img.getVisibility());
		assertEquals("Buscar", a.busca.getText().toString());
		// Each caption must fall strictly between the start of datamysql[4] and 23:59:00 on
		// datamysql[2]; both sides are yyyy-MM-dd text, so plain string comparison orders them as
		// times.
		String ate = a.datamysql[2] + " 23:59:00";
		for (String dataehora : new String[] { a.txt.getText().toString(), a.txt4.getText().toString() }) {
			assertTrue(dataehora, dataehora.compareTo(a.datamysql[4]) > 0 && dataehora.compareTo(ate) < 0);
		}
		assertTrue(a.txt.getText().toString().compareTo(a.txt4.getText().toString()) > 0);
	}

	@Test
	public void semImagensAvisaQueNaoHaDados() throws Exception {
		Imagens a = abrir("1003");
		a.atualizar(null);
		carregando();
		// With no images the error toast shows, the dialog closes and the images from the intent
		// stay in place.
		assertEquals("Ocorreu um erro no processo, não há dados para serem exibidos.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialogoAberto());
		assertEquals("2026-01-01 12:00:00", a.txt.getText().toString());
	}

	@Test
	public void comMenosDeCincoImagensMostraAsQueHaEEsvaziaAsOutras() throws Exception {
		Imagens a = abrir("1002");
		a.atualizar(null);
		carregando();
		// Fewer than five images fill the slots in order and clear the rest: here img1 has one
		// while img2 is left without a bitmap and its caption empty.
		assertEquals(320, imagem(a.img1).getWidth());
		assertNull(imagem(a.img2));
		assertEquals("", a.txt2.getText().toString());

		// img1 is emptied first, so its width afterwards proves that the search loaded it again.
		a.img1.setImageBitmap(null);
		buscar(a, 0);
		assertEquals(320, imagem(a.img1).getWidth());
		assertTrue(a.txt1.getText().toString().startsWith("20"));
		assertNull(imagem(a.img4));
		assertEquals("", a.txt4.getText().toString());
	}
}
