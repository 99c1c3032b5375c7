/*
 * An empty support-library FragmentActivity that adds no behavior of its own.
 */
package pacote.youtrack;

import android.support.v4.app.FragmentActivity;

public class Frota extends FragmentActivity {

}
