/*
 * Shows the help screen from the ajuda layout, then calls iniciar, whose body is empty;
 * configuration changes pass straight to the base class.
 */
package pacote.youtrack;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class Ajuda extends Activity{
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajuda);
		iniciar();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
	
	
	public void iniciar(){
		
	}
}
