/*
 * Turns several parallel lists of vehicle records into list rows. The id list backs the adapter
 * and so sets the row count; every other list is read at the same position. The constructor stores
 * the lists and precomputes one coordinate text per entry into enderecos. getView then inflates a
 * row and fills the label, date, speed, address and ignition icon from index position of each
 * list.
 */
package pacote.youtrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MobileArrayAdapter extends ArrayAdapter<String> {
	private final Context context;

	/**
	 * Passed to super as the backing data. data, hora, vel, ign, placa and enderecos must each
	 * hold at least id.size() entries, or getView throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> id = new ArrayList<String>();

	// Dados do veiculo
	private ArrayList<String> data = new ArrayList<String>();
	private ArrayList<String> hora = new ArrayList<String>();
	private ArrayList<String> vel = new ArrayList<String>();

	private ArrayList<String> ign = new ArrayList<String>();
	private ArrayList<String> placa = new ArrayList<String>();
	private ArrayList<String> lat = new ArrayList<String>();
	private ArrayList<String> lon = new ArrayList<String>();
	/**
	 * Filled once, during construction, and aligned with lat by index.
	 */
	private ArrayList<String> enderecos = new ArrayList<String>();
	boolean first = true;

	public MobileArrayAdapter(Context context, ArrayList<String> id,
			ArrayList<String> data, ArrayList<String> vel,
			ArrayList<String> hora, ArrayList<String> ign,
			ArrayList<String> placa, ArrayList<String> lat,
			ArrayList<String> lon) {
		super(context, R.layout.list_mobile, id);
		this.context = context;
		this.id = id;

		this.data = data;
		this.vel = vel;
		this.hora = hora;
		this.ign = ign;
		this.placa = placa;
		this.lat = lat;
		this.lon = lon;
		geraEnderecos();
	}
	
	/**
	 * Appends one text per lat entry, so lon needs at least lat.size() entries or the constructor
	 * itself throws.
	 */
	public void geraEnderecos(){
		
		for(int i=0; i<lat.size(); i++){			
			String endereco = getEndereco(lat.get(i), lon.get(i));
			enderecos.add(endereco);
		}
	}
	

	/**
	 * Round-trips both values through Double, so "-23.50" and "-46.6" become "-23.5, -46.6". A
	 * parse failure returns the fixed not-found message.
	 */
	public String getEndereco(String lat, String lon) {
		String endereco = "";
		try {
			Double latitude = Double.parseDouble(lat);
			Double longitude = Double.parseDouble(lon);

			endereco += latitude+", "+longitude;
		} catch (Exception e) {
			Log.e("Endereco erro", e.toString());
			endereco = "Endere\u00E7o n\u00E3o encontrado";
		}

		return endereco;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@SuppressLint("ViewHolder")
		View rowView = inflater.inflate(R.layout.list_mobile, parent, false);

		TextView textId = (TextView) rowView.findViewById(R.id.label_id);
		TextView textData = (TextView) rowView.findViewById(R.id.textData);
		TextView textVelocidade = (TextView) rowView
				.findViewById(R.id.textVelocidade);
		TextView textEndereco = (TextView) rowView.findViewById(R.id.label);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.img_ign);

		// The label shows a 1-based row number, so position 0 with plate "ABC" and id "7" reads "1
		// - ABC - 7".
		textId.setText((position + 1) + " - " + placa.get(position) + " - "
				+ id.get(position));
		textData.setText(data.get(position) + " " + hora.get(position));
		textVelocidade.setText(vel.get(position)+" KM/h");

		String endereco = enderecos.get(position);
		textEndereco.setText("Endere\u00E7o: " + endereco);

		
		if (first) {
			first = false;
		}

		String item = id.get(position);
		System.out.println(item);

		// Only an exact "1", or "Ligado" in any case, shows green; "ligado" is green, while "0" or
		// "" is red.
		if (ign.get(position).equals("1")
				|| ign.get(position).equalsIgnoreCase("Ligado")) {
			imageView.setImageResource(R.drawable.ignverde);

		} else {
			imageView.setImageResource(R.drawable.ignvermelho1);

		}

		return rowView;
	}
}
