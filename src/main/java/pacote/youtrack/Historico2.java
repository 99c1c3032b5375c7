/*
 * Lets the user pick a vehicle, an ignition value and a start and end date-time within the last
 * five days, then posts these as a form to a remote history service and opens a list screen with
 * the raw reply. onCreate calls iniciar, which fills the spinners and reads the plates, ids,
 * selected position and user from the launching intent's extras. procurar(View) starts the Async
 * task, which shows progress dialog 1, runs procurar() off the main thread and then dismisses the
 * dialog. procurar() reads the spinner selections and the date arrays filled by iniciar, so
 * iniciar must run first.
 */
package pacote.youtrack;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Historico2 extends Activity {
	String user_yt;
	Spinner  veiculo, ignicao, dataDe, horaDe, minutoDe, dataAte, horaAte, minutoAte;
	ArrayList<String> ids;
	Button procurar;
	 Context context = this;
	 ProgressDialog dialog;
		/**
		 * datamysql holds today back to four days ago as yyyy-MM-dd, and datamysql2 holds the same
		 * five dates oldest first. Their indexes line up with the positions of the dataAte and
		 * dataDe spinners.
		 */
		String datamysql[] = new String[5];
		String datamysql2[] = new String[5];
		 /**
		  * Vehicle position from the extras. It is preselected in veiculo and passed on to the
		  * list screen.
		  */
		 int pos = 0;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.historico2);

	    iniciar();
	}
	public void iniciar(){
		try{
			veiculo = (Spinner) findViewById(R.id.Veiculo);
			ignicao = (Spinner) findViewById(R.id.ignicao);
			dataDe = (Spinner) findViewById(R.id.deData);
			horaDe = (Spinner) findViewById(R.id.deHora);
			minutoDe = (Spinner) findViewById(R.id.deMinuto);
			dataAte = (Spinner) findViewById(R.id.ateData);
			horaAte = (Spinner) findViewById(R.id.ateHora);
			minutoAte = (Spinner) findViewById(R.id.ateMinuto);
			procurar = (Button) findViewById(R.id.busca);
		
			
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			        this, R.array.ignicao_array, android.R.layout.simple_spinner_item);
			ignicao.setAdapter(adapter); 
			
			ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
			        this, R.array.hora_array, android.R.layout.simple_spinner_item);
			horaDe.setAdapter(adapter1); 
			
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
			        this, R.array.minuto_array, android.R.layout.simple_spinner_item);
			minutoDe.setAdapter(adapter2); 
			
			ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
			        this, R.array.hora1_array, android.R.layout.simple_spinner_item);
			horaAte.setAdapter(adapter3); 
			
			ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(
			        this, R.array.minuto1_array, android.R.layout.simple_spinner_item);
			minutoAte.setAdapter(adapter4); 
			
			Calendar rightNow = Calendar.getInstance();
			String[] data = new String[5];
			String[] data2 = new String[5];
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"); 
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd"); 
			
			// Five display dates run from index 0, today, to index 4, four days ago. Each step
			// subtracts whole days in milliseconds: 24*60*60*2000 = 172800000, which is two days.
			data[0] = sdf.format(rightNow.getTimeInMillis());
			data[1] = sdf.format(rightNow.getTimeInMillis()-(24*60*60*1000));
			data[2] = sdf.format(rightNow.getTimeInMillis()-(24*60*60*2000));
			data[3] = sdf.format(rightNow.getTimeInMillis()-(24*60*60*3000));
			data[4] = sdf.format(rightNow.getTimeInMillis()-(24*60*60*4000));
			
			// The reversed copy makes the "from" spinner list the oldest date first and the "to"
			// spinner the newest first.
			data2[0] = data[4];
			data2[1] = data[3];
			data2[2] = data[2];
			data2[3] = data[1];
			data2[4] = data[0];
			
			// The same five days as yyyy-MM-dd strings for the server. 86400000 ms is one day, so
			// 345600000 is four days.
			datamysql[0] = sdf2.format(rightNow.getTimeInMillis());
			datamysql[1] = sdf2.format(rightNow.getTimeInMillis()-86400000);
			datamysql[2] = sdf2.format(rightNow.getTimeInMillis()-172800000);
			datamysql[3] = sdf2.format(rightNow.getTimeInMillis()-259200000);
			datamysql[4] = sdf2.format(rightNow.getTimeInMillis()-345600000);
			datamysql2[0] = datamysql[4];
			datamysql2[1] = datamysql[3];
			datamysql2[2] = datamysql[2];
			datamysql2[3] = datamysql[1];
			datamysql2[4] = datamysql[0];
			
			ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, data2);
			this.dataDe.setAdapter(adapter5);
			ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, data);
			this.dataAte.setAdapter(adapter6);
			Bundle _extras = getIntent().getExtras();
			
			// Without extras, veiculo gets no adapter, and ids and user_yt stay null.
			if (_extras != null) {
				ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this,
				        android.R.layout.simple_spinner_item, _extras.getStringArrayList("placas"));
				 pos = _extras.getInt("posicao");
				    veiculo.setAdapter(adapter0);
				    veiculo.setSelection(pos);
				    veiculo.setPrompt("Selecione um Veículo");  
				    dataDe.setPrompt("Selecione a Data");
				    dataAte.setPrompt("Selecione a Data");
				    this.ids = _extras.getStringArrayList("ids");
					this.user_yt = _extras.getString("user");
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	 public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	 }
	
	public void procurar(){
		 String result = "";
		 ContentValues cv1 = new ContentValues();
		 // The vehicle spinner position picks the id at the same index in ids, so the placas and
		 // ids lists from the extras must be parallel.
		 String veic =	ids.get(veiculo.getSelectedItemPosition());
		 String ign =	ignicao.getSelectedItem().toString();
		 // Position 0 in dataDe maps to datamysql2[0], the date four days ago. With hour 8 and
		 // minute 30 selected, the string becomes that date followed by " 8:30:00".
		 String datade = 	this.datamysql2[dataDe.getSelectedItemPosition()] +" "+horaDe.getSelectedItem()
		                                    +":"+minutoDe.getSelectedItem()+":00";
		 String dataate =this.datamysql[dataAte.getSelectedItemPosition()] +" "+horaAte.getSelectedItem()
		                                    +":"+minutoAte.getSelectedItem()+":00";
		 
		 cv1.put("id", veic);
		 cv1.put("ign", ign);
		 cv1.put("datade", datade);
		 cv1.put("dataate", dataate);
		 cv1.put("user", this.user_yt);
		 try {
				// http post
				String urlString = "https://www.rastreio.example/servico/historico.php"; // URL to call
				HttpURLConnection urlConnection = null;

				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				// Builds a form-encoded body with each value URL-encoded as UTF-8, so the space
				// and colons in the dates become "+" and "%3A".
				String envio = "id="+URLEncoder.encode(cv1.get("id").toString(), "UTF-8")+"&ign="+URLEncoder.encode(cv1.get("ign").toString(), "UTF-8")
								 +"&datade="+URLEncoder.encode(cv1.get("datade").toString(), "UTF-8")+"&dataate="+URLEncoder.encode(cv1.get("dataate").toString(), "UTF-8")
								 +"&user="+URLEncoder.encode(cv1.get("user").toString(), "UTF-8");
				// Writing and closing the output stream sends the request body, and
				// getResponseCode then waits for the server's reply.
				writer.write(envio);
				writer.flush();
				writer.close();
				os.close();

				int responseCode = urlConnection.getResponseCode();
				
				try {
					// Reads the reply line by line and re-adds "\n" after each line. If reading
					// fails, the error is logged and result stays "", which is still passed to
					// abrirHistorico.
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					reader.close();
					urlConnection.disconnect();

					result = sb.toString();

				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}
				// The messages below are chosen by matching the exception text against "Value null
				// of" and "converted". Every branch closes this screen through onBackPressed.
				try{
					abrirHistorico(result);
				}catch (Exception e) {
					// procurar runs in the background task: the messages go to the main thread.
					runOnUiThread(new Runnable() { public void run() {
					Log.e("log_tag", "Error parsing data " + e.toString());
					e.printStackTrace();
					if(e.toString().contains("Value null of")){
						Toast.makeText(context, "Dados não encontrados, certifique-se que existe algum dado referente ao ID a ser lido.", Toast.LENGTH_SHORT).show();
						onBackPressed();
					}else if(e.toString().contains("converted")){
						Toast.makeText(context, "Falha na busca, certifique-se que existe dados nesse período", Toast.LENGTH_SHORT).show();
						onBackPressed();
					}else{
						Toast.makeText(context, "Erro na busca, verifique a conexão", Toast.LENGTH_SHORT).show();
						onBackPressed();
					}
					} });
				}
		 }catch (Exception e) {
			 // Failures before the reply is read, such as in the URL, the connection or the write,
			 // land here, and the screen stays open.
			 Log.e("Erro Historico 2", e.toString());	
			 runOnUiThread(new Runnable() { public void run() {
				 Toast.makeText(context, "Erro na busca, verifique a conexão", Toast.LENGTH_SHORT).show();
			 } });
			}
	}
	
	/**
	 * Starts operation 1 with the progress dialog shown.
	 */
	public void procurar(View v)
			throws InterruptedException {
		
		new Async(1,true).execute();
	}
	/**
	 * Dismisses dialog id 1 only if onCreateDialog has built it and it is showing.
	 */
	public void dispensarDialog() {
					if (dialog != null && dialog.isShowing()) {
						this.dismissDialog(1);
				
			}
		}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog(1). The dialog is kept in the field so that dispensarDialog
		// can check it.
		dialog = new ProgressDialog(context);
		dialog.setMessage("Buscando...");
		return dialog;
	}

	/**
	 * Passes the raw reply text and the vehicle position to ListMobileActivity.
	 */
	public void abrirHistorico(String hist){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.putExtra("result", hist);
		i.putExtra("posicao", pos);
		i.setClassName(context, ListMobileActivity.class.getName());
		startActivity(i);
	}

	@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
	
	/**
	 * operation selects the work done in doInBackground, where only 1 is handled, and mostrar
	 * decides whether the progress dialog is shown.
	 */
	private class Async extends AsyncTask<Void, Void, String> {
		
		int operation;
		boolean mostrar;
		
		public Async(int op, boolean mostrar) {
			this.operation = op;
			this.mostrar = mostrar;
		}

		@Override
		protected void onPreExecute() {
			if (this.mostrar) {
				showDialog(1);
			}
			this.mostrar = false; 
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				if (operation == 1) {
					procurar();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is not used, and onPostExecute dismisses the dialog on the main
			// thread.
			return "FIM"; 
		}

		@Override
		protected void onPostExecute(String result) {
			dispensarDialog();
		}
	}
}
