/*
 * Shows up to ten records from a history reply as date, time and speed rows, and opens a detail
 * screen for a tapped row. onCreate binds the thirty row views and the ID label, restores the date
 * texts and record list kept over a rotation, then parses the JSON array string from the launching
 * intent through carregaBd. carregaBd fills both the dados list and the rows from that string, and
 * carregar runs it again on the same stored text. carregar0 to carregar9 each copy one fixed index
 * of dados into ACTION_VIEW extras aimed at DadosActivity, so each works only after a parse has
 * filled that index.
 */
package pacote.youtrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the row views, the parsed records and the raw reply as instance state; after carregaBd,
 * row k on screen shows fields of element k of dados, and carregarK opens that same element.
 */
public class Historico1 extends Activity {
	/**
	 * Header label; carregaBd writes into it the id of the first record of a reply and nothing
	 * else.
	 */
	TextView id;
	Context context = this;

	/**
	 * onCreate binds all ten slots to this activity's views before anything writes to them.
	 */
	TextView[] data = new TextView[10];
	/**
	 * Time and speed columns, written by carregaBd but not read by collectMyLoadedData, so only
	 * the date column is carried across a rotation.
	 */
	TextView[] hora = new TextView[10];
	TextView[] vel = new TextView[10];
	static boolean flag = true;

	/**
	 * Parsed records in reply order; carregar0 to carregar9 index into it directly, and an index
	 * past its size throws inside their try blocks and ends in a toast.
	 */
	ArrayList<Dados> dados = new ArrayList<Dados>();

	/**
	 * Raw JSON array text from the launching intent, kept so carregar can parse the same reply
	 * again later.
	 */
	String result = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Slot k of each array is row k+1 of the layout; collectMyLoadedData reads and carregaBd
		// writes these slots by index, so a slot left unbound would throw on its first use.
		data[0] = (TextView) findViewById(R.id.posicao1Data);
		data[1] = (TextView) findViewById(R.id.posicao2Data);
		data[2] = (TextView) findViewById(R.id.posicao3Data);
		data[3] = (TextView) findViewById(R.id.posicao4Data);
		data[4] = (TextView) findViewById(R.id.posicao5Data);
		data[5] = (TextView) findViewById(R.id.posicao6Data);
		data[6] = (TextView) findViewById(R.id.posicao7Data);
		data[7] = (TextView) findViewById(R.id.posicao8Data);
		data[8] = (TextView) findViewById(R.id.posicao9Data);
		data[9] = (TextView) findViewById(R.id.posicao10Data);
		vel[0] = (TextView) findViewById(R.id.posicao1Vel);
		vel[1] = (TextView) findViewById(R.id.posicao2Vel);
		vel[2] = (TextView) findViewById(R.id.posicao3Vel);
		vel[3] = (TextView) findViewById(R.id.posicao4Vel);
		vel[4] = (TextView) findViewById(R.id.posicao5Vel);
		vel[5] = (TextView) findViewById(R.id.posicao6Vel);
		vel[6] = (TextView) findViewById(R.id.posicao7Vel);
		vel[7] = (TextView) findViewById(R.id.posicao8Vel);
		vel[8] = (TextView) findViewById(R.id.posicao9Vel);
		vel[9] = (TextView) findViewById(R.id.posicao10Vel);
		hora[0] = (TextView) findViewById(R.id.posicao1Hora);
		hora[1] = (TextView) findViewById(R.id.posicao2Hora);
		hora[2] = (TextView) findViewById(R.id.posicao3Hora);
		hora[3] = (TextView) findViewById(R.id.posicao4Hora);
		hora[4] = (TextView) findViewById(R.id.posicao5Hora);
		hora[5] = (TextView) findViewById(R.id.posicao6Hora);
		hora[6] = (TextView) findViewById(R.id.posicao7Hora);
		hora[7] = (TextView) findViewById(R.id.posicao8Hora);
		hora[8] = (TextView) findViewById(R.id.posicao9Hora);
		hora[9] = (TextView) findViewById(R.id.posicao10Hora);

		id = (TextView) findViewById(R.id.textId);
		// se o celular rotacionar, ele nao ira carregar os ids ja feitos
		MyDataObject data = (MyDataObject) getLastNonConfigurationInstance();
		// Null on a first launch; after a rotation it is the MyDataObject built by
		// collectMyLoadedData in onRetainNonConfigurationInstance.
		if (data == null) {
			// If there is no data, we load it
			data = loadMyData();
		}
		// feed the old/new data to the views.
		for (int i = 0; i < 10; i++) {
			// Slots of a fresh loadMyData object are null, so this check leaves the layout's own
			// text in the date views on a first launch.
			if (data.getData()[i] != null) {
				this.data[i].setText(data.getData()[i]);
			}
			// The list is taken only on the first pass of the loop; later passes skip it, so the
			// loop assigns dados exactly once.
			if (i == 0)
				this.dados = data.getLista();

		}

		// The launching intent must carry extras with "result", or getExtras() gives null and
		// onCreate throws; carregaBd then overwrites the restored texts and list whenever every
		// record of the JSON reads.
		result = getIntent().getExtras().getString("result");
		carregaBd(result);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Keeps the listed data across a configuration change such as a rotation.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// save currently listed data.
		return collectMyLoadedData();
	}

	public void login() {
	}

	public void load() {

	}

	/**
	 * Creates an empty MyDataObject for when no previous state exists.
	 * 
	 * @return the empty MyDataObject
	 */
	public MyDataObject loadMyData() {
		// Ten null slots make the restore loop in onCreate skip every date view, and the empty
		// list makes every carregarK toast until a parse succeeds.
		String[] data = new String[10];
		return new MyDataObject(data, new ArrayList<Dados>());
	}

	/**
	 * Copies the ten date texts into a new array and passes the current dados list itself, so the
	 * next instance gets this list object as its starting records.
	 */
	public MyDataObject collectMyLoadedData() {
		String[] data = new String[10];
		for (int i = 0; i < 10; i++) {
			data[i] = this.data[i].getText().toString();
		}
		return new MyDataObject(data, this.dados);
	}

	/**
	 * Inflates option_menu into the given menu; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.option_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the scan item is handled, and it ends the whole process through System.exit(0)
		// rather than finishing the activity; any other item returns false so the framework can
		// handle it.
		switch (item.getItemId()) {

		case R.id.scan:
			System.exit(0);
			return true;

		}
		return false;
	}

	/**
	 * The single View parameter is the signature a layout onClick handler needs; the method only
	 * shows a fixed toast.
	 */
	public void testar(View view) throws InterruptedException {
		Toast.makeText(context, "teste", Toast.LENGTH_LONG).show();
	}

	/**
	 * Parses the stored result text again; nothing new is fetched, so rows written since onCreate
	 * return to what the intent delivered, and rows beyond the reply's length keep their text.
	 */
	public void carregar(View view) throws InterruptedException {

		carregaBd(result);

	}

	/**
	 * abre os detalhes do registro 1 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar0(View view) throws InterruptedException {
		// Any failure, including IndexOutOfBoundsException when dados has no element 0 after an
		// empty or failed parse, ends in the toast and no activity starts. For example, with two
		// parsed records carregar0 and carregar1 open details while carregar2 to carregar9 show
		// the toast.
		try {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);

			i.putExtra("id", dados.get(0).getId());
			i.putExtra("data", dados.get(0).getData());
			i.putExtra("hora", dados.get(0).getHora());
			i.putExtra("vel", dados.get(0).getVel());
			i.putExtra("gps", dados.get(0).getGps());
			i.putExtra("lat", dados.get(0).getLat());
			i.putExtra("lng", dados.get(0).getLng());
			i.putExtra("pan", dados.get(0).getPan());
			i.putExtra("ign", dados.get(0).getIgn());
			i.putExtra("msg", dados.get(0).getMsg());
			i.putExtra("antifurto", dados.get(0).getAntifurto());
			i.putExtra("sat", dados.get(0).getSat());
			i.putExtra("cerca", dados.get(0).getCerca());

			// The explicit class name makes this ACTION_VIEW intent start DadosActivity in this
			// app instead of being resolved by action; extras set before or after it land on the
			// same intent.
			i.setClassName(context, DadosActivity.class.getName());

			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 2 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar1(View view) throws InterruptedException {
		// Same flow as carregar0 for element 1; it needs at least two parsed records, otherwise
		// the toast is shown.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);

			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(1).getId());
			i.putExtra("data", dados.get(1).getData());
			i.putExtra("hora", dados.get(1).getHora());
			i.putExtra("vel", dados.get(1).getVel());
			i.putExtra("gps", dados.get(1).getGps());
			i.putExtra("lat", dados.get(1).getLat());
			i.putExtra("lng", dados.get(1).getLng());
			i.putExtra("pan", dados.get(1).getPan());
			i.putExtra("ign", dados.get(1).getIgn());
			i.putExtra("msg", dados.get(1).getMsg());
			i.putExtra("antifurto", dados.get(1).getAntifurto());
			i.putExtra("sat", dados.get(1).getSat());
			i.putExtra("cerca", dados.get(1).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 3 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar2(View view) throws InterruptedException {
		// Same flow for element 2; a reply with fewer than three records makes the get call throw
		// and shows the toast.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(2).getId());
			i.putExtra("data", dados.get(2).getData());
			i.putExtra("hora", dados.get(2).getHora());
			i.putExtra("vel", dados.get(2).getVel());
			i.putExtra("gps", dados.get(2).getGps());
			i.putExtra("lat", dados.get(2).getLat());
			i.putExtra("lng", dados.get(2).getLng());
			i.putExtra("pan", dados.get(2).getPan());
			i.putExtra("ign", dados.get(2).getIgn());
			i.putExtra("msg", dados.get(2).getMsg());
			i.putExtra("antifurto", dados.get(2).getAntifurto());
			i.putExtra("sat", dados.get(2).getSat());
			i.putExtra("cerca", dados.get(2).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 4 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar3(View view) throws InterruptedException {
		// Same flow for element 3; needs at least four parsed records.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(3).getId());
			i.putExtra("data", dados.get(3).getData());
			i.putExtra("hora", dados.get(3).getHora());
			i.putExtra("vel", dados.get(3).getVel());
			i.putExtra("gps", dados.get(3).getGps());
			i.putExtra("lat", dados.get(3).getLat());
			i.putExtra("lng", dados.get(3).getLng());
			i.putExtra("pan", dados.get(3).getPan());
			i.putExtra("ign", dados.get(3).getIgn());
			i.putExtra("msg", dados.get(3).getMsg());
			i.putExtra("antifurto", dados.get(3).getAntifurto());
			i.putExtra("sat", dados.get(3).getSat());
			i.putExtra("cerca", dados.get(3).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 5 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar4(View view) throws InterruptedException {
		// Same flow for element 4; needs at least five parsed records.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(4).getId());
			i.putExtra("data", dados.get(4).getData());
			i.putExtra("hora", dados.get(4).getHora());
			i.putExtra("vel", dados.get(4).getVel());
			i.putExtra("gps", dados.get(4).getGps());
			i.putExtra("lat", dados.get(4).getLat());
			i.putExtra("lng", dados.get(4).getLng());
			i.putExtra("pan", dados.get(4).getPan());
			i.putExtra("ign", dados.get(4).getIgn());
			i.putExtra("msg", dados.get(4).getMsg());
			i.putExtra("antifurto", dados.get(4).getAntifurto());
			i.putExtra("sat", dados.get(4).getSat());
			i.putExtra("cerca", dados.get(4).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 6 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar5(View view) throws InterruptedException {
		// Same flow for element 5; needs at least six parsed records.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(5).getId());
			i.putExtra("data", dados.get(5).getData());
			i.putExtra("hora", dados.get(5).getHora());
			i.putExtra("vel", dados.get(5).getVel());
			i.putExtra("gps", dados.get(5).getGps());
			i.putExtra("lat", dados.get(5).getLat());
			i.putExtra("lng", dados.get(5).getLng());
			i.putExtra("pan", dados.get(5).getPan());
			i.putExtra("ign", dados.get(5).getIgn());
			i.putExtra("msg", dados.get(5).getMsg());
			i.putExtra("antifurto", dados.get(5).getAntifurto());
			i.putExtra("sat", dados.get(5).getSat());
			i.putExtra("cerca", dados.get(5).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 7 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar6(View view) throws InterruptedException {
		// Same flow for element 6; needs at least seven parsed records.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(6).getId());
			i.putExtra("data", dados.get(6).getData());
			i.putExtra("hora", dados.get(6).getHora());
			i.putExtra("vel", dados.get(6).getVel());
			i.putExtra("gps", dados.get(6).getGps());
			i.putExtra("lat", dados.get(6).getLat());
			i.putExtra("lng", dados.get(6).getLng());
			i.putExtra("pan", dados.get(6).getPan());
			i.putExtra("ign", dados.get(6).getIgn());
			i.putExtra("msg", dados.get(6).getMsg());
			i.putExtra("antifurto", dados.get(6).getAntifurto());
			i.putExtra("sat", dados.get(6).getSat());
			i.putExtra("cerca", dados.get(6).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 8 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar7(View view) throws InterruptedException {
		// Same flow for element 7; needs at least eight parsed records.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(7).getId());
			i.putExtra("data", dados.get(7).getData());
			i.putExtra("hora", dados.get(7).getHora());
			i.putExtra("vel", dados.get(7).getVel());
			i.putExtra("gps", dados.get(7).getGps());
			i.putExtra("lat", dados.get(7).getLat());
			i.putExtra("lng", dados.get(7).getLng());
			i.putExtra("pan", dados.get(7).getPan());
			i.putExtra("ign", dados.get(7).getIgn());
			i.putExtra("msg", dados.get(7).getMsg());
			i.putExtra("antifurto", dados.get(7).getAntifurto());
			i.putExtra("sat", dados.get(7).getSat());
			i.putExtra("cerca", dados.get(7).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 9 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar8(View view) throws InterruptedException {
		// Same flow for element 8; needs at least nine parsed records.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(8).getId());
			i.putExtra("data", dados.get(8).getData());
			i.putExtra("hora", dados.get(8).getHora());
			i.putExtra("vel", dados.get(8).getVel());
			i.putExtra("gps", dados.get(8).getGps());
			i.putExtra("lat", dados.get(8).getLat());
			i.putExtra("lng", dados.get(8).getLng());
			i.putExtra("pan", dados.get(8).getPan());
			i.putExtra("ign", dados.get(8).getIgn());
			i.putExtra("msg", dados.get(8).getMsg());
			i.putExtra("antifurto", dados.get(8).getAntifurto());
			i.putExtra("sat", dados.get(8).getSat());
			i.putExtra("cerca", dados.get(8).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * abre os detalhes do registro 10 da lista
	 * 
	 * @param view
	 * @throws InterruptedException
	 */
	public void carregar9(View view) throws InterruptedException {
		// Same flow for element 9, the last row; records after index 9 are in dados but have no
		// button of their own.
		try {

			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setClassName(context, DadosActivity.class.getName());
			i.putExtra("id", dados.get(9).getId());
			i.putExtra("data", dados.get(9).getData());
			i.putExtra("hora", dados.get(9).getHora());
			i.putExtra("vel", dados.get(9).getVel());
			i.putExtra("gps", dados.get(9).getGps());
			i.putExtra("lat", dados.get(9).getLat());
			i.putExtra("lng", dados.get(9).getLng());
			i.putExtra("pan", dados.get(9).getPan());
			i.putExtra("ign", dados.get(9).getIgn());
			i.putExtra("msg", dados.get(9).getMsg());
			i.putExtra("antifurto", dados.get(9).getAntifurto());
			i.putExtra("sat", dados.get(9).getSat());
			i.putExtra("cerca", dados.get(9).getCerca());
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context,
					"Erro ao abrir os dados, atualize e tente novamente",
					Toast.LENGTH_SHORT).show();
		}
	}

	// carrega dados do registro que o id possui
	public void carregaBd(String result) {
		try {
			// Text that is not a JSON array throws here and goes to the catch. With an empty array
			// both loops do nothing, dados becomes an empty list, and every row and the ID label
			// keep their old text.
			JSONArray jArray = new JSONArray(result);

			// The new list replaces dados only once every element has been read; if an element
			// fails, the previous list and texts stay as they were.
			ArrayList<Dados> lista = new ArrayList<Dados>();

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				// Every key must be present as a non-null value, or getString throws and the
				// reply is dropped through the catch; the JSON key "lon" feeds the lng field, and
				// "placa" is also required here.
				lista.add(new Dados(jObj.getString("id"), jObj
						.getString("data"), jObj.getString("hora"), jObj
						.getString("vel"), jObj.getString("gps"), jObj
						.getString("lat"), jObj.getString("lon"),
						jObj.getString("pan"), jObj.getString("ign"),
						jObj.getString("msg"), jObj.getString("antifurto"),
						jObj.getString("sat"), jObj.getString("cerca"),
						jObj.getString("placa")));
			}
			// Assigned only after the loop has read every element, so a failing element at any
			// position leaves dados, the rows and the label as they were.
			dados = lista;

			// The views hold ten rows; entries from index 10 on are kept in dados only.
			for (int i = 0; i < jArray.length() && i < data.length; i++) {
				// The rows read the JSON array again rather than the built lista. For a
				// three-element reply rows 1 to 3 change and rows 4 to 10 keep whatever they
				// showed before.
				JSONObject json_data = jArray.getJSONObject(i);
				if (i == 0) {
					// Only the first record's id reaches the label; ids of later records are kept
					// in dados but are not shown.
					id.setText("ID: " + json_data.getString("id"));
				}
				// The extra length check on the loop keeps this index inside the ten bound views,
				// whatever the reply's length.
				data[i].setText(json_data.getString("data"));
				hora[i].setText(json_data.getString("hora"));
				vel[i].setText(json_data.getString("vel"));

			}
		} catch (Exception e) {
			// The full exception text is logged before the user message is chosen, so the cause
			// can be read in the log whichever toast is shown.
			Log.e("log_tag", "Error parsing data " + e.toString());
			// The message text picks the toast: an exception whose text contains "Value null of"
			// gets the no-data message for the ID, and any other failure, such as a missing key or
			// malformed text, gets the connection message.
			if (e.toString().contains("Value null of"))
				Toast.makeText(
						context,
						"Dados não encontrados, certifique-se que existe algum dado referente ao ID a ser lido.",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Erro no processo, verifique a conexão",
						Toast.LENGTH_SHORT).show();
		}

	}

}
