/*
 * Hosts a Unity game view in an Android activity and gives the game public entry points, named
 * after game events, that show interstitial ads, a share chooser, store pages and rate or exit
 * dialogs. Most entry points route to a rotation method that keeps its own counter field. The
 * rotation methods then reach wrappers that hand the work to the UI thread through runOnUiThread,
 * where dialogs, intents and ad display run. Two Google Mobile Ads interstitials are loaded in
 * onCreate and replaced after each is shown, and showadmob prefers the first over the second. A
 * preference flag, set when a rating prompt opens the store page, decides what exit and the third
 * game-over slot show. Lifecycle, focus, configuration and input events are forwarded to the
 * UnityPlayer.
 */
package com.taldenia.fightersoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.xt.ads.game.XTAD;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer; // don't change the name of this
	// variable; referenced from native
	// code
	UnityPlayerActivity m_activity;

	public InterstitialAd mInterstitial01;
	public InterstitialAd mInterstitial02;
	public InterstitialAd mInterstitial_video;
	public InterstitialAd mVideo;
	String jfnew = "http://ads.example/api/a.php?cid=007018";
	String jfall = "http://ads.example/api/a.php?cid=007018";
	
	private static Handler mHandler = new Handler();
	
	/**
	 * Each counter belongs to one rotation method and only takes the values 0, 1 and 2:
	 * gameovercount to Ads_show, gameovercount2 to GameOverAds_show, gameovercount3 to Asd_show
	 * and xtadsshowscount to Xds_show; as instance fields they start again at 0 when the activity
	 * is recreated.
	 */
	public int gameovercount = 0;
	public int gameovercount2 = 0;
	public int gameovercount3 = 0;
	public int xtadsshowscount = 0;
	// set once the XTAD content has finished loading
	public static boolean xtad_flag = false;
	
    public Message message;
    public static final String SHARED_MAIN_XML = "main.xml";
    public static final String SHARED_MAIN ="main";
    /**
     * The boolean under this key becomes true when Rate_Game or RateExit opens the store page;
     * nothing here clears it, and it reads as false while absent.
     */
    public static final String KEY_IF_RATING = "rating";
    public static SharedPreferences mShared_kosf=null;

    
    

    /**
     * Every message falls to the default branch, so handling reduces to the base Handler
     * behaviour.
     */
    public Handler myHandler = new Handler() {
        // 重写消息处理函数  
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    XTAD xtad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set on the window, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		// The UnityPlayer is bound to this activity, becomes the whole content view and takes
		// focus so input reaches it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// This static preferences object must be set here before exit, GameoverRate or the rate
		// methods run, since they read and write it with no null check.
		mShared_kosf = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);
		
		
		// Both interstitials start loading here so one may be ready by the first ad call; until
		// then showadmob shows nothing.
		initial_ads01();
		initial_ads02();
		    
	    // jfnew is passed for both URL parameters; the loadFinsh callback sets xtad_flag, which
	    // gates showxtadsss.
	    xtad = new XTAD(this,jfnew,jfnew);
	    xtad.setDownAllAtStart(false);
	    xtad.setResultForDown(new XTAD.resultForDown() {

	        @Override
	        public void loadFinsh() {
	        	xtad_flag = true;
	        }
	    });
	    // Called last, after setDownAllAtStart and the result listener are configured.
	    xtad.start();

	}



    public void showXtadsUI() {
        // runOnUiThread runs the Runnable at once when already on the UI thread, so only then can
        // this catch see errors from inside it; otherwise the Runnable is posted and later errors
        // are not caught here.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	showxtadsss();
                }
            });
        } catch (Exception e) {
            Log.e("djjd", "error", e);
        }
    }
    
	/**
	 * While xtad_flag is still false the call does nothing, with no interstitial shown in its
	 * place.
	 */
	public void showxtadsss(){
		if(xtad_flag == true){
			Xds_show();
		}
		
	}	
	    
    /**
     * None of the game-event entry points use num; each only picks which display routine runs.
     */
    public void StartMyGame(final int num) {
    	showXtadsUI();
    }
	
	public void ShareMyGame(final int num){
		 shareUI();
	}
	
	/**
	 * Ads_show is shared by this and six other entry points, so its counter advances whichever of
	 * them the game calls.
	 */
	public void DiyMyGame(final int num){
		Ads_show();
	}
	
	public void RateMyGame(final int num){
		RateUI_menu();
	}

	public void MoreMyGame(final int num){
		showmoregameUI();
	}
	
	/**
	 * Users whose rating flag is set get an interstitial plus the share-or-quit tip; others get
	 * the rate-or-quit dialog.
	 */
	public void exit(final int num){
		if(mShared_kosf.getBoolean(KEY_IF_RATING, false))
		{ExitTIPS_UI();}else{
		ExitUI();
		}
	}
	
	public void SelectActor(final int num){
		
	}
	
	public void FightStartGame(final int num){
		Ads_show();
	}
	
	/**
	 * PauseSingle and GameOverSingle share the GameOverAds_show counter, so a pause counts toward
	 * the game-over rating slot.
	 */
	public void PauseSingle(final int num){
		GameOverAds_show();
	}
	
	public void RestartSingle(final int num){
		Ads_show();
	}
	
	/**
	 * MainMenuSingle, MainMenuMulti, GameOverMultiMenu and StartMyGame all go through showXtadsUI
	 * and so depend on xtad_flag.
	 */
	public void MainMenuSingle(final int num){
		showXtadsUI();
	}
	
	public void DiySingle(final int num){
		
	}
	
	public void PassSingle(final int num){
		
	}
	
	public void GameOverSingle(final int num){
		GameOverAds_show();
	}
	
	public void select2(final int num){
		
	}
	
	public void PauseMulti(final int num){
		
	}
	
	public void RestartMulti(final int num){
		
	}

	public void MainMenuMulti(final int num){
		showXtadsUI();
	}
	
	public void DiyMulti(final int num){
		
	}
	
	public void GameOverMultiContinue(final int num){
		Ads_show();
	}
	
	public void GameOverMultiMenu(final int num){
		showXtadsUI();
	}
	
	public void GameOverSingleContinue(final int num){
		
	}
	public void GameOverMulti(final int num){
		Ads_show();
	}
	
	public void AllGameOverMylti(final int num){
		Ads_show();
	}
	
	public void SetMyDiy(final int num){
		Ads_show();
	}
	
	public void Test() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, "-----------------", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("djjd", "error", e);
        }
    }
	
	public void Test2() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, "2222222222222", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("djjd", "error", e);
        }
    }
	
	/**
	 * Shows the given text as a short toast on the UI thread.
	 */
	public void Test2ss(final String ss) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, ss, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("djjd", "error", e);
        }
    }
	
	
	public void shareUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				share_game();
			}
		});
	}

	/**
	 * createChooser makes the user pick the target app each time, titled with the activity title.
	 */
	public void share_game() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Invite Friends");
		intent.putExtra(Intent.EXTRA_TEXT,
				"Amazing Fighting Game! Come on, Let's Fight!\n"
						+ "https://play.google.com/store/apps/details?id=com.taldenia.fightersoku");
		startActivity(Intent.createChooser(intent, this.getTitle()));
	}

	
	/**
	 * Builds a new InterstitialAd each call and stores it in the field. After a show, showadmob
	 * calls this again, so the field points to a fresh ad that starts loading at once. When the
	 * shown ad later closes, its listener calls loadAd on whatever mInterstitial01 then holds.
	 */
	public void initial_ads01() { 
         mInterstitial01 = new InterstitialAd(this);
 	     mInterstitial01.setAdUnitId("YOUR_AD_UNIT_ID");  //这个地方你们要换成自己的 admob上得到的ID填写在这里
 	     AdRequest adRequest = new AdRequest.Builder().build();
 	     mInterstitial01.loadAd(adRequest);
 	     // Load failures are ignored, so a failed ad stays not loaded until a close or another
 	     // call here starts a new request.
 	     mInterstitial01.setAdListener(new AdListener() {
 	    	    @Override
 	    	    public void onAdClosed() {
 	    	        super.onAdClosed();
 	    	        AdRequest adRequest = new AdRequest.Builder().build();
 	    	        mInterstitial01.loadAd(adRequest);

 	    	    }
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}                                                                             
 	     }); 
	}
	
    /**
     * Same scheme as initial_ads01, for the second field.
     */
    public void initial_ads02() { 
    	mInterstitial02 = new InterstitialAd(this);
        mInterstitial02.setAdUnitId("YOUR_AD_UNIT_ID");  //这个地方你们要换成自己的 admob上得到的ID填写在这里
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial02.loadAd(adRequest);
        mInterstitial02.setAdListener(new AdListener() {
       	    @Override
       	    public void onAdClosed() {
       	        super.onAdClosed();
       	        AdRequest adRequest = new AdRequest.Builder().build();
       	        mInterstitial02.loadAd(adRequest);

       	    }
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}                                                                             
        }); 
	}  
    
	/**
	 * showadsUI1 and showadsUI2 post the same showadmob call; the rotations alternate between them
	 * by name only.
	 */
	public void showadsUI1() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showadmob();
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}
	
	public void showadsUI2() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showadmob();
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}
	
	/**
	 * Example: first not loaded, second loaded, so the second is shown and replaced. With neither
	 * loaded, nothing is shown and no reload is asked for.
	 */
	public void showadmob() {
		if (mInterstitial01.isLoaded()) {
			mInterstitial01.show();
			initial_ads01();
		}else if(!mInterstitial01.isLoaded() && mInterstitial02.isLoaded()){
			mInterstitial02.show();
			initial_ads02();
		}
	}
	
    /**
     * Rate stores the flag, opens the store page and finishes the activity, which leads to
     * onDestroy quitting the Unity player; Later only dismisses.
     */
    public void Rate_Dialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	builder.setMessage("If you like our game, Please give us ★★★★★ , Thank You");
    	builder.setTitle("★★★★★");
    	builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

    	public void onClick(DialogInterface dialog, int whichButton){
    	Rate_Game();
    	
    	UnityPlayerActivity.this.finish();

    	}                                                              
    	});  
    	
    	builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton){  
    		
    		dialog.dismiss();

    	}  
    	});  
    	
    	builder.create().show();
    	
    }
    
	/**
	 * commit writes synchronously, so the flag is saved before the store opens and the activity
	 * may finish.
	 */
	public void Rate_Game() {
		SharedPreferences.Editor editor01 = mShared_kosf.edit();
     	editor01.putBoolean(KEY_IF_RATING, true);
     	editor01.commit();
     	
		Uri uri = Uri.parse("market://details?id="+getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
	}



	/**
	 * Opens the same store page as Rate_Game without setting the flag, so rating from the menu
	 * leaves exit and game-over behaviour unchanged.
	 */
	public void Rate_menu(){

		Uri uri = Uri.parse("market://details?id="+getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
	}
	
	
	// cycles through three calls, showing an interstitial on each
	public void Ads_show(){
		if(gameovercount == 0){
			showadsUI1();
			gameovercount ++;
			}else if(gameovercount == 1){
			showadsUI2();
			gameovercount ++;
			}else if(gameovercount == 2){
			showadsUI1();
			gameovercount = 0;	
		} 
	}
	
	/**
	 * Only count 0 shows an ad: calls go 0 to ad, 1 to nothing, 2 to nothing and reset, giving one
	 * interstitial per three calls.
	 */
	public void Asd_show(){
		if(gameovercount3 == 0){
			showadsUI1();
			gameovercount3 ++;
			}else if(gameovercount3 == 1){
			gameovercount3 ++;
			}else if(gameovercount3 == 2){
			gameovercount3 = 0;	
		} 
	}
	
	/**
	 * The first two calls show the XTAD dialog and the third shows an interstitial and resets to
	 * 0.
	 */
	public void Xds_show(){
		if(xtadsshowscount == 0){
			xtad.showDialog();
			xtadsshowscount ++;
			}else if(xtadsshowscount == 1){
			xtad.showDialog();
			xtadsshowscount ++;
			}else if(xtadsshowscount == 2){
			showadmob();
			xtadsshowscount = 0;	
		} 
	}
	
	// every third call asks for a rating instead of showing an ad
	public void GameOverAds_show(){
		// Trace: count 0 shows an ad, count 1 shows an ad, count 2 resets and calls GameoverRate;
		// once the rating flag is set, that third slot shows an interstitial too.
		if(gameovercount2 == 0){
			showadsUI1();
			gameovercount2 ++;
			}else if(gameovercount2 == 1){
			showadsUI2();
			gameovercount2 ++;
			}else if(gameovercount2 == 2){
			gameovercount2 = 0;
			GameoverRate();
		}
	}

	
	/**
	 * Depends on mShared_kosf from onCreate.
	 */
	public void GameoverRate(){
		if(mShared_kosf.getBoolean(KEY_IF_RATING, false)){
			showadsUI1();
		}else{
			RateUI();
		}
	
	}
	
	/**
	 * Posts Rate_Dialog to the UI thread, since the dialog must be built there.
	 */
	public void RateUI() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Rate_Dialog();
                }
            });
        } catch (Exception e) {
            Log.e("ExitUI", "error", e);
        }
    }
	
	public void RateUI_menu() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Rate_menu();
                }
            });
        } catch (Exception e) {
            Log.e("ExitUI", "error", e);
        }
    }
	
	/**
	 * Errors while posting are ignored without logging.
	 */
	public void showmoregameUI() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	MoreGames();
                }
            });
        } catch (Exception e) {
        }
    }
	
	/**
	 * Opens a store search by publisher rather than a single app page.
	 */
	public void MoreGames(){
    	Uri uri = Uri.parse("market://search?q=pub:SampleStudio");
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity(it);
    	}
	
	public void ExitUI() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	RateDialog();
                }
            });
        } catch (Exception e) {
            Log.e("ExitUI", "error", e);
        }
    }
	

	  /**
	   * The positive button, Maybe Later, tells the game's MainMenu object to run ExitFromJava
	   * with "true", leaving the exit to the game; Rate Now goes to RateExit and does not exit.
	   */
	  public void RateDialog(){  
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    	  builder.setTitle("¯¯¯¯¯"); 
	    	  builder.setMessage("If you like this game,please give it ¯¯¯¯¯ ,thanks!");  
	    	  builder.setPositiveButton("Maybe Later", new DialogInterface.OnClickListener() {  
	    	  public void onClick(DialogInterface dialog, int whichButton){  
	    		  UnityPlayer.UnitySendMessage("MainMenu", "ExitFromJava", "true");
	    	  }  
	    	  });  
	    	  builder.setNegativeButton("Rate Now", new DialogInterface.OnClickListener() {  
	    	  public void onClick(DialogInterface dialog, int whichButton){  
	    		RateExit();
	    	  }  
	    	  });  
	    	  builder.create().show();  
	    	  } 
	     
	        
	
	    protected static void UnitySendMessage(String gameObject, String method,
				String message) {
			
		}
		
	  	/**
	  	 * Setting the flag means the next exit call shows ExitTIP instead of this dialog.
	  	 */
	  	public void RateExit() {
	  		 SharedPreferences.Editor editor01 = mShared_kosf.edit();
	         editor01.putBoolean(KEY_IF_RATING, true);
	         editor01.commit();
			Uri uri = Uri.parse("market://details?id="+getPackageName());
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(it);
		}
	    
	    /**
	     * Both calls run in one UI-thread task: the interstitial, if one is loaded, then the tip
	     * dialog.
	     */
	    public void ExitTIPS_UI() {
	        try {
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	showadmob();
	                	ExitTIP();
	                }
	            });
	        } catch (Exception e) {
	            Log.e("ExitUI", "error", e);
	        }
	    }
		
  /**
   * Share opens the chooser and keeps the game running; Quit sends the same ExitFromJava message
   * as RateDialog.
   */
  public void ExitTIP(){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		  
		  builder.setTitle("Exit Tips"); 
		  builder.setMessage("If you like this game, could you please share it to your friends");  
		  builder.setPositiveButton("Share Game", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){  
				  share_game();
			  }  
		  });

		  builder.setNegativeButton("Quit Game", new DialogInterface.OnClickListener() {  
			  public void onClick(DialogInterface dialog, int whichButton){  
				  UnityPlayer.UnitySendMessage("MainMenu", "ExitFromJava", "true");
			  }  
		  });  
		  builder.create().show();  
	} 
	
	
	@Override
	protected void onDestroy() {
		// Unity is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		// Unity pauses after the platform's pause handling, and resumes after it below.
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE goes straight to Unity; other key events take normal dispatch,
		// which reaches onKeyDown and onKeyUp below unless a view consumes them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unity's return value decides whether the key counts as handled.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/* API12 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Generic motion events, such as those from joysticks, go to Unity the same way as touch.
		return mUnityPlayer.injectEvent(event);
	}
}
