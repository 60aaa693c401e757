/*
 * Closes itself as soon as it is created, so launching it shows no screen and only brings up the
 * app process and its application startup.
 */
package kr.co.mivovex.retailmodeprovider.backend;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity 
{

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        return true;
    }
    
}
