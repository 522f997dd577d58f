/*
 * Shows a splash layout for three seconds, then finishes and opens Math_mainActivity from a
 * background thread. Meanwhile it adds a zero-balance coins row if none exists, connects to Tapjoy
 * and, on success, requests the currency balance. When the balance arrives, it is stored as a new
 * coins row if it differs from the latest stored balance. The connection result and the fromSplash
 * flag are kept in static fields and read through static getters.
 */
package bravovia.teachmyself.spm.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class SplashScreen extends Activity implements TJGetCurrencyBalanceListener{
	
	public static final String TAG = "Splash Screen Page";
	private boolean earnedCurrency = false;
	/**
	 * Static, so other screens can read them through getSuccess and getfromSplash after this
	 * activity is gone.
	 */
	static boolean isSuccess, connectSuccess, fromSplash = false;
	static boolean start,stop, resume, pause = false;
	MathDataSource dataSource;
    /**
     * tapjoyBalance holds the last balance reported by Tapjoy and is what getBalance returns.
     */
    int balance, tapjoyBalance = 0, value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.splash);
		
		setfromSplash(true);
		
		dataSource = new MathDataSource(this);
		dataSource.open();
		
		Log.d("Math_mainActivity.onCreate()","Datasource has a row:..." 
				+dataSource.getCoinFirstRow(1));
		// Creates a starting coins row with balance 0 and the current time when getCoinFirstRow(1)
		// returns false.
		if(!dataSource.getCoinFirstRow(1)){
			dataSource.addCoinsInit(0, getDateTime());
		}
			

		
		connectToTapjoy();
		
		// After 3000 ms the thread finishes this activity, copies connectSuccess's current value
		// into isSuccess, and starts the main screen. A connection still pending at that point
		// leaves isSuccess at whatever connectSuccess held then.
		Thread timer = new Thread()
		{
			public void run (){
				try {
					sleep(3000);
					finish();
					setSuccess(connectSuccess);
					Intent openStartingPoint = new Intent(SplashScreen.this,Math_mainActivity.class);
					startActivity(openStartingPoint);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.start();		
	}
	
	private void connectToTapjoy() {
		
		Hashtable <String, Object> connectFlags = new Hashtable <String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		// Connect to the Tapjoy servers.
		
		String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
		
		// Logging is turned on through the connect flags; the listener routes the result to
		// showSuccess or showFail.
		Tapjoy.connect(this.getApplicationContext(), tapjoySDKKey, connectFlags, 
				new TJConnectListener() {
					
					@Override
					public void onConnectSuccess() {
			        		showSuccess();
			        	}

					@Override
					public void onConnectFailure() {
						showFail();
			        	}
					
			        }
				);
	}
	
	public void showSuccess(){
		
		connectSuccess = true;
		setSuccess(connectSuccess);
		// The balance is requested only after a successful connect; the reply comes back through
		// this activity's listener methods.
		Tapjoy.getCurrencyBalance(this);
		Log.d("Tapjoy.connect:","Connection Success");
	}
	
	public void showFail(){
		
		connectSuccess = false;
		setSuccess(connectSuccess);
		Log.d("Tapjoy.connect:","Connection Failed");
		}
	
	public static boolean getSuccess(){
		return isSuccess;				
	}
	public void setSuccess(boolean value){
		isSuccess = value;
	}
	
	public static void setfromSplash(boolean value){
        fromSplash = value;
    }
    
    public static boolean getfromSplash(){
        return fromSplash;
    }
		

	protected void onStart()
	{
		super.onStart();
		// Tapjoy's activity start and stop calls are paired with this activity's onStart and
		// onStop.
		Tapjoy.onActivityStart(this);
		start = true;
		if (stop){
			Log.d(TAG,"arrives at SplashScreen.onStart");
			
		}
                
	}
        
        protected void onStop()
	{
		super.onStop();
                Tapjoy.onActivityStop(this);
		stop = true;
	}


	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Log.i(TAG,"currencyName: "+currencyName);
		Log.i(TAG,"balance: "+balance);
		tapjoyBalance = balance;
		Log.i(TAG,"tapjoyBalance: "+tapjoyBalance);
		// When earnedCurrency is true, it is cleared and this reply is not saved; otherwise the
		// balance goes to the database.
		if(earnedCurrency){
			earnedCurrency = false;
			
		} else {
			addBalanceToDatabase();
		}
	}
	
	public int getBalance(){
		return tapjoyBalance;
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.i(TAG,"error: "+error);
	}
	private void addBalanceToDatabase(){
		// Adds a row only when the balance differs from the latest stored one, for example stored
		// 50 and reported 70 adds a row of 70, while reported 50 adds nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(tapjoyBalance != dataSource.getLatestBalance())
					dataSource.addCoinsInit(tapjoyBalance,getDateTime());
			}
		});
	}
	
	/**
	 * Formats the current time in the device's default locale as text in the pattern
	 * year-month-day hours:minutes:seconds.
	 */
	public String getDateTime(){
		String mDateFormat = "yyyy-MM-dd HH:mm:ss"; 
		SimpleDateFormat s = new SimpleDateFormat( mDateFormat, Locale.getDefault());
		Date curDate = new Date();
		String dateString = s.format(curDate);
		return dateString;
	}

	
	protected void onResume()
	{	
		super.onResume();
		// The data source is opened on resume and closed on pause, so it is closed while the
		// activity is in the background; onCreate already opened it, so the first resume opens it
		// again.
		dataSource.open();
		resume = true;
		
	}
	
	protected void onPause()
	{
		super.onPause();
		dataSource.close();
		pause = true;
		
	}
	protected void onDestroy()
	{
		super.onDestroy();
		dataSource.close();
	
	}

}
