/*
 * Lists the records held in a JSON array string passed as the "result" intent extra. carregaBd
 * parses each record into parallel lists before the adapter is built over them. Tapping a row
 * opens MapsHistorico with that row's fields and the "posicao" extra passed through unchanged.
 */
package pacote.youtrack;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListMobileActivity extends ListActivity {
	
	
	
	Context context;
	ArrayList<Dados> dados = new ArrayList<Dados>();
	ArrayList<String> idz = new ArrayList<String>();
	ArrayList<String> data = new ArrayList<String>();
	ArrayList<String> vel = new ArrayList<String>();
	ArrayList<String> hora = new ArrayList<String>();
	ArrayList<String> ign = new ArrayList<String>();
	ArrayList<String> placa = new ArrayList<String>();
	ArrayList<String> lati = new ArrayList<String>();
	ArrayList<String> longi = new ArrayList<String>();
	static final String[] MOBILE_OS = new String[] { "Android", "iOS",
			"WindowsMobile", "Blackberry", "iOS",
			"WindowsMobile", "Blackberry", "iOS",
			"WindowsMobile", "Blackberry", "iOS",
			"WindowsMobile", "Blackberry"};
	/**
	 * Received from the launching intent and forwarded as is to MapsHistorico.
	 */
	int pos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Bundle extras = getIntent().getExtras();
		String result = extras.getString("result");
		pos = extras.getInt("posicao");
		carregaBd(result);
		setListAdapter(new MobileArrayAdapter(this, idz, data, vel, hora, ign, placa, lati, longi));
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// position indexes all of the parallel lists at once, which holds because carregaBd
		// appends to each of them in the same order; dataehora joins the date and the time with a
		// space.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setClassName(context,
				MapsHistorico.class.getName());
		intent.putExtra("funcao", "mapaz");
		intent.putExtra("lat", lati.get(position));
		intent.putExtra("lon", longi.get(position));
		intent.putExtra("placas", placa.get(position));
		intent.putExtra("ids", idz.get(position));
		intent.putExtra("vel", vel.get(position));
		intent.putExtra("ign", ign.get(position));
		intent.putExtra("dataehora", data.get(position) + " " + hora.get(position));
		intent.putExtra("posicao", pos);

		startActivity(intent);

	}
	/**
	 * Two passes over the array: the first builds Dados objects, the second fills the display
	 * lists. The first pass reads every key that the second one reads, so a missing or null key
	 * throws before any list is touched, and the eight lists stay equal in length.
	 */
	public void carregaBd(String result){
		
		try {
			JSONArray jArray = new JSONArray(result);
			
			dados = new ArrayList<Dados>();

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);

				dados.add(new Dados(			   
				json_data.getString("id"),
				json_data.getString("data"),
				json_data.getString("hora"),
				json_data.getString("vel"),
				json_data.getString("gps"),
				json_data.getString("lat"),
				json_data.getString("lon"),
				json_data.getString("pan"),
				json_data.getString("ign"),
				json_data.getString("msg"),
				json_data.getString("antifurto"),
				json_data.getString("sat"),
				json_data.getString("cerca"),
				json_data.getString("placa")));

			}
			
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
				
					// Only the displayed id is upper-cased; the Dados objects keep the id as
					// received.
					idz.add(json_data.getString("id").toUpperCase());
					data.add(json_data.getString("data"));
					hora.add(json_data.getString("hora"));
					vel.add(json_data.getString("vel"));
					ign.add(json_data.getString("ign"));
					placa.add(json_data.getString("placa"));
					lati.add(json_data.getString("lat"));
					longi.add(json_data.getString("lon"));
	
			}
			} catch (Exception e) {
		Log.e("log_tag", "Error parsing data " + e.toString());
	
				e.printStackTrace();
				// The error message is chosen by matching text in the exception, and every case
				// shows a toast and calls onBackPressed; setListAdapter in onCreate still runs
				// afterward.
				if (e.toString().contains("Value null of")) {
					Toast.makeText(context, "Dados n\u00e3o encontrados, certifique-se que existe algum dado referente ao ID a ser lido.", Toast.LENGTH_SHORT).show();
					onBackPressed();
				} else
					if (e.toString().contains("converted")) {
						Toast.makeText(context, "Erro na busca, dados n\u00e3o encontrados nesse per\u00edodo", Toast.LENGTH_SHORT).show();
						onBackPressed();
					} else {
						Toast.makeText(context, "Erro no processo, verifique a conex\u00e3o", Toast.LENGTH_SHORT).show();
						onBackPressed();
					}
			}
	}
}
