/*
 * Shows five images with date-and-time captions for the id passed in the launching intent, and
 * lets the user swap them for a panel of spinners to search a date range. onCreate finds the
 * views, geraImagem draws the five images whose addresses came in the intent extras, and geraData
 * fills the spinners with today and the four days before it. The search button flips between the
 * two panels through habilitaCampos; buscar posts the id and two range bounds to the images
 * endpoint, and atualizar posts only the id. Each response is a JSON array of objects with url and
 * dataehora, of which at most the first five are kept and downloaded as bitmaps. Progress dialog 1
 * is shown before a fetch and is dismissed on the main thread when the fetch ends.
 */
package pacote.youtrack;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Imagens extends Activity {

	/**
	 * Image slot k and caption slot k are always filled from the same array index, so img1 pairs
	 * with txt1, img2 with txt2, and so on.
	 */
	ImageView img, img1, img2, img3, img4;
	TextView txt1, txt2, txt3, txt4, txt5,txt, txt6, txt7, txt8;
	Button botao, atualizar, busca, buscar;
	/**
	 * datade, horade and minutode hold the start of a search range; dataate, horaate and minutoate
	 * hold its end.
	 */
	Spinner data, datade, dataate, horade, horaate, minutode, minutoate;
	Bundle extras;
	/**
	 * Holds the same five days that the date spinners show, but as yyyy-MM-dd and at matching
	 * indexes, so a spinner position maps straight to the server's date format; geraData fills it.
	 */
	String[] datamysql = new String[5];
	Context context;
	ArrayList<Dados> dados = new ArrayList<Dados>();
	String id = "";
	/**
	 * Results of the last search: five slots, where slots past the returned entries stay null; the
	 * search thread writes them before atualizaImagens reads them.
	 */
	String[] url2 = new String[5];
	String[] dataehora2 = new String[5];
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagens);
		extras = getIntent().getExtras();
		img = (ImageView) findViewById(R.id.imageView1);
		img1 = (ImageView) findViewById(R.id.imageView2);
		img2 = (ImageView) findViewById(R.id.imageView3);
		img3 = (ImageView) findViewById(R.id.imageView4);
		img4 = (ImageView) findViewById(R.id.imageView5);
		txt = (TextView) findViewById(R.id.textView1);
		txt1 = (TextView) findViewById(R.id.textView2);
		txt2 = (TextView) findViewById(R.id.textView3);
		txt3 = (TextView) findViewById(R.id.textView4);
		txt4 = (TextView) findViewById(R.id.textView5);
		txt5 = (TextView) findViewById(R.id.txt1);
		txt6 = (TextView) findViewById(R.id.txt2);
		txt7 = (TextView) findViewById(R.id.txt3);
		txt8 = (TextView) findViewById(R.id.txt4);
		atualizar = (Button) findViewById(R.id.atualizar1);
		busca = (Button) findViewById(R.id.busca);
		buscar = (Button) findViewById(R.id.buscar);
		datade = (Spinner) findViewById(R.id.datade);
		horade = (Spinner) findViewById(R.id.horade);
		minutode = (Spinner) findViewById(R.id.minutode);
		dataate = (Spinner) findViewById(R.id.dataate);
		horaate = (Spinner) findViewById(R.id.horaate);
		minutoate = (Spinner) findViewById(R.id.minutoate);

		// geraImagem only starts a thread and returns, so the images arrive after onCreate ends.
		geraImagem();
		
		// geraData sets adapters on the spinner references found above, so it has to run after
		// those lookups.
		geraData();
	        
		/*****************************************   Buscar   ***************************************************************************/
	        
		
		datade.setVisibility(View.INVISIBLE);
		horade.setVisibility(View.INVISIBLE);
		minutode.setVisibility(View.INVISIBLE);
		dataate.setVisibility(View.INVISIBLE);
		horaate.setVisibility(View.INVISIBLE);
		minutoate.setVisibility(View.INVISIBLE);
		txt5.setVisibility(View.INVISIBLE);
		txt6.setVisibility(View.INVISIBLE);
		txt7.setVisibility(View.INVISIBLE);
		txt8.setVisibility(View.INVISIBLE);
		buscar.setVisibility(View.INVISIBLE);
		// The network methods read the id from the extras again themselves rather than from this
		// field; context is kept so toasts raised from worker threads have a Context.
		id = extras.getString("id");
		context = this;
	}
	/**
	 * Uses the visibility of img as the only flag for which panel is open: while the images show,
	 * it hides the images and captions, shows the six spinners, four labels and the buscar button,
	 * and relabels busca "Voltar"; otherwise it does the reverse. Every view has to switch
	 * together, or the flag no longer matches the screen.
	 */
	public void habilitaCampos(){
		if (img.getVisibility() == View.VISIBLE){
			datade.setVisibility(View.VISIBLE);
			horade.setVisibility(View.VISIBLE);
			minutode.setVisibility(View.VISIBLE);
			dataate.setVisibility(View.VISIBLE);
			horaate.setVisibility(View.VISIBLE);
			minutoate.setVisibility(View.VISIBLE);
			txt5.setVisibility(View.VISIBLE);
			txt6.setVisibility(View.VISIBLE);
			txt7.setVisibility(View.VISIBLE);
			txt8.setVisibility(View.VISIBLE);
			buscar.setVisibility(View.VISIBLE);
			img.setVisibility(View.INVISIBLE);
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			txt.setVisibility(View.INVISIBLE);
			txt1.setVisibility(View.INVISIBLE);
			txt2.setVisibility(View.INVISIBLE);
			txt3.setVisibility(View.INVISIBLE);
			txt4.setVisibility(View.INVISIBLE);
			busca.setText("Voltar");
		}else{
			datade.setVisibility(View.INVISIBLE);
			horade.setVisibility(View.INVISIBLE);
			minutode.setVisibility(View.INVISIBLE);
			dataate.setVisibility(View.INVISIBLE);
			horaate.setVisibility(View.INVISIBLE);
			minutoate.setVisibility(View.INVISIBLE);
			txt5.setVisibility(View.INVISIBLE);
			txt6.setVisibility(View.INVISIBLE);
			txt7.setVisibility(View.INVISIBLE);
			txt8.setVisibility(View.INVISIBLE);
			buscar.setVisibility(View.INVISIBLE);
			img.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
			img4.setVisibility(View.VISIBLE);
			txt.setVisibility(View.VISIBLE);
			txt1.setVisibility(View.VISIBLE);
			txt2.setVisibility(View.VISIBLE);
			txt3.setVisibility(View.VISIBLE);
			txt4.setVisibility(View.VISIBLE);
			busca.setText("Buscar");
		}
		
	}
	/**
	 * Only hands off to the superclass; no view or data is rebuilt here.
	 */
	@Override
	// Funcao para reconhecer a rotacao da tela
	public void onConfigurationChanged(Configuration confg) {
		super.onConfigurationChanged(confg);

	}
	/**
	 * Posts id, dd (range start) and da (range end) as form fields, keeps up to five url/dataehora
	 * pairs from the JSON reply, then draws them through atualizaImagens, all on one worker
	 * thread.
	 */
	public void carregaImagem(String dataDe, String dataAte){
		
			 // showDialog(1) gets its dialog from onCreateDialog; both ways out of the thread
			 // below dismiss it.
			 showDialog(1);
			// Android refuses network calls on the main thread: the search and its images are
			// fetched on their own thread, and what they show is set back on the main thread.
			new Thread(new Runnable() {
			public void run() {
			String result = "";
			String[] urlx = new String[5];
			String[] dataehorax = new String[5];
			InputStream is = null;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String id = extras.getString("id");
			if (extras != null) {
				// With an empty id none of the three fields is sent, not just the id.
				if (!id.equalsIgnoreCase("")) {
					nameValuePairs.add(new BasicNameValuePair("id", id));
					nameValuePairs.add(new BasicNameValuePair("dd", dataDe));
					nameValuePairs.add(new BasicNameValuePair("da", dataAte));
				}
			}
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://www.tracker-images.example/api/imagens.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
			}
			// convert response to string
			try {
				// If the connection failed, is is still null, so this throws, the error is logged
				// and result stays the empty string.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				try { is.close(); } catch (Exception e1) { }
			}
			// parse json data
			try {
				// An empty or non-array reply makes this throw JSONException, so a failed
				// connection also ends in the toast below.
				JSONArray jArray = new JSONArray(result);
				dados = new ArrayList<Dados>();
				
				// Bounded both by the reply and by the five slots: a reply of 8 entries keeps
				// entries 0 to 4, and a reply of 3 leaves slots 3 and 4 null.
				for (int i = 0; i < jArray.length() && i < urlx.length; i++) {
					
					JSONObject json_data = jArray.getJSONObject(i);

					urlx[i] = json_data.getString("url");
					dataehorax[i] = json_data.getString("dataehora");
					
				}
				
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
				public void run() {
				dismissDialog(1);
				Toast.makeText(context, "Ocorreu um erro no processo, nao h\u00e1 dados para serem exibidos.", Toast.LENGTH_SHORT).show();
				}
				});
				return;
			}
			// The fields are replaced before atualizaImagens is called, because it reads only url2
			// and dataehora2; it runs here on the worker thread, so its downloads stay off the
			// main thread.
			url2 = urlx;
			dataehora2 = dataehorax;
			atualizaImagens();
			runOnUiThread(new Runnable() {
			public void run() {
			dismissDialog(1);
			}
			});
			}
			}).start();
	}
	/**
	 * Sends the same request with only the id and stores up to five results in url2 and dataehora2
	 * without drawing them; it runs on whatever thread calls it.
	 */
	public void carregaImagem(){
		
		 showDialog(1);
			String result = "";
			String[] urlx = new String[5];
			String[] dataehorax = new String[5];
			InputStream is = null;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String id = extras.getString("id");
			if (extras != null) {
				if (!id.equalsIgnoreCase("")) {
					nameValuePairs.add(new BasicNameValuePair("id", id));
				}
			}
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://www.tracker-images.example/api/imagens.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
			}
			// convert response to string
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
			}
			// parse json data
			try {
				JSONArray jArray = new JSONArray(result);
				dados = new ArrayList<Dados>();
				
				for (int i = 0; i < jArray.length() && i < urlx.length; i++) {
					
					JSONObject json_data = jArray.getJSONObject(i);

					urlx[i] = json_data.getString("url");
					dataehorax[i] = json_data.getString("dataehora");
					
				}
				
			} catch (JSONException e) {
				Toast.makeText(context, "Ocorreu um erro no processo, n\u00e3o h\u00e1 dados para serem exibidos.", Toast.LENGTH_SHORT).show();
				return;
			}
			url2 = urlx;
			dataehora2 = dataehorax;
	}
	/**
	 * Reads the url and dataehora string arrays from the intent extras, downloads the first five
	 * images and shows them with their captions. If either array has fewer than five entries, the
	 * index error is caught and printed, and nothing is shown.
	 */
	public void geraImagem(){
		// Android refuses network calls on the main thread: the images are fetched on their own
		// thread and shown back on the main thread.
		new Thread(new Runnable() {
		public void run() {
		try {
			String[] mUrlStrings = extras.getStringArray("url");
			String[] mDatas = extras.getStringArray("dataehora");
			Log.d("teste", mUrlStrings.length + "");

			Bitmap bitmap[] = new Bitmap[mUrlStrings.length];

			for (int i = 0; i < 5; i++) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				URL url2 = new URL("http://" + mUrlStrings[i]);
				HttpURLConnection conn = (HttpURLConnection) url2.openConnection();

				InputStream instream = conn.getInputStream();

				// BitmapFactory may skip over parts of the stream; the wrapper makes each skip
				// advance the full amount requested, even over a network stream.
				FlushedInputStream finstream = new FlushedInputStream(instream);

				bitmap[i] = BitmapFactory.decodeStream(finstream);
				finstream.close();
				Log.d("URL= ", mUrlStrings[i]);

			}

			// Views can only be touched on the main thread, so the bitmaps and captions are set
			// there.
			runOnUiThread(new Runnable() {
			public void run() {
			img.setImageBitmap(bitmap[0]);
			img1.setImageBitmap(bitmap[1]);
			img2.setImageBitmap(bitmap[2]);
			img3.setImageBitmap(bitmap[3]);
			img4.setImageBitmap(bitmap[4]);

			txt.setText(mDatas[0]);
			txt1.setText(mDatas[1]);
			txt2.setText(mDatas[2]);
			txt3.setText(mDatas[3]);
			txt4.setText(mDatas[4]);
			}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		}).start();
	}
	/**
	 * Downloads and shows whatever url2 and dataehora2 currently hold, stopping at the first null
	 * slot; those slots keep a null bitmap and a null caption, which are then passed to their
	 * views.
	 */
	public void atualizaImagens(){
		try {
			String[] mUrlStrings = url2;
			String[] mDatas = dataehora2;
			Log.d("teste", mUrlStrings.length + "");

			Bitmap bitmap[] = new Bitmap[mUrlStrings.length];

			// A search with fewer than five images leaves the other slots empty.
			for (int i = 0; i < 5 && mUrlStrings[i] != null; i++) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				URL url2 = new URL("http://" + mUrlStrings[i]);
				HttpURLConnection conn = (HttpURLConnection) url2.openConnection();

				InputStream instream = conn.getInputStream();

				FlushedInputStream finstream = new FlushedInputStream(instream);

				bitmap[i] = BitmapFactory.decodeStream(finstream);
				finstream.close();
				Log.d("URL= ", mUrlStrings[i]);

			}

			runOnUiThread(new Runnable() {
			public void run() {
			img.setImageBitmap(bitmap[0]);
			img1.setImageBitmap(bitmap[1]);
			img2.setImageBitmap(bitmap[2]);
			img3.setImageBitmap(bitmap[3]);
			img4.setImageBitmap(bitmap[4]);

			txt.setText(mDatas[0]);
			txt1.setText(mDatas[1]);
			txt2.setText(mDatas[2]);
			txt3.setText(mDatas[3]);
			txt4.setText(mDatas[4]);
			}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks for the latest images of the id, then parses, downloads and shows them in a single
	 * worker thread, without going through url2 or dataehora2.
	 */
	public void carregaUltimasImagens(){

		 showDialog(1);
		// Android refuses network calls on the main thread: the latest images are fetched on
		// their own thread, and what they show is set back on the main thread.
		new Thread(new Runnable() {
		public void run() {
		String result = "";
		String[] urlx = new String[5];
		String[] dataehorax = new String[5];
		InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String id = extras.getString("id");
			// Unlike the search, the id is sent even when it is empty.
			nameValuePairs.add(new BasicNameValuePair("id", id));
		try {
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost("http://www.tracker-images.example/api/imagens.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
		}
		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
			try { is.close(); } catch (Exception e1) { }
		}
		// parse json data
		try {
			JSONArray jArray = new JSONArray(result);
			dados = new ArrayList<Dados>();
			for (int i = 0; i < jArray.length() && i < urlx.length; i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				urlx[i] = json_data.getString("url");
				dataehorax[i] = json_data.getString("dataehora");
			}
		} catch (JSONException e) {
			runOnUiThread(new Runnable() {
			public void run() {
			dismissDialog(1);
			Toast.makeText(context, "Ocorreu um erro no processo, n\u00e3o h\u00e1 dados para serem exibidos.", Toast.LENGTH_SHORT).show();
			}
			});
			return;
		}

		try {
			Bitmap bitmap[] = new Bitmap[urlx.length];
			// Fewer than five images leave the other slots empty.
			for (int i = 0; i < 5 && urlx[i] != null; i++) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				URL url2 = new URL("http://" + urlx[i]);
				HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
				InputStream instream = conn.getInputStream();
				FlushedInputStream finstream = new FlushedInputStream(instream);
				bitmap[i] = BitmapFactory.decodeStream(finstream);
				finstream.close();
				Log.d("URL= ", urlx[i]);
			}

			runOnUiThread(new Runnable() {
			public void run() {
			img.setImageBitmap(bitmap[0]);
			img1.setImageBitmap(bitmap[1]);
			img2.setImageBitmap(bitmap[2]);
			img3.setImageBitmap(bitmap[3]);
			img4.setImageBitmap(bitmap[4]);

			txt.setText(dataehorax[0]);
			txt1.setText(dataehorax[1]);
			txt2.setText(dataehorax[2]);
			txt3.setText(dataehorax[3]);
			txt4.setText(dataehorax[4]);
			}
			});
		} catch (Exception e) {
			Log.d("ERRO", e.toString());
		}
		// Sits outside the download try, so the dialog is dismissed even when a download fails.
		runOnUiThread(new Runnable() {
		public void run() {
		dismissDialog(1);
		}
		});
		}
		}).start();

	}
	/**
	 * Builds five day labels, where index k is the current time minus k days: for k = 4 that is
	 * 4*24*3600*1000 = 345,600,000 ms, which fits in an int, so the int product does not overflow
	 * before being subtracted from the long time. Both formats use the same instant, so
	 * datazinha[k] and datamysql[k] name the same day.
	 */
	public void geraData(){
		try {
	        	Calendar cal = Calendar.getInstance();      
	            String datazinha[] = new String[5];
	            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	            datazinha[0] = sdf.format(cal.getTimeInMillis());
	            datazinha[1] = sdf.format(cal.getTimeInMillis()-24*3600*1000);
	            datazinha[2] = sdf.format(cal.getTimeInMillis()-2*24*3600*1000);
	            datazinha[3] = sdf.format(cal.getTimeInMillis()-3*24*3600*1000);
	            datazinha[4] = sdf.format(cal.getTimeInMillis()-4*24*3600*1000);
	            datamysql[0] = sdf2.format(cal.getTimeInMillis());
	            datamysql[1] = sdf2.format(cal.getTimeInMillis()-24*3600*1000);
	            datamysql[2] = sdf2.format(cal.getTimeInMillis()-2*24*3600*1000);
	            datamysql[3] = sdf2.format(cal.getTimeInMillis()-3*24*3600*1000);
	            datamysql[4] = sdf2.format(cal.getTimeInMillis()-4*24*3600*1000);

                // The from and to date spinners each get their own adapter over the same labels.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datazinha);     
                datade.setAdapter(adapter);
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datazinha);     
                dataate.setAdapter(adapter1);
                // Hours and minutes come from the hora_array and minuto_array resources, and
                // buscar puts their text into the query as it stands.
                ArrayAdapter<CharSequence> adapterz = ArrayAdapter.createFromResource(this, R.array.hora_array, android.R.layout.simple_spinner_item); 
                horade.setAdapter(adapterz);
                ArrayAdapter<CharSequence> adaptera = ArrayAdapter.createFromResource(this, R.array.minuto_array, android.R.layout.simple_spinner_item); 
                minutode.setAdapter(adaptera);
                ArrayAdapter<CharSequence> adapterz2 = ArrayAdapter.createFromResource(this, R.array.hora_array, android.R.layout.simple_spinner_item); 
                horaate.setAdapter(adapterz2);
                ArrayAdapter<CharSequence> adaptera2 = ArrayAdapter.createFromResource(this, R.array.minuto_array, android.R.layout.simple_spinner_item); 
                minutoate.setAdapter(adaptera2);

          } catch(Exception e) {
                e.printStackTrace();
          }
	}
	/**
	 * Wraps a stream so that skip loops until it has skipped n bytes or reached end of stream.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * When the wrapped skip returns 0, reading one byte tells end of stream apart from a
		 * stall: with n = 100, a skip of 60 followed by a skip of 0 and a read that returns a byte
		 * brings the total to 61, and the loop goes on.
		 */
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Decodes the stream from OpenHttpConnection with the given options; an IOException is caught
	 * and leaves the result null.
	 */
	public static Bitmap loadBitmap(String url, BitmapFactory.Options options) {
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					in = OpenHttpConnection(url);
					bitmap = BitmapFactory.decodeStream(in, null, options);
					if (in != null) {
						in.close();
					}
				} catch (IOException e2) {
				}
		return bitmap;
	}

	/**
	 * Makes a GET request and returns the body stream only when the response is HTTP 200; any
	 * other code, or an exception once the connection is open, returns null. A malformed URL or a
	 * failure to open the connection throws to the caller.
	 */
	private static InputStream OpenHttpConnection(String strURL) throws IOException {
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
		}
		return inputStream;
	}
	/**
	 * Every dialog id gets the same "Carregando..." progress dialog; only id 1 is used in this
	 * class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Carregando...");
		return dialog;
	}
	/**
	 * Takes a View so it can be bound as a click handler; it only toggles the panels.
	 */
	public void habilitaBusca(View view) throws InterruptedException {
		habilitaCampos();
	}
	/**
	 * Each bound is datamysql at the selected date position, a space, then hour:minute:00; an hour
	 * of "08" and a minute of "15" give "<yyyy-MM-dd> 08:15:00". habilitaCampos then switches back
	 * to the image panel at once, while the fetch is still running.
	 */
	public void buscar(View view) throws InterruptedException {
		carregaImagem(datamysql[datade.getSelectedItemPosition()]+" "+horade.getSelectedItem().toString()+":"+minutode.getSelectedItem().toString()+":00",
					  datamysql[dataate.getSelectedItemPosition()]+" "+horaate.getSelectedItem().toString()+":"+minutoate.getSelectedItem().toString()+":00");
		habilitaCampos();
	}
	/**
	 * Reloads the latest five images for the id, ignoring any search range.
	 */
	public void atualizar(View view) throws InterruptedException {
		carregaUltimasImagens();
	}
}
